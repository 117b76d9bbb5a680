/*
 * For one module, reads the formula ids stored per column in ts_customformulas and looks each id
 * up in ts_formula, through a second prepared statement reused for every id. It returns the
 * formula texts per column together with the columns' decimal places. Work runs on the tenant's
 * enter database and the connection is always freed; any failure is logged and rethrown as an
 * EJBException.
 */
package entCrm;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.ejb.EJBException;

/** The formulas bound to a module's columns (ts_customformulas, ts_formula; enter). */
public class Tscustomformulas {
    DBConnectionManager manager = DBConnectionManager.getInstance();
    static Logger log = new Logger();

    /**
     * For each column of param "modId" that has formulas: c_colnum to its formulas, in the order of
     * c_formulasid, joined by ","; and "decimals" to a map of c_colnum to c_decimalplaces.
     */
    public HashMap getFormulas(HashMap param) {
        HashMap hs = new HashMap();
        HashMap decimals = new HashMap();
        Connection connection = null;
        String modId = (String) param.get("modId");
        try {
            connection = manager.getConnection("enter", Utils.getTenantID((String) param.get("tenantID")));
            PreparedStatement cs = connection.prepareStatement(
                    "select c_colnum,c_formulasid,c_decimalplaces from ts_customformulas where c_modnum = ?");
            PreparedStatement fs = connection.prepareStatement("select c_formula from ts_formula where c_id = ?");
            cs.setString(1, modId);
            ResultSet rs = cs.executeQuery();
            while (rs.next()) {
                String colnum = Utils.nullToSpace(rs.getString(1));
                // c_formulasid is a comma list; a null value becomes "", which gives one empty id
                // that is looked up like any other.
                String[] ids = Utils.nullToSpace(rs.getString(2)).split(",");
                String formulas = "";
                for (int i = 0; i < ids.length; i++) {
                    fs.setString(1, ids[i].trim());
                    ResultSet frs = fs.executeQuery();
                    // Ids with no ts_formula row or a null formula are skipped: with ids 3,5 and
                    // only 5 found, the value is just formula 5.
                    if (frs.next() && frs.getString(1) != null) {
                        formulas += (formulas.equals("") ? "" : ",") + frs.getString(1).trim();
                    }
                    frs.close();
                }
                hs.put(colnum, formulas);
                // Columns without decimal places are left out of the decimals map.
                if (rs.getString(3) != null) {
                    decimals.put(colnum, rs.getString(3).trim());
                }
            }
            rs.close();
            cs.close();
            fs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "Tscustomformulas", "getFormulas", e.getMessage());
            throw new EJBException(e.getMessage());
        } finally {
            manager.freeConnection("enter", connection);
        }
        // Added after the loop, so it replaces the entry of a column whose c_colnum is "decimals".
        hs.put("decimals", decimals);
        return hs;
    }
}
