package garnolia;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Every data method takes its own tenantID, maps an empty one to "DBA", borrows a connection from
 * the "enter" pool and frees it in finally. Most failures are logged and rethrown as EJBException
 * with a "date;01;text;cause" message.
 */
public class ModSesBean {
    DBConnectionManager manager = DBConnectionManager.getInstance();
    static Logger log = new Logger();

    String strCommonIP = "";
    String strCommonUser = "";
    String strCommontenantID = "";
    OptSesEJBBean optSesEJB = null;

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void ejbRemove() throws EJBException {
    }

    /**
     * Stores the caller's IP and user for later calls. The tenantID passed here is kept but not
     * used by the data methods, which take their own.
     */
    public void setService(String tenantID, String inIP, String inUser) {
        try {
            strCommonIP = inIP;
            strCommonUser = inUser;
            strCommontenantID = tenantID;
        } catch (Exception e) {
            log.writeLog("ERROR", strCommonIP, strCommonUser, "ModSesBean", "setService", e.getMessage());
        }
    }

    public ModSesBean() {
        try {
            optSesEJB = new OptSesEJBBean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ModSesBean(String tenantID) {
        // This constructor sets only the tenantID field and leaves optSesEJB null.
        this.tenantID = tenantID;
    }

    private String tenantID;

    //新增模块
    public void addOneModCst(String tenantID, String id, String pos, String nam,
                             String modtyp, String lvl, String prm,
                             Double wid, Double hgt,
                             String icobig, String icosml, String dsc) {
        Connection connection = null;
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            // The insert has no column list, so the eleven values must stay in the table's own
            // column order (id, pos, nam, modtyp, lvl, prm, wid, hgt, icobig, icosml, dsc).
            String sql = "insert into ts_modcst values(?,?,?,?,?,?,?,?,?,?,?)";
            PreparedStatement cs = null;
            cs = connection.prepareStatement(sql);
            cs.setString(1, id);
            cs.setString(2, pos);
            cs.setString(3, nam);
            cs.setString(4, modtyp);
            cs.setString(5, lvl);
            cs.setString(6, prm);
            // wid and hgt are unboxed here. A null Double throws NullPointerException, which the
            // catch turns into EJBException.
            cs.setDouble(7, wid);
            cs.setDouble(8, hgt);
            cs.setString(9, icobig);
            cs.setString(10, icosml);
            cs.setString(11, dsc);
            cs.executeUpdate();
            cs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "addOneModCst", e.getMessage());
            // Every failure in the insert, not only a duplicate key, is reported with the "record
            // already exists" text.
            throw new EJBException(new Date() + ";01;该记录已经存在;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
        }
    }

    public void updOneModCst(String tenantID, String id, String pos, String nam,
                             String modtyp, String lvl, String prm,
                             Double wid, Double hgt,
                             String icobig, String icosml, String dsc) {
        Connection connection = null;
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            String sql = "update ts_modcst " + "set c_pos = ?," + "c_nam = ?," + "c_modtyp = ?," + "c_lvl = ?," + "c_prm = ?,"
                    + "c_wid = ?," + "c_hgt = ?," + "c_icobig = ?," + "c_icosml = ?," + "c_dsc = ? " + "where c_id = ?";
            PreparedStatement cs = null;
            cs = connection.prepareStatement(sql);
            // Parameter indexes follow the placeholder order, not the order of these calls. c_id
            // is the last placeholder because it sits in the where clause.
            cs.setString(11, id);
            cs.setString(1, pos);
            cs.setString(2, nam);
            cs.setString(3, modtyp);
            cs.setString(4, lvl);
            cs.setString(5, prm);
            cs.setDouble(6, wid);
            cs.setDouble(7, hgt);
            cs.setString(8, icobig);
            cs.setString(9, icosml);
            cs.setString(10, dsc);
            cs.executeUpdate();
            cs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "updOneModCst", e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
        }
    }

    //同步模块层级变化
    public void updSamModCst(String tenantID, String possrc, String postar, int i2) {
        Connection connection = null;
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            // Moves a subtree by swapping an id prefix. Rows whose leading part of c_id equals
            // possrc get postar plus the rest from position i2+1. With i2 = 2, postar "05" and
            // c_id "0301", the new id is "05" + "01" = "0501". i2 is concatenated into the SQL,
            // while possrc and postar are bound.
            String sql = " update ts_modcst set c_id= ? + substring(c_id," + (i2 + 1) + ")" +
                    " where substring(c_id,0," + i2 + ")= ? ";
            PreparedStatement cs = null;
            cs = connection.prepareStatement(sql);
            cs.setString(1, postar);
            cs.setString(2, possrc);
            cs.executeUpdate();
            cs.close();

            // c_pos is rewritten by its own prefix match, separate from the c_id update above, so
            // each column must have carried possrc for its rows to move.
            sql = " update ts_modcst set c_pos= ? + substring(c_pos," + (i2 + 1) + ")" +
                    " where substring(c_pos,0," + i2 + ")= ? ";
            cs = connection.prepareStatement(sql);
            cs.setString(1, postar);
            cs.setString(2, possrc);
            cs.executeUpdate();
            cs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "updOneModCst", e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
        }
    }

    //同步模块修改层级
    public void updSamModCst(String tenantID, String possrc, String postar, int i1, int i2) {
        Connection connection = null;
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            // The four-argument overload hands the whole move to the stored procedure. i1 and i2
            // are passed through unchanged.
            String sql = "{call  entsp_tsmodcst_modchg(?,?,?,?)}";
            CallableStatement cs = null;
            cs = connection.prepareCall(sql);
            cs.setString(1, possrc);
            cs.setString(2, postar);
            cs.setInt(3, i1);
            cs.setInt(4, i2);
            cs.executeUpdate();
            cs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "updOneModCst", e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
        }
    }

    public String chgfodnam(String tenantID) {
        Connection connection = null;
        DBManipulation1 dbManipulationUsr = null;
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            dbManipulationUsr = new DBManipulation1("usr", tenantID);
            String updsql = "";
            // Reads from the "enter" tenant connection and writes to the separate "usr" one, one
            // update per docinf row.
            String sql = "select * from ts_oprprm where c_objnum = 'docinf' ";
            PreparedStatement cs = connection.prepareStatement(sql);
            ResultSet rs = cs.executeQuery();
            while (rs.next()) {
                // Columns 2 and 4 of ts_oprprm are read by position, so a change in that table's
                // column order changes which values are copied. Quotes are doubled because the
                // values are concatenated into the SQL.
                updsql = "update tbi_docInf set c_outnam='" + rs.getString(4).toString().trim().replace("'", "''") + "'  where c_dir='" + rs.getString(2).toString().trim().replace("'", "''") + "' and c_lbl='F'";
                dbManipulationUsr.execUpdate(updsql);
            }
            rs.close();
            cs.close();
            // Returns "Y" on success and the exception message on failure instead of throwing, so
            // callers must compare against "Y".
            return "Y";
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            try {
                // The pooled connection is freed before disConnect, so it is returned even if
                // disConnect throws.
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
                dbManipulationUsr.disConnect();
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
        }
    }

    //删除模块
    public void delSomModCst(String tenantID, String[] id) {
        Connection connection = null;
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            PreparedStatement cs = null;
            // One delete per id in array order. An empty array deletes nothing, and a failure
            // stops the remaining ids.
            for (int i = 0; i < id.length; i++) {
                String sql = "delete from ts_modcst " + "where c_id = ? ";
                cs = connection.prepareStatement(sql);
                cs.setString(1, id[i]);
                cs.executeUpdate();
            }
            if (cs != null) {
                cs.close();
            }
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "delSomModCst", e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
        }
    }

    /*检查模块树*/
    public String checkmod(String tenantID, String id) {
        DBManipulation1 DBManipulation11 = null;
        String result = "N";
        ResultSet rs = null;
        String sql;
        String c_id = "";
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            id = Utils.nullToSpace(id);
            // A null or empty id returns "N" without touching the database.
            if (id.equals("")) return result;

            DBManipulation11 = new DBManipulation1("enter", tenantID);
            // list() folds every trimmed c_id into one comma-separated string. The comparison
            // below is "Y" only when that whole string equals id, as when the table holds just
            // that one id.
            sql = "select list(trim(c_id)) as c_id from ts_modcst order by c_id";
            rs = DBManipulation11.execSQL(sql);
            if (rs.next()) {
                c_id = rs.getString("c_id").trim();
            }
            if (id.equals(c_id)) result = "Y";

            rs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "checkmod", e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (DBManipulation11 != null) {
                    DBManipulation11.disConnect();
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
        }
        return result;
    }

    public Collection getOneModCst(String tenantID, String id) {
        Connection connection = null;
        Vector vector = new Vector();
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            PreparedStatement cs = null;
            String sql = "select * from ts_modcst " + "where c_id = ? ";
            cs = connection.prepareStatement(sql);
            cs.setString(1, id);
            ResultSet rs = cs.executeQuery();
            // Callers read the result by index: 0 id, 1 pos, 2 nam, 3 modtyp, 4 lvl, 5 prm, 6 wid,
            // 7 hgt, 8 icobig, 9 icosml, 10 dsc. No matching row gives an empty Vector.
            if (rs.next()) {
                vector.add(rs.getString("c_id"));
                vector.add(rs.getString("c_pos"));
                vector.add(rs.getString("c_nam"));
                vector.add(rs.getString("c_modtyp"));
                vector.add(rs.getString("c_lvl"));
                vector.add(rs.getString("c_prm"));
                vector.add(new Double(rs.getDouble("c_wid")));
                vector.add(new Double(rs.getDouble("c_hgt")));
                vector.add(rs.getString("c_icobig"));
                vector.add(rs.getString("c_icosml"));
                vector.add(rs.getString("c_dsc"));
            }
            rs.close();
            cs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "getOneModCst", e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->getOneModCst-->error=" + ee.getMessage());
            }
        }
        return vector;
    }

    public Vector getOneModUsr(String tenantID, String modid, String usrid) {
        Vector vector = new Vector();
        Connection connection = null;
        OptSesEJBBean optSesEJB = null;
        String sql = "";
        try {
            // This local OptSesEJBBean shadows the field and receives the IP and user stored by
            // setService.
            optSesEJB = new OptSesEJBBean();
            optSesEJB.setService(tenantID, strCommonIP, strCommonUser);
            if (tenantID.equals("")) tenantID = "DBA";
            String languageflg = optSesEJB.getOptUsrSet(tenantID, usrid, "LANGUAGEFLG");
            if (languageflg == null) {
                languageflg = "";
            } else {
                languageflg = languageflg.trim();
            }
            // An unset language falls back to "zh-cn". Only "en-us" selects c_ennam.
            if (languageflg.equals("")) languageflg = "zh-cn";
            connection = manager.getConnection("enter", tenantID);
            sql = "select * from ts_modusr where c_usr_id = ? and c_mod_id = ? ";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, usrid);
            cs.setString(2, modid);
            ResultSet rs = cs.executeQuery();
            if (rs.next()) {
                // Element 0 is c_frmusr_id, not the module id. Elements 1 to 10 follow the
                // getOneModCst layout, with the name chosen by language.
                vector.add(rs.getString("c_frmusr_id"));
                vector.add(rs.getString("c_pos"));
                if (languageflg.equals("en-us")) {
                    vector.add(rs.getString("c_ennam"));
                } else {
                    vector.add(rs.getString("c_nam"));
                }
                vector.add(rs.getString("c_modtyp"));
                vector.add(rs.getString("c_lvl"));
                vector.add(rs.getString("c_prm"));
                vector.add(new Double(rs.getDouble("c_wid")));
                vector.add(new Double(rs.getDouble("c_hgt")));
                vector.add(rs.getString("c_icobig"));
                vector.add(rs.getString("c_icosml"));
                vector.add(rs.getString("c_dsc"));
            }
            rs.close();
            cs.close();
        } catch (Exception e) {
            System.out.println("sql=" + sql);
            // The failing SQL text is logged here rather than the exception message.
            log.writeLog("ERROR", "", "", "ModSesBean", "getOneModUsr", sql);
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
        }
        return vector;
    }

    public void checkmodcst(String tenantID, String usrid, String modid) {
        DBManipulation1 dbManipulation1 = null;
        String sql = null;
        ResultSet rs = null;
        ArrayList sqlArray = new ArrayList();
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            //转义单引号
            usrid = usrid == null ? null : usrid.replace("'", "''");
            modid = modid == null ? null : modid.replace("'", "''");
            dbManipulation1 = new DBManipulation1("enter", tenantID);
            sql = "select * from ts_modusr where c_usr_id ='" + usrid + "' and c_mod_id ='" + modid + "'";
            rs = dbManipulation1.execSQL(sql);
            // Seeding runs only when usrid does not already have modid.
            if (!rs.next()) {
                sql = "select c_pos from ts_modcst where  c_id ='" + modid + "'";
                rs = dbManipulation1.execSQL(sql);
                if (rs.next()) {
                    String c_pos = rs.getString("c_pos").trim().replace("'", "''");
                    // The inserted row is always for user 'manager' and module 'prmset', whatever
                    // usrid is. Only its c_pos comes from modid's ts_modcst row.
                    sql = "insert into ts_modusr (c_usr_id,c_mod_id,c_frmusr_id,c_pos,c_nam,c_modtyp,c_lvl,c_prm,c_wid,c_hgt," +
                            "c_icobig,c_icosml,c_dsc,c_ennam) VALUES " +
                            "('manager','prmset','','" + c_pos + "','操作权限设置','S','L','../ep/prmset.jsp?mod_id=prmset'," +
                            "0,0,'m_105.gif','modsmall/m_105s.gif',' ','module authority setting')";
                    sqlArray.add(sql);
                }
                //判断该用户是否有系统管理模块
                sql = "select * from ts_modusr where c_usr_id ='" + usrid + "' and c_mod_id ='80'";
                rs = dbManipulation1.execSQL(sql);
                if (!rs.next()) {
                    sql = "select c_pos from ts_modcst where  c_id ='80'";
                    rs = dbManipulation1.execSQL(sql);
                    if (rs.next()) {
                        String c_pos = rs.getString("c_pos").trim().replace("'", "''");
                        sql = "insert into ts_modusr (c_usr_id,c_mod_id,c_frmusr_id,c_pos,c_nam,c_modtyp,c_lvl,c_prm,c_wid,c_hgt," +
                                "c_icobig,c_icosml,c_dsc,c_ennam) VALUES " +
                                "('manager','" + c_pos + "','','" + c_pos + "','系统管理','S','F',null," +
                                "0,0,'0048s.gif','modsmall/0048s.gif',null,'system management')";
                        sqlArray.add(sql);
                    }
                }
            }
            // Collected inserts run together at the end. The list is empty when nothing needs
            // seeding.
            dbManipulation1.execUpdate(sqlArray);
            rs.close();
        } catch (Exception e) {
            // Errors here are only printed, never rethrown, so callers cannot tell whether seeding
            // happened.
            System.out.println("ModSesBean-->checkmodcst-->error-->" + e.getMessage());
        } finally {
            try {
                dbManipulation1.disConnect();
            } catch (Exception ee) {
                System.out.println("ModSesBean-->checkmodcst-->error-->" + ee.getMessage());
            }
        }
    }

    /**
     * flag only selects this overload. It returns the trimmed c_nam, or "" when no row matches.
     */
    public String getOneModCst(String tenantID, String id, int flag) {
        String sql = "";
        String strResult = "";
        Connection connection = null;
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            sql = "select * from  ts_modcst where c_id = ?";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, id);
            ResultSet rs = cs.executeQuery();
            if (rs.next()) {
                strResult = rs.getString("c_nam");
            }
            rs.close();
            cs.close();
        } catch (Exception e) {
            System.out.println("ModSesBean-->getOneModCst-->error sql:" + sql);
            log.writeLog("ERROR", "", "", "ModSesBean", "getOneModCst", e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
        }
        return strResult.trim();
    }

    public String getOneModCst(HashMap paramMap) {
        // Missing map keys "tenantID", "usrID" and "id" become "".
        String tenantID = paramMap.get("tenantID") == null ? "" : paramMap.get("tenantID").toString(),
                userID = paramMap.get("usrID") == null ? "" : paramMap.get("usrID").toString(),
                id = paramMap.get("id") == null ? "" : paramMap.get("id").toString();
        String language;
        String sql = "";
        String strResult = "";
        Connection connection = null;
        try {
            // The language is looked up with the tenantID as given, before the "DBA" default. It
            // relies on the optSesEJB field, which only the no-argument constructor creates.
            language = optSesEJB.getOptUsrSet(tenantID, userID, "LANGUAGEFLG");//语言
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            sql = "select * from ts_modcst where c_id = ?";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, id);
            ResultSet rs = cs.executeQuery();
            // Only "en-us" selects c_ennam. Any other language value gives c_nam.
            if (language.equals("en-us")) {
                if (rs.next()) {
                    strResult = rs.getString("c_ennam");
                }
            } else {
                if (rs.next()) {
                    strResult = rs.getString("c_nam");
                }
            }
            rs.close();
            cs.close();
        } catch (Exception e) {
            System.out.println("ModSesBean-->getOneModCst-->error sql:" + sql);
            log.writeLog("ERROR", "", "", "ModSesBean", "getOneModCst", e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
        }
        return strResult.trim();
    }

}
