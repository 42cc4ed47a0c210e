package zalteto.core.vorgaenge;

import zalteto.core.ZaltetoException;

/**
 * Eine Betriebsart des Batchlaufs (Lom-Datei oder seit dem letzten Lauf).
 */
public interface LomProcessorInterface
{
  void go() throws ZaltetoException;

  void cleanup() throws ZaltetoException;
}
