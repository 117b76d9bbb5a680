-- Business tables of a tenant's "usr" database that the module settings read and write, made when it
-- is first opened (db.properties INIT). The tables that module definitions name in c_tblnum belong
-- to other parts of the application.
CREATE TABLE IF NOT EXISTS tbi_docInf (c_innnam VARCHAR, c_outnam VARCHAR, c_dir VARCHAR, c_lbl VARCHAR,
  c_fig VARCHAR);
CREATE TABLE IF NOT EXISTS tba_goocls (c_clsnum VARCHAR PRIMARY KEY, c_clsnam VARCHAR, c_clsinnnum VARCHAR);
CREATE TABLE IF NOT EXISTS tba_infovisibilityh (c_modid VARCHAR, c_itemid VARCHAR, c_itemname VARCHAR,
  c_default VARCHAR);
CREATE TABLE IF NOT EXISTS tba_infovisibilityd (c_userid VARCHAR, c_modid VARCHAR, c_info VARCHAR);
CREATE TABLE IF NOT EXISTS tba_cursys (c_cursys VARCHAR PRIMARY KEY, c_sign VARCHAR, c_cname VARCHAR,
  c_ename VARCHAR, c_exrate NUMERIC(12,4), c_exrate2 NUMERIC(12,4), c_open INT);
CREATE TABLE IF NOT EXISTS ta_stfcod (c_stfnum VARCHAR PRIMARY KEY, c_stfnam VARCHAR);
