-- Stand-in der HIT-Zentrale (stubs): Anmeldungen am HIT-Port, Benutzer des Controlports, HIT-Entitaet BTR_D
CREATE TABLE hit_logon (
  bnr15 NUMERIC(15) NOT NULL PRIMARY KEY,
  pin   VARCHAR(30) NOT NULL
);
CREATE TABLE ctrl_user (
  userid VARCHAR(30) NOT NULL,
  mbn    VARCHAR(10) NOT NULL,
  pin    VARCHAR(30) NOT NULL,
  PRIMARY KEY (userid, mbn)
);
CREATE TABLE btr_d (
  bnr15    NUMERIC(15) NOT NULL PRIMARY KEY,
  dbet_von TIMESTAMP,
  name     VARCHAR(60),
  name2    VARCHAR(60),
  str_nr   VARCHAR(60),
  plz      VARCHAR(5),
  ort      VARCHAR(40)
);
