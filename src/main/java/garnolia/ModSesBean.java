/*
 * Serves module configuration for a multi-tenant application: module definitions in ts_modcst and
 * ts_modusr, per-column display and query settings in ts_moddspqry, saved queries, custom views,
 * column visibility and custom calculation formulas. Most public methods borrow a pooled
 * connection or a DBManipulation1 under the "enter" or "usr" name and release it in finally. The
 * query builders read column, table and sort rows from ts_moddspqry and join text from ts_qrycnd,
 * then run the assembled SELECT on the "usr" pool. Formula saves flow through colnumChange,
 * generatJsFormula, spliceColnum and savefile, which rewrites a per-module calculate script.
 * Instance state shared between calls is optSesEJB, the tenantID field and the first flag.
 */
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
import codset.ExceptionHandle;
import codset.ListSetDTO;
import common.opt.OptValCache;
import common.utils.ConstTable;
import entCrm.Tscustomformulas;
import entCrm.Tsmoddspqry;
import enterbean.EntSys;
import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every data method takes its own tenantID, maps an empty one to "DBA", borrows a connection from
 * the "enter" pool and frees it in finally. Most failures are logged and rethrown as EJBException
 * with a "date;01;text;cause" message.
 *
 * Updates per-column display and query attributes of a model in ts_moddspqry, using a connection
 * from the "enter" pool for the given tenant.
 *
 * 触发数据表级别以及列级别的属性
 *
 * Reads and writes module display definitions in ts_moddspqry and saved user queries in
 * ts_qryslfdef, per tenant. Most failures surface as an EJBException whose message is
 * "date;01;内部错误;detail".
 *
 * 自定义视图管理
 *
 * Builds the column-name maps and formula field lists used by the calculation scripts, and writes
 * the generated script for a module to the server.
 *
 * Builds per-module header field lists for formula scripts, checks whether a module's calculate
 * script exists, and reads custom formula decimal places.
 *
 * Each method takes its own pooled connection from DBConnectionManager, under the "usr" or "enter"
 * name, and releases it in finally.
 */
public class ModSesBean {
    /**
     * One process-wide pool. Each method borrows its own connection from it and hands the
     * connection back in finally, so no connection stays open on this bean between calls.
     */
    DBConnectionManager manager = DBConnectionManager.getInstance();
    /**
     * Static, so every instance writes through the same logger. writeLog takes the level, IP,
     * user, class name, method name and message, in that order.
     */
    static Logger log = new Logger();

    /**
     * Caller context stored by setService. getOneModUsr forwards the IP and user to the option
     * bean it creates, and setService's own error log uses them.
     */
    String strCommonIP = "";
    String strCommonUser = "";
    String strCommontenantID = "";
    /**
     * Option service created by the no-argument constructor and reused for user settings such as
     * LANGUAGEFLG and for tenant option values. If its construction fails it stays null, and every
     * method that calls it does so inside a try whose catch rethrows the failure as EJBException.
     */
    OptSesEJBBean optSesEJB = null;

    /**
     * Container lifecycle callbacks. The bean holds no connection between calls, so activation,
     * passivation and removal have nothing to release.
     */
    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void ejbRemove() throws EJBException {
    }

    /**
     * Only stores the three values. Nothing in the try can throw beyond the plain assignments, so
     * the catch is never reached in practice.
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

    /**
     * Creates the option bean used by the language and option lookups. A failure is only printed
     * and leaves optSesEJB null.
     */
    public ModSesBean() {
        try {
            optSesEJB = new OptSesEJBBean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also sets the tenantID field, which is the only tenant source for getnam,
     * setClassPersonalfiles, checkUserMod and the T0135_edit branch of getHeadColnum. With the
     * no-argument constructor that field stays null.
     */
    public ModSesBean(String tenantID) {
        this();
        this.tenantID = tenantID;
    }

    /**
     * Tenant for the methods that take no tenant parameter. Methods with their own tenant argument
     * ignore this field.
     */
    private String tenantID;

    //新增模块
    public void addOneModCst(String tenantID, String id, String pos, String nam,
                             String modtyp, String lvl, String prm,
                             Double wid, Double hgt,
                             String icobig, String icosml, String dsc) {
        // Inserts one module into ts_modcst by position, so the eleven bound values must follow
        // the table's column order. Every failure is reported with the record-exists text, not
        // only a duplicate key: a null tenant, a pool failure or a null wid or hgt all end the
        // same way.
        Connection connection = null;
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            String sql = "insert into ts_modcst values(?,?,?,?,?,?,?,?,?,?,?)";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, id);
            cs.setString(2, pos);
            cs.setString(3, nam);
            cs.setString(4, modtyp);
            cs.setString(5, lvl);
            cs.setString(6, prm);
            // setDouble unboxes the Double, so a null width or height throws NullPointerException
            // here and ends as the record-exists EJBException.
            cs.setDouble(7, wid);
            cs.setDouble(8, hgt);
            cs.setString(9, icobig);
            cs.setString(10, icosml);
            cs.setString(11, dsc);
            cs.executeUpdate();
            cs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "addOneModCst", e.getMessage());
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
            // The SET values are bound as parameters 1 to 10 in the order they appear, and the key
            // c_id is bound last as 11. An unknown id updates no row and still returns normally.
            String sql = "update ts_modcst " + "set c_pos = ?," + "c_nam = ?," + "c_modtyp = ?," + "c_lvl = ?," + "c_prm = ?,"
                    + "c_wid = ?," + "c_hgt = ?," + "c_icobig = ?," + "c_icosml = ?," + "c_dsc = ? " + "where c_id = ?";
            PreparedStatement cs = connection.prepareStatement(sql);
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
            // Moves a branch of the module tree. Each row whose first i2 characters, as the
            // database's substring computes them, equal possrc gets postar in their place followed
            // by its own tail from position i2+1. i2 is concatenated into the SQL as a number,
            // while possrc and postar are bound.
            String sql = " update ts_modcst set c_id= ? + substring(c_id," + (i2 + 1) + ")" +
                    " where substring(c_id,0," + i2 + ")= ? ";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, postar);
            cs.setString(2, possrc);
            cs.executeUpdate();
            cs.close();

            // The same prefix rewrite is applied to c_pos in a second statement. A moved branch
            // has both its ids and its positions rewritten only when both statements succeed.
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
            // For a change of level the prefix lengths differ, so both lengths i1 and i2 go to the
            // stored procedure together with both prefixes. The rewrite logic itself runs in the
            // database.
            String sql = "{call  entsp_tsmodcst_modchg(?,?,?,?)}";
            CallableStatement cs = connection.prepareCall(sql);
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

    /**
     * Copies output names from ts_oprprm rows with c_objnum 'docinf' into tbi_docInf on the "usr"
     * database. Column 4 becomes c_outnam of the folder rows (c_lbl 'F') whose c_dir equals column
     * 2. Returns "Y" on success or the exception message instead of throwing, so callers compare
     * the result with "Y".
     */
    public String chgfodnam(String tenantID) {
        Connection connection = null;
        DBManipulation1 dbManipulationUsr = null;
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            dbManipulationUsr = new DBManipulation1("usr", tenantID);
            String updsql = "";
            String sql = "select * from ts_oprprm where c_objnum = 'docinf' ";
            PreparedStatement cs = connection.prepareStatement(sql);
            ResultSet rs = cs.executeQuery();
            while (rs.next()) {
                // Both values are trimmed and their single quotes doubled, because the update text
                // is concatenated. A null in column 2 or 4 makes trim throw, and that message is
                // what the method returns.
                updsql = "update tbi_docInf set c_outnam='" + rs.getString(4).trim().replace("'", "''") + "'  where c_dir='" + rs.getString(2).trim().replace("'", "''") + "' and c_lbl='F'";
                dbManipulationUsr.execUpdate(updsql);
            }
            rs.close();
            cs.close();
            return "Y";
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            try {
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
        // Deletes each id with its own prepared statement. An empty array deletes nothing. A null
        // array fails as EJBException. A failure stops the loop, and the ids before it have
        // already been processed.
        Connection connection = null;
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            PreparedStatement cs = null;
            for (int i = 0; i < id.length; i++) {
                String sql = "delete from ts_modcst " + "where c_id = ? ";
                cs = connection.prepareStatement(sql);
                cs.setString(1, id[i]);
                cs.executeUpdate();
                cs.close();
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
        DBManipulation1 dbManipulation = null;
        String result = "N";
        ResultSet rs = null;
        String sql;
        String c_id = "";
        try {
            if (tenantID.equals("")) tenantID = "DBA";
            id = Utils.nullToSpace(id);
            // A null or blank id returns "N" without opening a connection.
            if (id.equals("")) return result;

            dbManipulation = new DBManipulation1("enter", tenantID);
            // list() aggregates every trimmed c_id of ts_modcst into one comma-separated string,
            // and the result is "Y" only when id equals that whole string. For example, with a
            // single module "01" the call with id "01" gives "Y". Once a second module exists, the
            // string holds both ids and a single id no longer matches.
            sql = "select list(trim(c_id)) as c_id from ts_modcst order by c_id";
            rs = dbManipulation.execSQL(sql);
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
                if (dbManipulation != null) {
                    dbManipulation.disConnect();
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
            // Returns the module's eleven ts_modcst values in table order, with width and height
            // as Double. An unknown id gives an empty Vector, and only the first matching row is
            // read.
            connection = manager.getConnection("enter", tenantID);
            PreparedStatement cs = null;
            String sql = "select * from ts_modcst " + "where c_id = ? ";
            cs = connection.prepareStatement(sql);
            cs.setString(1, id);
            ResultSet rs = cs.executeQuery();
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
            // Looks up the user's own copy of a module in ts_modusr. The fresh option bean
            // receives this bean's caller IP and user, and it receives the tenant before the "DBA"
            // default is applied. The language lookup happens after the default.
            optSesEJB = new OptSesEJBBean();
            optSesEJB.setService(tenantID, strCommonIP, strCommonUser);
            if (tenantID.equals("")) tenantID = "DBA";
            String languageflg = optSesEJB.getOptUsrSet(tenantID, usrid, "LANGUAGEFLG");
            if (languageflg == null) {
                languageflg = "";
            } else {
                languageflg = languageflg.trim();
            }
            // A missing language becomes "zh-cn". Only "en-us" switches the name to c_ennam. Any
            // other value reads c_nam.
            if (languageflg.equals("")) languageflg = "zh-cn";
            connection = manager.getConnection("enter", tenantID);
            sql = "select * from ts_modusr where c_usr_id = ? and c_mod_id = ? ";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, usrid);
            cs.setString(2, modid);
            ResultSet rs = cs.executeQuery();
            if (rs.next()) {
                // The first element is c_frmusr_id rather than the module id. The remaining ten
                // follow the getOneModCst layout.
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
            // The log records the SQL text rather than the exception message. The message is
            // carried by the EJBException that follows.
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
            // Seeds permission rows only when usrid has no ts_modusr row for modid. In that case
            // it queues a 'prmset' row that borrows c_pos from modid's ts_modcst entry. When usrid
            // also lacks module '80', it queues an '80' row as well. Both queued inserts use the
            // literal user 'manager', not usrid.
            sql = "select * from ts_modusr where c_usr_id ='" + usrid + "' and c_mod_id ='" + modid + "'";
            rs = dbManipulation1.execSQL(sql);
            if (!rs.next()) {
                sql = "select c_pos from ts_modcst where  c_id ='" + modid + "'";
                rs = dbManipulation1.execSQL(sql);
                if (rs.next()) {
                    String c_pos = rs.getString("c_pos").trim().replace("'", "''");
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
                                "('manager','80','','" + c_pos + "','系统管理','S','F',null," +
                                "0,0,'0048s.gif','modsmall/0048s.gif',null,'system management')";
                        sqlArray.add(sql);
                    }
                }
            }
            // All queued inserts run in one execUpdate call at the end. The call also runs when
            // the list is empty, because the user already had the module or no template row
            // existed.
            dbManipulation1.execUpdate(sqlArray);
            rs.close();
        } catch (Exception e) {
            System.out.println("ModSesBean-->checkmodcst-->error-->" + e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                dbManipulation1.disConnect();
            } catch (Exception ee) {
                System.out.println("ModSesBean-->checkmodcst-->error-->" + ee.getMessage());
            }
        }
    }

    /**
     * The int flag only selects this overload. Returns the trimmed c_nam, or "" when the id is
     * unknown. getModColsByUid calls it once per module to build module labels.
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
        // Reads tenantID, usrID and id from the map and treats a missing key as "". Returns
        // c_ennam, trimmed, when the user's language is "en-us", and c_nam otherwise.
        String tenantID = paramMap.get("tenantID") == null ? "" : paramMap.get("tenantID").toString(),
                userID = paramMap.get("usrID") == null ? "" : paramMap.get("usrID").toString(),
                id = paramMap.get("id") == null ? "" : paramMap.get("id").toString();
        String language;
        String sql = "";
        String strResult = "";
        Connection connection = null;
        try {
            // The language is looked up with the tenantID as given, before the "DBA" default, through
            // the optSesEJB field that both constructors create.
            language = optSesEJB.getOptUsrSet(tenantID, userID, "LANGUAGEFLG");//语言
            if (tenantID.equals("")) tenantID = "DBA";
            connection = manager.getConnection("enter", tenantID);
            sql = "select * from ts_modcst where c_id = ?";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, id);
            ResultSet rs = cs.executeQuery();
            // Both branches read at most the first row. An unknown id leaves the result as "".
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


// ---------------------------enter Server-------------------------------------
     boolean first=false;
    /**
     * 取出所有模块的定义信息。
     * @param tenantID 租户ID.
     * @return             结果集.
     * @J2EE_METHOD  --  getAllModCst
     *
     */
    public Collection getAllModCst(String tenantID) {
        Connection connection = null;
        Vector vector = new Vector();
        try {
            if (tenantID.equals("")) {
                tenantID = "DBA";
            }
            connection = manager.getConnection("enter", tenantID);
            String sql = "select* from ts_modcst order by c_pos asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            ResultSet rs = cs.executeQuery();
            // Flat layout: eleven consecutive entries per module in the getOneModCst order, so
            // module k starts at index 11*k. Modules come out sorted by c_pos.
            while (rs.next()) {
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
            return vector;
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "getAllModCst", e.getMessage());
            throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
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

    /**
     * 取出所有模块的定义信息，分页显示使用
     * @param tenantID 租户ID.
     * @param pageCount 每页记录数.
     * @param pageIndex  页码（从1开始）.
     * @return             结果集.
     * @J2EE_METHOD  --  getAllModCst
     *
     */
    public Collection getAllModCst(String tenantID, int pageCount, int pageIndex) {
        Vector vector = new Vector();
        Vector v = new Vector(); //加上总共数量
        Connection connection = null;
        try {
            if (tenantID.equals("")) {
                tenantID = "DBA";
            }
            connection = manager.getConnection("enter", tenantID);
            String sql = "select* from ts_modcst order by c_pos asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            ResultSet rs = cs.executeQuery();
            int i=0; //取总共数量
            while (rs.next()) {
                // Every row is read, but only rows whose zero-based position i lies in
                // [pageCount*(pageIndex-1), pageCount*pageIndex) are kept. Example: pageCount 10
                // and pageIndex 2 keep positions 10 to 19. A pageIndex of 0 or less keeps nothing.
                if(i>=pageCount*(pageIndex-1)&&i<(pageCount*pageIndex)){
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
                i=i+1;
            }
            // Two-element result: the flat page, with eleven entries per module, and the total
            // number of modules as a String. Callers can compute the page count from the total.
            v.add(vector);
            v.add(String.valueOf(i));
            rs.close();
            cs.close();
            return v;
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "getAllModCst", e.getMessage());
            throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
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

    /**
     * 根据模块号显示相应的模块查询页面
     * @param tenantID 租户ID.
     * @param inModID 模块类型.
     * @param order 排序字段名
     * @return             结果集.
     * @J2EE_METHOD  --  getColPrpViaModNum
     *
     */
    public ArrayList getColPrpViaModNum(String tenantID, String inModID, String order) {
        // Short form: no show-all flag, no extra filter and no class. Through the empty flag, the
        // exclusion subquery is chosen by module id.
        return getColPrpViaModNum(tenantID,inModID,order,"");
    }

    /**
     * Adds no extra filter and no class to the full call.
     */
    public ArrayList getColPrpViaModNum(String tenantID, String inModID, String order,String showAllFlag) {
         return getColPrpViaModNum(tenantID,inModID,order,showAllFlag,"","");
     }
    /**
     * Passes the extra filter through with no class, so class-less rows are read.
     */
    public ArrayList getColPrpViaModNum(String tenantID, String inModID, String order,String showAllFlag,String strwhere) {
            return getColPrpViaModNum(tenantID,inModID,order,showAllFlag,strwhere,"");
        }

    /**
     * 根据模块号显示相应的模块查询页面
     * @param tenantID 租户ID.
     * @param inModID 模块类型.
     * @param order 排序字段名
     * @param showAllFlag  "Desk"桌面管理     “desk_cust”客户自定义桌面
     * @param strWhere 附加查询条件
     * @param clsnum  组织代码
     * @return             结果集.
     * @J2EE_METHOD  --  getColPrpViaModNum
     *
     */
    public ArrayList getColPrpViaModNum(String tenantID, String inModID, String order,String showAllFlag,String strWhere,String clsnum) {
        ArrayList list = new ArrayList();
        Connection connection = null;
        String sql = "";
        String str="";
        boolean strHasClsnum = false;
        String where = "";
        // clsnum is trimmed before the try block, so a null class throws NullPointerException
        // directly rather than EJBException.
        clsnum=Utils.nullToDefault(clsnum.trim(),"");
        try {
            if ((tenantID == null) || tenantID.trim().equals("")) {
                tenantID = "DBA";
            }
            if((order == null) || order.trim().equals("")) {
                order = "c_ord";
            }
            if((showAllFlag == null)) {
                showAllFlag = "";
            }else{
            	showAllFlag=showAllFlag.trim();
            }
            // str hides columns that are not public in the class-less rows of a customization
            // module. With no flag the module decides: A0312_inExcel and STORAGE get no filter,
            // A0314_desk checks A0314_cust, GainSh checks T0135_cust, and every other module
            // checks A0309_cust.
            if(showAllFlag.equals("")){
            	if(inModID.equals("A0312_inExcel")||inModID.equals("STORAGE"))
            	{str="";}
            	else if(inModID.equals("A0314_desk"))
            	{
            		str=" and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'A0314_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')='') ";
            	} else if(inModID.equals("GainSh"))
                 	{
                 		str=" and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'T0135_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')='') ";
                 	}
            	else {
            	str=" and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'A0309_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')='') ";
            	}
            }else if(showAllFlag.equals("Desk")){
            	str=" and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'A0309_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')=?) ";
            	strHasClsnum = true;
            }else if(showAllFlag.equals("desk_cust")){
	            	str=" and isnull(c_colnum,'') not in (select mq.c_colnum from ts_moddspqry as mq where mq.c_modnum = 'A0312_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')=?) ";
	            	strHasClsnum = true;
	        }else if(showAllFlag.equals("A0312_edit_cust")){
	            str=" and isnull(c_colnum,'') not in (select mq.c_colnum from ts_moddspqry as mq where mq.c_modnum = 'A0312_edit_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')=?) ";
	            strHasClsnum = true;
	        }else if(showAllFlag.equals("total")){
            	str="";
            }else if(showAllFlag.equals("Y")&&inModID.equals("A0312_inExcel")){
            	str="";
            }

            // strWhere is appended verbatim after str. Callers pass a complete fragment that
            // starts with ' and', for example and c_datatyp='N'.
            if(strWhere == null) {
                strWhere = "";
            }else{
                strWhere=strWhere.trim();
            }
            connection = manager.getConnection("enter", tenantID);
            // With a class, only that class's rows are read. Otherwise only rows whose c_clsnum is
            // null or empty are read.
            if (!clsnum.equals("")) {
                where = " and c_clsnum=?";
            } else {
                where = " and isnull(c_clsnum,'') = ''";
            }
            // When EntSys reports the online edition, rows with main flag 'M' are left out. Other
            // editions are not affected.
            if(EntSys.getSysOnline()){ //如果是主机版，则不显示主表（不参与关联）的主表或从表字段  其它版本不受影响
            	where += " and isnull(c_mainflg,'')!='M'";
            }
            sql = "select c_sernum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,c_pagnum,c_tblnum,c_colnum,c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_cdslstid," +
            		"(select c_nam from ts_cdslst where c_id = c_cdslstid) as cdsnam,c_setflg " +
            		",c_sysstart from  ts_moddspqry where c_modnum = ?" + where + str + strWhere + " order by isnull(c_mainflg,'') asc,isnull(c_dsplbl,'') desc,isnull(c_qryord,'') asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            // Placeholders are bound left to right: the module, then the class for the where part,
            // then the class again when str has one. Example: showAllFlag 'Desk' with clsnum 'C1'
            // binds inModID, 'C1', 'C1'. With clsnum empty, the same flag binds inModID and ''.
            int paramIndex = 1;
            cs.setString(paramIndex++, inModID);
            if (!clsnum.equals("")) {
                cs.setString(paramIndex++, clsnum);
            }
            if (strHasClsnum) {
                cs.setString(paramIndex++, clsnum);
            }
            // 执行查询
            ResultSet rs = cs.executeQuery();
            first=false;
            // No rows for the class: fall back to the class-less rows, with the same online
            // filter, str and strWhere, and mark first. The fallback's where part has no class
            // placeholder, so when str needs the class it becomes parameter 2.
            if (!rs.next()) {  //如果该类型用户无有效的设置
            	setFirst(true);
                 sql = "select c_sernum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,c_pagnum,c_tblnum,c_colnum,c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_cdslstid," +
         		"(select c_nam from ts_cdslst where c_id = c_cdslstid) as cdsnam,c_setflg " +
         		" ,c_sysstart from  ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'') = ''"
         		+ (EntSys.getSysOnline() ? " and isnull(c_mainflg,'')!='M'" : "") + str + strWhere + " order by isnull(c_mainflg,'') asc,isnull(c_dsplbl,'') desc,isnull(c_qryord,'') asc";
                PreparedStatement pstmt = connection.prepareStatement(sql);
                pstmt.setString(1, inModID);
                if (strHasClsnum) {
                    pstmt.setString(2, clsnum);
                }
                if (rs != null) {
                    rs.close();
                }
                cs.close();
                cs = null;
                rs = pstmt.executeQuery();

                // Each row becomes a 26-element list in SELECT order. Callers index it this way: 1
                // default name, 2 current name, 3 display flag, 5 c_ord, 12 column number, 18
                // length, 19 open flag, 21 English name (blank for null).
                while (rs.next()) {
                    ArrayList listTmp = new ArrayList();
                    listTmp.add(rs.getString("c_sernum"));
                    listTmp.add(rs.getString("c_coldftnam"));
                    listTmp.add(rs.getString("c_colcurnam"));
                    listTmp.add(rs.getString("c_dsplbl"));
                    listTmp.add(rs.getString("c_cndlbl"));
                    listTmp.add(rs.getString("c_ord"));
                    listTmp.add(rs.getString("c_qryord"));
                    listTmp.add(rs.getString("c_srt"));
                    listTmp.add(rs.getString("c_statyp"));
                    listTmp.add(rs.getString("c_exmark"));
                    listTmp.add(rs.getString("c_pagnum"));
                    listTmp.add(rs.getString("c_tblnum"));
                    listTmp.add(rs.getString("c_colnum"));
                    listTmp.add(rs.getString("c_ordmark"));
                    listTmp.add(rs.getString("c_sysmustselflg"));
                    listTmp.add(rs.getString("c_inputtyp"));
                    listTmp.add(rs.getString("c_datatyp"));
                    listTmp.add(rs.getString("c_editflg"));
                    listTmp.add(rs.getString("c_length"));
                    listTmp.add(rs.getString("c_openflg"));
                    listTmp.add(rs.getString("c_mainflg"));
                    listTmp.add(Utils.nullToSpace(rs.getString("c_colenam")));
                    listTmp.add(rs.getString("c_cdslstid"));
                    listTmp.add(rs.getString("cdsnam"));
                    listTmp.add(rs.getString("c_setflg"));
                    listTmp.add(rs.getString("c_sysstart"));
                    list.add(listTmp);
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
                return list;
         	}
            // The rs.next() test above already consumed the first row. The result set is closed
            // and the same statement executed again so the loop reads from the first row.
            rs.close();

             rs = cs.executeQuery();
            while (rs.next()) {
                ArrayList listTmp = new ArrayList();
                listTmp.add(rs.getString("c_sernum"));
                listTmp.add(rs.getString("c_coldftnam"));
                listTmp.add(rs.getString("c_colcurnam"));
                listTmp.add(rs.getString("c_dsplbl"));
                listTmp.add(rs.getString("c_cndlbl"));
                listTmp.add(rs.getString("c_ord"));
                listTmp.add(rs.getString("c_qryord"));
                listTmp.add(rs.getString("c_srt"));
                listTmp.add(rs.getString("c_statyp"));
                listTmp.add(rs.getString("c_exmark"));
                listTmp.add(rs.getString("c_pagnum"));
                listTmp.add(rs.getString("c_tblnum"));
                listTmp.add(rs.getString("c_colnum"));
                listTmp.add(rs.getString("c_ordmark"));
                listTmp.add(rs.getString("c_sysmustselflg"));
                listTmp.add(rs.getString("c_inputtyp"));
                listTmp.add(rs.getString("c_datatyp"));
                listTmp.add(rs.getString("c_editflg"));
                listTmp.add(rs.getString("c_length"));
                listTmp.add(rs.getString("c_openflg"));
                listTmp.add(rs.getString("c_mainflg"));
                listTmp.add(Utils.nullToSpace(rs.getString("c_colenam")));
                listTmp.add(rs.getString("c_cdslstid"));
                listTmp.add(rs.getString("cdsnam"));
                listTmp.add(rs.getString("c_setflg"));
                listTmp.add(rs.getString("c_sysstart"));
                list.add(listTmp);
            }
            rs.close();
            rs = null;
            cs.close();
            cs = null;
            return list;
        } catch (Exception e) {
        	System.out.println("ModSesBean-->getColPrpViaModNum(?,?,?)-->sql:"+sql);
            log.writeLog("ERROR", "", "", "ModSesBean", "getColPrpViaModNum(?,?,?,?,?)", e.getMessage());
            throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->getColPrpViaModNum-->" + ee.getMessage());
            }

        }
    }

    /**
     * 取出列名称。
     * @param tenantID 租户ID.ss
     * @param inModID 模块类型.
     * @param flag  无意义
     * @return             结果集.
     * @J2EE_METHOD  --  getColPrpViaModNum
     *
     */
    public ArrayList getColPrpViaModNum(String tenantID, String inModID, int flag) {
        ArrayList list = new ArrayList();
        Connection connection = null;
        String sql = "";
        try {
            if ((tenantID == null) || tenantID.trim().equals("")) {
                tenantID = "DBA";
            }
            connection = manager.getConnection("enter", tenantID);
            // Only the current column names, each wrapped in a one-element list, ordered by c_ord
            // across every class of the module. The int flag only selects the overload.
            sql = "select c_colcurnam from  ts_moddspqry where c_modnum = ? order by c_ord asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, inModID);
            ResultSet rs = cs.executeQuery();
            while (rs.next()) {
                ArrayList listTmp = new ArrayList();
                listTmp.add(rs.getString("c_colcurnam"));
                list.add(listTmp);
            }
            rs.close();
            cs.close();
            return list;
        } catch (Exception e) {
        	System.out.println("ModSesBean-->error-->sql"+sql);
        
            log.writeLog("ERROR", "", "", "ModSesBean", "getColPrpViaModNum", e.getMessage());
            throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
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

    /**
     * 取出模块中可以导出Excel且参与统计的列
     * @param tenantID 租户ID.ss
     * @return             结果集.
     * @J2EE_METHOD  --  getColPrpViaModNumEx
     *
     */
    public ArrayList getColPrpViaModNumEx(String tenantID, String inModID, int flag) {
        ArrayList list = new ArrayList();
        Connection connection = null;
        String sql = "";
        try {
            // Columns marked both for export (c_exmark) and for statistics (c_statyp). Each entry
            // is [c_colnum, c_colcurnam, c_dsplbl] in c_ord order. A null tenant fails inside the
            // try and ends as EJBException.
            if (tenantID.equals("")) {
                tenantID = "DBA";
            }
            connection = manager.getConnection("enter", tenantID);
            sql = "  select * from  ts_moddspqry where c_modnum = ?"
                    + " and c_exmark='Y' "
                    + "and c_statyp='Y' order by c_ord";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, inModID);
            ResultSet rs = cs.executeQuery();
            while (rs.next()) {
                ArrayList listTmp = new ArrayList();
                listTmp.add(rs.getString("c_colnum"));
                listTmp.add(rs.getString("c_colcurnam"));
                listTmp.add(rs.getString("c_dsplbl"));
                list.add(listTmp);
            }
            rs.close();
            cs.close();
            return list;
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "getColPrpViaModNum", e.getMessage());
            throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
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

    /**
     * 取出prtMod。
     * @param tenantID 租户ID.ss
     * @return             结果集.
     * @J2EE_METHOD  --  getPrtMod
     */
    public ArrayList getPrtMod(String tenantID) {
        ArrayList list = new ArrayList();
        Connection connection = null;
        try {
            if(tenantID.equals(""))
            tenantID="DBA";
            connection = manager.getConnection("enter",tenantID);
            // Distinct modules that have column settings and also a ts_modcst entry. The result is
            // a list of [module id, module name] pairs in module id order.
            String sql = "  select distinct ts_moddspqry.c_modnum,ts_modcst.c_nam from  ts_moddspqry, ts_modcst where ts_modcst.c_id = ts_moddspqry.c_modnum order by ts_moddspqry.c_modnum asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            ResultSet rs = cs.executeQuery();
            while (rs.next()) {
                ArrayList listTmp = new ArrayList();
                listTmp.add(rs.getString(1));
                listTmp.add(rs.getString(2));
                list.add(listTmp);
            }
            rs.close();
            cs.close();
            return list;
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "getPrtMod", e.getMessage());
            throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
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

    /**
     * update display name.
     * @param tenantID 租户ID.ss
     * @param modid 模块号.
     * @param  ord 字段序号.
     * @param  curNam   现显示字段名
     * @param  flag1  显示字段名
     * @param  flag2  查询条件
     * @param  qryord 查询顺序
     * @param  ordEx 导出顺序
     * @param  statyp 统计类型
     * @param  len  参数个数
     * @return             是否成功.
     * @J2EE_METHOD  --  updOneColPrp
     */
    public boolean updOneColPrp(String tenantID, String modid, String[] ord, String[] curNam, String[] flag1, String[] flag2, String[] qryord, String[] ordEx, String[] statyp, int len) {
        if (tenantID.equals("")) {
            tenantID = "DBA";
        }
        Connection connection = null;
        // len 0 skips the database and still returns true. Otherwise one prepared statement is
        // re-bound for each index, so every array needs at least len elements. Rows are matched by
        // module and c_ord across all classes. The first failing row stops the loop, and the rows
        // before it are already updated.
        if (len != 0) {
            try {
                connection = manager.getConnection("enter", tenantID);
                String sql = "  update  ts_moddspqry set c_colcurnam = ? ,c_dsplbl = ? ,"
                        + "c_cndlbl = ? ,c_qryord = ? ,  c_srt = ? ,c_statyp= ? where c_modnum = ? and c_ord = ? ";
                PreparedStatement cs = connection.prepareStatement(sql);
                for (int i = 0; i < len; i++) {
                    cs.setString(1, curNam[i]);
                    cs.setString(2, flag1[i]);
                    cs.setString(3, flag2[i]);
                    cs.setString(4, qryord[i]);
                    cs.setString(5, ordEx[i]);
                    cs.setString(6, statyp[i]);
                    cs.setString(7, modid);
                    cs.setString(8, ord[i]);
                    cs.executeUpdate();
                }
                cs.close();
            } catch (Exception e) {
                log.writeLog("ERROR", "", "", "ModSesBean", "updOneColPrp", e.getMessage());
                throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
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
        return true;
    }

    /**
     * update display name.
     * @param tenantID 租户ID.ss
     * @param modid 模块号.
     * @param  ord 字段序号.
     * @param  flag1  显示字段名
     * @param  flag2  查询条件
     * @param  qryord 查询顺序
     * @param  ordEx 导出顺序
     * @param  len  参数个数
     * @return             是否成功.
     * @J2EE_METHOD  --  updOneColPrp
     */
    public boolean updOneColPrp(String tenantID, String modid, String[] ord, String[] flag1, String[] flag2, String[] qryord, String[] ordEx, int len) {
    	  // Delegates with an empty class. The next overload passes no length array, so c_length
    	  // keeps its stored value.
    	  return   updOneColPrp( tenantID,  modid,  ord, flag1, flag2, qryord, ordEx, len,"");
      }
    public boolean updOneColPrp(String tenantID, String modid, String[] ord, String[] flag1, String[] flag2, String[] qryord, String[] ordEx, int len,String clsnum) {
    	  // Passes no length array to the class-aware update.
    	  return   updOneColPrp( tenantID,  modid,  ord, flag1, flag2, qryord, ordEx, len, clsnum,null);
      }


	
    /**
     * 更新模型中指定的列的列属
     * @return boolean
     * @param tenantID String
     * @param modid String
     * @param ord String[]
     * @param flag1 String[]
     * @param flag2 String[]
     * @param qryord String[]
     * @param ordEx String[]
     * @param len int
     * @param clsnum String
     * @param length String[]
	 *  
     */
    public boolean updOneColPrp( String tenantID,String modid, String[] ord, 
            String[] flag1, String[] flag2, String[] qryord, String[] ordEx, int len,
            String clsnum,String[] length){
		// Updates display flag, condition flag, query order and sort for the first len rows,
		// matched by module, c_ord and class. An empty class matches rows whose class is null or
		// ''.
		if(tenantID.equals("")){
			tenantID = "DBA";
		}
	Connection  connection  = null;
    // clsnum is trimmed before the len check, so a null class throws even when len is 0.
    clsnum = Utils.nullToDefault(clsnum.trim(), "");
    String sql = "";
    if (0 == len) {
        return true;
    }
		try{
            connection =manager.getConnection("enter",tenantID);
            for(int i=0;i<len;i++){
                String sqllength = "";
                // The length clause is added only when a length array is given. Its value goes
                // through Utils.emptyStrToInteger and is concatenated, while every other value is
                // bound.
                if (null != length) {
                    sqllength = ", c_length = " + Utils.emptyStrToInteger(length[i]) + " ";
                }
                sql = "update  ts_moddspqry set c_dsplbl = ?,c_cndlbl = ?" +
                        ",c_qryord = ?,c_srt = ? " + sqllength +
                        " where c_modnum = ? and c_ord = ? and isnull(c_clsnum,'')=?";
                PreparedStatement cs = connection.prepareStatement(sql);
                // String.valueOf turns a null element into the text "null" rather than SQL NULL.
                cs.setString(1, String.valueOf(flag1[i]));
                cs.setString(2, String.valueOf(flag2[i]));
                cs.setString(3, String.valueOf(qryord[i]));
                cs.setString(4, String.valueOf(ordEx[i]));
                cs.setString(5, String.valueOf(modid));
                cs.setString(6, String.valueOf(ord[i]));
                cs.setString(7, clsnum);
                cs.executeUpdate();
                cs.close();
            }
            return true;
		}
		catch(Exception e){
            System.out.println("ModSesBean-->updOneColPrp-->sql:" + sql);
            log.writeLog("ERROR","","", "ModSesBean",  "updOneColPrp", e.getMessage());
            throw new EJBException( new Date() + ";01;内部错误;"+ e.getMessage() );
		}
		finally{
			try{
            if(connection != null){
            // Returned through the one-argument freeConnection, unlike the named-pool form used by
            // the other methods.
            manager.freeConnection(connection);}
            }
            catch( Exception ee){
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
		}
	}

    /**
     * 更新模型中指定的列的列属
     * @return boolean
     * @param tenantID String
     * @param modid String
     * @param ord String[]
     * @param curNam String[]
     * @param flag1 String[]
     * @param flag2 String[]
     * @param qryord String[]
     * @param ordEx String[]
     * @param statyp String[]
     * @param len int
     * @param inputtyp String[]
     * @param datatyp String[]
     * @param editflg String[]
     * @param length String[]
     */
	public boolean updOneColPrp( String tenantID,String modid, String[] ord, 
                                   String[] curNam, String[] flag1, String[] flag2, String[] qryord,
                                   String[] ordEx, String[] statyp, int len, String[] inputtyp,
                                   String[] datatyp, String[] editflg,String[] length){
        // Passes no open, main or must-select flags. The full overload then copies the display
        // flags into c_openflg and uses "" for the other two.
        return updOneColPrp(tenantID,modid,ord,curNam,flag1,flag2,qryord,
        ordEx,statyp,len,inputtyp,datatyp,editflg,length,null,null,null);
    }

    /**
     * 更新模型中指定的列的列属
     * @return boolean
     * @param tenantID String
     * @param modid String
     * @param ord String[]
     * @param curNam String[]
     * @param flag1 String[]
     * @param flag2 String[]
     * @param qryord String[]
     * @param ordEx String[]
     * @param statyp String[]
     * @param len int
     * @param inputtyp String[]
     * @param datatyp String[]
     * @param editflg String[]
     * @param length String[]
     * @param colenam String[]
     */
    public boolean updOneColPrp( String tenantID,String modid, String[] ord, 
                                   String[] curNam, String[] flag1, String[] flag2, String[] qryord,
                                   String[] ordEx, String[] statyp, int len, String[] inputtyp,
                                   String[] datatyp, String[] editflg,String[] length,
                                   String[] colenam){
        // Passes English names and an empty class. An empty class sends A0309_cust saves into the
        // class-less branches and other modules into class-less row matching.
        return updOneColPrp(tenantID,modid,ord,curNam,flag1,flag2,qryord,
        ordEx,statyp,len,inputtyp,datatyp,editflg,length,null,null,null,colenam,"",null,null);
    }

    /**
     * 更新模型中指定的列的列属
     * @return boolean
     * @param tenantID String
     * @param modid String
     * @param ord String[]
     * @param curNam String[]
     * @param flag1 String[]
     * @param flag2 String[]
     * @param qryord String[]
     * @param ordEx String[]
     * @param statyp String[]
     * @param len int
     * @param inputtyp String[]
     * @param datatyp String[]
     * @param editflg String[]
     * @param length String[]
     * @param openflg String[]
     * @param mainflg String[]
     * @param sysmustselflg String[]
     */
    public boolean updOneColPrp( String tenantID,String modid, String[] ord, 
                                   String[] curNam, String[] flag1, String[] flag2, String[] qryord,
                                   String[] ordEx, String[] statyp, int len, String[] inputtyp,
                                   String[] datatyp, String[] editflg,String[] length, String[] openflg,
                                   String[] mainflg, String[] sysmustselflg){
        // Carries the three flag arrays but no English names, class, column ids or default names.
        // Without colnum the non-A0309_cust update matches rows by c_ord only.
        return updOneColPrp(tenantID,modid,ord,curNam,flag1,flag2,qryord,
        ordEx,statyp,len,inputtyp,datatyp,editflg,length,openflg,mainflg,sysmustselflg,null,"",null,null);
    }

    /**
     * 更新模型中指定的列的列属
     * @return boolean
     * @param tenantID String
     * @param modid String
     * @param ord String[]
     * @param curNam String[]
     * @param flag1 String[]
     * @param flag2 String[]
     * @param qryord String[]
     * @param ordEx String[]
     * @param statyp String[]
     * @param len int
     * @param inputtyp String[]
     * @param datatyp String[]
     * @param editflg String[]
     * @param length String[]
     * @param openflg String[]
     * @param mainflg String[]
     * @param sysmustselflg String[]
     * @param colenam String[]
     * @param clsnum String
     * @param colnum String[]
     * @param colnam String[]
     */
	public boolean updOneColPrp( String tenantID,String modid, String[] ord, 
                                   String[] curNam, String[] flag1, String[] flag2, String[] qryord,
                                   String[] ordEx, String[] statyp, int len, String[] inputtyp,
                                   String[] datatyp, String[] editflg,String[] length, String[] openflg,
                                   String[] mainflg, String[] sysmustselflg,String[] colenam,
                                   String clsnum, String[] colnum, String[] colnam ){
        // Adds no cascading list ids. The full overload then binds "" for c_cdslstid on every row.
        return updOneColPrp(tenantID,modid,ord,curNam,flag1,flag2,qryord,
        ordEx,statyp,len,inputtyp,datatyp,editflg,length,openflg,mainflg,sysmustselflg,colenam,clsnum,colnum,colnam,null);
        
    }


	
	/**
	 * 更新一列属性
	 *
	 * @param tenantID 租户代码
	 * @param modid 模块号
	 * @param ord 单据明细顺序号
	 * @param curNam 预设列显示名称
	 * @param flag1 预设是否为显示列
	 * @param flag2 预设是否为查询条件
	 * @param qryord 查询条件的排列顺序号
	 * @param ordEx 明细或条件或排序的强制排列顺序号
	 * @param statyp 统计方式
	 * @param len 记录条数
	 * @param inputtyp 输入控件类型
	 * @param datatyp 数据类型
	 * @param editflg 是否可编辑
	 * @param length 显示宽度
	 * @param openflg 是否授权公开
	 * @param mainflg 主要程度(G)
	 * @param sysmustselflg 是否是系统必须选中(Y)
	 * @param colenam 系统内部字段名
	 * @param clsnum 分类
	 * @param colnum 列号
	 * @param colnam 列默认名称
	 * @param cdslstid 级联下拉列表id
	 * @return boolean
	 */
	public boolean updOneColPrp(String tenantID,String modid, String[] ord, String[] curNam,
			String[] flag1, String[] flag2, String[] qryord, String[] ordEx,
			String[] statyp, int len,String[] inputtyp,String[] datatyp,String[] editflg,String[] length,
			String[] openflg,String[] mainflg,String[] sysmustselflg,String[] colenam,String clsnum,
			String[] colnum,String[] colnam,String[] cdslstid) {

		// Saves column settings for a module and, for A0309_cust, spreads them across dependent
		// modules before rebuilding the public-column option and syncing through Tsmoddspqry.
		// Arrays are read at 0 to len-1. Optional arrays (openflg, mainflg, sysmustselflg,
		// colenam, cdslstid) get per-row defaults when null.
		tenantID = Utils.getTenantID(tenantID);
		Connection connection = null;
		// The option cache is notified of the recalculated A0309_CUST_OPENVALUES value at the end
		// of the A0309_cust branch.
		OptValCache optVal = OptValCache.getInstance();
		String sql = "";
		String openValues = "";
		String[] strEname =null;
		DBManipulation1 db = null;
		PreparedStatement pstmt = null;
		clsnum = clsnum == null ? "" : Utils.nullToDefault(clsnum.trim(), "");
		// len 0 does nothing and returns true. Neither the DBManipulation1 nor the pooled
		// connection is opened.
		if (len != 0) {
			try {
				// db serves only the execSQL reads of template rows in the new-class path. Every
				// update and insert goes through connection.
				db=new DBManipulation1("enter",tenantID);
				if (modid == null) modid = "";
				modid = modid.trim();
				connection = manager.getConnection("enter",tenantID);
				Statement cs = connection.createStatement();
				
				//未传公开标识时取显示标识
				if(openflg==null){
					openflg = new String[len];
					for(int i = 0;i < len;i++){
						openflg[i] = flag1[i];
					}
				}
				
				// Missing main and must-select flags become "" for every row, so they can be bound
				// without null checks.
				if(mainflg==null){
					mainflg = new String[len];
					for(int i = 0;i < len;i++){
						mainflg[i] = "";
					}
				}
				
				//系统必须的字段标识
				if(sysmustselflg==null){
					sysmustselflg = new String[len];
					for(int i = 0;i < len;i++){
						sysmustselflg[i] = "";
					}
				}
				strEname = new String[len];
				//内部字段名的更新片段
				for(int j=0;j < len;j++)
				{					
					// With English names given, each row's fragment sets c_colenam to the
					// Utils.pasteStr form of the name. Without them the fragment is empty and
					// c_colenam keeps its stored value.
					if(colenam!=null)
					{
						strEname[j] =  new StringBuilder(",c_colenam='").append(Utils.pasteStr(Utils.nullToSpace(colenam[j]))).append("'").toString();	
					}
					else{
						strEname[j] = "";
					}
					
				}
				
				//级联下拉列表id
				if(cdslstid==null){
					cdslstid = new String[len];
					for(int i = 0;i < len;i++){
						cdslstid[i] = "";
					}
				}
				
				// A0309_cust drives many other modules. Its edits are mirrored into the modules
				// listed below. For a class that has no configuration yet, its column set is first
				// copied for each listed module.
				if(modid.equals("A0309_cust")){
					
					// Counts this class's existing A0309_cust rows. When clsnum is "" the
					// class-less rows are counted.
					String sql2 = "select count(*) from  ts_moddspqry where c_modnum='A0309_cust' and isnull(c_clsnum,'')=?";
					
					int clsCnt = 0;
					PreparedStatement cntStmt = connection.prepareStatement(sql2);
					try {
						cntStmt.setString(1, clsnum);
						ResultSet cntRs = cntStmt.executeQuery();
						if (cntRs.next()) {
							clsCnt = cntRs.getInt(1);
						}
						cntRs.close();
					} finally {
						cntStmt.close();
					}
					String modid_Oth = "";
					//该分类已有列配置时直接更新,否则为各模块新建该分类的列配置
					if(clsCnt > 2)
					{
						
						// Threshold example: a clsCnt of 3 takes this update path, while 0, 1 or 2
						// take the copy path below. The quoted list feeds the IN clause that
						// mirrors names and open flags into the dependent modules.
						modid_Oth = "'T0110_edit','T0115_edit','T0125_edit','Tqtespla_edit','Tqtext','T0105_edit','T0135_edit',"
								+"'Quotegask_edit','Machord','OutProcInstock_edit','T0220_edit','t0220_gys','GoodsMail',"
								+"'A0309_Bom','T0115_detailsquery','T0115_daidetail','T0135_daishipdetail','T0125_daiinstock',"
								+"'Machout_edit','6096','customs_detail','T0205_edit','splgooinfo','splgoocod','Tqtesplas_edit',"
								+"'Tqtespla_daiask','Stkakpraff_desk','Qforecast_desk','Qforecastq','OrderShip','tcellScan',"
								+"'Quotation','facquest','gesask_query','Tqtext_xls','T0105_edit_ed','Tqtext_ed','Tqtecols',"
								+"'Inspect_dai','A0309_upload','InspectN','T0115_toPurchase','T0105_dcy','Spl_excel',"
								+"'A0309_Input','A0312_Good','GesGood','OrdTrack',"
								+"'OrdTrackShip','T0105_xls','STORAGE','T0135_GL','Custom_quote',"
								+"'Transaction_history','Custom_ship','Stkakpraff_qr','inquiry_set','G0397_cust',"
								+"'SaleOut_edit','PurchaseC','G0397_edit','T0105_edit_songoo','PRD_cust','G6096_cust',"
								+"'G6097_cust','T0115_xls','T0135_excel','Quotation_search',"
								+"'machord_toPurchase','postsample','Addedtax3'";
						
						for(int i=0;i < len;i++)
						{
							// Rows are matched by c_colnum rather than c_ord, and c_ord is
							// rewritten from ord. openflg is bound twice, so the open flag also
							// becomes the display flag. c_colcurnam is inlined after
							// Utils.pasteStr. length and colnum must be supplied on this path
							// because both are indexed.
							sql = "update  ts_moddspqry set c_colcurnam = '" + Utils.pasteStr(curNam[i]) + "',c_qryord = ?"
							+ ",c_srt = ?,c_statyp = ?"
							+ ",c_openflg=?,c_dsplbl=?"+strEname[i]+",c_length=?,c_ord=? where c_modnum = ? and c_colnum = ?"
							+ " and  isnull(c_clsnum,'')=?";
							
							execUpd(connection, sql, qryord[i], ordEx[i], statyp[i], openflg[i], openflg[i], length[i], ord[i], modid, colnum[i], clsnum);
							
							//更新其余模块
							sql = "update  ts_moddspqry set c_colcurnam = '" + Utils.pasteStr(curNam[i]) + "'"
							+strEname[i]+",c_openflg=? where c_modnum in ("+modid_Oth+")"
							+" and c_colnum =?"
							+ " and  isnull(c_clsnum,'')=?";
							
							// Only the name, English name and open flag are mirrored. Order, sort
							// and width stay specific to each dependent module.
							execUpd(connection, sql, openflg[i], colnum[i], clsnum);
							
							//同步组合套系和二维码的
							sql = "update  ts_moddspqry set c_colcurnam = '" + Utils.pasteStr(curNam[i]) + "'"
							+strEname[i]+",c_openflg=? where c_modnum in ('A0309_desk','Goosel_desk','A0309_Set','splgoocod','splgooinfo','A0309_Qrcode')"
							+" and c_colnum = ?"
							+ " and  isnull(c_clsnum,'')=?";
							
							// Same three fields for the desk, set and QR-code style modules,
							// matched by column and class.
							execUpd(connection, sql, openflg[i], colnum[i], clsnum);
							
							// Only for the class-less configuration. The subquery runs after the
							// A0309_cust row was updated, so it selects the column only when the
							// new flag is not 'Y'; a NULL flag also fails c_openflg<>'Y'. In
							// effect, closing a column closes it in every listed module, while
							// opening one changes nothing here.
							if(clsnum.equals("")){
								//同步其他模块的公开度
								sql = "update  ts_moddspqry set c_openflg=? where c_colnum = ?"
								+" and c_modnum in ('A0309_desk','Goosel_desk','A0309_Set','T0110_edit','T0115_edit','T0125_edit','Tqtespla_edit','Tqtext','T0105_edit','T0135_edit',"
								+"'Quotegask_edit','Machord','T0220_edit','t0220_gys','GoodsMail','A0309_cust','A0309_Bom',"
								+"'splgoocod','A0312_Good','T0205_edit','Tqtesplas_edit','Tqtext_xls',"
								+"'A0309_Input','GesGood','OrdTrack','OrdTrackShip','A0309_Qrcode','inquiry_set')"
								+" and c_colnum  in (select c_colnum from ts_moddspqry where c_modnum='A0309_cust' and c_openflg<>'Y'" 
								+" and isnull(c_clsnum,'')='')";
								
								execUpd(connection, sql, openflg[i], colnum[i]);
							}
						}
					}
					else
					{		
						// New class: build one batch that holds, for each module in modid_Oth, its
						// template rows missing from A0309_cust and then the submitted columns,
						// all tagged with clsnum.
						String sql1 = "";
						int ord_tmp = 0;
						
						modid_Oth = "A0309_cust,T0110_edit,T0115_edit,T0125_edit,Tqtespla_edit,Tqtext,T0105_edit,T0135_edit,Quotegask_edit,Machord,"
								+"T0220_edit,t0220_gys,A0309_desk,Goosel_desk,A0309_Set,T0115_detailsquery,T0205_edit,Tqtext_xls,T0105_edit_ed,"
								+"Tqtext_ed,A0309_Qrcode,inquiry_set";
						
						sql = "Insert into  ts_moddspqry (c_modnum,c_pagnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,"
								+"c_qryord,c_srt,c_statyp,c_exmark,c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_clsnum,c_cdslstid,c_setflg) "
								+"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
						
						pstmt = connection.prepareStatement(sql);
						
						// Position j in this list decides c_tblnum through the switch below. The
						// switch covers positions 0 to 15. For later positions, parameter 3 keeps
						// the value bound for the previous row, because JDBC parameters stay set
						// after addBatch until they are cleared.
						String[] mod = modid_Oth.split(",");
						
						ArrayList list_value = new ArrayList();
						for(int j = 0;j < mod.length;j++)
						{ 	
							// Template rows: the module's class-less columns whose c_colnum
							// appears in A0309_cust under no class, in display order. The module
							// name is concatenated and comes from the fixed list above.
							sql1 = "select c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,"
								+"c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_cdslstid,c_setflg"
								+" from ts_moddspqry where isnull(c_clsnum,'')='' and c_modnum='"+mod[j]+"'"
								+" and c_colnum not in (select c_colnum" 
								+" from ts_moddspqry where c_modnum='A0309_cust')"
								+" order by c_mainflg asc,c_dsplbl desc,c_qryord asc";
							
							//为其余模块复制当前分类缺少的列,首个模块不复制
							if(j != 0)
							{
								// ord_tmp counts the copied rows so the submitted columns are
								// numbered after them. At j 0 nothing is copied and ord_tmp stays
								// 0. Example: 5 copied rows and ord '3' give c_ord 8.
								list_value  = db.execSQL(sql1,21);
								ord_tmp = list_value.size();
							}
							if(list_value != null && list_value.size() > 0)
							{
								for(int i = 0;i < list_value.size();i++)
								{
									pstmt.setString(1,mod[j]);
									pstmt.setString(2,"DEFAULT");
									
									switch (j) {
									case 0:
										pstmt.setString(3,"tba_goocod");
										break;
									case 1:
										pstmt.setString(3,"tbt_manufactured");
										break;
									case 2:
										pstmt.setString(3,"tbt_manufactured");
										break;
									case 3:
										pstmt.setString(3,"tbt_instockd");
										break;
									case 4:
										pstmt.setString(3,"tbt_factoryaskpriced");
										break;
									case 5:
										pstmt.setString(3,"tbt_quotationd");
										break;
									case 6:
										pstmt.setString(3,"tbt_salecontractd");
										break;	
									case 7:
										pstmt.setString(3,"tbt_shipmentd");
										break;	
									case 8:
										pstmt.setString(3,"tbt_quotegesaskd");
										break;
									case 9:
										pstmt.setString(3,"tbs_machorderd");
										break;	
									case 10:
										pstmt.setString(3,"tbt_postsampled");
										break;
									case 11:
										pstmt.setString(3,"tbt_postsampled");
										break;
									case 12:
										pstmt.setString(3,"tba_goocod");
										break;
									case 13:
										pstmt.setString(3,"tba_goocod");
										break;
									case 14:
										pstmt.setString(3,"tba_goocod");
										break;
									case 15:
										pstmt.setString(3,"tbt_sampleorderd");
										break;										
									}
									
									// In the set and QR-code modules the class-name column is
									// assigned to the goods-class table instead of the table
									// chosen by position.
									if((mod[j].equals("A0309_Set")||"A0309_Qrcode".equals(mod[j]))&&((ArrayList) list_value.get(i)).get(0).toString().trim().equals("c_clsnam")){
										pstmt.setString(3,"tba_goocls");
									}
				
									// c_colnum
									pstmt.setString(4,((ArrayList) list_value.get(i)).get(0).toString().trim());
									// c_coldftnam
									pstmt.setString(5,Utils.pasteStr(((ArrayList) list_value.get(i)).get(1).toString().trim()));
									// c_colcurnam
									pstmt.setString(6,Utils.pasteStr(((ArrayList) list_value.get(i)).get(2).toString().trim()));
									// c_dsplbl
									pstmt.setString(7,((ArrayList) list_value.get(i)).get(3).toString().trim());
									// c_cndlbl
									pstmt.setString(8,((ArrayList) list_value.get(i)).get(4).toString().trim());
									// c_ord
									pstmt.setInt(9,i+1);
									// c_qryord
									pstmt.setInt(10,i+1);
									//c_srt
									pstmt.setInt(11,Integer.valueOf(((ArrayList) list_value.get(i)).get(7).toString().trim()));
									// c_statyp 统计
									pstmt.setString(12,((ArrayList) list_value.get(i)).get(8).toString().trim());
									// c_exmark mark all
									pstmt.setString(13,((ArrayList) list_value.get(i)).get(9).toString().trim());
									// c_ordmark
									pstmt.setString(14,((ArrayList) list_value.get(i)).get(10).toString().trim());
									
									// c_sysmustselflg 系统必须标识
									pstmt.setString(15,((ArrayList) list_value.get(i)).get(11).toString().trim());
									//c_inputtyp 输入方式
									pstmt.setString(16,((ArrayList) list_value.get(i)).get(12).toString().trim());
									//c_datatyp 数据库类型
									pstmt.setString(17,((ArrayList) list_value.get(i)).get(13).toString().trim());
									//c_editflg 是否可编辑
									pstmt.setString(18,((ArrayList) list_value.get(i)).get(14).toString().trim());
									//c_length
									if(((ArrayList) list_value.get(i)).get(15).toString().trim().equals(""))
									{
										// An empty stored width defaults to 120. Otherwise it must
										// parse as an integer, as the stored sort value must just
										// above, or the whole save fails.
										pstmt.setInt(19,120);
									}
									else
									{
										pstmt.setInt(19,Integer.valueOf(((ArrayList) list_value.get(i)).get(15).toString().trim()));
									}
									
									//c_openflg
									pstmt.setString(20,((ArrayList) list_value.get(i)).get(16).toString().trim());
									//c_mainflg
									if(mod[j].equals("A0309_Set") || "A0309_Qrcode".equals(mod[j])){
										// Only the set and QR-code modules keep the template's
										// main flag. Every other copy gets "".
										pstmt.setString(21,((ArrayList) list_value.get(i)).get(17).toString().trim());
									}
									else
									{
										pstmt.setString(21,"");
									}
									//c_colenam
									pstmt.setString(22,((ArrayList) list_value.get(i)).get(18).toString().trim());
									//c_clsnum
									pstmt.setString(23,clsnum);
									//c_cdslstid
									pstmt.setString(24,((ArrayList) list_value.get(i)).get(19) == null?"":((ArrayList) list_value.get(i)).get(19).toString().trim());
									//c_setflg
									pstmt.setString(25,((ArrayList) list_value.get(i)).get(20) == null?"":((ArrayList) list_value.get(i)).get(20).toString().trim());	
									
									// Copied rows also have c_ord and c_qryord renumbered 1 to n
									// in template order, so they sit before the submitted columns.
									pstmt.addBatch();
								}
							}
							
							//插入本次提交的列
							for(int i=0;i < len;i++)
							{
								// Submitted columns are added to every module, including
								// A0309_cust itself at position 0, with the class's table chosen
								// by the same switch.
								pstmt.setString(1,mod[j]);
								pstmt.setString(2,"DEFAULT");
					
								switch (j) {
								case 0:
									pstmt.setString(3,"tba_goocod");
									break;
								case 1:
									pstmt.setString(3,"tbt_manufactured");
									break;
								case 2:
									pstmt.setString(3,"tbt_manufactured");
									break;	
								case 3:
									pstmt.setString(3,"tbt_instockd");
									break;
								case 4:
									pstmt.setString(3,"tbt_factoryaskpriced");
									break;
								case 5:
									pstmt.setString(3,"tbt_quotationd");
									break;
								case 6:
									pstmt.setString(3,"tbt_salecontractd");
									break;	
								case 7:
									pstmt.setString(3,"tbt_shipmentd");
									break;
								case 8:
									pstmt.setString(3,"tbt_quotegesaskd");
									break;
								case 9:
									pstmt.setString(3,"tbs_machorderd");
									break;
								case 10:
									pstmt.setString(3,"tbt_postsampled");
									break;
								case 11:
									pstmt.setString(3,"tbt_postsampled");
									break;
								case 12:
									pstmt.setString(3,"tba_goocod");
									break;
								case 13:
									pstmt.setString(3,"tba_goocod");
									break;
								case 14:
									pstmt.setString(3,"tba_goocod");
									break;
								case 15:
									pstmt.setString(3,"tbt_sampleorderd");
									break;		
								
								}
								
								// c_colnum
								pstmt.setString(4,colnum[i]);
								// c_coldftnam
								pstmt.setString(5,Utils.pasteStr(colnam[i]));
								// c_colcurnam
								pstmt.setString(6,Utils.pasteStr(curNam[i]));
								// c_dsplbl
								pstmt.setString(7,flag1[i]);
								// c_cndlbl
								pstmt.setString(8,flag2[i]);
								// c_ord
								pstmt.setInt(9,ord_tmp+Integer.parseInt(ord[i]));
								// c_qryord
								pstmt.setInt(10,ord_tmp+Integer.parseInt(qryord[i]));
								//c_srt
								pstmt.setInt(11,Integer.valueOf(ordEx[i]));
								// c_statyp 统计
								pstmt.setString(12,statyp[i]);
								// c_exmark mark all
								pstmt.setString(13,null);
								// c_ordmark
								pstmt.setString(14,null);
								// c_sysmustselflg 系统必须标识
								pstmt.setString(15,sysmustselflg[i]);
								//c_inputtyp 输入方式
								pstmt.setString(16,inputtyp[i]);
								//c_datatyp 数据库类型
								pstmt.setString(17,datatyp[i]);
								//c_editflg 是否可编辑
								pstmt.setString(18,editflg[i]);
								//c_length
								pstmt.setInt(19,Integer.valueOf(length[i]));
								//c_openflg
								pstmt.setString(20,openflg[i]);
								//c_mainflg
								if(mod[j].equals("A0309_Set") || "A0309_Qrcode".equals(mod[j])){
									// Set and QR-code copies always get main flag 'U'. For all
									// submitted rows the export and order marks are NULL and the
									// list id and set flag are "".
									pstmt.setString(21,"U");
								}
								else
								{
									pstmt.setString(21,mainflg[i]);
								}
								
								//c_colenam
								pstmt.setString(22,colenam==null?"":colenam[i]);
								//c_clsnum
								pstmt.setString(23,clsnum);
								//c_cdslstid
								pstmt.setString(24,"");
								//c_setflg
								pstmt.setString(25,"");
						
								pstmt.addBatch();
							}
						}
						// Every module's inserts run in one batch. A failure in any of them ends
						// the save with EJBException.
						pstmt.executeBatch();
						pstmt.clearBatch();
						pstmt = null;						
					}	
					
					// Rebuilds the A0309_CUST_OPENVALUES option from the class-less public
					// A0309_cust columns, after either sub-path. Example: public columns c_a and
					// c_b give ',c_a,c_b', which is trimmed to 'c_a,c_b'. No public column gives
					// "".
					sql = "select c_colnum from ts_moddspqry where c_openflg = 'Y' and c_modnum = 'A0309_cust' and isnull(c_clsnum,'') =''";
					ResultSet rs = cs.executeQuery(sql);
					while(rs.next()){
						openValues = openValues + ','+rs.getString("c_colnum").trim();
					}
					
					if(openValues.length() > 1){
						openValues = openValues.substring(1);
					}
					else
					{
						openValues = "";
					}
					sql = "update ts_opt set c_curval  = ? where c_id = 'A0309_CUST_OPENVALUES'";
					execUpd(connection, sql, openValues);
					// The ts_opt row and the OptValCache entry are set to the same text.
					optVal.notifyOptVal(tenantID,"admin","A0309_CUST_OPENVALUES",openValues);
					rs.close();
					
					// 更新权限表里的模块说明名称
					doUpdateName(tenantID,modid, clsnum);
				}
				else
				{
					// Every other module updates its rows by module, c_ord and class, and adds
					// c_colnum to the match when column ids are given.
					String modid_Oth = "";
					Set<String> set = new HashSet<String>();
					// For A0309_Set, the columns that are public in the class-less A0309_cust set
					// are collected first. Their data type is pushed to the long module list after
					// each row's own update.
					if (modid.equals("A0309_Set")){
						modid_Oth = "'T0110_edit','T0115_edit','T0125_edit','Tqtespla_edit','Tqtext','T0105_edit','T0135_edit',"
							+"'Quotegask_edit','Machord','OutProcInstock_edit','T0220_edit','t0220_gys','GoodsMail',"
							+"'A0309_Bom','T0115_detailsquery','T0115_daidetail','T0135_daishipdetail','T0125_daiinstock',"
							+"'Machout_edit','6096','customs_detail','T0205_edit','splgooinfo','splgoocod','Tqtesplas_edit',"
							+"'Tqtespla_daiask','Stkakpraff_desk','Qforecast_desk','Qforecastq','OrderShip','tcellScan',"
							+"'Quotation','facquest','gesask_query','Tqtext_xls','T0105_edit_ed','Tqtext_ed','Tqtecols',"
							+"'Inspect_dai','A0309_upload','InspectN','T0115_toPurchase','T0105_dcy','Spl_excel',"
							+"'A0309_Input','A0312_Good','GesGood','OrdTrack',"
							+"'OrdTrackShip','T0105_xls','STORAGE','T0135_GL','Custom_quote',"
							+"'Transaction_history','Custom_ship','Stkakpraff_qr','inquiry_set','G0397_cust',"
							+"'SaleOut_edit','PurchaseC','G0397_edit','T0105_edit_songoo','PRD_cust','G6096_cust',"
							+"'G6097_cust','T0115_xls','T0135_excel','Quotation_search',"
							+"'machord_toPurchase','postsample','Addedtax3'";
						
						sql = "select c_colnum from ts_moddspqry where c_openflg = 'Y' and c_modnum = 'A0309_cust' and isnull(c_clsnum,'') =''";
						ResultSet rs = cs.executeQuery(sql);
						while(rs.next()){
							set.add(rs.getString("c_colnum").trim());
						}
						rs.close();
					}

					String colnums = "";
					for(int i=0; i < len; i++) {
						// colnums depends only on the array, so it is the same for every row. When
						// it is present, ord[i] and colnum[i] must point at the same row.
						if ((colnum != null) && (colnum.length > 0)) {
							colnums = " and c_colnum = ?";
						}
						// c_colcurnam is inlined after Utils.pasteStr. The sixteen other values
						// are bound by execUpd in order, plus c_colnum when colnums is set. Every
						// array used here, length included, needs len elements.
						sql = "update  ts_moddspqry set c_colcurnam = '" + Utils.pasteStr(curNam[i]) + "',c_dsplbl = ?,c_cndlbl = ?,c_qryord = ?"
						+ ",c_srt = ?,c_statyp = ?"
						+ ",c_inputtyp = ?,c_datatyp = ?,c_editflg = ?,c_length = ?"
						+",c_openflg=?,c_mainflg=?,c_sysmustselflg=?"+strEname[i]+" ,c_cdslstid=? where c_modnum = ? and c_ord = ? and  isnull(c_clsnum,'')=?"+colnums;
						
						if (colnums.length() > 0) {
							execUpd(connection, sql, flag1[i], flag2[i], qryord[i], ordEx[i], statyp[i], inputtyp[i], datatyp[i], editflg[i], length[i],
									openflg[i], mainflg[i], sysmustselflg[i], cdslstid[i], modid, ord[i], clsnum, colnum[i]);
						} else {
							execUpd(connection, sql, flag1[i], flag2[i], qryord[i], ordEx[i], statyp[i], inputtyp[i], datatyp[i], editflg[i], length[i],
									openflg[i], mainflg[i], sysmustselflg[i], cdslstid[i], modid, ord[i], clsnum);
						}
						
						// Fee names are mirrored into module '6096', but only for the five custom
						// fee columns, matched by column and class.
						if (modid.equals("T0105_fees")){
							sql = "update  ts_moddspqry set c_colcurnam = '" + Utils.pasteStr(curNam[i]) + "'"+strEname[i]+
									" where c_modnum ='6096' and c_colnum = ? and c_colnum in('c_customfees1','c_customfees2','c_customfees3','c_customfees4','c_customfees5') " +
											" and  isnull(c_clsnum,'')=?";
							execUpd(connection, sql, colnum[i], clsnum);
						}
						
						if(modid.equals("A0309_Set")){
							if(!set.isEmpty()){
								boolean contains = set.contains(colnum[i]);
								if(contains == true){
									sql = "update  ts_moddspqry set c_datatyp=? where c_modnum in ("+modid_Oth+") and c_colnum =?";
									execUpd(connection, sql, datatyp[i], colnum[i]);
								}
							}
						}
					}
					
					// SPECSOPENGOOD defaults to 'N'. When it is 'Y' and A0309_Set was saved, every
					// main-flag 'G' column except c_gooimg is made public and optional, overriding
					// what was just submitted.
					String specsopengood = optSesEJB.getOptVal(tenantID,"SPECSOPENGOOD");
					if(specsopengood == null){
						specsopengood = "N";
					}
					
					if("A0309_Set".equals(modid)&&"Y".equals(specsopengood)){
						sql = "update  ts_moddspqry set c_openflg='Y',c_sysmustselflg='N'"
								+"  where c_modnum = 'A0309_Set' and  c_mainflg='G' and c_colnum != 'c_gooimg' ";
						cs.executeUpdate(sql);
					}
				}
				cs.close();
				
				// 保存后触发同步
				Tsmoddspqry tsmoddspqry = new Tsmoddspqry();				
				// upModnumEd receives the trimmed module id and the normalized class, on both
				// branches.
				tsmoddspqry.upModnumEd(tenantID,modid,clsnum);				
			} catch (Exception e) {
				System.out.println("ModSesBean-->updOneColPrp-->sql:"+sql);
				log.writeLog("ERROR","","","ModSesBean","updOneColPrp",
						e.getMessage());
				throw new EJBException(new Date()+";01;内部错误;"+e.getMessage());
			} finally {
				try {
					db.disConnect();
					
					if (connection != null)
						manager.freeConnection("enter",connection);
				} catch (Exception ee) {
					System.out.println("ModSesBean-->updOneColPrp-->"+ee.getMessage());
				}
			}
		}
		return true;
	}

	/**
	 * Binds every value as a string, params[k] at position k+1, and closes the statement even when
	 * the update throws. Returns the update count. Numeric columns such as c_length or c_ord
	 * receive text values.
	 */
	private static int execUpd(Connection connection, String sql, String... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			for (int k = 0; k < params.length; k++) {
				ps.setString(k + 1, params[k]);
			}
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}


    private void setFirst(boolean first) {
        this.first = first;
    }

    /**
     * Reports whether the last getColPrpViaModNum or getColEdPrpViaModNum call on this instance
     * fell back to class-less rows.
     */
    public boolean isfrist() {
        return first;
    }
    
    //删除查询定义中间表的数据
	public void deleteColRecord(String tenantID,String clsnum) {
		clsnum=Utils.nullToDefault(clsnum.trim() ,"");
		Connection connection = null;
		PreparedStatement pstmt = null;
		tenantID = Utils.getTenantID(tenantID);
		
		// Removes every ts_moddspqry row of a non-empty class. An empty or blank class does
		// nothing. The connection is taken before the try, so a pool failure is not wrapped as
		// EJBException.
		if(!clsnum.equals("")){
		String sql = "Delete from  ts_moddspqry where c_clsnum=?";
		connection = manager.getConnection("enter",tenantID); 
		try {
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, clsnum);
			pstmt.execute();
			pstmt = null;
			connection.close();
			connection = null;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			connection = null;
		}
		}
	}
	public List getclsList(String tenantID) {

		// 先取出模块A0309_cust中用到的分类号，再按这些分类号查询分类
		// 返回数据依次为：分类号、分类名称、分类内码
        List list = new ArrayList();
        tenantID= Utils.getTenantID(tenantID);
		// Works in two steps on two pools. The class numbers used by A0309_cust come from "enter"
		// and their names from tba_goocls on "usr". The result is flat: class number, class name
		// and inner class number, three entries per class. With no classes the list is empty and
		// the second query is skipped.
		String sql = "select DISTINCT(c_clsnum) from  ts_moddspqry where c_modnum = 'A0309_cust' and isnull(c_clsnum,'') <> ''";
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			connection = manager.getConnection("enter",tenantID); 
			
			pstmt = connection.prepareStatement(sql);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				list.add(rs.getString(1));
			}
			rs.close();
			rs = null;
			pstmt = null;
			connection.close();
			connection = null;

		} catch (SQLException e) {
			e.printStackTrace();
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
				pstmt = null;
				if (connection != null) {
					connection.close();
				}
				connection = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		
		List list_result = new ArrayList();
		String where = "";
		
		if(list.size() > 0){
			// Builds a quoted IN list from the class numbers, for example '01','02', then drops
			// the trailing comma.
			for(int i=0;i<list.size();i++){
				where += "'"+list.get(i).toString()+"',";
			}
			where = where.substring(0,where.lastIndexOf(","));
			
			connection = manager.getConnection("usr",tenantID);
			
			sql = "select c_clsnum,c_clsnam,c_clsinnnum from tba_goocls where c_clsnum in ("+where+")";
			
			try {
				pstmt = connection.prepareStatement(sql);
				rs = pstmt.executeQuery();

				while (rs.next()) {
					list_result.add(rs.getString(1));
					list_result.add(rs.getString(2));
					list_result.add(rs.getString(3));
				}
				rs.close();
				rs = null;
				pstmt = null;
				connection.close();
				connection = null;

			} catch (SQLException e) {
				e.printStackTrace();
				throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					rs = null;
					pstmt = null;
					if (connection != null) {
						connection.close();
					}
					connection = null;
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		}
		return list_result;
	}
	/**
	 * 
	 * @param tenantID  租户ID
	 * @param oldKey    修改前的关键字
	 * @param newKey    修改后的关键字
	 * @return
	 */
	public boolean updAllColCurNamViaKeyWrd(String tenantID,String oldKey,String newKey)
	{
	//查询c_sernum和c_colcurnam
	//c_colcurnam中有oldKey的，将oldKey替换成newKey
		Connection connection = null;
	try
    {
		if (tenantID.equals("")) {
			tenantID = "DBA";
		}

		connection = manager.getConnection("enter",tenantID);	
		// Matches every column of every module whose current name contains oldKey, then rewrites
		// each matching row by c_sernum. Returns true when every row was written.
		String sql = "select c_sernum,c_colcurnam from  ts_moddspqry where c_colcurnam like ?";
		PreparedStatement cs1 = connection.prepareStatement(sql);
		cs1.setString(1, "%" + oldKey + "%");
		ResultSet rs = cs1.executeQuery();
		
		while (rs.next()) {
			String newValue="";
			String oldValue="";
			String index="";
		    index = rs.getString(1).trim();//c_sernum
			oldValue =	rs.getString(2).trim();//c_colcurnam的列变为要修改的列
			// oldKey and newKey are plain text, as the LIKE above matches oldKey (where only % and _
			// act as wildcards). Every occurrence in the column is replaced.
			newValue=oldValue.replace(oldKey,newKey);		
			sql = "update  ts_moddspqry set c_colcurnam = ? where c_sernum = ? ";
			PreparedStatement cs = connection.prepareStatement(sql);
			cs.setString(2, index);//设置update语句中的第二个参数
			cs.setString(1, newValue);//设置update语句中的第一个参数
			cs.executeUpdate();//执行update语句
			cs.close();
		}
		rs.close();
		cs1.close();
		return true;
    }
    	catch (Exception e)
    {
        log.writeLog("ERROR","","","ModSesBean","updAllColCurNamViaKeyWrd",e.getMessage());
        throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
    }
    	finally{
			try {
				if(connection!=null){
					manager.freeConnection("enter", connection);
				}
			} catch (Exception e) {
				System.out.println("ModSesBean-->error-->" + e.getMessage());
			}				
		}
	}
	
	/**
	 * 为查询窗口提供服务
	 * 获取某种操作用户所定义的所有条件
	 * @param modnum 模块号
	 * @param oprnum 操作号
	 * @return
	 */
	public ArrayList getCurQryViaOpr(String tenantID,String modnum, String oprnum)
	{
		
        Connection connection = null;
        ArrayList list = new ArrayList();
        String sql = "";

		try
		{
			if (tenantID.equals("")) {
				tenantID = "DBA";
			}
			
			connection = manager.getConnection("enter",tenantID);	
			// Saved queries for one module and operation, newest first, each as [serial, name,
			// condition numbers, condition names]. Unlike its neighbours, this method swallows
			// failures and returns what was collected, possibly an empty list.
			sql =  "select c_sernum,c_qrynam,c_cndnum,c_cndnam from  ts_qryslfdef ";
			sql += " where c_modnum = ? ";
			sql += "and c_oprnum = ? order by c_nowdat desc";
			PreparedStatement cs = connection.prepareStatement(sql);
			cs.setString(1, modnum);
			cs.setString(2, oprnum);
			
			ResultSet rs = cs.executeQuery();
            
            ArrayList listTmp = null;
        
            while (rs.next())
            {
                listTmp = new ArrayList();
                listTmp.add(rs.getString(1));
                listTmp.add(rs.getString(2));//查询名称
                listTmp.add(rs.getString(3));
                listTmp.add(rs.getString(4));
                
                list.add(listTmp);
            }
            
            rs.close();
            cs.close();
			
		}
		catch (Exception e)
		{
			System.out.println("ModSesBean-->getCurQryViaOpr-->error sql:" + sql);
			log.writeLog("ERROR","","","ModSesBean","getCurQryViaOpr",e.getMessage());	
			System.out.println("ModSesBean-->getCurQryViaOpr-->error=" + e.getMessage());
		}
		finally
		{
			try
			{		
				if (connection != null){
					manager.freeConnection("enter", connection);
				}
			}
			catch (Exception ee)
			{
				System.out.println("ModSesBean-->getCurQryViaOpr-->释放连接失败：error=" + ee.getMessage());	
			}
		}		
		
		return list;
	}
	
	
	
	/**
	 * 获取模块列名称和条件名称
	 * @param paramMap 含tenantID、usrID、modNum
	 * @return
	 */
	public ArrayList getModColCndNam(HashMap paramMap)
	{
		String tenantID = (String) paramMap.get("tenantID");
		String usrID = (String) paramMap.get("usrID");
		String modNum = (String) paramMap.get("modNum");
	    Connection connection = null;
        ArrayList list = new ArrayList();
        // A missing tenantID in the map fails before the try, so that case surfaces as
        // NullPointerException rather than EJBException.
        if (tenantID.equals("")) {
			tenantID = "DBA";
		}
        String sql = "";
        
        try
        {
        	// The language is read with the already defaulted tenant. For "en-us" the label column
        	// becomes c_colenam, while c_colcurnam is always returned as the fourth element for
        	// matching.
        	String language = optSesEJB.getOptUsrSet(tenantID, usrID, "LANGUAGEFLG");
        	String colnum = "c_colcurnam";
        	if(language.equals("en-us")){
        		colnum = "c_colenam";
        	}
        	
        	connection = manager.getConnection("enter",tenantID);	
        
            sql = "select c_tblnum,c_colnum,"+colnum+",c_colcurnam from  ts_moddspqry";
            sql += " where c_modnum = ?";
            sql +=" and c_cndlbl = 'Y' order by c_qryord asc";
            
		    PreparedStatement cs = connection.prepareStatement(sql);
		    cs.setString(1, modNum);
            
            ResultSet rs = cs.executeQuery();
            
            ArrayList listTmp = null;
        
            while (rs.next())
            {
                listTmp = new ArrayList();
                listTmp.add(rs.getString(1));//表
                
                // In English the area column is special-cased: when its Chinese name is '所属区域',
                // the table's c_enname column is referenced instead of the stored column.
                if(language.equals("en-us") && rs.getString(4).trim().equals("所属区域")){
                	listTmp.add(rs.getString(1).trim()+".c_enname");
                }
                else{
                	listTmp.add(rs.getString(1).trim()+"."+rs.getString(2).trim());//列
                }
                listTmp.add(rs.getString(3));
                listTmp.add(rs.getString(4));
                
                list.add(listTmp);
            }
            
            rs.close();
            cs.close();   
            
        }
		catch (Exception e)
		{
			System.out.println("ModSesBean-->getModColCndNam-->sql:"+sql);
			log.writeLog("ERROR","","","ModSesBean","getModColCndNam",e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());		
		}
		finally{
            try {
                if(connection!=null){
                	manager.freeConnection("enter", connection);
                }
            } catch (Exception e) {
                System.out.println("ModSesBean-->error-->" + e.getMessage());
            }                    
        }			
  
		return list;
	}
	
	
	
	/**
	 * 获得某模块某操作下保存的所有查询
	 * @param tenantID
	 * @param modnum
	 * @param oprnum
	 * @param pagecnt
	 * @param pageIndex
	 * @param pageTotal
	 * @param recordTotal
	 * @param root
	 * @param vctNum
	 * @return
	 */
	public ArrayList getAllQryViaOpr(String tenantID,String modnum, String oprnum, 
						int pagecnt,int pageIndex,int pageTotal,int recordTotal,
						String root,Collection vctNum)
	{
        Connection connection = null;
        ArrayList list = new ArrayList();    
        String sql = "";
        
        try
		{
			if (tenantID.equals("")) {
				tenantID = "DBA";
			}

			connection = manager.getConnection("enter",tenantID);	
			
			// Returns every saved query for the module and operation, newest first, in the
			// getCurQryViaOpr row layout. Failures are rethrown as EJBException instead of being
			// swallowed.
			sql =  "select c_sernum,c_qrynam,c_cndnum,c_cndnam from  ts_qryslfdef ";
			sql += " where c_modnum = ? ";
			sql += "and c_oprnum = ? order by c_nowdat desc";
			
			PreparedStatement cs = connection.prepareStatement(sql);
			cs.setString(1, modnum);
			cs.setString(2, oprnum);
			
			ResultSet rs = cs.executeQuery();
            
            ArrayList listTmp = null;
        
            while (rs.next())
            {
                listTmp = new ArrayList();
                listTmp.add(rs.getString(1));
                listTmp.add(rs.getString(2));//查询名称
                listTmp.add(rs.getString(3));
                listTmp.add(rs.getString(4));
                
                list.add(listTmp);
            }
            
            rs.close();
            cs.close(); 
						
		}
		catch (Exception e)
		{
			log.writeLog("ERROR","","","ModSesBean","getAllQryViaOpr",e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());		
		}
		finally{
            try {
                if(connection!=null){
                	manager.freeConnection("enter", connection);
                }
            } catch (Exception e) {
                System.out.println("ModSesBean-->error-->" + e.getMessage());
            }                    
        }			
		
		
		return list;
	}
	
	/**
	 * 删除一条查询条件
	 * @param sernum
	 */
	public void delOneQryViaOpr(String tenantID,String sernum)
	{
        Connection connection = null;
        String sql ="";
        
		try
		{
			if (tenantID.equals("")) {
				tenantID = "DBA";
			}
			
			connection = manager.getConnection("enter",tenantID);	
			// Deletes by serial alone. The tenant only selects the database.
			sql = "delete from  ts_qryslfdef where c_sernum = ?" ;

			PreparedStatement cs = connection.prepareStatement(sql);
			cs.setString(1, sernum);
			cs.executeUpdate();
			cs.close();
		}
		catch (Exception e)
		{
			System.out.println("ModSesBean-->delOneQryViaOpr-->sql：" + sql);
			log.writeLog("ERROR","","","ModSesBean","delOneQryViaOpr",e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());		
		}
		finally{
            try {
                if(connection!=null){
                	manager.freeConnection("enter", connection);
                }
            } catch (Exception e) {
                System.out.println("ModSesBean-->error-->" + e.getMessage());
            }                    
        }
				
	}
	
	/**
	 * 添加一条查询条件
	 * @param modnum 模块号
	 * @param oprnum 操作号
	 * @param qrynam 查询窗口中所输入的名称
	 * @param cndnum 条件号
	 * @param cndnam 条件名称
	 */
	public void addOneQryViaOpr(String tenantID,String modnum, String oprnum, 
								String qrynam,String cndnum, String cndnam)
	{
        Connection connection = null;
        String sql ="";		
		
        try
		{
			if (tenantID.equals("")) {
				tenantID = "DBA";
			}
			
			connection = manager.getConnection("enter",tenantID);	
			
			// the maximum is read and the next serial inserted under one lock, so two saves at the
			// same time do not take the same serial
			synchronized (ModSesBean.class) {
			Statement cs = connection.createStatement();
		
			// Because every serial is padded to eight digits, textual and numeric order agree, so
			// MAX returns the highest serial either way.
			sql = "select MAX(c_sernum) from  ts_qryslfdef" ;

			ResultSet rs = cs.executeQuery(sql);
		
			//取出流水号的最大值,然后加一，补零到8位
			String strMaxTmp = "";
			while (rs.next())
			{
				strMaxTmp = rs.getString(1);
			}
		
			String strNo = "";
			// Pads max+1 to eight digits: '00000041' becomes 42 and then '00000042'. From 10000000
			// on no zeros are added. An empty table starts at '00000001'. A non-numeric maximum
			// fails with NumberFormatException and ends as EJBException.
			if(strMaxTmp == null || strMaxTmp.equals("")) 
				strNo = "00000001";
			else 
			{
				int intNo = Integer.parseInt(strMaxTmp.trim());
				intNo += 1;
				if (intNo < 10)
					strNo = "0000000" + intNo;
				else if (intNo < 100)
					strNo = "000000" + intNo;
				else if (intNo < 1000)
					strNo = "00000" + intNo;
				else if (intNo < 10000)
					strNo = "0000" + intNo;
				else if (intNo < 100000)
					strNo = "000" + intNo;
				else if (intNo < 1000000)
					strNo = "00" + intNo;
				else if (intNo < 10000000)
					strNo = "0" + intNo;	
				else 
					strNo = "" + intNo;
			}
			
			rs.close();	
			cs.close();
		
			// c_nowdat receives Timestamp.toString text in the form yyyy-mm-dd hh:mm:ss.fffffffff,
			// which is what the newest-first lists sort on.
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		
			sql = "insert into  ts_qryslfdef";
			sql += "(c_sernum,c_modnum,c_oprnum,c_qrynam,c_cndnum,c_cndnam,c_nowdat)";
			sql += " values(?,?,?,?,?,?,?)";
			
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, strNo);
			pstmt.setString(2, modnum);
			pstmt.setString(3, oprnum);
			pstmt.setString(4, qrynam);
			pstmt.setString(5, cndnum);
			pstmt.setString(6, cndnam);
			pstmt.setString(7, timestamp.toString());
			pstmt.executeUpdate();
			pstmt.close();
			}
		
		}
		catch (Exception e)
		{
			System.out.println("ModSesBean-->addOneQryViaOpr-->sql:"+sql);
			log.writeLog("ERROR","","","ModSesBean","addOneQryViaOpr",e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());		
		}
		finally{
            try {
                if(connection!=null){
                	manager.freeConnection("enter", connection);
                }
            } catch (Exception e) {
                System.out.println("ModSesBean-->error-->" + e.getMessage());
            }                    
        }				
		
	}
	
	/**
	 * 修改一条查询条件
	 * @param id 查询条件的流水号
	 * @param cndnum 条件编号
	 * @param cndnam 条件名称
	 */
	public void savOneQryViaOpr(String tenantID,String id, String cndnum, String cndnam)
	{
        Connection connection = null;
        String sql="";				
		
		try
		{
			if (tenantID.equals("")) {
				tenantID = "DBA";
			}
			
			// Saving refreshes c_nowdat, which moves the query to the top of the newest-first
			// lists.
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());		
			
			connection = manager.getConnection("enter",tenantID);	
			sql = "update  ts_qryslfdef set c_cndnum = ?,c_cndnam = ?," +
					"c_nowdat = ? where c_sernum = ?";
			PreparedStatement cs = connection.prepareStatement(sql);
			cs.setString(1, cndnum);
			cs.setString(2, cndnam);
			cs.setString(3, timestamp.toString());
			cs.setString(4, id);
			
			cs.executeUpdate();
			cs.close();
			
		}
		catch (Exception e)
		{
			System.out.println("ModSesBean-->savOneQryViaOpr-->sql:"+sql);
			log.writeLog("ERROR","","","ModSesBean","savOneQryViaOpr",e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());		
		}
		finally{
            try {
                if(connection!=null){
                	manager.freeConnection("enter", connection);
                }
            } catch (Exception e) {
                System.out.println("ModSesBean-->error-->" + e.getMessage());
            }                    
        }					
	}




	/**
	 * 功能：execute SQL
	 */
	public ArrayList excQry(String tenantID, String modnum, String where) {

		Connection connection = null;

		DBManipulation1 dbManipulationUsr = null;

		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			// Builds and runs a free query from module metadata. The condition columns (c_cndlbl
			// 'Y', by c_qryord) give the header and SELECT list. Every distinct table of the
			// module goes into FROM. ts_qrycnd adds join and other conditions, and non-zero c_srt
			// values give the ORDER BY. The first element of the result is the header of current
			// names; each later element is one data row.
			connection = manager.getConnection("enter", tenantID);
			// 得到SQL语句的列明，类型和显示名称
			String sql = "select c_tblnum,c_colnum,c_coldftnam,c_colcurnam from  ts_moddspqry where c_modnum = ? and c_cndlbl = 'Y' order by c_qryord asc";
			PreparedStatement cs1 = connection.prepareStatement(sql);

			cs1.setString(1, modnum);
			ResultSet rs1 = cs1.executeQuery();

			ArrayList list = new ArrayList();
			while (rs1.next()) {
				ArrayList listTmp = new ArrayList();
				listTmp.add(rs1.getString(2));
				listTmp.add(rs1.getString(4));
				list.add(listTmp);
			}

			ArrayList listTmp = new ArrayList();
			ArrayList listResult = new ArrayList();
			String strTblSel = "";
			int count = list.size();
			// strTblSel holds bare column names at this point. They are qualified with their table
			// further down.
			for (int i = 0; i < list.size(); i++) {

				listTmp.add(((ArrayList) list.get(i)).get(1).toString().trim());
				if (strTblSel.equals(""))
					strTblSel = (((ArrayList) list.get(i)).get(0)).toString()
							.trim();
				else
					strTblSel = strTblSel
							+ ","
							+ ((ArrayList) list.get(i)).get(0).toString()
									.trim();
			}
			listResult.add(listTmp);

			rs1.close();
			cs1.close();

			// 得到表明
			String strTblNam = "";

			// Tables are listed with commas, so the FROM clause is a cross product narrowed only
			// by the ts_qrycnd conditions and the caller's where.
			sql = "select distinct c_tblnum from  ts_moddspqry where c_modnum = ? ";

			PreparedStatement cs3 = connection.prepareStatement(sql);

			cs3.setString(1, modnum);

			ResultSet rs3 = cs3.executeQuery();
			while (rs3.next()) {
				if (strTblNam.equals(""))
					strTblNam = rs3.getString(1).trim();
				else
					strTblNam = strTblNam + ","
							+ rs3.getString(1).trim();
			}
			rs3.close();
			cs3.close();

			/**
			 * 取得表间关联条件
			 * */
			String tblrelcnd = "";
			sql = "select * from  ts_qrycnd where c_modnum = ? ";
			PreparedStatement cs2 = connection.prepareStatement(sql);
			cs2.setString(1, modnum);
			ResultSet rs2 = cs2.executeQuery();
			// Only the first ts_qrycnd row is used. Its second and third columns, when not blank,
			// are each appended as ' and ...'.
			if (rs2.next()) {

				// 表间关联条件
				if (rs2.getString(2) != null
						&& !"".equals(rs2.getString(2).trim())) {
					tblrelcnd = tblrelcnd + " and " + rs2.getString(2).trim();
				}
				log.writeLog("ERROR", "", "", "ModSesBean", "excQry", rs2
						.getString(3));
				if (rs2.getString(3) != null
						&& !"".equals(rs2.getString(3).trim())) {
					tblrelcnd = tblrelcnd + " and " + rs2.getString(3).trim();
				}

			}
			rs2.close();
			cs2.close();
			log.writeLog("ERROR", "", "", "ModSesBean", "excQry", tblrelcnd);
			// 处理列及输入列
			String[] tblColumns = strTblSel.split(",");
			strTblSel = "";
			if (tblColumns != null && !tblColumns.equals("")) {
				// Each column is qualified with the c_tblnum of its row. If the same column id
				// exists in two tables of the module, the first row found decides.
				for (int i = 0; i < tblColumns.length; i++) {
					sql = "select c_tblnum from ts_moddspqry where c_modnum = ? and c_colnum = ? ";
					PreparedStatement cs4 = connection.prepareStatement(sql);

					cs4.setString(1, modnum);
					String strtmp = tblColumns[i];
					if (strtmp != null) {
						strtmp = tblColumns[i].trim();
					}
					cs4.setString(2, strtmp);
					ResultSet rs4 = cs4.executeQuery();
					if (rs4.next()) {
						if (i == tblColumns.length - 1)
							strTblSel = strTblSel + rs4.getString(1).trim()
									+ "." + tblColumns[i];
						else
							strTblSel = strTblSel + rs4.getString(1).trim()
									+ "." + tblColumns[i] + ",";
					}
					rs4.close();
					cs4.close();
				}
			}
			// 得到排序条件
			sql = "select c_tblnum,c_colnum,c_srt from ts_moddspqry where c_modnum = ? and c_srt <> '0' order by abs(c_srt) asc";
			PreparedStatement cs5 = connection.prepareStatement(sql);

			cs5.setString(1, modnum);

			ResultSet rs5 = cs5.executeQuery();

			String ordStr = "";
			if (rs5.next()) {
				if (rs5.getInt(3) < 0)
					ordStr = ordStr + rs5.getString(1).trim() + "."
							+ rs5.getString(2).trim() + " desc";
				else
					ordStr = ordStr + rs5.getString(1).trim() + "."
							+ rs5.getString(2).trim();
				while (rs5.next()) {
					if (rs5.getInt(3) < 0)
						ordStr = ordStr + "," + rs5.getString(1).trim() + "."
								+ rs5.getString(2).trim() + " desc";
					else
						ordStr = ordStr + "," + rs5.getString(1).trim() + "."
								+ rs5.getString(2).trim();
				}
			}
			rs5.close();
			cs5.close();

			String strSql = "SELECT " + strTblSel + " FROM " + strTblNam;

			// where is inserted verbatim right after WHERE 1 = 1, so it must be empty or start
			// with ' and'.
			strSql = strSql + " WHERE 1 = 1 " + where + tblrelcnd;

			if (ordStr != null && !ordStr.equals(""))
				strSql = strSql + " order by " + ordStr;
			log.writeLog("ERROR", "", "", "ModSesBean", "excQry", strSql + " "
					+ count);
			dbManipulationUsr = new DBManipulation1("usr", tenantID);

			list.clear();
			// Rows come from the "usr" pool. count tells execSQL how many columns to read per row,
			// and each row is copied column by column after the header.
			list = dbManipulationUsr.execSQL(strSql, count);

			for (int i = 0; i < list.size(); i++) {
				listTmp = new ArrayList();
				for (int j = 0; j < count; j++) {
					listTmp.add(((ArrayList) list.get(i)).get(j));
				}
				listResult.add(listTmp);
			}
			return listResult;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "ModSesBean", "excQry", e
					.getMessage());
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
				dbManipulationUsr.disConnect();
			} catch (Exception ee) {
				System.out.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
	}

	/**
	 * 功能：execute SQL
	 */

	public ArrayList excQry(String tenantID, String modnum, String where,
			Vector vctSession) {

		Connection connection = null;

		DBManipulation1 dbManipulationUsr = null;

		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			// Same as the three-argument excQry, plus substitution of placeholders in the
			// ts_qrycnd text with values carried in vctSession.
			connection = manager.getConnection("enter", tenantID);
			// 得到SQL语句的列明，类型和显示名称
			String sql = "select c_tblnum,c_colnum,c_coldftnam,c_colcurnam from  ts_moddspqry where c_modnum = ? and c_cndlbl = 'Y' order by c_qryord asc";
			PreparedStatement cs = connection.prepareStatement(sql);

			cs.setString(1, modnum);
			ResultSet rs = cs.executeQuery();

			ArrayList list = new ArrayList();
			while (rs.next()) {
				ArrayList listTmp = new ArrayList();
				listTmp.add(rs.getString(2));
				listTmp.add(rs.getString(4));
				list.add(listTmp);
			}

			rs.close();
			cs.close();

			ArrayList listTmp = new ArrayList();
			ArrayList listResult = new ArrayList();
			String strTblSel = "";
			int count = list.size();
			for (int i = 0; i < list.size(); i++) {

				listTmp.add(((ArrayList) list.get(i)).get(1).toString().trim());
				if (strTblSel.equals(""))
					strTblSel = (((ArrayList) list.get(i)).get(0)).toString()
							.trim();
				else
					strTblSel = strTblSel
							+ ","
							+ ((ArrayList) list.get(i)).get(0).toString()
									.trim();
			}
			listResult.add(listTmp);

			// 得到表明
			String strTblNam = "";

			sql = "select distinct c_tblnum from  ts_moddspqry where c_modnum = ? ";

			cs = connection.prepareStatement(sql);

			cs.setString(1, modnum);

			rs = cs.executeQuery();
			while (rs.next()) {
				if (strTblNam.equals(""))
					strTblNam = rs.getString(1).trim();
				else
					strTblNam = strTblNam + ","
							+ rs.getString(1).trim();
			}
			rs.close();
			cs.close();

			/**
			 * 取得表间关联条件
			 * */
			String tblrelcnd = "";
			sql = "select * from  ts_qrycnd where c_modnum = ? ";
			PreparedStatement cs2 = connection.prepareStatement(sql);
			cs2.setString(1, modnum);
			ResultSet rs2 = cs2.executeQuery();
			if (rs2.next()) {

				// 表间关联条件

				if (rs2.getString(2) != null
						&& !"".equals(rs2.getString(2).trim())) {
					tblrelcnd = tblrelcnd + " and " + rs2.getString(2).trim();
				}
				log.writeLog("INFO", "", "", "ModSesBean", "excQry", rs2
						.getString(3));
				if (rs2.getString(3) != null
						&& !"".equals(rs2.getString(3).trim())) {
					tblrelcnd = tblrelcnd + " and " + rs2.getString(3).trim();
				}
			}
			rs2.close();
			cs2.close();
			/**
			 * 用会话中成对的键值替换关联条件中的占位符
			 */
			for (int i = 0; i < vctSession.size(); i += 2) {
				// Pairs are [placeholder, value], and a null value is read as "". Example:
				// ['@usr', ' u01 '] turns c_usr='@usr' into c_usr='u01'. A Vector of odd size
				// makes the last get fail, which ends as EJBException.
				String strReplace = (String) vctSession.get(i + 1);
				if (strReplace == null) {
					strReplace = "";
				} else {
					strReplace = strReplace.trim();
				}
				tblrelcnd = tblrelcnd.replace((String) vctSession.get(i),
						strReplace);
			}

			log.writeLog("INFO", "", "", "ModSesBean", "excQry", tblrelcnd);
			// 处理列及输入列
			String[] tblColumns = strTblSel.split(",");
			strTblSel = "";
			if (tblColumns != null && !tblColumns.equals("")) {
				for (int i = 0; i < tblColumns.length; i++) {
					sql = "select c_tblnum from  ts_moddspqry where c_modnum = ? and c_colnum = ? ";
					PreparedStatement cs3 = connection.prepareStatement(sql);

					cs3.setString(1, modnum);
					String strtmp = tblColumns[i];
					if (strtmp != null) {
						strtmp = tblColumns[i].trim();
					}
					cs3.setString(2, strtmp);
					ResultSet rs3 = cs3.executeQuery();
					if (rs3.next()) {
						if (i == tblColumns.length - 1)
							strTblSel = strTblSel + rs3.getString(1).trim()
									+ "." + tblColumns[i];
						else
							strTblSel = strTblSel + rs3.getString(1).trim()
									+ "." + tblColumns[i] + ",";
					}
					rs3.close();
					cs3.close();
				}
			}
			// 得到排序条件
			sql = "select c_tblnum,c_colnum,c_srt from  ts_moddspqry where c_modnum = ? and c_srt <> '0' order by abs(c_srt) asc";
			PreparedStatement cs4 = connection.prepareStatement(sql);

			cs4.setString(1, modnum);

			ResultSet rs4 = cs4.executeQuery();

			String ordStr = "";
			if (rs4.next()) {
				if (rs4.getInt(3) < 0)
					ordStr = ordStr + rs4.getString(1).trim() + "."
							+ rs4.getString(2).trim() + " desc";
				else
					ordStr = ordStr + rs4.getString(1).trim() + "."
							+ rs4.getString(2).trim();
				while (rs4.next()) {
					if (rs4.getInt(3) < 0)
						ordStr = ordStr + "," + rs4.getString(1).trim() + "."
								+ rs4.getString(2).trim() + " desc";
					else
						ordStr = ordStr + "," + rs4.getString(1).trim() + "."
								+ rs4.getString(2).trim();
				}
			}
			rs4.close();
			cs4.close();

			// Same assembly as excQry: SELECT list, comma-joined tables, the caller's where, then
			// the substituted relation text, and an ORDER BY only when a sort column exists.
			String strSql = "SELECT " + strTblSel + " FROM " + strTblNam;

			strSql = strSql + " WHERE 1 = 1 " + where + tblrelcnd;

			if (ordStr != null && !ordStr.equals(""))
				strSql = strSql + " order by " + ordStr;
			log.writeLog("ERROR", "", "", "ModSesBean", "excQry", strSql + " "
					+ count);
			dbManipulationUsr = new DBManipulation1("usr", tenantID);

			list.clear();
			list = dbManipulationUsr.execSQL(strSql, count);

			for (int i = 0; i < list.size(); i++) {
				listTmp = new ArrayList();
				for (int j = 0; j < count; j++) {
					listTmp.add(((ArrayList) list.get(i)).get(j));
				}
				listResult.add(listTmp);
			}

			return listResult;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "ModSesBean", "excQry", e
					.getMessage());
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
				dbManipulationUsr.disConnect();
			} catch (Exception ee) {
				System.out.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}

	}

	/**
	 * 调用存储过程 entsp_module_updfrommodtomodusr
	 **/
	public boolean updFromModToModusr() {

		boolean flag = false;

		// db connection
		Connection connection = null;
		
		try {

			// Takes the pool's connection without a tenant. Returns true only after the stored
			// procedure completed.
			connection = manager.getConnection("enter");

			String stmtStr = "{call  entsp_module_updfrommodtomodusr()}";

			CallableStatement cs = connection.prepareCall(stmtStr);
			cs.executeUpdate();
			cs.close();
			flag = true;
			
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "ModSesBean", "updFromModToModusr", e.getMessage());
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);

			} catch (Exception ee) {
				System.out.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
		return flag;
	}








	public Hashtable excQryEx(String tenantID, String modnum,
			String where, Vector vctSession, int pageCount, int pageIndex) {
		// Paged variant returning a map: 'result' holds the header list followed by the requested
		// page of rows, and 'rowCount' the total number of rows as text.
		Hashtable map = new Hashtable();
		DBManipulation1 dbManipulationUsr = null;
		Connection connection = null;
		String sql = "";
		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter", tenantID);
			dbManipulationUsr = new DBManipulation1("usr",
					tenantID);

			ArrayList list = new ArrayList();
			ArrayList listTmp;
			sql = "select c_tblnum,c_colnum,c_coldftnam,c_colcurnam from "
					+ " ts_moddspqry where c_modnum = ?"
					+ " and c_cndlbl = 'Y' order by c_qryord asc"; 
			PreparedStatement cs = connection.prepareStatement(sql);
			cs.setString(1, modnum);
			
			ResultSet rs = cs.executeQuery();
			String c_colnum;
			String c_colcurnam;
			String c_tblnum;
			while (rs.next()) {
				listTmp = new ArrayList();
				if (rs.getString(1) == null)
					c_tblnum = "";
				else
					c_tblnum = rs.getString(1).trim();

				if (rs.getString(2) == null)
					c_colnum = "";
				else
					c_colnum = rs.getString(2).trim();

				if (rs.getString(4) == null)
					c_colcurnam = "";
				else
					c_colcurnam = rs.getString(4).trim();

				listTmp.add(c_colnum);
				listTmp.add(c_colcurnam);
				listTmp.add(c_tblnum);
				list.add(listTmp);
			}
			rs.close();
			cs.close();

			listTmp = new ArrayList();
			ArrayList listResult = new ArrayList();

			String strTblSel = "";  
			int count = list.size();
			int i = 0; 
			while (i < list.size()) {
				c_colcurnam = ((ArrayList) list.get(i)).get(1).toString()
						.trim();
				listTmp.add(c_colcurnam);

				c_colnum = ((ArrayList) list.get(i)).get(0).toString().trim();
				c_tblnum = ((ArrayList) list.get(i)).get(2).toString().trim();
				// The first column is always selected as table.column. Any later c_setgesusr
				// column is replaced by a subquery returning the staff name from ta_stfcod, so the
				// column count stays the same.
				if (strTblSel.equals(""))
					strTblSel = c_tblnum + "." + c_colnum;
				else {
					if (c_colnum.equals("c_setgesusr"))
						strTblSel = strTblSel
								+ ",(select ta.c_stfnam from ta_stfcod as ta where ta.c_stfnum="
								+ c_tblnum + "." + c_colnum + ") ";
					else
						strTblSel = strTblSel + "," + c_tblnum + "."
								+ c_colnum;
				}
				i++;
			}
			listResult.add(listTmp);
			String strTblNam = "";
			sql = "select distinct c_tblnum from "
					+ " ts_moddspqry where c_modnum = ?";
			PreparedStatement cs1 = connection.prepareStatement(sql);
			cs1.setString(1, modnum);
																			
			ResultSet rs1 = cs1.executeQuery();
			while (rs1.next()) {
				String tblnam = "";
				if (rs1.getString(1) == null)
					tblnam = "";
				tblnam = rs1.getString(1).trim();

				// Each table is aliased to its own name, giving text such as 't1 as t1 ,t2 as t2
				// '.
				if (strTblNam.equals(""))
					strTblNam = tblnam + " as " + tblnam + " ";
				else
					strTblNam = strTblNam + "," + tblnam + " as " + tblnam
							+ " ";
			}
			rs1.close();
			cs1.close();

			 
			String tblrelcnd = "";
			sql = "select * from  ts_qrycnd where c_modnum = ?";
			PreparedStatement cs2 = connection.prepareStatement(sql);
			cs2.setString(1, modnum);
			ResultSet rs2 = cs2.executeQuery();
			if (rs2.next()) {
				if (rs2.getString(2) != null
						&& !"".equals(rs2.getString(2).trim()))
					tblrelcnd += " and " + rs2.getString(2).trim();

				if (rs2.getString(3) != null
						&& !"".equals(rs2.getString(3).trim()))
					tblrelcnd += " and " + rs2.getString(3).trim();

			}
			rs2.close();
			cs2.close();
			// vctSession 依次存放占位符和替换值
			for (int k = 0; k < vctSession.size(); k += 2) {
				String strReplace = (String) vctSession.get(k + 1);
				if (strReplace == null)
					strReplace = "";
				else
					strReplace = strReplace.trim();
				tblrelcnd = tblrelcnd.replace((String) vctSession.get(k),
						strReplace);
			}
			
			sql = "select c_tblnum,c_colnum,c_srt from  ts_moddspqry"
					+ " where c_modnum = ?"
					+ " and c_srt <> 0 order by abs(c_srt) asc";
			PreparedStatement cs4 = connection.prepareStatement(sql);
			cs4.setString(1, modnum);
			ResultSet rs4 = cs4.executeQuery();
			String ordStr = ""; 
			if(rs4.next()){
				if (rs4.getInt(3) < 0)//倒序
					ordStr = ordStr + rs4.getString(1).trim() + "."
							+ rs4.getString(2).trim() + " desc";
				else// 正序
					ordStr = ordStr + rs4.getString(1).trim() + "."
							+ rs4.getString(2).trim();
				
				while (rs4.next()) {
					if (rs4.getInt(3) < 0)//倒序
						ordStr = ordStr + "," + rs4.getString(1).trim() + "."
								+ rs4.getString(2).trim() + " desc";
					else// 正序 
						ordStr = ordStr + "," + rs4.getString(1).trim() + "."
								+ rs4.getString(2).trim();
					
				}
			}
			rs4.close();
			cs4.close();

			sql = "SELECT " + strTblSel + " FROM " + strTblNam;

			// Relation conditions are grouped in parentheses after the caller's where. where is
			// joined directly to 'and', so a non-empty where needs a trailing space.
			if (tblrelcnd != null && !tblrelcnd.trim().equals(""))
				sql += " WHERE 1 = 1 " + where + "and ( 1 = 1 "
						+ tblrelcnd + ") ";
			else
				sql += " WHERE 1 = 1 " + where + " " + tblrelcnd;
			 
			if (ordStr != null && !ordStr.equals(""))
				sql += " order by " + ordStr;

			list.clear();
			
			list = dbManipulationUsr.execSQL(sql, count);
			
			// The page starts at pageCount*(pageIndex-1). Example: 25 rows, pageCount 10 and
			// pageIndex 3 start at row 20 and copy rows 20 to 24, because the loop stops at
			// pageCount rows or at the end. The whole result is fetched before slicing.
			int startNumber = pageCount * (pageIndex - 1);// 开始记录
			for (i = 0; i < list.size(); i++) {
				if (i < pageCount && startNumber + i < list.size()) {
					listTmp = new ArrayList();
					for (int j = 0; j < count; j++)// 取列
					{
						listTmp.add(((ArrayList) list.get(startNumber
								+ i)).get(j));
					}
					listResult.add(listTmp);
				} else
					break;
			}
			map.put("result", listResult);
			// rowCount is the total before paging, not the size of the page.
			map.put("rowCount", String.valueOf(list.size()));
			
			return map;
		} catch (Exception e) {
			
			System.out.println("ModSesBean-->excQryEx-->sql:" + sql);
			// This variant's message carries no date or code prefix, unlike the date;01 layout of
			// most methods.
			throw new EJBException("ModSesBean-->excQryEx-->error="
					+ e.getMessage());
		} finally {
			try {
				dbManipulationUsr.disConnect();
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception e) {
				System.out
						.println("ModSesBean-->excQryEx-->释放连接失败：error="
								+ e.getMessage());
			}
		}
	}

	public String chgflwfilsta(String tenantID) {
		Connection connection = null;
		DBManipulation1 dbManipulationUsr = null;
		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			// For every business number in ts_wrkflwcurbns, sets c_fig to 'N' on the tbi_docInf
			// rows whose c_innnam matches, using the ConstTable.DB_ENTUSR pool. Returns "Y", or
			// the exception message instead of throwing.
			connection = manager.getConnection("enter", tenantID);
			dbManipulationUsr = new DBManipulation1(ConstTable.DB_ENTUSR,
					tenantID);

			String updsql = "";
			String sql = "select c_curbnsnum ,c_curbnsnam from "
					+ " ts_wrkflwcurbns";
			PreparedStatement cs = connection.prepareStatement(sql);
			ResultSet rs = cs.executeQuery();
			while (rs.next()) {
				String tblInf = "tbi_docInf";
				updsql = "update  "
						+ tblInf
						+ " set c_fig='N' "
								+ " where c_innnam='" + rs.getString(1).trim() + "'";
				dbManipulationUsr.execUpdate(updsql);
			}
			rs.close();
			cs.close(); 
			return "Y";
		} catch (Exception e) {
			return e.getMessage();
		}finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
				dbManipulationUsr.disConnect();
			} catch (Exception ee) {
				System.out
						.println("ModSesBean-->chgflwfilsta-->error="
								+ ee.getMessage());
			}
		}
	}

	public HashMap excQryEx(String modnum) {
		HashMap map = new HashMap();
		ArrayList list = null;
		Connection connection = null;
		try {
			// Takes the pool's connection without a tenant and lets the stored procedure choose
			// the columns. Each entry is [column, current name, table] with nulls as "", and
			// rowCount is the number of entries.
			connection = manager.getConnection("enter");

			list = new ArrayList();
			ArrayList listTmp;
			CallableStatement cs = connection
					.prepareCall("{call  entsp_tsmoddspqry_selByModnumAndDsplbl(?)}");
			cs.setString(1, modnum);
			ResultSet rs = cs.executeQuery();
			String c_colnum;
			String c_colcurnam;
			String c_tblnum;
			while (rs.next()) {
				listTmp = new ArrayList();
				if (rs.getString(1) == null)
					c_tblnum = "";
				else
					c_tblnum = rs.getString(1).trim();

				if (rs.getString(2) == null)
					c_colnum = "";
				else
					c_colnum = rs.getString(2).trim();

				if (rs.getString(4) == null)
					c_colcurnam = "";
				else
					c_colcurnam = rs.getString(4).trim();

				listTmp.add(c_colnum);
				listTmp.add(c_colcurnam);
				listTmp.add(c_tblnum);
				list.add(listTmp);
			}
			rs.close();
			cs.close();
			map.put("result", list);
			map.put("rowCount", String.valueOf(list.size()));
			return map;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "ModSesBean", "excQryEx--04", e
					.getMessage());
			throw new EJBException("ModSesBean-->excQryEx-->error="
					+ e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception e) {
				System.out
						.println("ModSesBean-->excQryEx-->释放连接失败：error="
								+ e.getMessage());
			}
		}

	}

	public ArrayList getModdsplblNam(String tenantID, String modnum) {
		String sql = "";
		ResultSet rs = null;
		PreparedStatement cs = null;
		Connection connection = null;
		ArrayList list = new ArrayList(); 
		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter", tenantID);

			// Displayed columns (c_dsplbl 'Y') in query order, each as [table, trimmed column,
			// default name, current name].
			sql = "select c_tblnum,c_colnum,c_coldftnam,c_colcurnam from "
					+ " ts_moddspqry where c_modnum = ?"
					+ " and c_dsplbl = 'Y' order by c_qryord asc";
			cs = connection.prepareStatement(sql);
			cs.setString(1, modnum);
			rs = cs.executeQuery();
			while (rs.next()) {
				ArrayList listTmp = new ArrayList();
				listTmp.add(rs.getString(1));
				listTmp.add(rs.getString(2).trim());
				listTmp.add(rs.getString(3));
				listTmp.add(rs.getString(4));
				list.add(listTmp);
			}
			rs.close();
			cs.close();
			return list;
		} catch (Exception e) {
			System.out.println("ModSesBean-->getModdsplblNam-->sql:" + sql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getModdsplblNam", e
					.getMessage());
			throw new EJBException(new Date() + ";" + "01;" + "内部错误;"
					+ e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception ee) {
				System.out.println("ModSesBean-->getModdsplblNam-->error-->"
						+ ee.getMessage());
			}
		}
	}

	
	
	/**
	 * 取得模块的字段配置
	 * @param tenantID
	 * @param inModID
	 * @param order  传入c_ord时跳过c_sysmustselflg为I的字段
	 * @param usr_id 用于读取语言设置
	 * @return
	 */
	public ArrayList getColMustModNum(String tenantID, String inModID,
			String order, String usr_id) {
		ArrayList list = new ArrayList();
		Connection connection = null;
		String sql = "";
		if (order == null)
			order = "";

		try {
			// The language is read before the tenant default is applied and falls back to 'zh-cn'
			// when null. Only 'en-us' switches the name to c_colenam.
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
			"LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");

			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter", tenantID);
			sql = "  select c_colcurnam,c_dsplbl,c_sernum,c_colnum,c_sysmustselflg,c_statyp,c_colenam from "
					+ " ts_moddspqry where c_modnum = ?"
					+ " order by c_ord asc";
			PreparedStatement ps = connection.prepareStatement(sql);
			ps.setString(1, inModID);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// With order 'c_ord', rows whose must-select flag is 'I' in any case are skipped;
				// other order values keep every row. Elements are trimmed, and null is read as ""
				// except for the must-select flag, which becomes 'N'.
				if (order.trim().equals("c_ord")
						&& rs.getString("c_sysmustselflg") != null
						&& rs.getString("c_sysmustselflg").trim()
								.equalsIgnoreCase("I"))
					continue;

				ArrayList listTmp = new ArrayList();
				if (language.equals("en-us"))
					listTmp.add(rs.getString("c_colenam") == null ? "" : rs
							.getString("c_colenam").trim());
				else
					listTmp.add(rs.getString("c_colcurnam") == null ? "" : rs
							.getString("c_colcurnam").trim());

				listTmp.add(rs.getString("c_dsplbl") == null ? "" : rs
						.getString("c_dsplbl").trim());
				listTmp.add(rs.getString("c_sernum") == null ? "" : rs
						.getString("c_sernum").trim());
				listTmp.add(rs.getString("c_colnum") == null ? "" : rs
						.getString("c_colnum").trim());
				listTmp.add(rs.getString("c_sysmustselflg") == null ? "N" : rs
						.getString("c_sysmustselflg").trim());
				listTmp.add(rs.getString("c_statyp") == null ? "" : rs
						.getString("c_statyp").trim());
				list.add(listTmp);
			}
			rs.close();
			ps.close();
			return list;
		} catch (SQLException e) {
			System.out.println("ModSesBean-->error-->sql" + sql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getColMustModNum", e.getMessage());
			throw new EJBException(new Date() + ";" + "01;" + "内部错误;"
					+ e.getMessage());
		} catch (Exception e) {
			System.out.println("ModSesBean-->error-->sql" + sql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getColMustModNum", e.getMessage());
			throw new EJBException(new Date() + ";" + "01;" + "内部错误;"
					+ e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception ee) {
				System.out.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
	}

	public ArrayList getColMustModNum(String tenantID, String inModID,
			String order) {
		// No user is passed, so the language lookup runs with an empty user id.
		return getColMustModNum(tenantID, inModID, order, "");
	}

	
	public ArrayList updMustColPrp(String tenantID, String inModID, String[] sernum,String[] mustFlg,int intLength) {
		ArrayList list = new ArrayList(); 
		Connection connection = null;
		String sql = "";
		try{
			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter", tenantID);
			
			PreparedStatement ps = null;
 			// Sets c_dsplbl from mustFlg[i] on the row with c_sernum sernum[i], for the first
 			// intLength entries, all in one batch. Always returns an empty list.
 			sql = "update  ts_moddspqry set c_dsplbl= ? where c_sernum = ? ";
 			ps = connection.prepareStatement(sql);
 			for(int i=0; i< intLength; i++) {
 				ps.setString(1,mustFlg[i]);
 				ps.setString(2,sernum[i]);
 				ps.addBatch();
 			}
 			ps.executeBatch();
 			ps.close();
 			return list;
		}catch(SQLException e){
			System.out.println("ModSesBean-->error-->sql" + sql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getColMustModNum", e.getMessage());
			throw new EJBException(new Date() + ";" + "01;" + "内部错误;"
					+ e.getMessage());
		}catch (Exception e) {
			System.out.println("ModSesBean-->error-->sql" + sql);
			log.writeLog("ERROR", "", "", "ModSesBean", "updMustColPrp", e.getMessage());
			throw new EJBException(new Date() + ";" + "01;" + "内部错误;"
					+ e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception ee) {
				System.out.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
	}
	
	public ArrayList getModmustsel(String tenantID) {
		ArrayList list = new ArrayList();
		Connection connection = null;
		String strSql = ""; 
		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter",tenantID);
			
			// Must-select codes as [code, name, module id], limited by the join to modules that
			// exist in ts_modcst. A null value fails on trim and ends as EJBException.
			strSql = "select ml.c_mustselcod,ml.c_name,ml.c_modid from "
					+ " ts_modmustsel as ml,ts_modcst as mt where ml.c_modid = mt.c_id";
			PreparedStatement ps = connection.prepareStatement(strSql);
			ResultSet rs = ps.executeQuery();
			while(rs.next())
			{
				ArrayList listTmp = new ArrayList();
				listTmp.add(rs.getString("c_mustselcod").trim());
				listTmp.add(rs.getString("c_name").trim());
				listTmp.add(rs.getString("c_modid").trim());
				list.add(listTmp);
			}
			rs.close();
			ps.close();
			return list;
		} catch (Exception e) {
			System.out.println("ModSesBean-->error-->sql" + strSql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getModmustsel", e
					.getMessage());
			throw new EJBException(new Date() + ";" + "01;" + "内部错误;"
					+ e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception ee) {
				System.out.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
	}


	/**
	 * 多租户连接池管理类
	 */	

	
	/**
	 * 返回一个模块对应的可见栏位列表
	 * 
	 * @param strTenantId
	 *            租户编号, 为空时使用 DBA
	 * @param mod_id
	 *            模块ID
	 * @return hmp : hmp.get(原表名) --> 可见栏位列表<br>
	 *         列表元素 [栏位名,栏位中文名]
	 * 
	 */
	public HashMap getOneModtbCol(String strTenantId, String mod_id) {
		
		ArrayList listTmp = new ArrayList();
		ArrayList tmpList2;
		HashMap hmp = new HashMap();

		Connection connection = null;
		String strSql = "" ;				
		String strTblName = "";
		String c_dspcol ;
		String c_dspcolcn ;
		String[] grpdspcol ;
		String[] grpdspcolcn ;
		int j;
		try {
			
			if(strTenantId.equals(""))  strTenantId= "DBA";
			connection = manager.getConnection("enter",strTenantId);
			// Prefers the system view (c_sysflg 'Z') in ts_cusview for the module. Otherwise it
			// reads every row of v_cusview for the module.
			strSql = "select cc.c_tblnam,cc.c_dspcol,cc.c_dspcolcn from  ts_cusview cc where cc.c_modnum = ? and cc.c_sysflg='Z' " ;
			PreparedStatement pst = connection.prepareStatement(strSql);
			pst.setString(1,mod_id);
			ResultSet result = pst.executeQuery();
			if (result.next()) { 
				strTblName				= result.getString("c_tblnam") == null ? "" : result.getString("c_tblnam").trim();	
                c_dspcol    			= ( result.getString("c_dspcol") == null ? "" : result.getString("c_dspcol").trim());
                c_dspcolcn     			= ( result.getString("c_dspcolcn") == null ? "" : result.getString("c_dspcolcn").trim() );

                // c_dspcol and c_dspcolcn are parallel comma lists paired by position. Example:
                // 'c_a,c_b' with 'A,B' gives [c_a, A] and [c_b, B]. Fewer labels than columns
                // makes the index fail, which ends as EJBException.
                grpdspcol        		= c_dspcol.split(",");
                grpdspcolcn       		= c_dspcolcn.split(",");
                
                j = grpdspcol.length;
                for (int i = 0; i < j;i++) {
                    tmpList2 = new ArrayList();
                    tmpList2.add(grpdspcol[i]);
                    tmpList2.add(grpdspcolcn[i]);
                    listTmp.add(tmpList2);
                }
            } else {
                result.close();
                pst.close();
                strSql = "select cc.c_tblnum,cc.c_colnum,cc.c_colcurnam from  v_cusview cc where cc.c_modnum = ? ";
                pst = connection.prepareStatement(strSql);
                pst.setString(1,mod_id);
                result = pst.executeQuery();
                if(result.next()){

                    tmpList2 = new ArrayList();
                    tmpList2.add(result.getString("c_colnum") == null ? "" : result.getString("c_colnum").trim());
                    tmpList2.add(result.getString("c_colcurnam") == null ? "" : result.getString("c_colcurnam").trim());
                    // The table name comes from the first v_cusview row only.
                    strTblName        = ( result.getString("c_tblnum") == null ? "" : result.getString("c_tblnum").trim() );
                    
                    listTmp.add(tmpList2);
                    
                    while (result.next()) {
                        tmpList2 = new ArrayList();
                        tmpList2.add(result.getString("c_colnum") == null ? "" : result.getString("c_colnum").trim());
                        tmpList2.add(result.getString("c_colcurnam") == null ? "" : result.getString("c_colcurnam").trim());
                        listTmp.add(tmpList2);
                    }
                }
            }
			result.close();
			pst.close();


			// The map has one entry, keyed by the table name. That key is "" when neither source
			// has rows.
			hmp.put(strTblName,listTmp);
		} catch (Exception e) {

			System.err.println("ModSesBean-->error-->sql" + strSql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getOneModtbCol",
					e.getMessage());

			throw new EJBException(
					new java.util.Date() + ";01;内部错误;" + e.getMessage());

		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter",connection);
			} catch (Exception ee) {

				System.err.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
		return hmp;
	}
	
	/**
	 * 增加一条自定义视图
	 * 
	 * @param strTenantId
	 *            租户编号, 为空时使用 DBA
	 * @param usr_id
	 *            用户账号
	 * @param strViewName
	 *            视图名字
	 * @param strViewLvl
	 *            视图级别
	 * @param strTblName
	 *            原表名
	 * @param dspCols
	 *            需要显示的栏位, 元素格式 栏位名|栏位中文名
	 * @param constrCol
	 *            限制条件:栏位
	 * @param logiTag
	 *            限制条件:操作符
	 * @param logiVal
	 *            限制条件:数值
	 * @param andOrFlg
	 *            限制条件:And/Or
	 * @param mod_id
	 *            模块ID
	 * 
	 */
	public void addOneView(String strTenantId, String usr_id, String strViewName, String strViewLvl, String strTblName,
			String[] dspCols, String[] constrCol, String[] logiTag, String[] logiVal, String[] andOrFlg,
			String mod_id) {

		Connection connection = null;
		Connection connection2 = null;
		String strSql = "" ;
		
		try {

			if(strTenantId.equals(""))  strTenantId= "DBA";

			StringBuilder sb 		= new StringBuilder();		StringBuilder sbChNm 	= new StringBuilder();
			StringBuilder sbType 	= new StringBuilder();		StringBuilder sb2 		= new StringBuilder();
			
			// dspCols entries are 'column|label', and an entry without '|' fails on index 1.
			// Columns and labels become two parallel comma lists.
			int j = dspCols.length;
			for (int i = 0; i < j; i++){
				sb.append(Utils.nullToSpace(dspCols[i]).split("\\|")[0].trim()).append(",");
				sbChNm.append(Utils.nullToSpace(dspCols[i]).split("\\|")[1].trim()).append(",");
			}
			String strCols = sb.substring(0, sb.length()-1);		
			String strChns = sbChNm.substring(0, sbChNm.length()-1);
			// the table and its columns are names, never SQL text
			if (!strTblName.matches("\\w+") || !strCols.matches("\\w+(,\\w+)*"))
				throw new SQLException("not a table or column name: " + strTblName + " " + strCols);
			
			// The probe query runs only so its metadata gives column types. Integer maps to 'int',
			// BigDecimal to 'big' and every other class to 'str', in column order.
			strSql = new StringBuilder("select ").append(strCols).append(" from ").append(strTblName).toString();
			
			// Table data comes from the "usr" pool and the view definition goes to "enter", so two
			// connections are held; both are released in finally.
			connection 	= manager.getConnection("usr",strTenantId);
			connection2 = manager.getConnection("enter",strTenantId);
			
			PreparedStatement pst = connection.prepareStatement(strSql);
			ResultSet result = pst.executeQuery();
			ResultSetMetaData mdt = result.getMetaData();
			
			int j1 = mdt.getColumnCount();
			
			for (int i = 1; i <= j1; i++) {
				String tmpClassType = mdt.getColumnClassName(i);
				// 按栏位的java类型记录类型标记: int / big / str
				if(tmpClassType.contains("Integer")) {
					sbType.append("int").append(",");
				}
				else if(tmpClassType.contains("BigDecimal")){
					sbType.append("big").append(",");
			}else
				sbType.append("str").append(",");
			}
			
			result.close();pst.close();
			
			int j2 = constrCol.length;
			// Each condition becomes 'column op 'value' andor '. A '|label' suffix on constrCol is
			// cut off. logiTag, logiVal and andOrFlg must be at least as long as constrCol.
			for (int i = 0; i < j2; i++) {
				sb2.append(constrCol[i].split("\\|")[0].trim()).append(" ")
				.append(logiTag[i]).append(" ")
				.append("'").append(logiVal[i]).append("'").append(" ")
				.append(andOrFlg[i]).append(" ");
			}
			
			String  strConstraint = sb2.toString();			
			// Removing '' drops the quotes of empty values, and cutting three characters removes
			// the trailing connector. Example: "c_a = '5' and " trims to "c_a = '5' and" and then
			// to "c_a = '5' ". With 'or' the three characters cut are ' or'.
			strConstraint = strConstraint.replaceAll("''", "").trim();

			if(!"".equals(strConstraint)) {
			strConstraint = strConstraint.substring(0, strConstraint.length() - 3);
			}
			
			// The id is computed inside the insert as max(c_id)+1, which is 1 for an empty table.
			// c_sysflg takes the view level, c_useflg is 'Y' and c_remark is "".
			strSql =" insert into ts_cusview "  
			+" (c_id,c_viewnam,c_viewauthid,c_modnum,c_tblnam,c_dspcol, c_dspcoltyp,c_dspcolcn,c_constraint,c_sysflg,c_useflg,c_remark ) "
			+" values (" 
			+" (select isnull(max(c_id),0)+1 from  ts_cusview ) , " 
			+" ? , ? , ? , ? , ? , "
			+" ? , ? , ? , ? , ? , ? )";
			    

			pst = connection2.prepareStatement(strSql);
            
		    pst.setString(1, strViewName);
		    pst.setString(2, usr_id);
		    pst.setString(3, mod_id);
		    pst.setString(4, strTblName);
		    pst.setString(5, strCols);
		    pst.setString(6, sbType.substring(0, sbType.length() - 1));
		    pst.setString(7, strChns);
		    pst.setString(8, strConstraint);
		    pst.setString(9, strViewLvl);
		    pst.setString(10, "Y");
		    pst.setString(11, "");



		    pst.executeUpdate();
		    pst.close();
		    
		    

		} catch (Exception e) {

			System.err.println("ModSesBean-->error-->sql" + strSql);
			log.writeLog("ERROR", "", "", "ModSesBean", "addOneView",
					e.getMessage());
			throw new EJBException(
					new java.util.Date() + ";01;内部错误;" + e.getMessage());

		} finally {
			try {
				if (connection != null)
					manager.freeConnection("usr",connection);
				if (connection2 != null)
					manager.freeConnection("enter",connection2);
			} catch (Exception ee) {

				System.err.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
	}
	
	
	/**
	 * 返回某一用户可见的自定义视图列表(含系统视图)
	 * 
	 * @param strTenantId
	 *            租户编号, 为空时使用 DBA
	 * @param usr_id
	 *            用户账号
	 * @return vct : vct.get(index) --> 视图的ID<br>
	 *         vct.get(index+1) --> 视图的名字
	 * 
	 */
	public Vector getCusViewList(String strTenantId, String usr_id) {
		Vector vct = new Vector();
		Connection connection = null;
		String strSql = "";
		
		try {


			if(strTenantId.equals(""))  strTenantId= "DBA";


			connection = manager.getConnection("enter",strTenantId);
			// Views owned by the user plus every system view (c_sysflg 'S'), as a flat Vector of
			// id and name pairs. The id is rendered from an int column.
			strSql =
					"select c_id,c_viewnam from  ts_cusview where c_viewauthid = ? or c_sysflg='S' ";
			PreparedStatement pst = connection.prepareStatement(strSql);
			pst.setString(1, usr_id);


			ResultSet result = pst.executeQuery();

			while (result.next()) {
				vct.add(String.valueOf(result.getInt("c_id")).trim());
				vct.add(result.getString("c_viewnam") == null ? ""
						: result.getString("c_viewnam").trim());
			}
			result.close();
			pst.close();


			return vct;
		} catch (Exception e) {

			System.err.println("ModSesBean-->error-->sql" + strSql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getCusViewList",
					e.getMessage());

			throw new EJBException(
					new java.util.Date() + ";01;内部错误;" + e.getMessage());

		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter",connection);
			} catch (Exception ee) {

				System.err.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}

	}

	
	
	
	
	
	/**
	 * 通过栏位编号列表取得相关栏位的显示标签
	 * 
	 * @param strTenantId
	 *            租户编号, 为空时使用 DBA
	 * @param modid
	 *            模块编号
	 * @param paramList
	 *            栏位列表, 列表元素为 ArrayList, 其第一个元素为栏位编号
	 * @return 列表元素 [显示标签]
	 */
	public ArrayList getConsPrpViaLst(String strTenantId, String modid,
			ArrayList paramList) {

		ArrayList list = new ArrayList();
		Connection connection = null;
		String sql = "";
		PreparedStatement cs = null;
		ResultSet rs = null;

		try {
			if(strTenantId.equals(""))  strTenantId= "DBA";

			connection = manager.getConnection("enter",strTenantId);

			sql = " select * from ts_moddspqry "
					+ " where c_modnum = ? and c_colnum = ? "
					+ " order by c_ord";

			cs = connection.prepareStatement(sql);
			cs.setString(1, modid);

			// For each requested column, every matching row's c_dsplbl is added as a one-element
			// list. A column with no row adds nothing and a column with several rows adds several,
			// so the output does not line up with paramList by index.
			for (Iterator it = paramList.iterator(); it.hasNext();) {
				cs.setString(2, ((ArrayList) it.next()).get(0).toString());
				rs = cs.executeQuery();
				while (rs.next()) {
					ArrayList listTmp = new ArrayList();
					listTmp.add(rs.getString("c_dsplbl"));

					list.add(listTmp);
				}
				rs.close();
			}
			cs.close();
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "ModSesBean", "getConsPrpViaLst",
					e.getMessage());
			throw new EJBException(
					new java.util.Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter",connection);
			} catch (Exception ee) {
				System.out.println(
						"ModSesBean-->getConsPrpViaLst-->error-->" + ee.getMessage());
			}
		}
		return list;
	}

	/**
	 * 获取查询条件列表
	 * 
	 * @param strTenantId
	 *            租户编号, 为空时使用 DBA
	 * @param inModID
	 *            模块ID, 为空时不按模块过滤
	 * @param strWhere
	 *            附加的查询条件(SQL片段)
	 * @return 列表元素 [模块ID,表关联条件,其他条件]
	 */
	public ArrayList getQrycnd(String strTenantId, String inModID,
			String strWhere) {
		
		ArrayList list = new ArrayList();
		Connection connection = null;
		String sql = "";
		String strMod = "";

		try {
			
			if ((strTenantId == null) || (strTenantId.trim().equals(""))) {
				strTenantId = "DBA";
			} else {
				strTenantId = strTenantId.trim();
			}

			if (inModID == null) {
				inModID = "";
			} else {
				inModID = inModID.trim();
			}
			if (!inModID.equals(""))
				strMod = " and c_modnum = ? ";

			if (strWhere == null) {
				strWhere = "";
			} else {
				strWhere = strWhere.trim();
			}

			connection = manager.getConnection("enter",strTenantId);

			// strWhere is appended raw after the optional module filter. Without a module the
			// placeholder is left out and nothing is bound. Each entry is [module, table relation,
			// other condition].
			sql = new StringBuilder("select c_modnum,c_tblrelcnd,c_othcnd from  ts_qrycnd where 1=1 ").append(strMod).append(strWhere).toString();

			PreparedStatement cs = connection.prepareStatement(sql);
			if (!inModID.equals(""))
				cs.setString(1, inModID);
			ResultSet rs = cs.executeQuery();
			while (rs.next()) {
				ArrayList listTmp = new ArrayList();
				listTmp.add(rs.getString("c_modnum"));
				listTmp.add(rs.getString("c_tblrelcnd"));
				listTmp.add(rs.getString("c_othcnd"));

				list.add(listTmp);
			}
			rs.close();
			cs.close();
		} catch (Exception e) {
			System.out.println("ModSesBean-->getQrycnd(?,?,?)-->sql" + sql);
			log.writeLog("ERROR", "", "", "ModSesBean",
					"getQrycnd(?,?,?,?,?)", e.getMessage());
			throw new EJBException(
					new java.util.Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter",connection);
			} catch (Exception ee) {
				System.out.println("ModSesBean-->getQrycnd-->" + ee.getMessage());
			}
		}
		return list;
	}



    public ArrayList getListSet(String tenantID, String modID){
        ArrayList arrayList = null;
        DBManipulation1 db = null;
        String c_colcurnam = "";
        String c_colenam = "";
        ArrayList moddspList  = new ArrayList();
        ArrayList colInfo = new ArrayList();
        ListSetDTO dto = null;
        String strSql = "";
        try {
            if(tenantID == null || "".equals(tenantID)){
                tenantID = "DBA";
            }else {
                tenantID = tenantID.trim();
            }
            if(modID == null){
                modID = "";
            }else {
                modID = modID.trim();
            }
            arrayList = new ArrayList();
            db = new DBManipulation1("usr", tenantID);
            // With showAllFlag 'Y' no exclusion subquery is added for any module, and the class is
            // empty, so every class-less column is listed in the fixed display order.
            moddspList = getColPrpViaModNum(tenantID, modID, "c_ord", "Y");
            if (moddspList != null) {
                for (Iterator it = moddspList.iterator(); it.hasNext(); ) {
                    colInfo = (ArrayList)it.next();
                    // Indexes follow the 26-element row: 1 is the default name (held in c_colenam
                    // here), 2 the current name, 3 the display flag, 5 c_ord, 12 the column, 18
                    // the width and 21 the English name.
                    c_colenam = colInfo.get(1) == null?"":colInfo.get(1).toString().trim();
                    c_colcurnam = colInfo.get(2) == null?"":colInfo.get(2).toString().trim();
                    dto = new ListSetDTO();
                    dto.setC_field(colInfo.get(12) == null?"":colInfo.get(12).toString());
                    // The label falls back to the default name when no current name is set.
                    if("".equals(c_colcurnam)){
                        dto.setC_fieldname(c_colenam);
                    }else{
                        dto.setC_fieldname(c_colcurnam);
                    }
                    // A displayed column ('Y') maps to visible 'false', and any other or null flag
                    // maps to 'true'.
                    dto.setC_visible("Y".equals(colInfo.get(3) == null?"N":colInfo.get(3).toString())?"false":"true");
                    dto.setC_order(colInfo.get(5) == null?"":colInfo.get(5).toString());
                    dto.setC_width(colInfo.get(18) == null?"":colInfo.get(18).toString());
                    dto.setC_colenam(colInfo.get(21) == null?"":colInfo.get(21).toString());
                    arrayList.add(dto);
                }
            }
        } catch (Exception ex) {
            System.out.println("CodSetSesFBean-->getListSet-->error!--> strSql=" + strSql);
            throw new EJBException(new Date() + ";01;内部错误;" + ex.getMessage());
        }finally {
            try {
                db.disConnect();
            } catch (Exception ex1) {
                System.out.println("ModSesBean-->error-->" + ex1.getMessage());
            }
        }
        return arrayList;
    }
    public boolean setListSet( String tenantID, String modid, String colnum[], String colname[],
                             String colvisible[], String colorder[], String collength[]){
        String sql="";
        if(tenantID.equals(""))tenantID = "DBA";
        Connection connection = null;
        PreparedStatement ps = null;
        boolean flag = false;
        try {
            connection = manager.getConnection("enter", tenantID);
            sql = "  update  ts_moddspqry " +
                  "  set " +
                  "c_dsplbl = ?"  +
                  " ,c_ord = ? " + 
                  " ,c_qryord= ?" + 
				  "  where c_modnum = ? and c_colnum = ? ";
            // Array order becomes the new order: element i gets c_ord and c_qryord i+1, and
            // c_dsplbl 'Y' when colvisible[i] is '1' or 'N' otherwise. Rows match by module and
            // trimmed column across every class. Failures are logged and return false instead of
            // throwing.
            ps = connection.prepareStatement(sql);
            for(int i = 0;i<colnum.length;i++){
            	ps.setString(1, "1".equals(colvisible[i])?"Y":"N");
            	ps.setString(2, String.valueOf(i+1));
            	ps.setString(3, String.valueOf(i+1));
            	ps.setString(4, modid);
            	ps.setString(5, colnum[i].trim());
            	ps.executeUpdate();
            }
            flag = true;
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "ModSesBean", "setListSet", ex.getMessage());
            System.out.println("CodSetSesFBean-->setListSet-->error!-->sql=" + sql);
            flag = false;
        }finally {
            try {
                if (ps != null) ps.close();
            } catch (Exception ex1) {
                System.out.println("ModSesBean-->error-->" + ex1.getMessage());
            }
            try {
                if (connection != null) manager.freeConnection("enter", connection);
            } catch (Exception ex1) {
                System.out.println("ModSesBean-->error-->" + ex1.getMessage());
            }
        }
        return flag;
    }

    public boolean updOneColPrpStu(String tenantID,String modid, String ord[], String syssta[],String qryord[], String ordEx[],int len){
        if(tenantID.equals(""))tenantID = "DBA";
        String sql = "";
        Connection connection = null;
        if (len!=0) {
        try {
            connection = manager.getConnection("enter", tenantID);
            sql=" update  ts_moddspqry "+
                "set "+
                " c_sysstart = ?"+
                ",c_qryord = ?"+
                ",c_srt = ?" +
                " ,c_dsplbl=?" +
                " where c_modnum = ? and c_ord = ?";
            PreparedStatement cs = connection.prepareStatement(sql);
            String dsp = "N";
            String systart = "";
            // Per row, a null, empty or '0' start value hides the column and stores "" in
            // c_sysstart; any other value shows it and stores the value. Example: syssta '2' gives
            // c_sysstart '2' and c_dsplbl 'Y'. len 0 returns true without a connection.
            for(int i=0;i<len;i++){
                if (syssta[i]==null || syssta[i].equals("") || syssta[i].equals("0")) {
                    dsp = "N";
                    systart = "";
                }else {
                    dsp = "Y";
                    systart = syssta[i];
                }
                cs.setString(1, systart);
                cs.setString(2, String.valueOf(qryord[i]));
                cs.setString(3, String.valueOf(ordEx[i]));
                cs.setString(4, dsp);
                cs.setString(5, String.valueOf(modid));
                cs.setString(6, String.valueOf(ord[i]));
                cs.executeUpdate();
            }
            cs.close();
            return true;
        }catch(Exception e){
            System.out.println("ModSesBean-->updOneColPrpStu-->sql:"+sql);
            log.writeLog("ERROR", "", "", "ModSesBean", "updOneColPrpStu", e.getMessage());
            throw new EJBException(new Date() + ";01;\u5185\u90e8\u9519\u8bef;" + e.getMessage());
        }finally{
            try{
                if(connection!=null)   manager.freeConnection("enter",connection);
            }catch (Exception ex1) {
                System.out.println("ModSesBean-->error-->" + ex1.getMessage());
            }
        }
    }else {
        return true;
    }
    }

    /**
     *查询模块各列的 c_sysstart 设置
     */
    public HashMap excQryExStu(String tenantID,String modnum){
        String sql = "";
        HashMap hml = new HashMap();
        Connection connection = null;
        ArrayList list = null;
        ArrayList listTmp = null;
        try {
            if(tenantID == null || "".equals(tenantID)){
                tenantID = "DBA";
            }else {
                tenantID = tenantID.trim();
            }
            if(modnum == null){
                modnum = "";
            }else {
                modnum = modnum.trim();
            }
            // An empty module returns an empty map with no keys. Otherwise 'result' holds [column,
            // start value] pairs with nulls as "", and 'rowCount' holds their number.
            if (!modnum.equals("")) {
                connection = manager.getConnection("enter", tenantID);
                sql = " select c_colnum,c_sysstart from  ts_moddspqry where c_modnum=?";
                PreparedStatement cs = connection.prepareStatement(sql);
                cs.setString(1, modnum);
                ResultSet rs = cs.executeQuery();
                list = new ArrayList();
                while (rs.next()) {
                    listTmp = new ArrayList();
                    String c_colnum = "";
                    if(rs.getString(1) == null){
                        c_colnum = "";
                    }else {
                        c_colnum = rs.getString(1).trim();
                    }
                    String c_sysstart = "";
                    if(rs.getString(2) == null){
                        c_sysstart = "";
                    }else {
                        c_sysstart = rs.getString(2).trim();
                    }
                    listTmp.add(c_colnum);
                    listTmp.add(c_sysstart);
                    list.add(listTmp);
                }
                rs.close();
                cs.close();
                hml.put("result",list);
                hml.put("rowCount",String.valueOf(list.size()));
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "ModSesBean", "excQryExStu--04", ex.getMessage());
            throw new EJBException("ModSesBean-->excQryExStu-->error=" + ex.getMessage());
        }finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ex1) {
                System.out.println("ModSesBean-->excQryExStu-->释放连接失败：error=" + ex1.getMessage());
            }
        }
        return hml;
    }
 /**
     * 返回模块自定义列属性的 JSON 串
     */
    public String getCustomPropByModNum(String tenantID,String inModID,String clsnum) {
        if(tenantID == null || tenantID.trim().equals("")){
            tenantID = "DBA";
        }
        String sql="";
        JSONArray ja = null;
        Connection connection = null;
        try {
            ja = new JSONArray();
            connection = manager.getConnection("enter", tenantID);
            String where = "";
            // For a non-empty class, columns closed in the class-less A0309_cust set are left out.
            // A null class fails inside the try and ends as EJBException.
            if(!clsnum.equals("")){
           	 where = " and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'A0309_cust' and "+
	 	 			"isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')='') ";
            }
            sql = "select c_colnum ,c_coldftnam,c_colcurnam,c_colenam,c_openflg from  ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'')=? "+where +" order by c_mainflg asc,c_openflg desc,c_qryord asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, String.valueOf(inModID));
            cs.setString(2, clsnum);
            ResultSet rs = cs.executeQuery();
            int i = 0;
            // One JSON object per column, with trimmed names and c_openflg as a boolean that is
            // true only for 'Y'. Example:
            // [{"c_colnum":"c_a","c_coldftnam":"..","c_colcurnam":"..","c_colenam":"..","c_openflg":true}].
            while (rs.next()) {
                JSONObject jo = new JSONObject();
                jo.put("c_colnum", rs.getString("c_colnum") == null ? "" : rs.getString("c_colnum").trim());
                jo.put("c_coldftnam", rs.getString("c_coldftnam") == null ? "" : rs.getString("c_coldftnam").trim());
                jo.put("c_colcurnam", rs.getString("c_colcurnam") == null ? "" : rs.getString("c_colcurnam").trim());
                jo.put("c_colenam", rs.getString("c_colenam") == null ? "" : rs.getString("c_colenam").trim());
                jo.put("c_openflg", "Y".equals(rs.getString("c_openflg")));
                ja.put(i++, jo);
            }
            rs.close();
            cs.close();
            return ja.toString();
        }catch(Exception e){
            System.out.println("ModSesBean-->getCustomPropByModNum-->sql:"+sql);
            log.writeLog("ERROR", "", "", "ModSesBean", "getCustomPropByModNum", e.getMessage());
            throw new EJBException(new Date() + ";01;\u5185\u90e8\u9519\u8bef;" + e.getMessage());
        }finally{
            try{
                if(connection!=null)   manager.freeConnection("enter",connection);
            }catch(Exception ex){
                System.out.println("ModSesBean-->getCustomPropByModNum-->"+ex.getMessage());
            }
        }
    }
    public void updCustomProp(String tenantID,String inModID,String clsnum,String json) {
        if(tenantID == null || tenantID.trim().equals("")){
            tenantID = "DBA";
        }
        String sql="";
        Connection connection = null;
        String modIdArr = "";
        String modIdArr2 = "";
        String c_tblnum = "";
        String tabnamwhere = "";
        String colcurnam = "";
        String colcurenam = "";
        // 按自定义模块确定需要一并更新的模块列表
        if("A0309_cust".equals(inModID)){
        	// modIdArr lists the modules that get the full update (names, open and display flag,
        	// editable). modIdArr2 lists those that get only names and the open flag. For
        	// A0312_edit_cust, tabnamwhere restricts the secondary updates to one table. Any
        	// module not listed updates only itself.
        	modIdArr = "'A0309_cust','T0110_edit','T0115_edit','T0125_edit','Tqtespla_edit','Tqtext','T0105_edit','T0135_edit','Quotegask_edit','Machord','T0220_edit','t0220_gys','GoodsMail','A0309_Bom','Machout_edit','A0309_desk','Goosel_desk','A0309_Set','A0309_Input','A0312_Good','GesGood','OrdTrack','OrdTrackShip'";
        }else if("A0312_cust".equals(inModID)){
        	c_tblnum = "tba_gescod";
        	tabnamwhere = " and isnull(c_tblnum,'')='" + Utils.nullToSpace(c_tblnum) + "'";
    		modIdArr = "'A0312_cust'";
        }else if("A0314_cust".equals(inModID)){
        	modIdArr = "'A0314_cust','A0314_set','A0314_desk'";
        }else if("Quotegask_cust".equals(inModID)){
        	modIdArr = "'Quotegask_cust'";
        	modIdArr2 = "'Quotegask_Set','Quotegask_desk'";
        }else if("Quotation_cust".equals(inModID)){
        	modIdArr = "'Quotation_cust'";
        	modIdArr2 = "'Quotation_Set','Quotation_desk'";
        }else if("T0105_cust".equals(inModID)){
        	modIdArr = "'T0105_cust'";
        	modIdArr2 = "'T0105_Set','T0105_desk'";
        }else if("T0115_cust".equals(inModID)){
        	modIdArr = "'T0115_cust'";
        	modIdArr2 = "'T0115_Set','T0115_desk'";
        }else if("T0135_cust".equals(inModID)){
        	modIdArr = "'T0135_cust'";
        	modIdArr2 = "'T0135_Set','T0135_desk','Booksap_Set','GainSh','Tshipsts_cust'";
        }else if("A0312_edit_cust".equals(inModID)){
        	c_tblnum = "tba_gesconman";
        	tabnamwhere = " and isnull(c_tblnum,'')='" + Utils.nullToSpace(c_tblnum) + "'";
        	// Suffixes appended to the Chinese and English names written into A0312_inExcel for
        	// contact columns. Example: a name '电话' is stored there as '电话(联系人)'.
        	colcurnam = "(联系人)";
        	colcurenam = "(Contacts )";
    		modIdArr = "'A0312_edit_cust'";
    		modIdArr2 = "'A0312SET','A0312EDITSET'";
        }else if("Addedtax_cust".equals(inModID)){
    		modIdArr = "'Addedtax_cust'";
        	modIdArr2 = "'Addedtax_Set'";
        }else if("r0581_cust".equals(inModID)){
    		modIdArr = "'r0581_cust'";
        	modIdArr2 = "'r0581_desk','r0581EDITSET'";
        }else{
        	modIdArr = "'" + Utils.pasteStr(Utils.nullToSpace(inModID)) + "'";
        }
        try {
            connection = manager.getConnection("enter", tenantID);
            // Each JSON element needs c_colnum, c_colcurnam, c_colenam and a boolean c_openflg. A
            // missing key or a wrong type fails the call with EJBException.
            JSONArray ja = new JSONArray(json);
            for(int i = 0;i<ja.length();i++){
                Statement cs = connection.createStatement();
                JSONObject jo = ja.getJSONObject(i);
                String openflg = jo.getBoolean("c_openflg")?"Y":"N";
                // Values are inlined after Utils.nullToSpace and Utils.pasteStr. The open flag is
                // written to both c_openflg and c_dsplbl, and the column is marked editable.
                sql = "update ts_moddspqry set c_colcurnam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colcurnam")))+"',"+
                	"c_colenam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colenam")))+"',"+
                	"c_openflg = '"+openflg+"',c_dsplbl = '"+openflg+"',c_editflg = 'Y'"+
                	" where c_colnum = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colnum")))+"' and c_modnum in ("+modIdArr+") and isnull(c_clsnum,'')='"+Utils.pasteStr(Utils.nullToSpace(clsnum))+"'";
                cs.executeUpdate(sql);
                // A0312_cust also copies names and the open flag to its set, A05CA and
                // Excel-import modules, without touching their display flag.
                if("A0312_cust".equals(inModID)){
                	sql = "update ts_moddspqry set c_colcurnam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colcurnam")))+"',"+
                		"c_colenam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colenam")))+"',"+
                		"c_openflg = '"+openflg+"',c_editflg = 'Y'"+
                		" where c_colnum = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colnum")))+"'"+
                		" and c_modnum in ('A0312_Set','A05CA','A05CA_desk','A0312_inExcel') and isnull(c_clsnum,'')='"+Utils.pasteStr(Utils.nullToSpace(clsnum))+"'";
                	cs.executeUpdate(sql);
                }else if("Quotegask_cust".equals(inModID) || "Quotation_cust".equals(inModID) || "T0105_cust".equals(inModID) || "T0115_cust".equals(inModID) || "T0135_cust".equals(inModID) || "A0312_edit_cust".equals(inModID) || "Addedtax_cust".equals(inModID) || "r0581_cust".equals(inModID)){
                	sql = "update  ts_moddspqry set c_colcurnam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colcurnam")))+"',"+
                			"c_colenam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colenam")))+"',"+
                			"c_openflg = '"+openflg+"'"+
	                		" where c_colnum = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colnum")))+"' and c_modnum in ("+modIdArr2+") and isnull(c_clsnum,'')='"+Utils.pasteStr(Utils.nullToSpace(clsnum))+"'"+
	                		tabnamwhere;
                	cs.executeUpdate(sql);
                	if("A0312_edit_cust".equals(inModID)){
                		sql = "update  ts_moddspqry set c_colcurnam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colcurnam")))+colcurnam+"',"+
                			"c_colenam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colenam")))+colcurenam+"',"+
                			"c_openflg = '"+openflg+"'"+
                			" where c_colnum = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colnum")))+"' and c_modnum ='A0312_inExcel' and isnull(c_clsnum,'')='"+Utils.pasteStr(Utils.nullToSpace(clsnum))+"'"+
                			tabnamwhere;
                		cs.executeUpdate(sql);
                	}
                }
                cs.close();
            }
        }catch(Exception e){
            System.out.println("ModSesBean-->updCustomProp-->sql:"+sql);
            log.writeLog("ERROR", "", "", "ModSesBean", "updCustomProp", e.getMessage());
            throw new EJBException(new Date() + ";01;\u5185\u90e8\u9519\u8bef;" + e.getMessage());
        }finally{
            try{
                if(connection!=null)   manager.freeConnection("enter",connection);
            }catch(Exception ex){
                System.out.println("ModSesBean-->updCustomProp-->"+ex.getMessage());
            }
        }
    }



	
	 
	  public void addCustomProp(String tenantID,String inModID,String clsnum){
		  if(null==tenantID || tenantID.trim().equals("")){
			  tenantID = "DBA";  
		  }
		  Connection connection = null;
		  String sql = "";
		  
		  try{
			  connection = manager.getConnection("enter",tenantID);
			  // For each listed module, copies its class-less rows into class clsnum, then
			  // overwrites names and the open flag of the new rows from the class-less A0309_cust
			  // columns. Calling it twice for one class inserts the rows twice. A null clsnum is
			  // stored as the text 'null'.
			  String modid_Oth="A0309_cust,T0110_edit,T0115_edit,T0125_edit,Tqtespla_edit,Tqtext,T0105_edit,T0135_edit,Quotegask_edit,Machord,T0220_edit,t0220_gys,GoodsMail,A0309_Bom,Machout_edit,A0309_desk,Goosel_desk,A0309_Set,A0309_Input,A0312_Good,GesGood,OrdTrack,OrdTrackShip";
			  String[] mod = modid_Oth.split(",");
			  for(int i=0;i<mod.length;i++){
				  //复制模块的公共检索列，归入当前分类
				  sql = "Insert into  ts_moddspqry"+
		            	"(c_modnum,c_pagnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,"+
		            	"c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_clsnum,c_cdslstid,"+
		            	"c_setflg,c_sysstart) select "+
		            	"c_modnum,c_pagnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,"+
		            	"c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,?,c_cdslstid,"+
		            	"c_setflg,c_sysstart from ts_moddspqry where c_modnum=? and isnull(c_clsnum,'')=''";
				  PreparedStatement cs = connection.prepareStatement(sql);
				  cs.setString(1, String.valueOf(clsnum));
				  cs.setString(2, mod[i]);
				  cs.executeUpdate();
				  cs.close();
				  
				  //用询/报价客户资料 检索列，维护当前检索列的中文名、英文名、检索条件
				  sql= "select c_colcurnam,c_colenam,c_openflg,c_qryord,c_colnum from  ts_moddspqry where c_modnum='A0309_cust' and isnull(c_clsnum,'')='' ";
				  Statement cs2 = connection.createStatement();
				  ResultSet rs=cs2.executeQuery(sql);
				  while(rs.next()){

					   String colcurnam=(rs.getString("c_colcurnam")==null)?"":rs.getString("c_colcurnam").trim();
			           String colenam=(rs.getString("c_colenam")==null)?"":rs.getString("c_colenam").trim();
			           String openflg=(rs.getString("c_openflg")==null)?"N":rs.getString("c_openflg").trim();
			           String colnum=(rs.getString("c_colnum")==null)?"":rs.getString("c_colnum").trim();
			           
			           sql="update  ts_moddspqry set c_colcurnam='"+Utils.pasteStr(colcurnam)+"',c_colenam='"+Utils.pasteStr(colenam)+"',c_openflg='"+openflg+"' "+
			               "where c_modnum=? and isnull(c_clsnum,'')=? and c_colnum ='"+colnum+"' " ;
			           
					   PreparedStatement cs3=connection.prepareStatement(sql);
					   cs3.setString(1, mod[i]);
					   cs3.setString(2, String.valueOf(clsnum));
					   cs3.executeUpdate();
					   cs3.close();
				  }
				  rs.close();
				  cs2.close();
			  }
			 
			  
		  }catch(Exception e){
			  System.out.println("ModSesBean-->addCustomProp-->sql:"+sql);
			  log.writeLog("ERROR","","","ModSesBean","addCustomProp",e.getMessage());
			  throw new EJBException(new Date()+";01;内部错误;"+e.getMessage());
		  }finally{
			  try{
				  if(connection != null) {manager.freeConnection("enter",connection);}
			  }catch(Exception ee){System.out.println("ModSesBean-->addCustomProp-->"+ee.getMessage());}
		  }
		  
		  
	  }
	  
	  public void delCustomProp(String tenantID,String clsnum){
		  if(null==tenantID || tenantID.trim().equals("")){
			  tenantID = "DBA";  
		  }
		  Connection connection = null;
		  String sql = "";
		  try{
			  connection = manager.getConnection("enter",tenantID);
			  // Deletes the class's rows of every module in one statement. A null class is matched
			  // as the text 'null'.
			  sql = "Delete from  ts_moddspqry where c_clsnum=?";
			  PreparedStatement cs = connection.prepareStatement(sql);
			  cs.setString(1, String.valueOf(clsnum));
			  cs.executeUpdate();
			  cs.close();
		  }catch(Exception e){
			  System.out.println("ModSesBean-->delCustomProp-->sql:"+sql);
			  log.writeLog("ERROR","","","ModSesBean","delCustomProp",e.getMessage());
			  throw new EJBException(new Date()+";01;内部错误;"+e.getMessage());
		  }finally{
			  try{
				  if(connection != null) {manager.freeConnection("enter",connection);}
			  }catch(Exception ee){System.out.println("ModSesBean-->delCustomProp-->"+ee.getMessage());}
		  }
	  }
	  
	  public ArrayList getCustomSearchCol(String tenantID,String inModID,String strWhere,String clsnum){
		  ArrayList list = new ArrayList();
		  Connection connection = null;
		  String sql = "";
		  try{
			  if(null==tenantID || tenantID.trim().equals("")){
			     tenantID = "DBA";  
		      }
			  connection = manager.getConnection("enter",tenantID);
			  // strWhere is inserted raw between the class filter and the fixed
			  // public-and-displayed filter. Rows use the 26-element getColPrpViaModNum layout.
			  sql = "select c_sernum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,"+
			        "c_statyp,c_exmark,c_pagnum,c_tblnum,c_colnum,c_ordmark,c_sysmustselflg,c_inputtyp,"+
			        "c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_cdslstid,"+
			        "(select c_nam from ts_cdslst where c_id = c_cdslstid) as cdsnam,c_setflg ,c_sysstart "+
			        "from  ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'')=? "+strWhere+
			        " and isnull(c_openflg,'')='Y' and isnull(c_dsplbl,'')='Y' order by c_mainflg asc,c_dsplbl desc,c_qryord asc";
			  PreparedStatement cs = connection.prepareStatement(sql);
			  cs.setString(1, String.valueOf(inModID));
			  cs.setString(2, String.valueOf(clsnum));
			  ResultSet rs = cs.executeQuery();
			  while(rs.next()){
				  ArrayList listTmp = new ArrayList();
				  listTmp.add(rs.getString("c_sernum"));
				  listTmp.add(rs.getString("c_coldftnam"));
				  listTmp.add(rs.getString("c_colcurnam"));
				  listTmp.add(rs.getString("c_dsplbl"));
				  listTmp.add(rs.getString("c_cndlbl"));
				  listTmp.add(rs.getString("c_ord"));
				  listTmp.add(rs.getString("c_qryord"));
				  listTmp.add(rs.getString("c_srt"));
				  listTmp.add(rs.getString("c_statyp"));
				  listTmp.add(rs.getString("c_exmark"));
				  listTmp.add(rs.getString("c_pagnum"));
				  listTmp.add(rs.getString("c_tblnum"));
				  listTmp.add(rs.getString("c_colnum"));
				  listTmp.add(rs.getString("c_ordmark"));
				  listTmp.add(rs.getString("c_sysmustselflg"));
				  listTmp.add(rs.getString("c_inputtyp"));
				  listTmp.add(rs.getString("c_datatyp"));
				  listTmp.add(rs.getString("c_editflg"));
				  listTmp.add(rs.getString("c_length"));
				  listTmp.add(rs.getString("c_openflg"));
				  listTmp.add(rs.getString("c_mainflg"));
				  listTmp.add(Utils.nullToSpace(rs.getString("c_colenam")));
				  listTmp.add(rs.getString("c_cdslstid"));
				  listTmp.add(rs.getString("cdsnam"));
				  listTmp.add(rs.getString("c_setflg"));
				  listTmp.add(rs.getString("c_sysstart"));
				  
				  list.add(listTmp);

			  }
			  rs.close();
			  cs.close();
			  
		  }catch(Exception e){
			  System.out.println("ModSesBean-->getCustomSearchCol(?,?,?)-->sql:"+sql);
			  log.writeLog("ERROR","","","ModSesBean","getCustomSearchCol",e.getMessage());
			  throw new EJBException(new Date()+";01;内部错误;"+e.getMessage());
		  }finally{
			  try{
				  if(connection != null) {manager.freeConnection("enter",connection);}
			  }catch(Exception ee){System.out.println("ModSesBean-->getCustomSearchCol-->"+ee.getMessage());}
			  
		  }
		  return list;
		  
	  }

	  /**
		 * 获取模块下某列的可见性信息
		 * @param tenantID 
		 * @param modId 模块号,默认为ALL
		 * @param colId 列号
		 * @param usrId 用户号
		 * @return
		 */
		public String getVisibilityInfoByCol(String tenantID,String modId,String usrId,String colId){

			if(tenantID==null || "".equals(tenantID)){
				tenantID = "DBA";
			}
			if(modId==null || "".equals(modId.trim())){
				modId="ALL";
			}
			// The "usr" connection is taken before the try. Failures inside the try are printed,
			// and the result then stays 'N'.
			Connection con=manager.getConnection("usr", tenantID);
			String visibility="N";
			String sql = "select c_info from tba_infovisibilityd where c_modid=? and c_userid=?";
			PreparedStatement pst=null;
			ResultSet rs=null;
			try {
				pst = con.prepareStatement(sql);
				pst.setString(1, modId);
				pst.setString(2, usrId);
				rs = pst.executeQuery();
				if(rs.next() && rs.getString(1)!=null) {
					String visInfo = rs.getString(1);//获取这个用户在这个模块中的可见性信息
					if(visInfo!=null && !"".equals(visInfo.trim())){
						// The flag is the character one position past the column id and the
						// separator after it. Example: info 'gesnam-Y,splnam-N' with colId
						// 'splnam' finds the id at 9 and reads position 16, 'N'. The id is found
						// by plain substring search, so the first occurrence wins.
						if(visInfo.indexOf(colId)!=-1){
							visibility = visInfo.substring(visInfo.indexOf(colId)+colId.length()+1, visInfo.indexOf(colId)+colId.length()+2);//获取这个列的可显性
						}
					}
					
				}else{//此用户在此模块中没有可见性信息，使用公共配置的默认值
					// Falls back to the shared default for the module and item: 'Y' only when
					// c_default is 'Y', otherwise 'N'. No default row keeps 'N'.
					String sql2 = "select c_default from  tba_infovisibilityh where c_modid=? and c_itemid=?";
					PreparedStatement pst2 = con.prepareStatement(sql2);
					pst2.setString(1, modId);
					pst2.setString(2, colId);
					ResultSet rs2 = pst2.executeQuery();
					if(rs2.next()){
						visibility = (rs2.getString(1)!=null && "Y".equals(rs2.getString(1).trim()))?"Y":"N";
					}
					if(rs2!=null){
						rs2.close();
					}
					if(pst2!=null){
						pst2.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception:ModSesBean =>getVisibilityInfoByCol:"+e.getMessage());
			}finally{
				try{
					if(rs!=null){
						rs.close();
					}
					if(pst!=null){
						pst.close();
					}
					if(manager!=null){
						manager.freeConnection("usr", con);
					}
				}catch(Exception ee){ee.printStackTrace();}
			}
			
			return visibility;
		
		}
		/**
		 * 根据用户ID获取列的可见权限的信息
		 * @param tenantID
		 * @param usrId
		 * @return
		 */
		public List getModColsByUid(String tenantID,String usrId){
			
			if(tenantID==null || "".equals(tenantID)){tenantID = "DBA";}
			Connection con = manager.getConnection("usr", tenantID);
			List mods = new ArrayList();
			String sql="select c_modid,c_itemid,c_itemname from  tba_infovisibilityh order by c_modid";
			PreparedStatement pst=null;
			ResultSet rs=null;
			
			try {
				pst = con.prepareStatement(sql);
				rs = pst.executeQuery();
				// modTmp starts as the user id, so the first row normally starts a new group and
				// adds the empty strTmp as element 0. getPowerByUid therefore starts reading at
				// index 1.
				String modTmp = usrId;
				String strTmp = "";
				String modId="";
				String colName ="";
				String colId="";
				String modName="";
				String value ="";
				while(rs.next()) {
					modId = rs.getString(1);
					colId = rs.getString(2);
					colName = rs.getString(3);
					modName="";
					if("ALL".equals(modId)){
						modName="";
					}else{
						// Every row costs a module-name query and a visibility query, each on its
						// own connection. The pseudo-module 'ALL' has no name.
						modName=getOneModCst(tenantID,modId,0);
					}
					//获取这个列的可见性权限
					value=getVisibilityInfoByCol(tenantID,modId,usrId,colId);
					if(modTmp.equals(modId)){

						// Rows are grouped by module in c_modid order into
						// 'mod[name]:col[name]-flag,col[name]-flag,'. Example: two rows of module
						// A give 'A[nameA]:c1[X]-Y,c2[Z]-N,'.
						strTmp +=colId+"["+colName+"]"+"-"+value+",";
					}else{
						mods.add(strTmp);
						strTmp =modId+"["+modName+"]:"+colId+"["+colName+"]"+"-"+value+",";
						modTmp=modId;
					}
				}
				// After the loop, isAfterLast is true only when rows were read, so the last group
				// is added. An empty table returns an empty list.
				if(rs.isAfterLast()){
					mods.add(strTmp);
				}
			} catch (Exception e) {
				System.out.println("exception :ModSesBean->getModColsByUid"+e.getMessage());
				e.printStackTrace();
			}finally{
					try {
					if(rs!=null){
						rs.close();
					}
					if(pst!=null){
						pst.close();
					}
					if(manager!=null){
						manager.freeConnection("usr", con);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return mods;
		}

		public List getPowerByUid(String tenantID, String usrId) {
		    	
			List modCols = getModColsByUid(tenantID,usrId);
			List list = new ArrayList();
			Map<String,String> indexmap = new HashMap<String,String>();
			// Parses the strings from getModColsByUid, from index 1 on, into module, columns and
			// flags. The trailing comma leaves no empty part, because split drops trailing empty
			// strings.
			for(int i=1;i<modCols.size();i++){		
				String sCol = modCols.get(i).toString().trim();
				String modName = sCol.substring(0, sCol.indexOf(':'));
				String []modinfo = sCol.substring(sCol.indexOf(':')+1).split(","); 
				String modVal =modName.substring(0, modName.indexOf('['));				
				for(int j=0;j<modinfo.length;j++){
					String colName = modinfo[j].substring(0, modinfo[j].indexOf('-'));
					String value = modinfo[j].substring(modinfo[j].indexOf('-')+1);					
					Map m = new HashMap();
					String colId = colName.substring(0, colName.indexOf('['));					
					m.put("id", colId);
					//将列的可见性转为页面复选框状态
					if(colId.equals("buydirecto")){
					   if("N".equals(value)){
					      indexmap.put("buydirecto","checked");
					   }else if("Y".equals(value)){
					      indexmap.put("buydirecto","nochecked");
					   }
					}
					if(colId.equals("customsdat")){
					   if("N".equals(value)){
					      indexmap.put("customsdat","checked");
					   }else if("Y".equals(value)){
					      indexmap.put("customsdat","nochecked");
					   }
					}
					
    			    if("exhibition".equals(colId)){
					   if("Y".equals(value)){
					      indexmap.put("exhibition","checked");
					   }else if("N".equals(value)){
					      indexmap.put("exhibition","nochecked");
					   }
    			    }		
					if(colId.equals("gesnam")){
					   if("N".equals(value)){
					      indexmap.put("gesnam","checked");
					   }else if("Y".equals(value)){
					      indexmap.put("gesnam","nochecked");
					   }
					}
					if(colId.equals("splnam")){
					   if("N".equals(value)){
					      indexmap.put("splnam","checked");
					   }else if("Y".equals(value)){
					      indexmap.put("splnam","nochecked");
					   }					
					}
					if(colId.equals("tmailmarking")){
					   if("N".equals(value)){
					      indexmap.put("tmailmarking","checked");
					   }else if("Y".equals(value)){
					      indexmap.put("tmailmarking","nochecked");
					   }					
					}										
				}				
			}
			// Fixed result order: buydirecto, customsdat, exhibition, gesnam, splnam,
			// tmailmarking, with "" for a column never seen.
			list.add(null==indexmap.get("buydirecto")?"":indexmap.get("buydirecto"));
			list.add(null==indexmap.get("customsdat")?"":indexmap.get("customsdat"));		
			list.add(null==indexmap.get("exhibition")?"":indexmap.get("exhibition"));
			list.add(null==indexmap.get("gesnam")?"":indexmap.get("gesnam"));
			list.add(null==indexmap.get("splnam")?"":indexmap.get("splnam"));			
			list.add(null==indexmap.get("tmailmarking")?"":indexmap.get("tmailmarking"));			
			return list;
		}
		/**
		 * 保存用户对列的可见属性信息
		 * @param tenantID
		 * @param usrId
		 * @param info
		 */
		public void saveModColsVisInfo(String tenantID,String usrId,Map<String,String> info){
			if(tenantID==null || "".equals(tenantID)){				
				tenantID = "DBA";
			}
			Connection con = manager.getConnection("usr", tenantID);
			String sql = "select * from  tba_infovisibilityd where c_userid=? and c_modid=?";
			String sql2 = "update  tba_infovisibilityd set c_info=? where c_userid=? and c_modid=?";
			String sql3 = "insert into  tba_infovisibilityd(c_userid,c_modid,c_info) values(?,?,?)";
			PreparedStatement pst=null;
			PreparedStatement pst2=null;
			PreparedStatement pst3=null;
			
			try {
				pst = con.prepareStatement(sql);
				pst2=con.prepareStatement(sql2);
				pst3=con.prepareStatement(sql3);
				// info maps a module id to the user's visibility string. Existing rows are batched
				// as updates and new ones as inserts. Both batches run after every key was
				// checked.
				Set st = info.keySet();
				for(Iterator iterator=st.iterator();iterator.hasNext();){
					String s = (String)iterator.next();
					pst.setString(1, usrId);
					pst.setString(2, s);
					ResultSet rsTmp = pst.executeQuery();
					String v = info.get(s);
					if(rsTmp.next()){						
						pst2.setString(1, v);
						pst2.setString(2, usrId);
						pst2.setString(3, s);
						pst2.addBatch();
					}else{
						pst3.setString(1, usrId);
						pst3.setString(2, s);
						pst3.setString(3, v);
						pst3.addBatch();
					}
					if(rsTmp!=null){							
						rsTmp.close();
					}
				}
				pst2.executeBatch();
				pst3.executeBatch();
			} catch (Exception e) {
				System.out.println("exception:ModSesBean->saveModColsVisInfo");
				e.printStackTrace();
				throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
			}finally{
				try {
					if(pst!=null){
						pst.close();
					}
					if(pst2!=null){
						pst2.close();
					}
					if(pst3!=null){
						pst3.close();
					}
					if(manager!=null){
						manager.freeConnection("usr", con);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		/**
		 * 获取所有可修改可见性模块名
		 * @param tenantID
		 * @param usrId
		 * @return
		 */
		public List<String> getModNamesOfVis(String tenantID,String usrId){
			
			if(tenantID==null || "".equals(tenantID)){				
				tenantID = "DBA";
			}
			Connection con = manager.getConnection("usr", tenantID);
			// Distinct module ids that have visibility items. Failures are printed, and the rows
			// read so far are returned.
			String sql = "select distinct(c_modid) from  tba_infovisibilityh";
			PreparedStatement pst=null;
			ResultSet rs=null;
			List<String> mods = new ArrayList<String>();
			try {
				pst = con.prepareStatement(sql);
				rs = pst.executeQuery();
				while(rs.next()){					
					mods.add(rs.getString(1));
				}
			} catch (Exception e) {
				System.out.println("exception:ModSesBean->getModNamesOfVis");
				e.printStackTrace();
			}finally{
				try {
					if(rs!=null){
						rs.close();
					}
					if(pst!=null){
						pst.close();
					}
					if(manager!=null){						
						manager.freeConnection("usr", con);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return mods;
		}




    /**
     * 根据模块编号查询模块中的字段,在查询时的情况得到数据
     * 
     * @param modnum
     *            模块编号
     * @param where
     *            字段信息(查询时所有带*的字段)
     * @param vctSession
     *            过滤条件中变量在session中的值
     * @return 查询结果的Hashtable
     */
    public Hashtable excQryEx(String tenantID,String modnum, String where, Vector vctSession, int pageCount,
            int pageIndex, String tenantId, String userId) {
        Hashtable map = new Hashtable();
        DBManipulation1 dbManipulationUsr = null;
        Connection connection = null;
        String sql = "";
        try {
            if (tenantID.equals("")) {
                tenantID = "DBA";
            }
            // 获得数据源
            connection = manager.getConnection("enter", tenantID);
            // Language-aware variant of the paged excQryEx: the header uses c_colenam for users
            // whose LANGUAGEFLG is 'en-us'. The language is read with the trailing tenantId and
            // userId, while tenantID selects the database.
            dbManipulationUsr = new DBManipulation1("usr", tenantID);
            // 获取字段描述,表编号,字段编号
            ArrayList list = new ArrayList();//得到字段描述
            sql = "select c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_colenam from  ts_moddspqry where c_modnum = ? and c_cndlbl = 'Y' order by c_qryord asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, modnum);
            ResultSet rs = cs.executeQuery();
            // The language is read once per call, before the rows are walked.
            String language = optSesEJB.getOptUsrSet(tenantId,userId, "LANGUAGEFLG");
            while (rs.next()) {
                ArrayList listTmp = new ArrayList();
                String c_tblnum = "";
                if (rs.getString(1) == null) {
                    c_tblnum = "";
                } else {
                    c_tblnum = rs.getString(1).trim();
                }
                String c_colnum = "";
                if (rs.getString(2) == null) {
                    c_colnum = "";
                } else {
                    c_colnum = rs.getString(2).trim();
                }
                String c_colcurnam = "";
                //根据用户使用的语言代码，获取对应的英文(en-us)或中文(非en-us)
                if (language.equals("en-us")) {
                    if (rs.getString(5) == null) {
                        c_colcurnam = "";
                    } else {
                        c_colcurnam = rs.getString(5).trim();
                    }
                } else {
                    if (rs.getString(4) == null) {
                        c_colcurnam = "";
                    } else {
                        c_colcurnam = rs.getString(4).trim();
                    }
                }
                //数据存入listTmp中
                listTmp.add(c_colnum);
                listTmp.add(c_colcurnam);
                listTmp.add(c_tblnum);
                //adding the data into list
                list.add(listTmp);
            }

            rs.close();
            cs.close();

            ArrayList listTmp = new ArrayList();
            ArrayList listResult = new ArrayList();
            //得到字段描述
            String strTblSel = "";
            int count = list.size();
            for (int i = 0; i < list.size(); i++) {
                String c_colcurnam = ((ArrayList) list.get(i)).get(1).toString().trim();
                listTmp.add(c_colcurnam);
                String c_colnum = ((ArrayList) list.get(i)).get(0).toString().trim();
                String c_tblnum = ((ArrayList) list.get(i)).get(2).toString().trim();
                if (strTblSel.equals("")) {
                    strTblSel = c_tblnum + "." + c_colnum;
                } else {
                    if (c_colnum.equals("c_setgesusr")) {
                        // 以员工姓名代替员工编号
                        strTblSel = strTblSel + ",(select ta.c_stfnam from ta_stfcod as ta where ta.c_stfnum=" + c_tblnum + "." + c_colnum + ") ";
                    } else {
                        strTblSel = strTblSel + "," + c_tblnum + "." + c_colnum;
                    }
                }
            }
            //listTmp的第一行是字段描述
            listResult.add(listTmp);

            //获取表名
            String strTblNam = "";
            sql = "select distinct c_tblnum from  ts_moddspqry where c_modnum = ?";
            PreparedStatement cs1 = connection.prepareStatement(sql);
            cs1.setString(1, modnum);
            ResultSet rs1 = cs1.executeQuery();
            while (rs1.next()) {
                String tblnam = "";
                if (rs1.getString(1) == null) {
                    tblnam = "";
                }
                tblnam = rs1.getString(1).trim();
                if (strTblNam.equals("")) {
                    strTblNam = tblnam + " as " + tblnam + " ";
                } else {
                    strTblNam = strTblNam + "," + tblnam + " as " + tblnam + " ";
                }
            }

            rs1.close();
            cs1.close();
            //ts_qrycnd里得到表间查询条件
            String tblrelcnd = "";
            sql = "select * from  ts_qrycnd where c_modnum = ?";
            PreparedStatement cs2 = connection.prepareStatement(sql);
            cs2.setString(1, modnum);
            ResultSet rs2 = cs2.executeQuery();
            if (rs2.next()) {
                if (rs2.getString(2) != null && !"".equals(rs2.getString(2).trim())) {
                    tblrelcnd = tblrelcnd + " and " + rs2.getString(2).trim();
                }
                log.writeLog("INFO", "", "", "ModSesBean", "excQryEx--01", rs2.getString(3));
                if (rs2.getString(3) != null && !"".equals(rs2.getString(3).trim())) {
                    tblrelcnd = tblrelcnd + " and " + rs2.getString(3).trim();
                }
            }

            rs2.close();
            cs2.close();
            //session里储存的是字段的查询条件信息
            for (int i = 0; i < vctSession.size(); i += 2) {
                String strReplace = (String) vctSession.get(i + 1);
                if (strReplace == null) {
                    strReplace = "";
                } else {
                    strReplace = strReplace.trim();
                }
                tblrelcnd = tblrelcnd.replace((String) vctSession.get(i), strReplace);
            }
            log.writeLog("INFO", "", "", "ModSesBean", "excQryEx--02", tblrelcnd);

            //获得排序
            sql = "select c_tblnum,c_colnum,c_srt from  ts_moddspqry where c_modnum = ? and c_srt <> 0 order by abs(c_srt) asc";
            PreparedStatement cs4 = connection.prepareStatement(sql);
            cs4.setString(1, modnum);
            ResultSet rs4 = cs4.executeQuery();
            String ordStr = "";
            if (rs4.next()) {
                if (rs4.getInt(3) < 0) {
                    ordStr = ordStr + rs4.getString(1).trim() + "." + rs4.getString(2).trim() + " desc";
                } else {
                    ordStr = ordStr + rs4.getString(1).trim() + "." + rs4.getString(2).trim();
                }
                while (rs4.next()) {
                    if (rs4.getInt(3) < 0) {
                        ordStr = ordStr + "," + rs4.getString(1).trim() + "." + rs4.getString(2).trim() + " desc";
                    } else {
                        ordStr = ordStr + "," + rs4.getString(1).trim() + "." + rs4.getString(2).trim();
                    }
                }
            }

            rs4.close();
            cs4.close();
            sql = "SELECT " + strTblSel + " FROM " + strTblNam;
            if (tblrelcnd != null && !tblrelcnd.trim().equals("")) {
                sql = sql + " WHERE 1 = 1 " + where + "and ( 1 = 1 " + tblrelcnd + ") ";
            } else {
                sql = sql + " WHERE 1 = 1 " + where + " " + tblrelcnd;
            }
            if (ordStr != null && !ordStr.equals("")) {
                sql = sql + " order by " + ordStr;
            }
            log.writeLog("INFO", "", "", "ModSesBean", "excQryEx--03", sql + " " + count);
            //这里的结果是一整个sql语句最终的结果
            list.clear();
            list = dbManipulationUsr.execSQL(sql, count);
            // Same slicing as the other paged variant: the page starts at pageCount*(pageIndex-1),
            // at most pageCount rows are copied, and rowCount is the total.
            int startNumber = pageCount * (pageIndex - 1);
            //获取了pagecount个数据放入listResult中
            for (int i = 0; i < list.size(); i++) {
                if (i >= pageCount) {
                    break;
                }
                if (startNumber + i >= list.size()) {
                    break;
                }
                listTmp = new ArrayList();
                for (int j = 0; j < count; j++) {
                    listTmp.add(((ArrayList) list.get(startNumber + i)).get(j));
                }
                //adding listTmp into list
                listResult.add(listTmp);
            }
            map.put("result", listResult);
            map.put("rowCount", String.valueOf(list.size()));
            return map;
        } catch (Exception e) {
            System.out.println("ModSesBean-->excQryEx-->sql:" + sql);
            log.writeLog("ERROR", "", "", "ModSesBean", "excQryEx--04", e.getMessage());
            throw new EJBException("ModSesBean-->excQryEx-->error=" + e.getMessage());
        } finally {
            try {
                dbManipulationUsr.disConnect();
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ex) {
                System.out.println("ModSesBean-->excQryEx-->释放连接失败：error=" + ex.getMessage());
            }
        }
    }

    /**
     * 获得excel模式下面预留表头数据
     */
    public String getExcelIndexRow(String tenantID, String usr_id, String optId) {
        try {
            // optId names the user setting. A null or empty value falls back to '3'.
            String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, optId);
            optValue = Utils.nullToDefault(optValue, "3");
            if (optValue.equals("")) {
                optValue = "3";
            }
            return optValue;
        } catch (Exception e) {
            System.out.println("ModSesBean-->getExcelIndexRow-->");
            log.writeLog("ERROR", "", "", "ModSesBean", "getExcelIndexRow--04", e.getMessage());
            throw new EJBException("ModSesBean-->getExcelIndexRow-->error=" + e.getMessage());
        }
    }

    /**
     * 根据模块编号获取模块key、修改状态、修改key
     * 
     * @param inModID
     *            键
     * @param inModIDEd
     *            修改键
     * @return ArrayList 返回值
     */
    public ArrayList getColEdPrpViaModNum(String tenantID, String inModID, String inModIDEd, String order,
            String showAllFlag, String clsnum) {
    	
        Vector vector = new Vector();
        ArrayList list = new ArrayList();
        Connection connection = null;
        String sql = "";
        String sql1 = "";
        String str = "";
        clsnum = Utils.nullToDefault(clsnum, "").trim();
        try {
            String showclsnum = "N";
            // When the tenant's CATEGORYGROUPFLAG is not 'Y', the class is ignored and class-less
            // rows are used.
            showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
            showclsnum = Utils.nullToDefault(showclsnum, "N");
            if (!"Y".equals(showclsnum)) {
                clsnum = "";
            }
            if (tenantID == null || tenantID.trim().equals("")) {
                tenantID = "DBA";
            }
            if (order == null || order.trim().equals("")) {
                order = "c_ord";
            }
            if (showAllFlag == null) {
                showAllFlag = "";
            } else {
                showAllFlag = showAllFlag.trim();
            }
            // An empty flag or 'Desk' hides columns closed in A0309_cust. 'Desk' checks the given
            // class through a third placeholder. Any other flag adds no filter.
            if (showAllFlag.equals("")) {
                str = " and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'A0309_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')='') ";
            }
            if (showAllFlag.equals("Desk")) {
                str = " and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'A0309_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')=?) ";
            }
            connection = manager.getConnection("enter", tenantID);

            if ("".equals(clsnum)) {
                clsnum = "";
            }

            // sql lists the public ('Y' or '1') displayed columns of inModID. sql1 lists every
            // column of the edit module inModIDEd. Both share str, so with 'Desk' both need the
            // class bound third.
            sql = "select c_sernum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,c_pagnum,c_tblnum,c_colnum,c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_cdslstid,(select c_nam from ts_cdslst where c_id = c_cdslstid) as cdsnam,c_setflg ,c_sysstart from  ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'') = ?" + str + " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') " + " and isnull(c_dsplbl,'')='Y'"
                    + " order by isnull(c_mainflg,'') asc,isnull(c_dsplbl,'') desc,isnull(c_qryord,'') asc";
            sql1 = "select c_sernum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,c_pagnum,c_tblnum,c_colnum,c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_cdslstid,(select c_nam from ts_cdslst where c_id = c_cdslstid) as cdsnam,c_setflg ,c_sysstart from  ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'') = ?" + str + " order by isnull(c_mainflg,'') asc,isnull(c_dsplbl,'') desc,isnull(c_qryord,'') asc";

            // 获取自定义字段编号以及描述，做成字段key链表，用于过滤
            PreparedStatement pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, inModID);
            pstmt.setString(2, clsnum);
            if (showAllFlag.equals("Desk")) pstmt.setString(3, clsnum);
            ResultSet rs = pstmt.executeQuery();
            first = false;
            // No public columns for the class: use the class-less public set and the class-less
            // edit rows, and mark first. For 'Desk' the third placeholder stays bound to clsnum.
            if (!rs.next()) {
                setFirst(true);
                pstmt.setString(1, inModID);
                pstmt.setString(2, "");
                if (rs != null) {
                    rs.close();
                }
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    vector.add(rs.getString("c_colnum"));
                }
                pstmt = connection.prepareStatement(sql1);
                pstmt.setString(1, inModIDEd);
                pstmt.setString(2, "");
                if (showAllFlag.equals("Desk")) pstmt.setString(3, clsnum);
                if (rs != null) {
                    rs.close();
                }
                rs = pstmt.executeQuery();
            } else {
                rs.close();
                pstmt.setString(1, inModID);
                pstmt.setString(2, clsnum);
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    vector.add(rs.getString("c_colnum"));
                }
                pstmt = connection.prepareStatement(sql1);
                pstmt.setString(1, inModIDEd);
                pstmt.setString(2, clsnum);
                if (showAllFlag.equals("Desk")) pstmt.setString(3, clsnum);
                if (rs != null) {
                    rs.close();
                }
                rs = pstmt.executeQuery();
            }

            // 只保留上面链表中的字段
            while (rs.next()) { 
                String c_colnum = rs.getString("c_colnum");
                if (vector.contains(c_colnum)) {
                    ArrayList listTmp = new ArrayList();
                    listTmp.add(rs.getString("c_sernum"));// 顺序号
                    listTmp.add(rs.getString("c_coldftnam"));// 字段描述
                    listTmp.add(rs.getString("c_colcurnam"));// 字段描述
                    listTmp.add(rs.getString("c_dsplbl"));// 显示标记
                    listTmp.add(rs.getString("c_cndlbl"));// 查询标记
                    listTmp.add(rs.getString("c_ord"));// 排序
                    listTmp.add(rs.getString("c_qryord"));
                    listTmp.add(rs.getString("c_srt"));
                    listTmp.add(rs.getString("c_statyp"));// 造句类型
                    listTmp.add(rs.getString("c_exmark"));// 扩展名称
                    listTmp.add(rs.getString("c_pagnum"));// 页数
                    listTmp.add(rs.getString("c_tblnum"));// 表格编号
                    listTmp.add(c_colnum);// 字段编号
                    listTmp.add(rs.getString("c_ordmark"));// 排序标志
                    listTmp.add(rs.getString("c_sysmustselflg"));
                    listTmp.add(rs.getString("c_inputtyp"));// 域类型
                    listTmp.add(rs.getString("c_datatyp"));// 数据类型
                    listTmp.add(rs.getString("c_editflg"));// 锁定标志
                    listTmp.add(rs.getString("c_length"));// 字段长度
                    listTmp.add(rs.getString("c_openflg"));// openflg
                    listTmp.add(rs.getString("c_mainflg"));// mainflg
                    listTmp.add(Utils.nullToSpace(rs.getString("c_colenam")));// 英文名称
                    listTmp.add(rs.getString("c_cdslstid")); // 客户下拉列表编号
                    listTmp.add(rs.getString("cdsnam")); // 客户下拉列表名称
                    listTmp.add(rs.getString("c_setflg")); // 设定标志
                    listTmp.add(rs.getString("c_sysstart")); // 初始化标志
                    list.add(listTmp);
                }
            }

            rs.close();
            rs = null;

            pstmt.close();
            pstmt = null;
            return list;
        } catch (Exception e) {
            System.out.println("ModSesBean-->getColEdPrpViaModNum(?,?,?)-->sql:" + sql);
            log.writeLog("ERROR", "", "", "ModSesBean", "getColPrpViaModNum(?,?,?,?,?)", e.getMessage());
            throw new EJBException(new Date() + ";" + "01" + ";" + "内部错误" + ";" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->getColEdPrpViaModNum-->" + ee.getMessage());
            }
        }
    }

    /**
     * 获取获得单元格是否可编辑
     */
    public String getCellEdSign(String tenantID, String usr_id, String sign) {
        try {
            // sign names the user setting. A null or empty value falls back to '0'.
            String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, sign);
            optValue = Utils.nullToDefault(optValue, "0");
            if (optValue.equals("")) {
                optValue = "0";
            }
            return optValue;
        } catch (Exception e) {
            System.out.println("ModSesBean-->getCellEdSign-->");
            log.writeLog("ERROR", "", "", "ModSesBean", "getCellEdSign--04", e.getMessage());
            throw new EJBException("ModSesBean-->getCellEdSign-->error=" + e.getMessage());
        }
    }

    public ArrayList getCustomFormulas(String tenantID, String modnum, String modnumflg, String usr_id) {
        ArrayList al = new ArrayList();
        DBManipulation1 dbManipulation = null;
        String strSql = "";
        HashMap hs = new HashMap();
        try {
            dbManipulation = new DBManipulation1("enter", tenantID);
            if (modnum == null || modnum == "") {
                modnum = "";
            }
            // Reads the first three columns of each of the module's ts_formula rows, then rewrites
            // the third (the formula) from field keys to display labels. The formulas are joined
            // with '?*', each [key] is replaced by [label] from colnumChange, and the text is
            // split back into place.
            strSql = "select * from ts_formula where c_modnum='" + modnum.replace("'", "''") + "' order by c_id";
            al = dbManipulation.execSQL(strSql, 3);
            hs = this.colnumChange(tenantID, modnum, modnumflg, "");

            String formulaChange = "";
            if (al != null && al.size() > 0) {
                for (int i = 0; i < al.size(); i++) {
                    String formula = ((ArrayList) (al.get(i))).get(2).toString().trim();
                    formulaChange = formulaChange + formula + "?*"; //?*分隔
                }
            }
            Set<Map.Entry<String, String>> emptyColnum = hs.entrySet();
            Iterator iterator = emptyColnum.iterator();
            Map.Entry<String, String> entrys;
            while (iterator.hasNext()) {
                entrys = (Map.Entry<String, String>) iterator.next();
                String colnumChinese = entrys.getValue().trim();
                String colnumHead = entrys.getKey().trim();
                // Example: with d_dc_qty mapped to DQty, '[d_dc_qty]*2' becomes '[DQty]*2'. Keys
                // are matched together with their brackets, so a key that is a prefix of another
                // does not clash.
                formulaChange = formulaChange.replace("[" + colnumHead + "]", "[" + colnumChinese + "]");
            }
            /**
             * 将处理好的公式写回
             */
            String[] afterChange = formulaChange.split("\\?\\*");
            for (int i = 0; i < al.size(); i++) {
                ((ArrayList) (al.get(i))).set(2, afterChange[i]);
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "ModSesBean", "getCustomFormulas()", strSql);
            throw new EJBException(ex.getMessage());
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception ex) {
                System.out.println("ModSesBean-->getCustomFormulas-->" + ex.getMessage());
            }
        }
        return al;
    }



    public String doSaveCustomFormulas(String tenantID, String modnum,String modnumflg, String usr_id, String formulaids, String formula,String type, String colnum) {
		
            modnum = Utils.nullToSpace(modnum);
		Connection connection = null;
		PreparedStatement st = null;
		HashMap hs = new HashMap();
		String sql = "";
		String[] params = null;
		formula = ((formula == null) ? "" : formula);
		String formulasJson = "";
		
		try {
			if(tenantID.equals("")) tenantID = "DBA";
			connection = manager.getConnection("enter",tenantID);
				// type 'del' deletes the comma-separated ids. 'upd' and 'add' store a formula
				// after turning its [label] references back into [key]. Any other type writes
				// nothing. In every case the column's formulas are reloaded and the script
				// regenerated.
				if (type.equals("del")) {//删除信息
					String[] formulasid = formulaids.split(",");
					sql = "delete from ts_formula where c_modnum=? and c_id=?";
					st = connection.prepareStatement(sql);
					for (int i = 0; i < formulasid.length; i++){
						st.setString(1, modnum);
						st.setString(2, formulasid[i]);
						st.addBatch();
					}
					st.executeBatch();
					st.clearBatch();
					sql = "";
				} else {//自定义公式
					if (!formula.equals("")){
						//转换中文公式
						hs = colnumChange(tenantID, modnum,modnumflg, "china");
						// Each [label] found is looked up in the label-to-key map, and
						// Pattern.quote keeps characters such as '(' or '$' in labels literal.
						// Labels without a key stay as written. Example: '[DQty]*2' becomes
						// '[d_dc_qty]*2'.
						Pattern p = Pattern.compile("\\[.*?\\]");
						Matcher mc = p.matcher(formula);
						while (mc.find()) {
							String colnumKey = mc.group();
							String colKey = colnumKey.substring(1, (colnumKey.length() - 1)).trim();
							if (hs.get(colKey) != null){
								String colnumValue = hs.get(colKey).toString();
								colKey = Pattern.quote(colKey);
								formula = formula.replaceAll("\\["+colKey+"\\]", "[" + colnumValue + "]");
							}
						}
						if (type.equals("upd")) {
							sql = "update  ts_formula set c_formula=? where c_id=?";
							// 'upd' uses formulaids as the single id to change, while 'add' uses
							// it as the id of the new row.
							params = new String[] {formula, formulaids};
						} else if (type.equals("add")) {
							sql = "insert into ts_formula(c_id,c_modnum,c_formula) values (?,?,?)";
							params = new String[] {formulaids, modnum, formula};
						}
					}
				}
				if (!sql.equals("")){
					st = connection.prepareStatement(sql);
					for (int i = 0; i < params.length; i++) {
						st.setString(i + 1, params[i]);
					}
					st.executeUpdate();
				}	
				HashMap ht = getCustomFormulasByColumn(tenantID, modnum,modnumflg, usr_id, colnum);
				String formulasAll = ht.get("formulasAll").toString();
				formulasJson += "},";
				String formulasColnum = ht.get("formulasColnum").toString();
				// Returns JSON text {"formulasAll":...,"formulasColnum":...} built by
				// getCustomFormulasByColumn. An empty formula for 'upd' or 'add' still reloads and
				// regenerates.
				formulasJson = "{\"formulasAll\":"+ formulasAll+ ",\"formulasColnum\":" + formulasColnum + "}";
				// Regenerates the module's calculate script on every save, so the browser script
				// matches the stored formulas.
				generatJsFormula(modnum,tenantID,modnumflg);
		} catch (Exception ex) {
			formulasJson = "0";
                    log.writeLog("ERROR", "", "", "ModSesBean", "doSaveCustomFormulas()", sql);
                    throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (st != null) st.close();
				if (connection != null) manager.freeConnection("enter", connection);
			} catch (Exception ee) {
                                System.out.println("ModSesBean-->generatJsFormula-->"+ee.getMessage());
			}
		}
		return formulasJson;
	}

	public String getCustomFormulasByformulaids(String tenantID, String usr_id, String modnum,String modnumflg,String formulaids) {
            Connection connection = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String str = "";
            String strSql = "";
            String[] formulaidses = new String[0];
            HashMap hs = new HashMap();
            // formulaids is split on commas. Each id's formula is trimmed and followed by a
            // newline, then keys are turned into labels. Unknown ids add nothing, and no ids
            // return "".
            if (formulaids != "") {
                formulaidses = formulaids.split(",");
            }
            try {
                    if(tenantID.equals("")) tenantID = "DBA";
                    connection = manager.getConnection("enter",tenantID);
                    strSql = "select c_formula from ts_formula where c_id =?";
                    st = connection.prepareStatement(strSql);
                    for (int i = 0; i < formulaidses.length; i++) {
                            st.setString(1, formulaidses[i]);
                            rs = st.executeQuery();
                            if (rs.next()) {
                                    String value = rs.getString(1);
                                    str += (value == null ? "" : value).trim() + "\n";
                            }
                            rs.close();
                            rs = null;
                    }
                    if (str != "") {
                            hs = colnumChange(tenantID, modnum,modnumflg, "");
                            Set<Map.Entry<String, String>> emptyColnum = hs.entrySet();
                            for (Map.Entry<String, String> entrys : emptyColnum) {
                                    String colnumChinese = entrys.getValue().trim();
                                    String colnumHead = entrys.getKey().trim();
                                    str = str.replace("[" + colnumHead + "]", "[" + colnumChinese + "]");
                            }
                    }
            } catch (Exception ex) {
                log.writeLog("ERROR", "", "", "ModSesBean", "getCustomFormulasByformulaids()", strSql);
                throw new EJBException(ex.getMessage());
            } finally {
            try {
                if (rs != null) rs.close();
                if (st != null) st.close();
                if (connection != null) manager.freeConnection("enter", connection);
                } catch (Exception e) {
                System.out.println("ModSesBean-->getCustomFormulasByformulaids-->"+e.getMessage());
                }
            }
            return str;

	}
	
	
	public String doSaveCustomFormulasColumn(String usr_id, String modnum,String modnumflg, String column, String formulaids, String decimalplaces,String tenantID){
		Connection connection = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String str = "1";
		String strSql = "";
		try {
			if(tenantID.equals("")) tenantID = "DBA";
			connection = manager.getConnection("enter",tenantID);
			// Insert or update keyed on column and module: the first query decides which. Then the
			// column's formula ids and decimal places are stored and the script regenerated.
			// Returns '1'.
			strSql = "select c_id from ts_customformulas where c_colnum=? and c_modnum=?";
			st = connection.prepareStatement(strSql);
			st.setString(1, column);
			st.setString(2, modnum);
			rs = st.executeQuery();
			boolean exists = rs.next();
			rs.close();
			rs = null;
			st.close();
			st = null;
			String[] params = null;
			if (!exists) {
				strSql = "insert into ts_customformulas(c_modnum,c_colnum,c_formulasid,c_decimalplaces) values(?,?,?,?)";
				params = new String[] {modnum, column, formulaids, decimalplaces};
			} else {
				strSql = "update ts_customformulas set c_formulasid=?,c_decimalplaces=?  where c_colnum=? and c_modnum=?";
				params = new String[] {formulaids, decimalplaces, column, modnum};
			}
			st = connection.prepareStatement(strSql);
			for (int i = 0; i < params.length; i++) {
				st.setString(i + 1, params[i]);
			}
			st.executeUpdate();
			generatJsFormula(modnum,tenantID, modnumflg);
		} catch (Exception ex) {
			str = "0";
                        log.writeLog("ERROR", "", "", "ModSesBean", "doSaveCustomFormulasColumn()", strSql);
                        throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (st != null) st.close();
				if (connection != null) manager.freeConnection("enter", connection);
			} catch (Exception e) {
                                System.out.println("ModSesBean-->doSaveCustomFormulasColumn-->"+e.getMessage());
			}
		}
		return str;
	}

	public HashMap getCustomFormulasByColumn(String tenantID, String modnum,String modnumflg, String usr_id, String column)
        {
            Connection connection = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String sqlsid = "";
            String sqlcol = "";
            String decimalplaces = "";
            String formulasAll = "{";
            String formulasColnum = "{";
            HashMap datahs = new HashMap();
            try {
                    if(tenantID.equals("")) tenantID = "DBA";	
                    connection = manager.getConnection("enter",tenantID);
                    // The column's comma list of formula ids and its decimal places, which isnull
                    // defaults to 2. If several rows match, the last one read wins.
                    sqlsid = "select c_formulasid,isnull(c_decimalplaces,2) from ts_customformulas where c_colnum=? and c_modnum=?";
                    st = connection.prepareStatement(sqlsid);
                    st.setString(1, column);
                    st.setString(2, modnum);
                    rs = st.executeQuery();
                    String[] formulasid = null;
                    while (rs.next()) {
                            String formulas_id = rs.getString(1);
                            decimalplaces = rs.getString(2);
                            if (!"".equals(formulas_id)) {
                                    formulasid = formulas_id.split(",");
                            }
                    }
                    if (rs != null) { rs.close();}
                    st.close();
                    Vector al = new Vector();
                    String formulas = "";
                    // All formulas of the module, kept in the same order as their ids in al and
                    // joined with '?*', so they can be rewritten in one pass.
                    sqlcol = "select c_id,isnull(c_formula,'') from ts_formula where  c_modnum=?";
                    st = connection.prepareStatement(sqlcol);
                    st.setString(1, modnum);
                    rs = st.executeQuery();
                    while (rs.next()) {
                            String id = rs.getString(1).trim();
                            al.add(id);
                            formulas += rs.getString(2).trim() + "?*";
                    }
                    HashMap hs = new HashMap();
                    if (!formulas.equals("")) {
                            hs = colnumChange(tenantID, modnum,modnumflg, "");
                            Set<Map.Entry<String, String>> emptyColnum = hs.entrySet();
                            for (Map.Entry<String, String> entrys : emptyColnum) {
                                    String colnumChinese = entrys.getValue().trim();
                                    String colnumHead = entrys.getKey().trim();
                                            // 替换串中的 $ 需转义
                                            String[] colnumChineses = colnumChinese.split("\\$");
                                            // Example: a label 'A$B' becomes the replacement text
                                            // A\$B, which replaceAll writes back as the literal
                                            // A$B.
                                            colnumChinese = "";
                                            for (int i = 0; i < colnumChineses.length; i++) {
                                                    if (i == 0) {
                                                            colnumChinese = colnumChineses[0];
                                                    } else {
                                                            colnumChinese += "\\$" + colnumChineses[i];
                                                    }
                                            }
                                            formulas = formulas.replaceAll("\\[" + colnumHead + "\\]","[" + colnumChinese + "]");
                            }
                    }
                    // Double quotes become single quotes because the formulas are placed inside
                    // hand-built JSON strings.
                    formulas = formulas.replaceAll("\"", "'");
                    HashMap ht = new HashMap();
                    String[] formulasA = null;
                    if (!formulas.equals("")) {
                            formulasA = formulas.split("\\?\\*");
                            for (int i = 0; i < formulasA.length; i++) {
                                    // Split pieces and ids are paired by position. formulasAll
                                    // gets every id, while formulasColnum gets only the ids listed
                                    // for the column. Example: column ids '3,5' with formulas 3, 4
                                    // and 5 give {"3":..,"5":..}.
                                    String ids = al.get(i) == null ? "" : al.get(i).toString().trim();
                                    if(ids.equals("") == false)
                                    {
                                        ht.put(ids, formulasA[i]);
                                        formulasAll += "\"" + ids + "\":\"" + formulasA[i] + "\",";
                                    }
                            }
                    }
                    if (formulasid != null) {
                            for (int i = 0; i < formulasid.length; i++) {
                                    String formulaid = formulasid[i].trim();
                                    if (ht.get(formulaid) != null) {
                                            formulasColnum += "\"" + formulaid + "\":\""+ ht.get(formulaid).toString() + "\",";
                                    }
                            }
                    }
                    // Drops the trailing comma and closes the object. With no entries the result
                    // is '{}'.
                    if (formulasColnum.indexOf(",") != -1) {
                            formulasColnum = formulasColnum.substring(0,(formulasColnum.length() - 1)) + "}";
                    } else {
                            formulasColnum += "}";
                    }
                    if (formulasAll.indexOf(",") != -1) {
                            formulasAll = formulasAll.substring(0, formulasAll.length() - 1) + "}";
                    } else {
                            formulasAll += "}";
                    }
                    datahs.put("formulasAll", formulasAll);
                    datahs.put("formulasColnum", formulasColnum);
                    datahs.put("decimalplaces", decimalplaces);
                    return datahs;
            } catch (Exception e) {
                    System.out.println("ModSesBean-->getCustomFormulasByColumn(): error sql="+ sqlsid);
                    throw new EJBException(e.getMessage());
            } finally {
                    try {
                            if (rs != null) {
                                    rs.close();
                            }
                            if (st != null) {
                                    st.close();
                            }
                            if (connection != null) {
                                    manager.freeConnection("enter", connection);
                            }
                    } catch (Exception ee) {
                            System.out.println("ModSesBean-->getCustomFormulasByColumn-->"+ ee.getMessage());
                    }
            }

	}

	public void generatJsFormula(String modId,String tenantID, String modnumflg)
        {
            Tscustomformulas ts = new Tscustomformulas();
            HashMap hs = new HashMap();
            HashMap hm = new HashMap();
            StringBuffer str = new StringBuffer("");
            try {
                    hs.put("modId", modId);
                    hs.put("tenantID", tenantID);
                    // getFormulas returns the module's formulas keyed by target column, plus a
                    // 'decimals' map that spliceColnum reads and removes.
                    hs = ts.getFormulas(hs);
                    hm.put("modnum", modId);
                    hm.put("tenantID", tenantID);
                    hm.put("modnumflg", modnumflg);
                    str = spliceColnum(hs, hm);
                    savefile(str.toString(), modId);
                    // T0135_edit also gets a copy named with a 'bg' suffix, in which oGrid becomes
                    // oGridbg, doCalculate becomes doCalculateBg and isEmpty becomes isEmptyBg.
                    if (modId.equals("T0135_edit")) {
                            String bgstr = str.toString().replaceAll("oGrid", "oGridbg");
                            bgstr = bgstr.replaceAll("doCalculate", "doCalculateBg");
                            bgstr = bgstr.replaceAll("isEmpty", "isEmptyBg");
                            savefile(bgstr, modId + "bg");
                    }
            } catch (Exception ex) {
                String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
                System.out.println(error);
                log.writeLog("ERROR", "", "", "ManuSesBean", "generatJsFormula",ex.getMessage());
                throw new EJBException(error);
            }
        }
	
	private boolean isOperator(char op)
        {
                // Characters that end a field token in the tokenizer of spliceColnum. Quotes,
                // dots, brackets and braces count too.
                if (op == '+' || op == '-' || op == '*' || op == '/' || op == '(' || op == ')' || op == '%' || 
                        op == '[' || op == ']' || op == '{' || op == '}' || op == '>' || op == '<' || op == '?' || op == ':' || op == '\'' || 
                        op == '"' || op == '!' || op == '.' || op == ';' || op == '}' || op == '=') 
                {  
                        return true;  
                }  
                return false;  
	}
	
	private boolean isNumber(char op) 
        {  
            // True only for a single decimal digit.
            boolean ps = Pattern.matches("\\d?", String.valueOf(op));
            return ps;  
	}
	
	private String colnumGuard(String op,HashMap hm)
        {
		// Builds the JavaScript guard that stops doCalculate when a referenced field is missing on
		// the page. 'h_' checks a form element named after the key minus two characters. 'd_',
		// 'p_' and 'f_' check the main, b and p grids with three characters removed, so 'd_dc_qty'
		// checks c_qty. 'zd_' and 'zf_' return '1', and anything else returns '-1', meaning no
		// guard. hm must hold the key, because its label goes into the commented-out alert.
		if(op.length()<3) return "-1";
		String head = op.substring(0, 2);
		String str = "";
		if(head.equals("h_")){
				str = "if(!document.getElementById('"+op.substring(2)+"')){\n\t\t\t //alert(\"字段["+hm.get(op).toString()+"]未启用,公式停止计算\");\n\t\t\t return;\n\t\t}\n\t\t";
				return str;
		}
		if(head.equals("d_")){
				str = "if(!oGrid.getColumnIndexById('"+op.substring(3)+"')){\n\t\t\t //alert(\"字段["+hm.get(op).toString()+"]未启用,公式停止计算\");\n\t\t\t return;\n\t\t}\n\t\t";
				return str;
		}
		if(head.equals("p_")){
				str = "if(!bGrid.getColumnIndexById('"+op.substring(3)+"')){\n\t\t\t //alert(\"字段["+hm.get(op).toString()+"]未启用,公式停止计算\");\n\t\t\t return;\n\t\t}\n\t\t";
				return str;
		}
		if(head.equals("f_")){
				str = "if(!pGrid.getColumnIndexById('"+op.substring(3)+"')){\n\t\t\t //alert(\"增加费用中的字段["+hm.get(op).toString()+"]未启用,公式停止计算\");\n\t\t\t return;\n\t\t}\n\t\t";
				return str;
		}
		
		if(op.substring(0, 3).equals("zd_")||op.substring(0, 3).equals("zf_"))
		{
				return "1";
		}
		return "-1";
	}
	
	//转换字段方法
	private String changeColnum(String str,String head,String modnum){
		try{
		// In 'head' mode the key becomes the start of an assignment; otherwise it becomes a read
		// through isEmpty. Examples: 'h_hc_amt' gives document.getElementById('hc_amt').value= or
		// isEmpty("hc_amt",id,"h_"). 'd_dc_qty' gives oGrid.setCellValue("id|id",id,"c_qty", or
		// isEmpty("c_qty",id,"d_"). Keys shorter than three characters or without a known prefix
		// are returned unchanged.
		if(str.length()<3)
		{
			return str;  //字串短于3时原样返回
		}
		if(str.substring(0, 2).equals("h_")){
				str = str.substring(2);
				if(head.equals("head"))
				{str = "document.getElementById('"+str+"').value=";}
				else
				{str = "isEmpty(\""+str+"\",id,\"h_\")";}
		}
		else if(str.substring(0, 3).equals("d_d"))
		{
				str = str.substring(3);
				if(head.equals("head"))
				{str = "oGrid.setCellValue(\"id|id\",id,\""+str+"\",";}
				else
				{str = "isEmpty(\""+str+"\",id,\"d_\")";}
		}
		else if(str.substring(0, 3).equals("p_p"))
		{
				str = str.substring(3);
				if(head.equals("head"))
				{str = "bGrid.setCellValue(\"id|id\",id,\""+str+"\",";}
				else
				{str = "isEmpty(\""+str+"\",id,\"p_\")";}
		}
		else if(str.substring(0, 3).equals("f_f"))
		{
				str = str.substring(3);
				if(head.equals("head"))
				{str = "pGrid.setCellValue(\"id|id\",\""+str+"\",c_cost,";}
				else
				{str = "isEmpty(\""+str+"\",id,\"f_\")";}
		}
		else if(str.substring(0, 3).equals("zd_"))
		{
				// Totals drop four characters, so 'zd_dc_amt' reads the footer total of c_amt. For
				// T0135_edit a 'zf_' total becomes getCostamt().
				str = str.substring(4);
				str = "isEmpty(\""+str+"\",id,\"zd_\")";
		}
		else if(str.substring(0, 3).equals("zf_"))
		{
				str = str.substring(4);
				if(modnum.equals("T0135_edit"))
				{str = "getCostamt()";}
				else
				{str = "isEmpty(\""+str+"\",id,\"zf_\")";}
		}
		return str;
		}catch (Exception ex) 
		{
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
                    System.out.println(error);
                    log.writeLog("ERROR", "", "", "ModSesBean", "changeColnum",ex.getMessage());
                    throw new EJBException(error);
		}
		
	}



//处理被引用项目的小数位格式化
    private String medianColnum(HashMap median){
    String str = "";
	   try {
       // Emits one rounding statement per assigned field, using that field's decimal count. A
       // c_amt field is first cut to eight decimals with toFixed and then passed to getFloat. Keys
       // use the changeColnum prefixes, and 'f_f' fields are written through oGrid.
       Set<Map.Entry<String,String>> medianEntrySet= median.entrySet();
       for (Map.Entry<String, String> entrys:medianEntrySet) {
        String colnumH=entrys.getKey();
        String medianH=entrys.getValue()  ;

        if (colnumH.substring(0,2).equals("h_")){
         colnumH = colnumH.substring(2);
         if("c_amt".equals(colnumH)){//数量*单价（原币本币）//
           str+="document.getElementById('"+colnumH+"').value= getFloat(Number(isEmpty(\""+colnumH+"\",id,\"h_\").toFixed(8.000000)),"+medianH+");\n\t\t";
         }else {
           str+="document.getElementById('"+colnumH+"').value=getFloat(isEmpty(\""+colnumH+"\",id,\"h_\"),Number("+medianH+"));\n\t\t";
         }
        }else if (colnumH.substring(0,3).equals("d_d")){
         colnumH = colnumH.substring(3);
         if("c_amt".equals(colnumH)){//数量*单价（原币本币）//
           str+="oGrid.setCellValue(\"id|id\",id,\""+colnumH+"\",getFloat(Number(isEmpty(\""+colnumH+"\",id,\"d_\").toFixed(8.000000)),"+medianH+"));\n\t\t";
         }else { 
           str+="oGrid.setCellValue(\"id|id\",id,\""+colnumH+"\",getFloat(isEmpty(\""+colnumH+"\",id,\"d_\"),"+medianH+"));\n\t\t";
         }
        }else if (colnumH.substring(0,3).equals("p_p")){
         colnumH = colnumH.substring(3);
         if("c_amt".equals(colnumH)){//数量*单价（原币本币）//
           str+="bGrid.setCellValue(\"id|id\",id,\""+colnumH+"\",getFloat(Number(isEmpty(\""+colnumH+"\",id,\"p_\").toFixed(8.000000)),"+medianH+"));\n\t\t";
         }else { 
           str+="bGrid.setCellValue(\"id|id\",id,\""+colnumH+"\",getFloat(isEmpty(\""+colnumH+"\",id,\"p_\"),"+medianH+"));\n\t\t";
         }
        }else if (colnumH.substring(0,3).equals("f_f")){
         colnumH = colnumH.substring(3);
         if("c_amt".equals(colnumH)){//数量*单价（原币本币）//
           str+="oGrid.setCellValue(\"id|id\",id,\""+colnumH+"\",getFloat(Number(isEmpty(\""+colnumH+"\",id,\"f_\").toFixed(8.000000)),"+medianH+"));\n\t\t";
         }else { 
           str+="oGrid.setCellValue(\"id|id\",id,\""+colnumH+"\",getFloat(isEmpty(\""+colnumH+"\",id,\"f_\"),"+medianH+"));\n\t\t";
         }
        }
   		 }
   		 return str;
   		}catch(Exception ex){
   	    String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
   	    System.out.println(error);
   	    log.writeLog("ERROR", "", "", "ModSesBean", "changeColnum", ex.getMessage());
   	    throw new EJBException(error);
      }
    } 

//拼接前端公式计算脚本
    private StringBuffer spliceColnum(HashMap formulaMap,HashMap params) {
     // Builds the calculate script: doCalculate(parameter,id) switches on the changed column, and
     // each case runs that column's formulas. Helpers follow: isEmpty, perCostamt, the foreach_
     // functions and getFloat. formulaMap must hold a 'decimals' map, which is removed so only
     // columns remain. params supply tenant, module and flag module.
     StringBuffer str = new StringBuffer("");
     String list = "", median = "";
     HashMap decimals=(HashMap)formulaMap.get("decimals");
     formulaMap.remove("decimals");
     String[] formulas = null;
     String formulafix = "";
     boolean flag = false,volflg=false;//标志符
     HashMap volMedians = new HashMap();//体积（百分比）字段保留小数点位数；
     str.append("function doCalculate(parameter,id){");
     str.append("\n\nswitch (parameter){\n\t");
     try{
   		String tenantID = params.get("tenantID").toString();
   		String modnum = params.get("modnum").toString();
   		String modnumflg = params.get("modnumflg").toString();

      // Key-to-label map used only for the guard labels.
      HashMap colnumIndex = colnumChange(tenantID,modnum,modnumflg,"");
      // For these modules the summed fee total zf_fc_cost is guarded as f_fc_cost, so that key
      // needs a label.
      if(modnum.equals("T0105_edit")||modnum.equals("T0115_edit")||modnum.equals("T0135_edit")){
        colnumIndex.put("f_fc_cost", "支付金额");
      }
      Set<Map.Entry<String,String>> keyEntrySet= formulaMap.entrySet();
      for (Map.Entry<String, String> entry:keyEntrySet){
          HashMap medians = new HashMap() ;
		   HashMap foundColnums = new HashMap() ;
          String colnum = entry.getKey();
          str.append("case '"+colnum+"':\n\t\t");
          str.append("*?\n\t\t"); // 先占位，一遍拼裝完成後做一次替換
          
          // Currency cases copy the matching exchange rate into the rate field. Tqtext and the
          // T0105, T0115 and T0135 edit pages find c_cursys and ExRate by element id, while other
          // pages use oForm with cursys and CurSys_ExRate. The rate field's decimals default to 2.
          if(colnum.equals("dc_costcursys")){//币别//
           if(!modnum.equals("Tqtext")&&!modnum.equals("T0105_edit")&&!modnum.equals("T0115_edit")&&!modnum.equals("T0135_edit")){
            median = decimals.get("dc_costexrate")==null ? "2" : decimals.get("dc_costexrate").toString();
            medians.put("d_dc_costexrate",median);

            str.append("var costcursys=oGrid.getCellValue(\"id|id\",id,\"c_costcursys\");\n\t\t");
            str.append("var length=oForm.getField(\"cursys\").length;\n\t\t");
            str.append("for(var i=0;i<length;i++){\n\t\t");
            str.append("var cursys=oForm.getField(\"cursys\").options[i].value;\n\t\t");
            str.append("if(costcursys==cursys){\n\t\t");
            str.append("var index=i;\n\t\t");
            str.append("}\n\t\t");
            str.append("}\n\t\t");

            str.append("oGrid.setCellValue(\"id|id\", id, \"c_costexrate\", oForm.getField(\"CurSys_ExRate\").options[index].value);\n\t\t");
           }else{
            median = decimals.get("dc_costexrate")==null ? "2" : decimals.get("dc_costexrate").toString();
            medians.put("d_dc_costexrate",median);

            str.append("var costcursys=oGrid.getCellValue(\"id|id\",id,\"c_costcursys\");\n\t\t");
            str.append("var length=document.getElementById(\"c_cursys\").length;\n\t\t");
            str.append("for(var i=0;i<length;i++){\n\t\t");
            str.append("var cursys=document.getElementById(\"c_cursys\").options[i].value;\n\t\t");
            str.append("if(costcursys==cursys){\n\t\t");
            str.append("var index=i;\n\t\t");
            str.append("}\n\t\t");
            str.append("}\n\t\t");

            str.append("oGrid.setCellValue(\"id|id\", id, \"c_costexrate\", document.getElementById(\"ExRate\").options[index].value);\n\t\t");
           }

          }else if(colnum.equals("cursys")){
           if(!modnum.equals("Tqtext")&&!modnum.equals("T0105_edit")&&!modnum.equals("T0115_edit")&&!modnum.equals("T0135_edit")){
            median = decimals.get("hc_exrate")==null ? "2" : decimals.get("hc_exrate").toString();
            medians.put("h_hc_exrate",median);
            str.append("var index = oForm.getField(\"cursys\").selectedIndex ;\n\t\t");
            str.append("oForm.setFieldValue(\"hc_exrate\",oForm.getField(\"CurSys_ExRate\").options[index].value) ;\n\t\t");
           }else{
            median = decimals.get("hc_exrate")==null ? "2" : decimals.get("hc_exrate").toString();
            medians.put("h_hc_exrate",median);
            str.append("var index = document.getElementById(\"c_cursys\").selectedIndex ;\n\t\t");
            str.append("document.getElementById(\"hc_exrate\").value=document.getElementById(\"ExRate\").options[index].value ;\n\t\t");
           }
          }else if(colnum.equals("c_salpri1cursys")){
           median = decimals.get("hc_exrate1")==null ? "2" : decimals.get("hc_exrate1").toString();
           medians.put("h_hc_exrate1",median);
           str.append("var index = document.getElementById(\"c_salpri1cursys\").selectedIndex ;\n\t\t");
           str.append("document.getElementById(\"hc_exrate1\").value=document.getElementById(\"ExRate\").options[index].value ;\n\t\t");
          }else if(colnum.equals("c_salpri2cursys")){
           median = decimals.get("hc_exrate2")==null ? "2" : decimals.get("hc_exrate2").toString();
           medians.put("h_hc_exrate2",median);
           str.append("var index = document.getElementById(\"c_salpri2cursys\").selectedIndex ;\n\t\t");
           str.append("document.getElementById(\"hc_exrate2\").value=document.getElementById(\"ExRate\").options[index].value ;\n\t\t");
          }else if(colnum.equals("c_salpri3cursys")){
           median = decimals.get("hc_exrate3")==null ? "2" : decimals.get("hc_exrate3").toString();
           medians.put("h_hc_exrate3",median);
           str.append("var index = document.getElementById(\"c_salpri3cursys\").selectedIndex ;\n\t\t");
           str.append("document.getElementById(\"hc_exrate3\").value=document.getElementById(\"ExRate\").options[index].value ;\n\t\t");
          }
          list = entry.getValue();
          // A column's formulas are comma-separated, and each is tokenized character by character.
          formulas = list.split(",");
          for (int i = 0; i < formulas.length; i++) {
           String formula =  formulas[i].trim();

            for (int j = 0; j < formula.length(); j++) {
              // Spaces and brackets are emitted as spaces without ending the token, so
              // '[d_dc_qty]' yields the token d_dc_qty surrounded by spaces.
              if(formula.charAt(j)==' '||formula.charAt(j)=='['||formula.charAt(j)==']'){
                  str.append(" ");
              }else if (isOperator(formula.charAt(j))) {//符号
                // An operator ends the pending token. tc_costamt becomes perCostamt(), foreach_
                // names become calls, an '=' not followed by '=' starts an assignment, and any
                // other token becomes a read.
                formulafix = formulafix.trim();
                if(formulafix.length()>0){
                  if (formulafix.equals("tc_costamt")) {
                    str.append("perCostamt()");
                    str.append(formula.charAt(j));
                  }else if(formulafix.startsWith("foreach")){
                    str.append(formulafix+"()");
                    str.append(formula.charAt(j));
                  }else{

                    // Assignment target: header fields become plain assignments, while grid fields
                    // open a setCellValue call and flag records that its closing ')' is still
                    // owed. The '=' itself is not emitted. The next character is read, so a
                    // formula must not end with '='.
                    if(formula.charAt(j)=='='&&formula.charAt(j+1)!='='){//赋值开始
                      if( formulafix.substring(0,2).equals("h_")){
                        flag=false;
                      }else{
                        flag=true;
                      }
                      str.append(changeColnum(formulafix,"head",modnum));
					  
                      String tempformula=formulafix.substring(2).trim();
                      // Decimal places are looked up by the key minus its two-character prefix, so
                      // 'd_dc_amt' uses decimals['dc_amt'], defaulting to '2'. Volume fields are
                      // rounded right after their own formula; the others at the end of the case.
                      median = decimals.get(tempformula)==null ? "2" : decimals.get(tempformula).toString();
                      
                      if(formulafix.equals("d_dc_perCB")||formulafix.equals("d_dc_ex27")||formulafix.equals("d_dc_percubage")){//体积字段在每条公式后单独格式化//
                       volflg=true;
             			  volMedians.put(formulafix,median);
                      }else{
                    	  medians.put(formulafix,median);
                      }
					  
                    }else{
                      // A ';' or '}' after a grid assignment first closes the open setCellValue
                      // call.
                      if(flag&&(formula.charAt(j)==';'||formula.charAt(j)=='}')){
                        str.append(")\n\t\t");
                        flag=false;
                      }
                      str.append(changeColnum(formulafix,"",modnum));
                      str.append(formula.charAt(j));
                    }
                    
                    if(!colnumGuard(formulafix,colnumIndex).equals("-1")){
                    	//zd_作为合计值另存//
                    	if(formulafix.substring(0,3).equals("zd_")||formulafix.substring(0,3).equals("zf_")){
                    	 formulafix = formulafix.substring(1).trim();
                    	}
                    	if(foundColnums.get(formulafix)==null){
                       foundColnums.put(formulafix,colnumGuard(formulafix,colnumIndex));
                    	}
                    }//提取公式中已有字段//
                  }
                }else{
                  if(flag&&(formula.charAt(j)==';'||formula.charAt(j)=='}')){
                    str.append(")\n\t\t");
                    flag=false;
                  }

                  str.append(formula.charAt(j));
                }
                formulafix = "";
              }else if(isNumber(formula.charAt(j))){//数值
                // A digit that starts a token is emitted directly as part of a number literal.
                // Inside a token it is kept, as in bc_fee1amt.
                if(formulafix.equals("")){
                 str.append(formula.charAt(j));
                }else{
                 formulafix=formulafix+formula.charAt(j);
                }
              }else{
                formulafix=formulafix+formula.charAt(j);
              }
            }

            // End of formula: the last pending token is emitted as a read, or as a call for
            // foreach_ names.
            if (formulafix.length() > 0) {
             formulafix=formulafix.trim();
             if(formulafix.startsWith("foreach")){
              str.append(formulafix+"()");
             }else{
              str.append(changeColnum(formulafix,"",modnum));
              if(!colnumGuard(formulafix,colnumIndex).equals("-1")){
                  //zd_作为合计值另存//
                  if(formulafix.substring(0,3).equals("zd_")||formulafix.substring(0,3).equals("zf_")){
                   formulafix = formulafix.substring(1).trim();
                  }
            	  if(foundColnums.get(formulafix)==null){
               foundColnums.put(formulafix,colnumGuard(formulafix,colnumIndex));//提取公式中已有字段//
                  }
              }
             }

             formulafix = "";
            }

            // A still-open grid assignment is closed with ');'. Trace:
            // '[d_dc_amt]=[d_dc_qty]*[d_dc_price]' gives roughly
            // oGrid.setCellValue("id|id",id,"c_amt", isEmpty("c_qty",id,"d_")*
            // isEmpty("c_price",id,"d_")); and records d_dc_amt for rounding.
            if (flag) {
             str.append(");\n\t\t");
             flag=false;
            }else{
             str.append("\n\t\t");
            }
            // For T0105_edit and Tqtext, assigning the quantity column, or finishing the quantity
            // column's own case, appends setQtyPrices(id) so prices are fetched again.
            if((modnum.equals("T0105_edit") && formula.indexOf("[d_dc_otherqty]=")!=-1)
              ||(modnum.equals("T0105_edit") && i==formulas.length-1 && colnum.equals("dc_otherqty"))
             	 ||(modnum.equals("Tqtext") && formula.indexOf("[d_dc_qty]=")!=-1)
              ||(modnum.equals("Tqtext") && i==formulas.length-1 && colnum.equals("dc_qty"))){
             str.append("setQtyPrices(id);\n\t\t");
            }//数量变化时重新取价//

            if(volflg){
       	     str.append(medianColnum(volMedians));
       	     volMedians.clear();volflg=false;
            }
          }
          
          String tempColnum="";
          Set<Map.Entry<String,String>> emptyColnum= foundColnums.entrySet();
          for (Map.Entry<String, String> entrys:emptyColnum) {
              tempColnum += entrys.getValue();
          }
          if(tempColnum.length()>0){
           // indexOf finds the first remaining placeholder, which belongs to this case because
           // earlier cases already replaced theirs. Guards are concatenated in HashMap iteration
           // order.
           str.replace(str.indexOf("*?"),str.indexOf("*?")+2,tempColnum) ;
          }else{
           str.replace(str.indexOf("*?"),str.indexOf("*?")+2,"") ;
          }

          // Each case ends with the rounding statements of its assigned fields, then break.
          str.append(medianColnum(medians)+"\n\t\t");
          str.append("break;\n\t");
      }
		   str.append("default:\n\t");
		   str.append("}\n");
		   str.append("}\n");

		   // isEmpty reads a header element, a grid cell or a footer total according to type, and
		   // returns 0 for empty, null or non-numeric values.
		   str.append("function isEmpty(obj,id,type){\n\t");
		   str.append("var r=0;\n\t");
		   str.append("if(type=='h_'){\n\t\t");
		   str.append("r=document.getElementById(obj).value;\n\t");
		   str.append("}else if(type=='d_'){\n\t\t");
		   str.append("r=oGrid.getCellValue(\"id|id\",id,obj);\n\t");//obj是colnum字段
		   //b表相关公式项目公式取值//
		   str.append("}else if(type=='p_'){\n\t\t");
		   str.append("r=bGrid.getCellValue(\"id|id\",id,obj);\n\t");//obj是colnum字段//
		   //f表相关公式项目公式取值//
		   str.append("}else if(type=='f_'){\n\t\t");
		   str.append("r=pGrid.getCellValue(\"id|id\",obj,\"c_cost\");\n\t");//obj是colnum字段//
		   //zd_作为合计值d表独有项目求和//
		   str.append("}else if(type=='zd_'){\n\t\t");
		   str.append("r=oGrid.getFootContentById(obj);\n\t");
		   str.append("}else if(type=='zf_'){\n\t\t");
		   str.append("r+=pGrid.getFootContentById(obj);\n\t");
		   str.append("}\n\t\t");
		   str.append("r=(r==''||r==null||isNaN(r))?0:r;\n\t");
		   str.append("return Number(r);\n\t");
		   str.append("}\n");

		   // perCostamt sums c_cost times c_qty over the main grid rows, only when both columns
		   // exist and both cells are filled.
		   str.append("function perCostamt(){\n\t");
		   str.append("var costzamt=0;\n\t");
		   str.append("oGrid.forEachRow(function(id){\n\t");
		   str.append("if(oGrid.getColumnIndexById('c_cost')"+"&&oGrid.getColumnIndexById('c_qty')){\n\t");
		   str.append("var percost = oGrid.getCellValue(\"id|id\", id, \"c_cost\")\n\t");
		   str.append("var perqty = oGrid.getCellValue(\"id|id\", id, \"c_qty\")\n\t");
		   str.append("if(percost != \"\" && perqty != \"\") {\n\t");
		   str.append("costzamt = costzamt + percost*perqty\n\t");
		   str.append("}"+"}\n\t");
		   str.append("})\n\t");
		   str.append("return costzamt;");
		   str.append("}\n");

		   // foreach_otherprice sets each row's c_otherprice to c_price less the header discount
		   // percent, rounded to dc_otherprice's decimals (default 2). Example: price 100 with
		   // discount 5 gives 95.00.
		   String otherMedian= decimals.get("dc_otherprice")==null ? "2" : decimals.get("dc_otherprice").toString();
		   str.append("function foreach_otherprice(){\n\t");//售价//
		   str.append("if(oGrid.getColumnIndexById('c_price')&&oGrid.getColumnIndexById('c_otherprice')){\n\t");
		   str.append("oGrid.forEachRow(function(id){\n\t");
		   str.append("var discrate=document.getElementById(\"hc_discrate\").value;\n\t");
		   str.append("discrate=discrate==\"\"?\"0\":discrate/100;\n\t");
		   str.append("var price =(1-discrate)*oGrid.getCellValue(\"id|id\", id,\"c_price\"); \n\t");
		   str.append("price = Number(price).toFixed("+otherMedian+");\n\t");
		   str.append("oGrid.setCellValue(\"id|id\", id, \"c_otherprice\",price);\n\t");
		   str.append("})\n\t");
		   str.append("}\n\t");
		   str.append("}\n");
		   
		   str.append("function foreach_price(){\n\t");//销售金额//
		   str.append("var zprice=0;\n\t");
		   str.append("if(oGrid.getColumnIndexById('c_otherqty')&&oGrid.getColumnIndexById('c_otherprice')){\n\t");
		   str.append("oGrid.forEachRow(function(id){\n\t");
		   str.append("zprice +=oGrid.getCellValue(\"id|id\", id,\"c_otherprice\")*oGrid.getCellValue(\"id|id\", id,\"c_otherqty\"); \n\t");
		   str.append("})\n\t");
		   str.append("}\n\t");
		   str.append("return zprice;\n\t");
		   str.append("}\n");

		   // foreach_amt sets c_amt to c_otherprice times c_otherqty on each row, first to eight
		   // decimals and then to dc_amt's decimals. foreach_price returns the sum of those
		   // products without writing.
		   String amtMedian=	decimals.get("dc_amt")==null ? "2" : decimals.get("dc_amt").toString();
		   str.append("function foreach_amt(){\n\t");
		   str.append("if(oGrid.getColumnIndexById('c_otherqty')&&oGrid.getColumnIndexById('c_otherprice')){\n\t");
		   str.append("oGrid.forEachRow(function(id){\n\t");
		   str.append("var amt =oGrid.getCellValue(\"id|id\", id,\"c_otherprice\")*oGrid.getCellValue(\"id|id\", id,\"c_otherqty\"); \n\t");
     
		   str.append("amt =Number(Number(amt).toFixed(8.000000)).toFixed("+amtMedian+");\n\t");
		   str.append("oGrid.setCellValue(\"id|id\", id, \"c_amt\",amt);\n\t");
		   str.append("})\n\t");
		   str.append("}\n\t");
		   str.append("}\n");

		   // getFloat rounds to format decimals and pads with zeros. Examples: getFloat(2.5, 2)
		   // gives '2.50', getFloat(3, 2) gives '3.00' and getFloat(3, 0) gives '3'. A zero or
		   // empty number is returned unchanged.
		   str.append("var getFloat = function(number,format){ \n\t");
		   str.append("\tif (number){\n\t");
		   str.append("var n=1;\n\t");
		   str.append("for(var i=0;i<format;i++){\n\t");
		   str.append("\tn=n*10;\n\t");
		   str.append("}\n\t");
		   str.append("number=Math.round(number*n)/n;\n\t");//四舍五入//
		   str.append("var str=number.toString();\n\t");
		   str.append("\tvar index;\n\t");
		   str.append("\tif(str.indexOf(\".\")==-1){\n\t");
		   str.append("\tindex=format;\n\t");
		   str.append("\tstr+='.';\n\t");
		   str.append("}else{\n\t");
		   str.append("\tindex=format-((str.length-1)-str.indexOf(\".\"));\n\t");
		   str.append("\t}\n\t");
		   str.append("for(var i=0;i<index;i++){\n\t");
		   str.append("\t\tstr+='0';\n\t");
		   str.append("}\n\t");
		   str.append("if(format==0){\n\t");
		   str.append("   if(str.indexOf(\".\")!=-1){\n\t");
		   str.append("   \tstr=str.substring(0,str.indexOf(\".\"));\n\t");
		   str.append("   }\n\t");
		   str.append("}\n\t");
		   str.append("return str;\n\t");
		   str.append("}\n\t");
		   str.append("return number;\n\t");
		   str.append("};\n");
		   
		   // For T0135_edit, getCostamt adds up the c_cost of the fee rows whose open flag, index
		   // 19 of the T0105_fees settings, is 'Y', as in
		   // pGrid.getCellValue('id|id','c_customfees1','c_cost')*1+... With no open fees its body
		   // is empty.
		   if(modnum.equals("T0135_edit")){//累加费用编码项目的成本费用//
			   ArrayList fees=getColPrpViaModNum(tenantID,"T0105_fees","c_qryord");//查询费用编码属性设置值
			   String colstr="";
			   str.append("function getCostamt(){\n\t");
             for (int i=0;i<fees.size();i++) {
            	String c_colnum=((ArrayList) fees.get(i)).get(12)==null?"":((ArrayList) fees.get(i)).get(12).toString().trim();
            	String strFlg=((ArrayList) fees.get(i)).get(19).toString().trim();
            	if(strFlg.equals("Y")){
            	 colstr+="pGrid.getCellValue('id|id','"+c_colnum+"','c_cost')*1+";
            	}
             }
             if(!"".equals(colstr)){
            	colstr=colstr.substring(0, colstr.lastIndexOf("+"));
            	str.append("var costamt="+colstr+";\n\t");
            	str.append("costamt =Number(costamt).toFixed("+amtMedian+");\n\t");
            	str.append("return Number(costamt);\n\t");
             }
		     str.append("}\n");
		   }
     } catch (Exception ex) {
   	    String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
   	    System.out.println(error);
   	    log.writeLog("ERROR", "", "", "ModSesBean", "spliceColnum", ex.getMessage());
   	    throw new EJBException(error);
	    }
	    return str;
    }


	
	
	//保存到服务器
	private void savefile(String content,String modId){
		
		// The target directory hangs off the JBoss path. The path is joined without a separator,
		// so it must end with one. Any old file is deleted before writing, and FileWriter uses the
		// platform default charset.
		String syspath = EntSys.getJbossPath();
		String filepath = syspath+"EnterCRM/server/default/deploy/common.war/script/js/calculate";
		try {
			File file = new File(filepath);
			if(!(file.exists() && file.isDirectory())){
				file.mkdirs();
			}
			// Files are named after the module with a _calculate.js suffix, the same name
			// checkFormula tests.
			String str_fileName = filepath+"/"+modId+"_calculate.js";		  	 
			file = new File(str_fileName); 
			if(file.exists()) file.delete();
			file.createNewFile();
			FileWriter fw = new FileWriter(file);
			fw.write(content);

			fw.flush();
			fw.close();
			return;
		}catch (Exception ex){
			String error =ExceptionHandle.exceptionHandle(3, ex.getMessage());	
			System.out.println(error);
			log.writeLog("ERROR", "", "", "ModSesBean", "savefile", ex.getMessage());
			throw new javax.ejb.EJBException(error);
		}
	}
	
	
	/**多列运算*/
	private HashMap colnumChange(String tenantID,String modId,String modIdflg,String type){
		HashMap colnumchange = new HashMap();
		String c_colnum ="";
		String c_coldftnam ="";
		String c_colcurnam ="";
		// Maps field keys to labels, or labels to keys when type is 'china'. Header keys come from
		// getHeadColnums. Numeric detail columns of modId get 'd_d' plus the column and 'D' plus
		// the label, those of modIdflg get 'p_p' and 'P', and for T0105_edit and T0135_edit the
		// T0105_fees columns get 'f_f' and 'F'. Example: column c_qty named Qty gives d_dc_qty and
		// DQty.
		HashMap ht = getHeadColnums(tenantID,modId);
		String[] headColnum = (String[]) ht.get("headColnum");
		String[] headChinese = (String[]) ht.get("headChinese");
		// getHeadColnums fills the arrays only for six module ids. For any other id both arrays
		// are null and this loop throws NullPointerException.
		for(int i=0;i<headColnum.length;i++){
			if(!type.equals("china")){
				colnumchange.put(headColnum[i], headChinese[i]);
			}else{
				colnumchange.put(headChinese[i], headColnum[i]);
			}
		}
		ArrayList arraylist = getColPrpViaModNum(tenantID, modId, "c_qryord", "", " and c_datatyp='N' ", "");
		for(int i=0;i<arraylist.size();i++){
			c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
			c_coldftnam = ((ArrayList)arraylist.get(i)).get(1)==null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
			c_colcurnam = ((ArrayList)arraylist.get(i)).get(2)==null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
			c_colnum = "d_"+"d"+c_colnum;
			// The label is the current name, or the default name when no current name is set. In
			// 'china' mode equal labels collide, and the later column wins.
			c_coldftnam = "D"+(c_colcurnam.equals("")?c_coldftnam:c_colcurnam);
			if(!type.equals("china")){
				colnumchange.put(c_colnum, c_coldftnam);
			}else{
				colnumchange.put(c_coldftnam, c_colnum);
			}
		}
		ArrayList arraylist1 = getColPrpViaModNum(tenantID, modIdflg, "c_qryord", "", " and c_datatyp='N' ", "");
		for(int i=0;i<arraylist1.size();i++){
			c_colnum = ((ArrayList)arraylist1.get(i)).get(12)==null?"":((ArrayList)arraylist1.get(i)).get(12).toString().trim();
			c_coldftnam = ((ArrayList)arraylist1.get(i)).get(1)==null?"":((ArrayList)arraylist1.get(i)).get(1).toString().trim();
			c_colcurnam = ((ArrayList)arraylist1.get(i)).get(2)==null?"":((ArrayList)arraylist1.get(i)).get(2).toString().trim();
			c_colnum = "p_"+"p"+c_colnum;
			c_coldftnam = "P"+(c_colcurnam.equals("")?c_coldftnam:c_colcurnam);
			if(!type.equals("china")){
				colnumchange.put(c_colnum, c_coldftnam);
			}else{
				colnumchange.put(c_coldftnam, c_colnum);
			}
		}
		if(modId.equals("T0105_edit") || modId.equals("T0135_edit")){
			ArrayList arraylist2 = getColPrpViaModNum(tenantID, "T0105_fees", "c_qryord", "", " and c_datatyp='N' ", "");
			for(int i=0;i<arraylist2.size();i++){
				c_colnum = ((ArrayList)arraylist2.get(i)).get(12)==null?"":((ArrayList)arraylist2.get(i)).get(12).toString().trim();
				c_coldftnam = ((ArrayList)arraylist2.get(i)).get(1)==null?"":((ArrayList)arraylist2.get(i)).get(1).toString().trim();
				c_colcurnam = ((ArrayList)arraylist2.get(i)).get(2)==null?"":((ArrayList)arraylist2.get(i)).get(2).toString().trim();
				c_colnum = "f_"+"f"+c_colnum;
				c_coldftnam = "F"+(c_colcurnam.equals("")?c_coldftnam:c_colcurnam);
				if(!type.equals("china")){
					colnumchange.put(c_colnum, c_coldftnam);
				}else{
					colnumchange.put(c_coldftnam, c_colnum);
				}
			}
		}
		return colnumchange;
	}
	
	public HashMap getHeadColnum(String modnum){
		
		// Maps header keys, without the h_ and zd_ prefixes that getHeadColnums uses, to labels
		// for five module ids. Any other id gives a map holding only "" mapped to "".
		String headColnum = "";
		String headValue = "";
		HashMap hs = new HashMap();
			if(modnum.equals("T0105_edit")){

				headColnum = "hc_overrate,hc_commisionrate,hc_discrate,hc_amt,hc_recamt,hc_retamt,hc_redamt,hc_ex10,hc_prepayrate,hc_exrate,hc_rmbamt,cursys,bc_vataxrate,bc_vataxamt,bc_untreadtaxrate," +
							 "bc_untreadtaxamt,bc_fee1rate,bc_fee1amt,bc_fee2rate,bc_fee2amt,bc_fee3rate,bc_fee3amt,bc_fee4rate,bc_fee4amt,bc_otherfeeFrate,bc_otherfeeFamt,bc_allfeeFrate,bc_allfeeFamt," +
							 "bc_allcostamt,bc_allsellamt,bc_gainrate,bc_gainUSDamt,bc_gainRMBamt,bc_shipfeerate,bc_shipfeeamt,bc_bankfeerate,bc_bankfeeamt,bc_insurefeerate,bc_insurefeeamt,bc_commisionrate," +
							 "bc_commisionamt,bc_agiorate,bc_agioamt,bc_otherfeeSrate,bc_otherfeeSamt,bc_allfeeSrate,bc_allfeeSamt,bc_exchangerate,bc_cost_tot,bc_saleprice_tot,bc_managefeeSamt,bc_sinosurefeeSamt,";
				headValue = "溢缺装,佣金率,折扣率,合同金额,应收金额,已收金额,抵扣金额,佣金,预付比率,表头汇率,人民币金额,表头币种,增值税率,增值税 ,退税率,退税金额,运杂费率 ,运杂费 ," +
						 "港杂费率 ,港杂费 ,商检费率,商检费,报关费率 ,报关费 ,其他费用率(F) ,其他费用(F),总费用率(F),总费用(F),国内总成本 ,总销售收入 ,利润率 ,利润USD,利润RMB,海运费率 ,海运费 ," +
						 "银行扣费率 ,银行扣费 ,保险费率,保险费,预算佣金率 ,预算佣金 ,预算折扣率 ,折扣 ,其他费用率(S),其他费用(S),总费用率(S),总费用(S),预算汇率 ,含税采购金额 ,外销金额,管理费用,信保费用 ,";
				
				
				//获得设置字段
				ArrayList headlist = this.getColPrpViaModNum("", "T0105_Set", "c_qryord", "", " and c_datatyp='N' ", "");
				for(int i=0;i<headlist.size();i++){
					String c_coldftnam = ((ArrayList)headlist.get(i)).get(1)==null?"":((ArrayList)headlist.get(i)).get(1).toString().trim();
					String c_colcurnam = ((ArrayList)headlist.get(i)).get(2)==null?"":((ArrayList)headlist.get(i)).get(2).toString().trim();
					String c_colcurnum = ((ArrayList)headlist.get(i)).get(12)==null?"":((ArrayList)headlist.get(i)).get(12).toString().trim();
					
					headValue += (c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+",";
					headColnum += "h"+(c_colcurnum==null?"":c_colcurnum)+",";
				}
				
				String[] headColnums = headColnum.split(",");
				String[] headValues = headValue.split(",");
				for(int i=0;i<headColnums.length;i++){
					hs.put(headColnums[i], headValues[i]);
				}
			}else if(modnum.equals("Tqtext")){

				headColnum = "hc_exrate,hc_rmbamt,hc_amt,cursys,bc_cost_tot,bc_fee1amt,bc_fee1rate,bc_fee2amt,bc_fee2rate," +
									"bc_fee3amt,bc_fee3rate,bc_fee4amt,bc_fee4rate,bc_otherfeeFamt,bc_otherfeeFrate,bc_allfeeFrate,bc_allfeeFamt," +
									"bc_allcostamt,bc_vataxrate,bc_vataxamt,bc_untreadtaxrate,bc_untreadtaxamt,bc_saleprice_tot,bc_shipfeeamt," +
									"bc_bankfeeamt,bc_bankfeerate,bc_insurefeeamt,bc_insurefeerate,bc_otherfeeSamt,bc_otherfeeSrate,bc_allfeeSamt," +
									"bc_allfeeSrate,bc_commisionamt,bc_commisionrate,bc_agioamt,bc_agiorate,bc_allsellamt,bc_exchangerate,bc_gainrate," +
									"bc_gainUSDamt,bc_gainRMBamt";
	
				headValue = "表头汇率,人民币金额,总金额,币种,含税采购金额,运杂费,运杂费率,港杂费,港杂费率,商检费,商检费率,报关费,报关费率,其他费用(F),"+
							"其他费用率(F),总费用率(F),总费用(F),国内总成本,增值税率,增值税,退税率,退税金额,外销金额,海运费,"+
							"银行扣费,银行扣费率,保险费,保险费率,其他费用(S),其他费用率(S),总费用(S),总费用率(S),佣金,佣金率,折扣,折扣率,总销售收入,预算汇率,销售利润率,外币利润,人民币利润";
			}else if(modnum.equals("T0115_edit")){
				headColnum = "hc_exrate,cursys,hc_rmbamt,hc_amt,hc_overrate";
				headValue = "汇率,币种,RMB金额,总金额,溢短装";
				
				ArrayList arraylistf =this.getColPrpViaModNum("", "T0115_fees", "c_qryord");
				if(arraylistf.size()>0){
					for(int i=0;i<arraylistf.size();i++){
						String coldftnam = ((ArrayList)arraylistf.get(i)).get(1).toString().trim();
						String colcurnam = ((ArrayList)arraylistf.get(i)).get(2).toString().trim();
						String colID = ((ArrayList)arraylistf.get(i)).get(12).toString().trim();
						String strFlg = ((ArrayList)arraylistf.get(i)).get(19).toString().trim();
						colcurnam = colcurnam.equals("")?coldftnam:colcurnam;
						if("Y".equals(strFlg)){
							headColnum += ",f"+colID;
							headValue += ","+colcurnam;
						}
					}
				}
			}else if(modnum.equals("T0135_edit")){
				// Uses the tenantID field, since this method takes no tenant. Selected T0135_Set
				// columns are renamed to their hc_ header ids before their open flag, index 19, is
				// checked.
				ArrayList arraylistf =this.getColPrpViaModNum(tenantID, "T0135_Set", "c_qryord","total"," and c_datatyp='N' ","");
				if(arraylistf.size()>0){
					for(int i=0;i<arraylistf.size();i++){
						String coldftnam = ((ArrayList)arraylistf.get(i)).get(1).toString().trim();
						String colcurnam = ((ArrayList)arraylistf.get(i)).get(2).toString().trim();
						String colID = ((ArrayList)arraylistf.get(i)).get(12).toString().trim();
						String strFlg = ((ArrayList)arraylistf.get(i)).get(19).toString().trim();
						colcurnam = colcurnam.equals("")?coldftnam:colcurnam;
						if("c_commisionrate".equals(colID)){
							colID = "hc_commisionrate";
						}else if("c_commision".equals(colID)){
							colID = "hc_commision";
						}else if("c_exchangerate".equals(colID)){
							colID = "hc_exrate";
						}else if("c_lcamt".equals(colID)){
							colID = "hc_lcamt";
						}else if("c_rmbamt".equals(colID)){
							colID = "hc_rmbamt";
						}else if("c_applyamt".equals(colID)){
							colID = "hc_applyamt";
						}
						if("Y".equals(strFlg)){
							headColnum += colID+",";
							headValue += colcurnam+",";
						}
					}
				}
				
				headColnum += "cursys,hc_exrate";
				headValue += "表头币种,表头汇率";
			}else if(modnum.equals("T0125_edit")){
				headColnum = "hc_amt,hc_rmbamt,cursys,hc_exrate";
				headValue = "总金额,人民币金额,币种,汇率";
			}
		
		// Keys and labels are paired by position, so both lists need the same number of entries or
		// the index runs past headValues. Trailing commas add no extra entry, because split drops
		// trailing empty strings.
		String[] headColnums = headColnum.split(",");
		String[] headValues = headValue.split(",");
		for(int i=0;i<headColnums.length;i++){
			hs.put(headColnums[i], headValues[i]);
		}
		return hs;
	}
	
	public String getCustomFormulacolnums(String tenantID,String modnum,String modIdflg){
		HashMap ht = getHeadColnums(tenantID,modnum);
		// Builds the picker lists for the formula editor as JavaScript object text with unquoted
		// keys: headColnum, detailColnum and fitColnum. Each list starts with an empty {name:""}
		// entry and holds bracketed labels such as [DQty]. Fee labels with the F prefix join the
		// header list for T0105_edit and T0135_edit.
		String colnumJson ="{headColnum:[{name:\"\"},";
		String[] headChinese = (String[]) ht.get("headChinese");
		try{
			for(int i=0;i<headChinese.length;i++){
				colnumJson +="{\"name\":\"["+headChinese[i]+"]\"},";
			}
			if(modnum.equals("T0105_edit") || modnum.equals( "T0135_edit")){
				ArrayList arraylist2 = getColPrpViaModNum(tenantID, "T0105_fees", "c_qryord", "", " and c_datatyp='N' ", "");
				for(int i=0;i<arraylist2.size();i++){
					String c_coldftnam = ((ArrayList)arraylist2.get(i)).get(1)==null?"":((ArrayList)arraylist2.get(i)).get(1).toString().trim();
					String c_colcurnam = ((ArrayList)arraylist2.get(i)).get(2)==null?"":((ArrayList)arraylist2.get(i)).get(2).toString().trim();
					c_coldftnam = "F"+(c_colcurnam.equals("")?c_coldftnam:c_colcurnam);
					colnumJson +="{\"name\":\"["+c_coldftnam+"]\"},";
				}
			}
			// The opening empty entry always leaves a comma, so each section's trailing comma is
			// replaced by the closing bracket and the next section's opening.
			if(colnumJson.indexOf(",")!=-1){
				colnumJson = colnumJson.substring(0,colnumJson.length()-1)+"],detailColnum:[{name:\"\"},";
			}
			ArrayList arraylist = getColPrpViaModNum(tenantID, modnum, "c_qryord", "", " and c_datatyp='N' ", "");
			for(int i=0;i<arraylist.size();i++){
				String c_coldftnam = ((ArrayList)arraylist.get(i)).get(1)==null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
				String c_colcurnam = ((ArrayList)arraylist.get(i)).get(2)==null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
				c_coldftnam = "D"+(c_colcurnam.equals("")?c_coldftnam:c_colcurnam);
				colnumJson +="{\"name\":\"["+c_coldftnam+"]\"},";
			}
			if(colnumJson.indexOf(",")!=-1){
				colnumJson = colnumJson.substring(0,colnumJson.length()-1)+"],fitColnum:[{name:\"\"},";
			}
			ArrayList arraylist1 = getColPrpViaModNum(tenantID, modIdflg, "c_qryord", "", " and c_datatyp='N' ", "");
			for(int i=0;i<arraylist1.size();i++){
				String c_coldftnam = ((ArrayList)arraylist1.get(i)).get(1)==null?"":((ArrayList)arraylist1.get(i)).get(1).toString().trim();
				String c_colcurnam = ((ArrayList)arraylist1.get(i)).get(2)==null?"":((ArrayList)arraylist1.get(i)).get(2).toString().trim();
				c_coldftnam = "P"+(c_colcurnam.equals("")?c_coldftnam:c_colcurnam);
				colnumJson +="{\"name\":\"["+c_coldftnam+"]\"},";
			}
			if(colnumJson.indexOf(",")!=-1){
				colnumJson = colnumJson.substring(0,colnumJson.length()-1)+"]}";
			}
			return colnumJson;
		}catch (Exception ex){
			String error =
				ExceptionHandle.exceptionHandle(3, ex.getMessage());	
			System.out.println(error);
			log.writeLog("ERROR", "", "", "ModSesBean", "getCustomFormulacolnums", ex.getMessage());
			throw new javax.ejb.EJBException(error);
		}
	}


	
	


	/**
	 * Header field column names ("headColnum") and their labels ("headChinese") for the formula of a module.
	 */
	private HashMap getHeadColnums(String tenantID,String modnum) {
		HashMap hs = new HashMap();
		String[] headColnum = null;
		String[] headChinese = null;
		if (modnum.equals("T0105_edit")){//销售订单
			String headColnums = "";
			String headChineses = "";
				// Keys and labels are paired by position, and colnumChange relies on both lists
				// having the same length after split. Each prefix tells spliceColnum where the
				// value lives: h_ a header element, zd_ and zf_ footer totals, foreach_ a helper
				// call.
				headColnums ="h_hc_overrate," +  // H溢缺装率
				"h_hc_commisionrate," +  // H佣金率
				"h_hc_discrate," +  // H折扣率
				"h_hc_amt," +    // H总金额
				"h_hc_recamt," +  // H应收金额
				"h_hc_retamt," +  // H已收金额
				"h_hc_redamt," +  // H抵扣金额
				"h_hc_ex10," +  //H佣金
				"h_hc_prepayrate,"+ //H预付比率
				"h_hc_exrate," +  // H汇率
				"h_hc_rmbamt," + // HRMB金额
				"zf_fc_cost," + //ZF总增加费用
				"h_bc_vataxrate," +  // B增值税率
				"h_bc_vataxamt," +  // B增值税
				"h_bc_untreadtaxrate," +  // B退税率
				"h_bc_untreadtaxamt," +  // B退税金额
				"h_bc_fee1rate," +  // B运杂费率
				"h_bc_fee1amt," +  // B运杂费
				"h_bc_fee2rate," +  // B港杂费率
				"h_bc_fee2amt," +  // B港杂费
				"h_bc_fee3rate," +  // B商检费率
				"h_bc_fee3amt," +  // B商检费
				"h_bc_fee4rate," +  // B报关费率
				"h_bc_fee4amt," +  // B报关费
				"h_bc_otherfeeFrate," +  // B其他费用率
				"h_bc_otherfeeFamt," +  // B其他费用(F)
				"h_bc_allfeeFrate," +  // B总费用率(F)
				"h_bc_allfeeFamt," +  // B总费用(F)
				"h_bc_allcostamt," +  // B国内总成本
				"h_bc_allsellamt," +  // B总销售收入
				"h_bc_gainrate," +  // B利润率
				"h_bc_gainUSDamt," +  // B利润USD
				"h_bc_gainRMBamt," +  // B利润RMB
				"h_bc_shipfeerate," +  // B海运费率
				"h_bc_shipfeeamt," +  // B海运费
				"h_bc_bankfeerate," +  // B银行扣费率
				"h_bc_bankfeeamt," +  // B银行扣费
				"h_bc_insurefeerate," +  // B保险费率
				"h_bc_insurefeeamt," +  // B保险费
				"h_bc_commisionrate," +  // B预算佣金率
				"h_bc_commisionamt," +  // B预算佣金
				"h_bc_agiorate," +  // B预算折扣率
				"h_bc_agioamt," +  // B折扣
				"h_bc_otherfeeSrate," +  // B其他费用率(S)
				"h_bc_otherfeeSamt," +  // B其他费用(S)
				"h_bc_allfeeSrate," +  // B总费用率(S)
				"h_bc_allfeeSamt," +  // B总费用(S)
				"h_bc_exchangerate," +  // B预算汇率
				"h_bc_cost_tot," +  // B含税采购金额
				"h_bc_saleprice_tot," +  // B外销金额
				"zd_dc_amt," +  // ZD明细总金额
				"zd_dc_untreadtaxamt," +  // ZD明细总退税金额
				"zd_dc_costamt," +  // ZD明细总成本金额
				"foreach_otherprice," +// 循环计算每行单价
				"foreach_price," +// ZD明细原价总金额
				"foreach_amt," + // 循环计算每行金额
				"h_bc_managefeeSamt," + // B管理费用
				"h_bc_sinosurefeeSamt," ;// B信保费用
			headChineses = "H溢缺装," +  // H溢缺装率
			"H佣金率," +  // H佣金率
			"H折扣率," +  // H折扣率
			"H总金额," +   // H总金额
			"H应收金额," +  // H应收金额
			"H已收金额," +  // H已收金额
			"H抵扣金额," +  // H抵扣金额
			"H佣金," +  // H佣金
			"H预付比率," + //H预付比率
			"H汇率," +  // H汇率
			"HRMB金额," + // HRMB金额
			"ZF总增加费用,"+//ZF总增加费用
			"B增值税率," +  // B增值税率
			"B增值税," +  // B增值税
			"B退税率," +  // B退税率
			"B退税金额," +  // B退税金额
			"B运杂费率," +  // B运杂费率
			"B运杂费," +  // B运杂费
			"B港杂费率," +  // B港杂费率
			"B港杂费," +  // B港杂费
			"B商检费率," +  // B商检费率
			"B商检费," +  // B商检费
			"B报关费率," +  // B报关费率
			"B报关费," +  // B报关费
			"B其他费用率," +  // B其他费用率
			"B其他费用(F)," +  // B其他费用(F)
			"B总费用率(F)," +  // B总费用率(F)
			"B总费用(F)," +  // B总费用(F)
			"B国内总成本," +  // B国内总成本
			"B总销售收入," +  // B总销售收入
			"B利润率," +  // B利润率
			"B利润USD," +  // B利润USD
			"B利润RMB," +  // B利润RMB
			"B海运费率," +  // B海运费率
			"B海运费," +  // B海运费
			"B银行扣费率," +  // B银行扣费率
			"B银行扣费," +  // B银行扣费
			"B保险费率," +  // B保险费率
			"B保险费," +  // B保险费
			"B预算佣金率," +  // B预算佣金率
			"B预算佣金," +  // B预算佣金
			"B预算折扣率," +  // B预算折扣率
			"B折扣," +  // B折扣
			"B其他费用率(S)," +  // B其他费用率(S)
			"B其他费用(S)," +  // B其他费用(S)
			"B总费用率(S)," +  // B总费用率(S)
			"B总费用(S)," +  // B总费用(S)
			"B预算汇率," +  // B预算汇率
			"B含税采购金额," +  // B含税采购金额
			"B外销金额," +  // B外销金额
			"ZD明细总金额," +  // ZD明细总金额
			"ZD明细总退税金额," +  // ZD明细总退税金额
			"ZD明细总成本金额," +  // ZD明细总成本金额
			"循环计算每行单价,"+  // 循环计算每行单价
			"ZD明细原价总金额,"+ // ZD明细原价总金额
			"循环计算每行金额,"+// 循环计算每行金额
			"B管理费用,"+ // B管理费用
			"B信保费用,"; // B信保费用
			// Numeric T0105_Set columns extend both lists as 'h_h' plus the column and 'H' plus
			// the label, so a column c_fee gives the key h_hc_fee.
			ArrayList headlist = getColPrpViaModNum(tenantID,"T0105_Set","c_qryord","" ," and c_datatyp='N' ","");
			for (int i=0;i<headlist.size();i++){
				String c_coldftnam = ((ArrayList)headlist.get(i)).get(1)==null?"":((ArrayList)headlist.get(i)).get(1).toString().trim();
				String c_colcurnam = ((ArrayList)headlist.get(i)).get(2)==null?"":((ArrayList)headlist.get(i)).get(2).toString().trim();
				String c_colcurnum = ((ArrayList)headlist.get(i)).get(12)==null?"":((ArrayList)headlist.get(i)).get(12).toString().trim();
				headChineses = headChineses +"H"+(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+",";
				headColnums = headColnums + "h_h"+(c_colcurnum==null?"":c_colcurnum)+",";
			}
				headColnum = headColnums.split(",");
				headChinese =  headChineses.split(",");
		}else if (modnum.equals("Tqtext")){//预估表
			// Tqtext uses fixed arrays of equal length. tc_costamt is emitted by spliceColnum as
			// perCostamt().
			headColnum =new String[]{"h_hc_exrate","h_hc_amt","h_hc_rmbamt","h_bc_cost_tot","h_bc_fee1amt","h_bc_fee1rate","h_bc_fee2amt","h_bc_fee2rate","h_bc_fee3amt","h_bc_fee3rate",
				"h_bc_fee4amt","h_bc_fee4rate","h_bc_otherfeeFamt","h_bc_otherfeeFrate","h_bc_allfeeFrate","h_bc_allfeeFamt","h_bc_allcostamt","h_bc_vataxrate","h_bc_vataxamt","h_bc_untreadtaxrate",
				"h_bc_untreadtaxamt","h_bc_saleprice_tot","h_bc_shipfeeamt","h_bc_bankfeeamt","h_bc_bankfeerate","h_bc_insurefeeamt","h_bc_insurefeerate","h_bc_otherfeeSamt","h_bc_otherfeeSrate","h_bc_allfeeSamt",
				"h_bc_allfeeSrate","h_bc_commisionamt","h_bc_commisionrate","h_bc_agioamt","h_bc_agiorate","h_bc_allsellamt","h_bc_exchangerate","h_bc_gainrate","h_bc_gainUSDamt","h_bc_gainRMBamt",
				"zd_dc_amt","tc_costamt","zd_dc_untreadtaxamt"};
			headChinese = new String[]{"H表头汇率","H总金额","HRMB金额","B含税采购金额","B运杂费","B运杂费率","B港杂费","B港杂费率","B商检费","B商检费率",
				"B报关费","B报关费率","B其他费用(F)","B其他费用率(F)","B总费用率(F)","B总费用(F)","B国内总成本","B增值税率","B增值税","B退税率",
				"B退税金额","B外销金额","B海运费","B银行扣费","B银行扣费率","B保险费","B保险费率","B其他费用(S)","B其他费用率(S)","B总费用(S)",
				"B总费用率(S)","B佣金","B佣金率","B折扣","B折扣率","B总销售收入","B预算汇率","B销售利润率","B利润USD","B利润RMB",
				"ZD明细总金额","ZD明细总成本金额","ZD明细总退税金额"};
		}else if (modnum.equals("T0115_edit")){//销售发票
			headColnum = new String[]{"h_hc_exrate","h_hc_rmbamt","h_hc_amt","h_hc_overrate","zd_dc_amt","zf_fc_cost"};
			headChinese = new String[]{"H汇率","HRMB金额","H总金额","H溢短装","ZD明细总金额","ZF总增加费用"};
		}else if (modnum.equals("T0135_edit")){//销售费用单
			String headColnums = "";
			String headChineses = "";
			// T0135_Set columns are renamed to their header ids and get only the 'h_' prefix, so
			// c_exchangerate becomes h_hc_exrate. The fee and detail totals are appended after
			// them.
			ArrayList feesList = getColPrpViaModNum(tenantID,"T0135_Set","c_qryord","total" ," and c_datatyp='N' ","");
			for (int i=0;i<feesList.size();i++){
				String c_colnum = ((ArrayList)feesList.get(i)).get(12)==null?"":((ArrayList)feesList.get(i)).get(12).toString().trim();
				if ("c_exchangerate".equals(c_colnum)) {
					c_colnum = "hc_exrate";
				} else if ("c_lcamt".equals(c_colnum)){
					c_colnum = "hc_amt";
				}else if ("c_rmbamt".equals(c_colnum)){
					c_colnum = "hc_rmbamt";
				}else if ("c_commision".equals(c_colnum)){
					c_colnum = "hc_commision";
				}else if ("c_commisionrate".equals(c_colnum)){
					c_colnum = "hc_commisionrate";
				}else if ("c_applyamt".equals(c_colnum)){
					c_colnum = "hc_applyamt";
				}

				headColnums = headColnums + "h_"+c_colnum+",";
				String c_coldftnam = ((ArrayList)feesList.get(i)).get(1)==null?"":((ArrayList)feesList.get(i)).get(1).toString().trim();
				String c_colcurnam = ((ArrayList)feesList.get(i)).get(2)==null?"":((ArrayList)feesList.get(i)).get(2).toString().trim();
				c_colcurnam = c_colcurnam.equals("")?c_coldftnam:c_colcurnam;
				headChineses = headChineses +"H"+c_colcurnam+",";
			}
				headColnums = headColnums + "zf_fc_cost,zd_dc_amt";
				headChineses = headChineses + "ZF总增加费用,ZD明细总金额";
				headColnum = headColnums.split(",");
				headChinese =  headChineses.split(",");
		}else if (modnum.equals("A0309_edit")){//采购计划
			String headColnums = "";
			String headChineses = "";
			// A0309_edit also selects the non-numeric c_costcursys column besides the numeric
			// ones.
			ArrayList feesList = getColPrpViaModNum(tenantID,"A0309_Set","c_qryord","" ," and (c_datatyp='N' or c_colnum='c_costcursys')","");
			for (int i=0;i<feesList.size();i++){
				String c_colnum = ((ArrayList)feesList.get(i)).get(12)==null?"":((ArrayList)feesList.get(i)).get(12).toString().trim();
				headColnums = headColnums + "h_h"+c_colnum+",";
				String c_coldftnam = ((ArrayList)feesList.get(i)).get(1)==null?"":((ArrayList)feesList.get(i)).get(1).toString().trim();
				String c_colcurnam = ((ArrayList)feesList.get(i)).get(2)==null?"":((ArrayList)feesList.get(i)).get(2).toString().trim();
				c_colcurnam = c_colcurnam.equals("")?c_coldftnam:c_colcurnam;
				headChineses = headChineses +"H"+c_colcurnam+",";
			}
				headColnums = headColnums + "h_hc_matercost,h_hc_exrate,h_hc_exrate1,h_hc_exrate2,h_hc_exrate3";
				headChineses = headChineses + "H物料成本,H成本汇率,H销售汇率1,H销售汇率2,H销售汇率3";
				headColnum = headColnums.split(",");
				headChinese =  headChineses.split(",");
		}else if (modnum.equals("T0125_edit")){//出运申请
			headColnum = new String[]{"h_hc_amt","h_hc_rmbamt","h_hc_exrate","zd_dc_amt"};
			headChinese = new String[]{"H总金额","HRMB金额","H汇率","ZD明细总金额"};
		}
		// For any other module both arrays stay null.
		hs.put("headChinese", headChinese);
		hs.put("headColnum", headColnum);
		return hs;
	}
	
 

    /**
     * Returns "1" when the module's _calculate.js file is missing. It returns "0" when the file
     * exists or when the check throws. syspath is joined directly, so it must end with a
     * separator. For example, "T0105_edit" resolves to .../calculate/T0105_edit_calculate.js.
     */
    public String checkFormula(String modId){
    	String checkFlg="0";
    	String syspath=EntSys.getJbossPath();
    	String filepath = syspath+"EnterCRM/server/default/deploy/common.war/script/js/calculate/"+modId+"_calculate.js";
        try{
           File file=new File(filepath);
           if(!file.exists()){
        	   checkFlg="1";
           }
        }catch(Exception e){
          e.printStackTrace();
        }
    	return checkFlg;
    }
 
 
public void startJsFormula(String tenantID){
	if ("".equals(tenantID)||tenantID==null){
		tenantID="DBA";
	}
	// Regenerates the scripts of six modules, each paired by position with its flag module;
	// T0115_edit has none. A failing module is printed and the next one still runs.
	String[] modnumId = new String[]{"A0309_edit","Tqtext","T0105_edit","T0115_edit","T0125_edit","T0135_edit"};
	String[] modnumflg = new String[]{"A0309_edit","Tqtext","T0105_edit_songoo","","T0125_edit_songoo","T0135_edit_songoo"};
	for(int i=0;i<modnumId.length;i++){
		try{
			generatJsFormula(modnumId[i],tenantID,modnumflg[i]);
		}catch(Exception e){
			System.out.println("ModSesBean-->startJsFormula");
			e.printStackTrace();
		}
	}
}


/**
 *定制用实现一些特殊功能
 */
private void doUpdateName(String tenantID,String modid,String clsnum){
  DBManipulation1 dbManipulation = null;
  String strSql = "";
	try {
		dbManipulation = new DBManipulation1("enter",tenantID);
		if (modid.equals("A0309_cust")){//择订单委外采购物料
			// Copies names, English names and the display flag (as the open flag) from class-less
			// A0309_cust rows into the matching PurchaseCD rows in one multi-table update. Other
			// modules do nothing.
			strSql = "update ts_moddspqry as tm,ts_moddspqry as ty set tm.c_colcurnam=ty.c_colcurnam,tm.c_colenam=ty.c_colenam,tm.c_openflg=ty.c_dsplbl "+
					"where tm.c_modnum='PurchaseCD' and tm.c_colnum=ty.c_colnum "+
					"and ty.c_modnum='A0309_cust' and isnull(tm.c_clsnum,'')=isnull(ty.c_clsnum,'') and isnull(ty.c_clsnum,'')='' ;";
			dbManipulation.execUpdate(strSql);
		}
	}catch(Exception ex){
		String error=ExceptionHandle.exceptionHandle(3,ex.getMessage());
        System.out.println(error);
        log.writeLog("ERROR","","","ModSesBean","doUpdateName",ex.getMessage());
        throw new EJBException(error);
	}finally{
        try{
            dbManipulation.disConnect();
        }catch(Exception e){
        	System.out.println("ModSesBean-->doUpdateName-->"+e.getMessage());
        }
    }
}

public HashMap getCustomFormulasByModnum(String tenantID,String modnum){
	Connection connection = null;
	PreparedStatement st = null;
	ResultSet rs = null;
	String sqlsid = ""; 
	String decimalplaces = "";
	HashMap hm=new HashMap();
	try {
		if (tenantID.equals("")) tenantID = "DBA";
		connection = manager.getConnection("enter",tenantID);
		// Maps each formula column of the module to its decimal places, both trimmed. A null value
		// fails on trim and ends as EJBException.
		sqlsid = "select c_colnum,c_decimalplaces from ts_customformulas where c_modnum=?";
		st = connection.prepareStatement(sqlsid);
		st.setString(1, modnum);
		rs = st.executeQuery();
		while (rs.next()){
			String colnum = rs.getString(1);
			decimalplaces = rs.getString(2);
			hm.put(colnum.trim(),decimalplaces.trim());
		}
	}catch(Exception e){
		System.out.println("ModSesBean-->getCustomFormulasByModnum(): error sql="+sqlsid);
		throw new EJBException(e.getMessage());
	}finally{
		try{
			if(rs!=null) rs.close();
			if(st!=null) st.close();
			if(connection!=null) manager.freeConnection("enter", connection);
		}catch(Exception ee){
			System.out.println("ModSesBean-->getCustomFormulasByModnum-->"+ee.getMessage());
		}
	}
	return hm;
}


    /**
     * 获取模块类别个性化字段设置的XML
     * @param ma 参数集合(tenantID, classnum)
     * @return 表格XML
     */
    public StringBuffer getClassPersonalsetXML(Map<String,Object> ma)
    {
        StringBuffer returnxml = new StringBuffer();
        DBManipulation1 dbm = null;
        String tenantID = (String)ma.get("tenantID");
        // 单引号转义,防止SQL注入
        String modNum=String.valueOf(ma.get("classnum")).replace("'", "''");
        ArrayList names = new ArrayList();
        CdsSesEJBBean cdsSesEJB = null;
        String sql = "SELECT c_colcurnam,c_inputtyp,c_cdslstid,c_datatyp,c_length,c_sysmustselflg,c_colnum FROM ts_moddspqry where c_modnum='" + modNum + "' order by c_qryord";
        try
        {	
        	cdsSesEJB = new CdsSesEJBBean();
			// Fetches the cascading list ids and names as a flat Vector of pairs and turns them
			// into option tags.
			Vector cdsLst = new Vector(cdsSesEJB.cdsLstGetLst(tenantID,"D,C" ,"Y"));
			String upoption ="";
			for (int i = 0; i < cdsLst.size(); i += 2) 
			{
				upoption = upoption + "<option value=\"" + ((String) cdsLst.get(i)).trim()  + "\">" + ((String) cdsLst.get(i + 1)).trim()+ "</option>";
			} 
            if(tenantID.equals("")){
                 tenantID = "DBA"; 
            }
            dbm = new DBManipulation1("enter",tenantID);
            names =  dbm.execSQL(sql,7);
            returnxml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            returnxml.append("<root>");
            returnxml.append("<metadata category=\"page\">");
            returnxml.append("<item name=\"title\">类别个性化字段设置</item>");
            returnxml.append("</metadata>");

            returnxml.append("<setting>");
            returnxml.append("</setting>");
            returnxml.append("<metadata category=\"grid\">");
            returnxml.append("<rows name=\"grid1\">");
            returnxml.append("<head>");
            // The head defines ten columns, and each row below emits ten cells in the same order,
            // with the row id set to the column number.
            returnxml.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
            returnxml.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">#master_checkbox</column>");
            returnxml.append("<column type=\"ed\" id=\"c_colcurnam\" align=\"center\" sort=\"str\" width=\"100\">显示名称</column>");
            returnxml.append("<column type=\"co\" id=\"c_inputtyp\" align=\"center\" sort=\"na\" width=\"100\">输入类型<option value=\"N\">文本框</option><option value=\"S\">下拉框</option><option value=\"T\">文本域</option><option value=\"D\">时间</option><option value=\"C\">复选框</option><option value=\"R\">单选框</option></column>");
            returnxml.append("<column type=\"slink\" id=\"c_cdslstidname\" align=\"center\" sort=\"str\" width=\"100\">下拉框配置项</column>");
            returnxml.append("<column type=\"co\" id=\"c_datatyp\" align=\"center\" sort=\"na\" width=\"100\">数据类型<option value=\"N\">数字</option><option value=\"C\">字符</option></column>");
            returnxml.append("<column type=\"co\" id=\"c_length\" align=\"center\" sort=\"na\" width=\"100\">显示宽度<option value=\"0\">短文本</option><option value=\"1\">长文本</option></column>");
            returnxml.append("<column type=\"ch\" id=\"c_sysmustselflg\" align=\"center\" sort=\"na\" width=\"100\">必填标志</column>");
            returnxml.append("<column type=\"ed\" id=\"c_cdslstid\" hideFlag=\"true\" align=\"center\" sort=\"na\" width=\"100\">下拉项id</column>");
            returnxml.append("<column type=\"ed\" id=\"c_colnum\" hideFlag=\"true\" align=\"center\" sort=\"na\" width=\"100\">列代码</column>");
            returnxml.append("</head>");
            
            String c_colcurnam = "";
            String c_inputtyp = "";
            String c_cdslstid = "";
            String c_datatyp = "";
            String c_length = "";
            String c_sysmustselflg = "";
            String c_cdslstnam="";
            String c_colnum = "";
            if (names.size() > 0) {

                ArrayList row = null;
                for (int i = 0; i < names.size(); i++){
                    row = (ArrayList) names.get(i);
                    c_colcurnam = row.get(0) == null ? "" : row.get(0).toString();
                    c_inputtyp  = row.get(1) == null ? "" : row.get(1).toString();
                    c_cdslstid  = row.get(2) == null ? "" : row.get(2).toString();
                    c_datatyp   = row.get(3) == null ? "" : row.get(3).toString();
                    c_length    = row.get(4) == null ? "" : row.get(4).toString();
                    c_sysmustselflg = row.get(5) == null ? "N" : row.get(5).toString();
                    c_colnum = row.get(6) == null ? "" : row.get(6).toString();
                    // getnam runs one query per row with the tenantID field, not the tenant passed
                    // in the map.
                    c_cdslstnam =getnam(c_cdslstid);
                    returnxml.append("<row id=\"" + Utils.specialCharForXml(c_colnum) + "\">");
                    // The first cell is the zero-based row index, and the list-name cell carries a
                    // '^check' suffix.
                    returnxml.append("<cell>" + i + "</cell>");
                    returnxml.append("<cell></cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_colcurnam) + "</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_inputtyp) + "</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_cdslstnam) + "^check</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_datatyp) + "</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_length) + "</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_sysmustselflg) + "</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_cdslstid) + "</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_colnum) + "</cell>");
                    returnxml.append("</row>");
                }

                
            }


            returnxml.append("</rows>");
            returnxml.append("</metadata>");
            returnxml.append("</root>");
         
        }
        catch (Exception ex)
        {
            System.out.println("ModSesBean-->getClassPersonalsetXML(): error sql=" + sql);
            throw new EJBException(ex.getMessage());
        }
        finally
        {
            try
            {
                if (dbm != null)
                {
                    dbm.disConnect();
                }
            }
            catch (Exception ee)
            {
                System.out.println("ModSesBean-->getClassPersonalsetXML-->" +  ee.getMessage());
            }
        }
        return returnxml;
    }
    public String getnam(String num){
    	String nam ="";
    	DBManipulation1 dbm = null;
    	String sql="";
    	ArrayList lst = new ArrayList();
    	try{
    		// Uses the tenantID field set by the tenant constructor. Returns the name of ts_cdslst
    		// entry num, or "" when there is none.
    		dbm = new DBManipulation1("enter",tenantID);
    		sql="select c_nam from ts_cdslst where c_id='"+String.valueOf(num).replace("'", "''")+"'";
    		lst=dbm.execSQL(sql, 1);
    		if(lst.size()>0){
    			nam=(String) (((ArrayList) lst.get(0)).get(0));
    		}
    	}catch (Exception ex)
        {
            System.out.println("ModSesBean-->getnam(): error sql=" + sql);
            throw new EJBException(ex.getMessage());
        }
        finally
        {
            try
            {
                if (dbm != null)
                {
                    dbm.disConnect();
                }
            }
            catch (Exception ee)
            {
                System.out.println("ModSesBean-->getnam-->" +  ee.getMessage());
            }
        }
		return nam;
    }
    /*
     * 类别个性化字段设置,保存
     */
    public boolean setClassPersonalfiles(Map<String,Object> ma){
    	boolean flag = false;
    	ArrayList list=(ArrayList) ma.get("date");
    	// 单引号转义,防止SQL注入
    	String modnum =String.valueOf(ma.get("modnum")).replace("'", "''");
    	String sql ="";
    	DBManipulation1 dbm = null;
    	try{
    		// Replaces the module's whole column set using the tenantID field: one delete, then
    		// one insert per entry of the 'date' list, run together through execUpdate. Entry
    		// positions 0, 1, 3, 4, 5, 6 and 7 supply name, input type, data type, length,
    		// must-select flag, list id and column.
    		dbm = new DBManipulation1("enter",tenantID);
    		sql = "delete ts_moddspqry where c_modnum = '"+modnum+"'";
    		flag = dbm.execUpdate(sql);
    		if(list.size()>0){
    			ArrayList sqlList =new ArrayList();
    			ArrayList dlist= null;
    			String c_coldftnam = "";
    			String c_inputtyp = "";
    			String c_datatyp = "";
    			String c_length = "";
    			String c_sysmustselflg = "";
    			String c_cdslstid = "";
    			String c_colnum = "";
    			for(int i=0;i<list.size();i++){
    				dlist=(ArrayList) list.get(i);
    				c_coldftnam=String.valueOf(dlist.get(0)).replace("'", "''");
    				c_inputtyp=String.valueOf(dlist.get(1)).replace("'", "''");
    				c_datatyp=String.valueOf(dlist.get(3)).replace("'", "''");
    				c_length=String.valueOf(dlist.get(4)).replace("'", "''");
    				c_sysmustselflg=String.valueOf(dlist.get(5)).replace("'", "''");
    				c_cdslstid = String.valueOf(dlist.get(6)).replace("'", "''");
    				c_colnum=String.valueOf(dlist.get(7)).replace("'", "''");
    				// The first row gets c_ord and c_qryord 1, and each later row takes Max+1 over
    				// the module's rows. Three entries therefore get 1, 2 and 3 when the
    				// statements run in list order.
    				if(i==0){
    					sql = "insert into ts_moddspqry(c_modnum,c_pagnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_sysmustselflg,c_editflg,c_length,c_openflg,c_cdslstid,c_inputtyp,c_datatyp,c_mainflg) values('"+
        			modnum+"','DEFAULT','DEFAULT','"+c_colnum+"','"+c_coldftnam+"','"+
        			c_coldftnam+"','Y','Y','1','1','"+c_sysmustselflg+"','Y','"+c_length+"','Y','"+
        			c_cdslstid+"','"+c_inputtyp+"','"+c_datatyp+"','P');";
    				}else{
	    			sql = "insert into ts_moddspqry(c_modnum,c_pagnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_sysmustselflg,c_editflg,c_length,c_openflg,c_cdslstid,c_inputtyp,c_datatyp,c_mainflg) select '"+
	    			modnum+"','DEFAULT','DEFAULT','"+c_colnum+"','"+c_coldftnam+"','"+
	    			c_coldftnam+"','Y','Y',Max(c_ord)+1,Max(c_qryord)+1,'"+c_sysmustselflg+"','Y','"+c_length+"','Y','"+
	    			c_cdslstid+"','"+c_inputtyp+"','"+c_datatyp+"','P' from ts_moddspqry where c_modnum='"+modnum+"';";}
	    			sqlList.add(sql);
    			}flag=dbm.execUpdate(sqlList);
    		}
    	}catch(Exception ex){
    		// Any failure is printed and returns false instead of throwing.
    		System.out.println("ModSesBean-->setClassPersonalfiles-->" +  ex.getMessage());
    		flag = false;
    	}finally{
    		if(dbm!=null){
    			try{
    				dbm.disConnect();
    			}catch(Exception ex){
    				ex.printStackTrace();
    			}
    		}
    	}
    	
    	return flag;
    }
   /*
    * 获取信息可视范围表中的条目id
    */
	public List<String> getItemidOfVis(String tenantID, String usrId) {
		if(tenantID == null || "".equals(tenantID))
			tenantID = "DBA";
		// Item ids of every visibility entry. Failures are printed, and the ids read so far are
		// returned.
		Connection con =  manager.getConnection("usr",tenantID);
		String sql = "select c_itemid from  tba_infovisibilityh";
		PreparedStatement pst = null;
		ResultSet rs=null;
		List<String> item = new ArrayList<String>();
		try
		{
			pst=con.prepareStatement(sql);
			rs=pst.executeQuery();
			while (rs.next()) {
				
				item.add(rs.getString(1));
			}
		}catch(Exception e){
			System.out.println("exception:ModSesBean->getModNamesOfVis");
			e.printStackTrace();
		}finally{
			try {
				if(rs!=null)rs.close();
				if(pst!=null)pst.close();
				if(manager!=null)manager.freeConnection("usr",con);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item;
	}


//options session bean


    /**
    ****************************添加币种数据信息到tba_cursys表**************************************
    * <br>Description : 添加币种数据信息
    * @param  tenantID 企业代码
    */
    public boolean insertCursysInfo(String tenantID){
        Connection connection = null;
        String sql = "";
        PreparedStatement pstmt = null;
        ResultSet rs= null;
        boolean b = false;
        try{
            if(tenantID == null || tenantID.trim().equals(""))
                tenantID = "DBA";
            else
                tenantID = tenantID.trim();
            connection = manager.getConnection("usr",tenantID);
            // CNY is inserted first when missing, because each insert below selects 'top 1' from
            // tba_cursys itself and so yields a row only when the table is not empty.
            sql = "select * from tba_cursys where c_cursys='CNY'";
            pstmt = connection.prepareStatement(sql);
            rs=pstmt.executeQuery();
            if (!rs.next())
            {
                sql = "insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                        +" values ('CNY', '￥', '人民币', 'Renminbi', '1.0000', '1.0000')";
                Statement cs = connection.createStatement();
                cs.executeUpdate(sql);
                cs.close();
            }
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;

            // One multi-statement batch: each currency is added only when its code is absent, so
            // the call can be repeated. It ends by setting c_open to 1 for the code 'RMB'.
            sql = "insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'PHP', '₱', '菲律宾比索', 'Philippine peso', '0.1312','0.1312' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='PHP') ;"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'SEK', 'kr', '瑞典克朗', 'Swedish krona', '0.7678','0.7678' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='SEK');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'SGD', 'S$', '新加坡元', 'Singapore dollar', '5.0376','5.0376' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='SGD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'AED','د.إ', '阿联酋迪拉姆', 'United Arab Emirates dirham', '1.8894','1.8894' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='AED');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'AUD', '$', '澳大利亚元', 'Australian dollar', '5.0183','5.0183' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='AUD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'BRL', 'R$', '巴西里亚尔', 'Brazilian real', '1.8270','1.8270' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='BRL');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'CAD', '$', '加拿大元', 'Canadian dollar', '5.2479','5.2479' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='CAD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'CHF', 'Fr', '瑞士法郎', 'Swiss franc', '6.8996','6.8996' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='CHF');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'DKK', 'kr', '丹麦克朗', 'Danish krone', '1.0523','1.0523' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='DKK');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'EUR', '€', '欧元', 'Euro', '7.8521','7.8521' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='EUR');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'GBP', '￡', '英镑', 'Pound sterling', '9.0362','9.0362' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='GBP');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'HKD', '$', '港币', 'Hong Kong dollar', '0.8861', '0.8861' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='HKD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'IDR', '₨', '印尼卢比', 'Indonesian rupiah', '0.0005', '0.0005' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='IDR');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'INR', '₨', '印度卢比', 'Indian rupee', '0.0957', '0.0957' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='INR');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'JPY', '¥', '日元', 'Japanese yen', '0.0610','0.0610' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='JPY');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'KRW', '₩', '韩国元', 'South Korean won', '0.0061','0.0061' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='KRW');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'MOP', 'P', '澳门元', 'Macanese pataca', '0.8615','0.8615' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='MOP');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'MYR', 'RM', '林吉特', 'Malaysian ringgit', '1.6573','1.6573' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='MYR');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'NOK', 'kr', '挪威克朗', 'Norwegian krone', '0.8186', '0.8186' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='NOK');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'NZD', '$', '新西兰元', 'New Zealand dollar', '4.6979', '4.6979' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='NZD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'RUB', 'руб', '卢布', 'Russian ruble', '0.1022', '0.1022' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='RUB');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'THB', '฿', '泰国铢', 'Thai baht', '0.2108','0.2108' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='THB');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'TWD', 'NT$', '新台币', 'New Taiwan dollar', '0.2252','0.2252' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='TWD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'USD', '$', '美元', 'United States dollar', '6.9402','6.9402' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='USD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'ZAR', 'R', '南非兰特', 'South African rand', '0.4804', '0.4804' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='ZAR');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'CNY', '￥', '人民币', 'Renminbi', '1.0000', '1.0000' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='CNY');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'SAR', 'ر.س', '沙特里亚尔', 'Saudi riyal', '1.8501', '1.8501' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='SAR');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'TRY', '₤', '土耳其里拉', 'Turkish lira', '1.2671', '1.2671' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='TRY');"
                    +"update tba_cursys set c_open = 1 where c_cursys ='RMB';";
            Statement cs = connection.createStatement();
            cs.executeUpdate(sql);
            cs.close();
            b = true;
        }catch(Exception e){
            System.out.println("ModSesBean.addCursysInfo(?).sql:"+sql);
            log.writeLog("ERROR","","","ModSesBean","addCursysInfo(?)",e.getMessage());
            throw new EJBException(new Date()+";01;"+"内部错误;"+e.getMessage());

        }
        finally{
            try{
                if(connection!=null)
                    connection.close();
                connection=null;
            }
            catch(Exception ee){
                System.out.println("ModSesBean-->insertCursysInfo-->"+ee.getMessage());
            }

        }
        return b;
    }


    public boolean checkUserMod(String usr_id, String modNum)
    {
        if(usr_id == null) usr_id = "";
        usr_id = usr_id.trim();
        boolean state = false;
        // Uses the tenantID field, and the connection is taken before the try. The result is true
        // only when modNum exists in ts_modcst and the trimmed user has a ts_modusr row for that
        // module's trimmed id.
        Connection connection = manager.getConnection("enter", tenantID);
        String strSql = "";
        try{
            strSql = "select * from ts_modcst where c_id = ?";
            PreparedStatement cs = connection.prepareStatement(strSql);
            cs.setString(1, modNum);
            ResultSet rs = cs.executeQuery();
            PreparedStatement cs1 = null;
            if(rs.next())
            {
                strSql = "select * from ts_modusr where c_usr_id = ? and c_mod_id = ?";
                cs1 = connection.prepareStatement(strSql);
                cs1.setString(1, usr_id);
                cs1.setString(2, rs.getString("c_id").trim());
                ResultSet rs1 = cs1.executeQuery();
                if(rs1.next())
                    state = true;
                rs1.close();
                cs1.close();
            }
            rs.close();
            cs.close();
        }
        catch(Exception ex)
        {
            System.out.println("ERROR-->PurchaseAction-->AuthorityJudgement::strSql:" + strSql);
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        }
        finally
        {
            try{
                if(connection != null)
                    manager.freeConnection("enter", connection);
            }
            catch(Exception e){
                throw new EJBException(e.getMessage());
            }
        }
        return state;
    }

    /**
     * 更新合同条款的自定义列名,并保存到 CONTRACTNAMECUSTOM 选项
     */
    public void updCustomPropByContractterms(String tenantID,String json){
        if(tenantID == null || tenantID.trim().equals(""))
            tenantID = "DBA";

        Connection connection = null;
        String sql = "";
        try{
            connection = manager.getConnection("enter",tenantID);
            JSONArray ja = new JSONArray(json);
            sql = "update ts_moddspqry set c_colcurnam = ? where c_colnum = ? and c_modnum ='6096' ";
            PreparedStatement cs = connection.prepareStatement(sql);
            // Column ids must be customterms1 to customterms5. The slot is the id's position, and
            // any other id gives index -1 and fails the call.
            String[] textareas={"customterms1","customterms2","customterms3","customterms4","customterms5"};
            List<String> list=new ArrayList<String>(Arrays.asList(textareas));
            String str[] = new String[5];
            for(int i=0;i<ja.length();i++){
                JSONObject jo = ja.getJSONObject(i);
                String colcurnamValue = Utils.nullToSpace(jo.getString("c_colcurnam"));
                String colnumValue = Utils.nullToSpace(jo.getString("c_colnum"));
                String colcurnam = Utils.pasteStr(colcurnamValue);//合同名称
                String colnum = Utils.pasteStr(colnumValue);//合同条款1,2,3...
                int indexOf = list.indexOf(colnum);
                str[indexOf] = colcurnam;
                cs.setString(1, colcurnamValue);
                cs.setString(2, colnumValue);
                cs.executeUpdate();
            }
            // The option value joins the non-blank names in slot order with ';'. Example: names A
            // for customterms1 and C for customterms3 give 'A;C'. The database gets the raw names,
            // while the option gets the Utils.pasteStr form.
            String customNames = "";
            for (int i = 0; i < str.length; i++) {
                if (StringUtils.isNotBlank(str[i])) {
                    customNames += (";" + str[i]);
                }
            }
            if(customNames.startsWith(";")){
                customNames = customNames.substring(1, customNames.length());
            }
            // Written through the option bean after all column updates. An empty JSON array makes
            // the option "".
            optSesEJB.setOptCurVal(tenantID,"CONTRACTNAMECUSTOM",customNames);
            cs.close();
        }catch(Exception e){
            System.out.println("ModSesBean-->updCustomProp-->sql:"+sql);
            log.writeLog("ERROR","","","ModSesBean","updCustomProp",e.getMessage());
            throw new EJBException(new Date()+";01;"+"内部错误;"+e.getMessage());
        }
        finally{
            try{
                if(connection!=null)
                    manager.freeConnection("enter", connection);
            }
            catch(Exception ee){
                System.out.println("ModSesBean-->updCustomProp-->"+ee.getMessage());
            }
        }
    }
}
