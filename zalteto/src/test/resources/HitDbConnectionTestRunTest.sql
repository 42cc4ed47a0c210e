-- Zeilen fuer Javatest.misc.HitDbConnectionTestRunTest: Anmeldung, die Betriebe des BTR_D-Retrieves
-- (JavaTest/tests/DraveVex/*.expect), einer ausserhalb, und die Betriebe der Existenzpruefung
INSERT INTO hit_logon VALUES (276090000000098, '900098');
INSERT INTO btr_d VALUES
  (276091441001001, '2011-12-31 00:00:00', 'Müller & Söhne', NULL, 'Dorfstraße 1', '84028', 'Landshut'),
  (276091441001005, '2012-01-01 12:34:56.123456', 'Hof <Alm>', '', 'Almweg 5', '84030', 'Ergolding'),
  (276091441001002, '2011-12-31 12:34:00', 'Gut "Eichenhain"', 'Verwaltung', 'Am Anger 2', '84032', 'Altdorf'),
  (276091441001099, '2005-06-30 00:00:00', 'Weidegemeinschaft Öd', NULL, 'Öd 9', '84036', 'Kumhausen'),
  (276091441001100, '2010-01-01 00:00:00', 'Außerhalb oben', NULL, 'Weg 2', '84028', 'Landshut');
INSERT INTO btr_d (bnr15, dbet_von, dbet_bis) VALUES
  (276091311300001, '2000-01-01 00:00:00', NULL), (276091311300002, '1999-01-01 00:00:00', '2000-01-01 00:00:00');
