-- Schema der zalteto-Datenbank (PostgreSQL). Geladen mit search_path = Schema des Qualifiers
-- (z.B. htx fuer SqlQualifier=HTX.). LOM/BNR numeric(15), Codes smallint, *_TS/SYS_VON/SYS_BIS timestamp.
-- Offene Gueltigkeit: SYS_BIS = '2100-12-31 00:00:00'.

CREATE TABLE VORGANG (
  VORGNR int NOT NULL, VORGLFN smallint NOT NULL,
  SYS_VON timestamp NOT NULL DEFAULT now(), SYS_BIS timestamp NOT NULL DEFAULT '2100-12-31 00:00:00',
  PLAUSINR smallint, SCHWERE smallint, ENTITY char(10), LOM numeric(15), BNR15 numeric(15),
  DATUM date, DATA_VON timestamp, SYS_CLUST smallint,
  PRIMARY KEY (VORGNR, VORGLFN));
CREATE INDEX VORGANG_LOM ON VORGANG (LOM);

CREATE TABLE CONFIRM (
  ENTITY char(10), LOM numeric(15), BNR15 numeric(15), DATUM date, SYS_VON timestamp);

CREATE TABLE RETRIEVE (
  BNR15 numeric(15), ENTITY char(10), BEREICH smallint, CONDHNR int, RET_TS timestamp,
  RET_CNT int, RET_SEC int, MELD_BNR numeric(15), MELD_MBN smallint);

CREATE TABLE TIERBETR (
  LOM numeric(15), BNR15 numeric(15), DATA_VON timestamp);
CREATE INDEX TIERBETR_BNR15 ON TIERBETR (BNR15);
CREATE INDEX TIERBETR_DATA_VON ON TIERBETR (DATA_VON);

CREATE TABLE TIERSTAT (
  LOM numeric(15) PRIMARY KEY, BNR15_LMON numeric(15), DATA_VON timestamp, BHV1_EMI smallint);

CREATE TABLE VET_VORG (
  BNR15 numeric(15), LOM numeric(15), SYS_VON timestamp NOT NULL DEFAULT now(),
  SYS_BIS timestamp NOT NULL DEFAULT '2100-12-31 00:00:00', VBEA_STAT smallint, PLAUSINR smallint,
  DATUM date, ENTITY char(10));  -- Datum und Entity der ausloesenden Meldung (Batchlauf)

CREATE TABLE BSETEST (
  LOM numeric(15), UNTS_BNR15 numeric(15), UNTS_MET smallint, UNTS_UDAT date, UNTS_NDAT date,
  UNTS_GRND smallint, MELD_BNR numeric(15), SYS_VON timestamp, SYS_BIS timestamp,
  BSEPID_BNR numeric(15), BSEPID_SUB varchar(20));

CREATE TABLE BSETSLK (
  LOM numeric(15), BSEPID_BNR numeric(15), BNR15_TSLK numeric(15), UNTS_NDAT date,
  UNTS_GRND smallint, UNTS_STOER smallint, MELD_BNR numeric(15), SYS_VON timestamp,
  SYS_BIS timestamp, SYS_STAT smallint);

CREATE TABLE SPERR_VET (
  LOM numeric(15) NOT NULL, BNR15 numeric(15), VET_MA_DAT date, VET_MASSN smallint,
  SPERR_VON date, SPERR_BIS date, MELD_BNR numeric(15), SYS_VON timestamp, SYS_BIS timestamp,
  TIERART_VS smallint, TSN_SO_NR varchar(20), TSN_SP_GRN smallint,
  V_OUT_HA_A smallint, V_OUT_HA_Z smallint, V_OUT_SO_A smallint, V_OUT_SO_Z smallint,
  V_OUT_SC_A smallint, V_OUT_SC_Z smallint, V_IN_A smallint, V_IN_Z smallint);

CREATE TABLE LOMNACHB (
  LOM numeric(15), BNR15 numeric(15), NACH_DAT date, BESTZAHL smallint, BESTGRND smallint,
  MELD_BNR numeric(15), SYS_VON timestamp, SYS_BIS timestamp, SYS_STAT smallint);

CREATE TABLE TPNACHB (
  LOM numeric(15), BNR15 numeric(15), NACH_DAT date, TPNBGRND smallint,
  MELD_BNR numeric(15), SYS_VON timestamp, SYS_BIS timestamp, SYS_STAT smallint);

CREATE TABLE VOK_VVET (
  LOM numeric(15), BNR15 numeric(15), VOK_DAT date, VOK_A1S14 smallint,
  MELD_BNR numeric(15), SYS_VON timestamp, SYS_BIS timestamp, SYS_STAT smallint);

CREATE TABLE LOMEX (
  LOM numeric(15), BNR15 numeric(15), ENTITY char(10) NOT NULL, DATUM date, DATA_VON timestamp,
  EX_BEMERK varchar(80) NOT NULL, LOM_E varchar(20) NOT NULL);

CREATE TABLE BVDTEST (
  LOM numeric(15), BNR15 numeric(15), UNTS_NDAT date, UNTS_UDAT date, BVD_UART smallint,
  BVD_METH smallint, UNTS_ERG2 smallint, MELD_BNR numeric(15), SYS_VON timestamp,
  SYS_BIS timestamp, SYS_STAT smallint, UNTS_EDAT date);

CREATE TABLE ZO_TB_RIND (
  LOM numeric(15), BNR15 numeric(15), BNR15_TA numeric(15), UNTS_NDAT date, UNTS_UDAT date,
  ZO_TB_PMAT smallint, ZO_TB_METH smallint, ZO_TB_MBO smallint, ZO_TB_MCA smallint,
  ZO_TB_MTU smallint, ZO_TB_MAF smallint, UNTS_ETB smallint, MELD_BNR numeric(15),
  SYS_VON timestamp, SYS_BIS timestamp, SYS_STAT smallint);

CREATE TABLE LOMS (
  BNR15 numeric(15), LOMS_UG numeric(15), LOMS_OG numeric(15), LOMS_DAT date,
  LOMS_IMP smallint, LOMS_UN smallint, SYS_VON timestamp, SYS_BIS timestamp, SYS_STAT smallint);

CREATE TABLE BHV1TEST (
  LOM numeric(15), UNTS_BNR15 numeric(15), UNTS_BDAT date, UNTS_ERG1 smallint, BNR15 numeric(15),
  MELD_BNR numeric(15), SYS_VON timestamp, SYS_BIS timestamp, SYS_STAT smallint,
  BHV1_UART smallint, BHV1_METH smallint, UNTS_EDAT date, UNTS_UDAT date, UNTS_NDAT date,
  MELD_DAT date);

CREATE TABLE IMPFUNG (
  LOM numeric(15), BNR15 numeric(15), IMPF_DAT date, BNR15_TA numeric(15), IMPF_ZWECK smallint,
  IMPF_STOFF smallint, IMPF_CHAR varchar(20), MELD_BNR numeric(15), SYS_VON timestamp,
  SYS_BIS timestamp, SYS_STAT smallint);

CREATE TABLE BHV1BSTA (
  BNR15 numeric(15), BHV1B_STA smallint, BHV1B_STAV smallint, BHV1B_STAH smallint,
  BHV1B_MV smallint, BHV1B_IB smallint, BHV1B_ZB smallint, BHV1B_BLOM varchar(20),
  BHV1B_ST1 smallint, BHV1B_ST2 smallint, BHV1B_ST3 smallint, BHV1B_ST4 smallint,
  BHV1B_DAT1 date, BHV1B_DAT2 date, BHV1B_DAT3 date, BHV1B_DAT4 date, BHV1B_NEXT date,
  MELD_BNR numeric(15), MELD_MBN smallint, SYS_VON timestamp, SYS_BIS timestamp, SYS_STAT smallint,
  RECH_TS timestamp, RECH_UMF bigint, RECH_SEK bigint,
  BHV1B_ERG1 smallint, BHV1B_ERG2 smallint, BHV1B_ERG3 smallint, BHV1B_ERG4 smallint,
  BHV1B_HIN1 varchar(80), BHV1B_HIN2 varchar(80), BHV1B_HIN3 varchar(80), BHV1B_HIN4 varchar(80),
  BHV1B_BEM varchar(80));

CREATE TABLE GEBURT (
  LOM numeric(15), LOM_MUT numeric(15), BNR15 numeric(15), SYS_VON timestamp, SYS_BIS timestamp,
  DATUM_GE date, MELD_BNR numeric(15), LAND_KONT smallint, SYS_STAT smallint NOT NULL DEFAULT 0, GEB_DATR date,
  RASSE smallint, GESCHL_R smallint, LAND_URS smallint, BNR15_GEB numeric(15), LAND_GEB smallint);

CREATE TABLE TBA_MELD (
  LOM numeric(15), SYS_VON timestamp, SYS_BIS timestamp, BNR15 numeric(15), DATUM_GE date, MELD_BNR numeric(15),
  LAND_KONT smallint, SYS_STAT smallint NOT NULL DEFAULT 0, BNR15_LAST numeric(15));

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
  ort      VARCHAR(40),
  dbet_bis TIMESTAMP   -- Ende der Betriebstaetigkeit (NULL = offen), TalvaRel.HitDbConnection.intBetrdExistSysAkt4Date
);

-- HIT-Meldungen je Meldungsart (Stationen von TalvaRel.Rind; Tabellenname = ENTITYNAME der Meldung),
-- DATUM_GE = Ereignisdatum, LAND_KONT = Kontaktland (Herkunfts-/Zielstaat)
CREATE TABLE ZUGANG (
  LOM numeric(15) NOT NULL, BNR15 numeric(15), DATUM_GE date, MELD_BNR numeric(15), LAND_KONT smallint,
  SYS_VON timestamp NOT NULL, SYS_BIS timestamp NOT NULL DEFAULT '2100-12-31 00:00:00', SYS_STAT smallint NOT NULL DEFAULT 0);
CREATE TABLE ABGANG (LIKE ZUGANG INCLUDING DEFAULTS);
CREATE TABLE AUSFUHR (LIKE ZUGANG INCLUDING DEFAULTS);
CREATE TABLE SCHLACHTUN (LIKE ZUGANG INCLUDING DEFAULTS, SCHL_GRND smallint);
-- TOD_MELD: Todesmeldung 60..63 (TOD_ART 0..3), 64..67 (TOD_ART 10..13)
CREATE TABLE TOD (LIKE ZUGANG INCLUDING DEFAULTS, TOD_MELD smallint);
-- Entstehungen mit Stammdaten
CREATE TABLE IMPMARK (LIKE ZUGANG INCLUDING DEFAULTS, GEB_DATR date, RASSE smallint, GESCHL_R smallint,
  LOM_MUT numeric(15), LAND_URS smallint, BNR15_GEB numeric(15), LAND_GEB smallint);
CREATE TABLE ERSTERF (LIKE IMPMARK INCLUDING DEFAULTS);
CREATE TABLE EUEIN (LIKE IMPMARK INCLUDING DEFAULTS);
CREATE TABLE TRANSIT (LIKE IMPMARK INCLUDING DEFAULTS);
CREATE TABLE SCHL_IMP (LIKE IMPMARK INCLUDING DEFAULTS, SCHL_GRND smallint);
