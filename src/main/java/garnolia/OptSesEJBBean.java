/*
 * Reads and writes option values on the tenant's enter database, one connection per call, always
 * freed in a finally block. getOptVal and getOptUsrSet share getOne, which binds its String
 * parameters in order and differs only in what it returns when no value is found; setOptCurVal
 * writes in place. Errors are logged with the IP and user that setService stored on the instance,
 * then rethrown as an EJBException with the dated ";01;" text.
 */
package garnolia;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import javax.ejb.EJBException;

/**
 * The options bean: system options in ts_opt, each user's own settings in ts_optusr (enter).
 */
public class OptSesEJBBean {
    DBConnectionManager manager = DBConnectionManager.getInstance();
    static Logger log = new Logger();

    String strCommonIP = "";
    String strCommonUser = "";
    String strCommontenantID = "";

    /**
     * Affects only the log lines; until it is called they carry an empty IP and user.
     */
    public void setService(String tenantID, String inIP, String inUser) {
        strCommonIP = inIP;
        strCommonUser = inUser;
        strCommontenantID = tenantID;
    }

    /** c_curval of option optId, null when there is none. */
    public String getOptVal(String tenantID, String optId) {
        return getOne(tenantID, "select c_curval from ts_opt where c_id = ?", new String[] {optId}, null);
    }

    /** Sets option optId's c_curval, adding the option when it is missing. */
    public void setOptCurVal(String tenantID, String optId, String value) {
        Connection connection = null;
        try {
            connection = manager.getConnection("enter", Utils.getTenantID(tenantID));
            PreparedStatement cs = connection.prepareStatement("update ts_opt set c_curval = ? where c_id = ?");
            cs.setString(1, value);
            cs.setString(2, optId);
            // Update first; when no row has this id, the option is inserted with only c_id and
            // c_curval set.
            if (cs.executeUpdate() == 0) {
                cs.close();
                cs = connection.prepareStatement("insert into ts_opt(c_id,c_curval) values(?,?)");
                cs.setString(1, optId);
                cs.setString(2, value);
                cs.executeUpdate();
            }
            cs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", strCommonIP, strCommonUser, "OptSesEJBBean", "setOptCurVal", e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            manager.freeConnection("enter", connection);
        }
    }

    /** The user's own setting optId, "" when the user has none. */
    public String getOptUsrSet(String tenantID, String usrId, String optId) {
        return getOne(tenantID, "select c_curval from ts_optusr where c_usr_id = ? and c_id = ?",
                new String[] {usrId, optId}, "");
    }

    /**
     * Returns none when no row matches or the first row's value is null; otherwise returns the
     * first row's value, trimmed.
     */
    private String getOne(String tenantID, String sql, String[] params, String none) {
        Connection connection = null;
        String result = none;
        try {
            connection = manager.getConnection("enter", Utils.getTenantID(tenantID));
            PreparedStatement cs = connection.prepareStatement(sql);
            // params[i] fills the (i+1)th marker of sql, so their order must match the markers.
            for (int i = 0; i < params.length; i++) {
                cs.setString(i + 1, params[i]);
            }
            ResultSet rs = cs.executeQuery();
            if (rs.next()) {
                result = rs.getString(1) == null ? none : rs.getString(1).trim();
            }
            rs.close();
            cs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", strCommonIP, strCommonUser, "OptSesEJBBean", "getOne", e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            manager.freeConnection("enter", connection);
        }
        return result;
    }
}
