/*
 * Keeps a module's edit twin, whose module number is the original's with "_ed" appended, in step
 * with the original. Each column row of the given class is read from the original, and its name,
 * English name, display flag and open flag are written to the twin's row with the same column and
 * class. Runs on the tenant's enter database; failures are logged and rethrown as an EJBException
 * carrying the dated ";01;" error text.
 */
package entCrm;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import javax.ejb.EJBException;

/** Column settings of ts_moddspqry (enter) shared between a module and its edit twin. */
public class Tsmoddspqry {
    DBConnectionManager manager = DBConnectionManager.getInstance();
    static Logger log = new Logger();

    /**
     * Copies the names, display and open flags of modnum's columns of class clsnum onto the rows of
     * the same column and class of its edit twin modnum + "_ed".
     */
    public void upModnumEd(String tenantID, String modnum, String clsnum) {
        Connection connection = null;
        try {
            connection = manager.getConnection("enter", Utils.getTenantID(tenantID));
            // null becomes ""; together with isnull(c_clsnum,'') below, a blank class matches rows
            // whose class is null or empty.
            clsnum = Utils.nullToSpace(clsnum);
            PreparedStatement cs = connection.prepareStatement("select c_colnum,c_colcurnam,c_colenam,c_dsplbl,c_openflg "
                    + "from ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'') = ?");
            cs.setString(1, modnum);
            cs.setString(2, clsnum);
            PreparedStatement upd = connection.prepareStatement("update ts_moddspqry set c_colcurnam = ?,c_colenam = ?,"
                    + "c_dsplbl = ?,c_openflg = ? where c_modnum = ? and c_colnum = ? and isnull(c_clsnum,'') = ?");
            ResultSet rs = cs.executeQuery();
            while (rs.next()) {
                upd.setString(1, rs.getString("c_colcurnam"));
                upd.setString(2, rs.getString("c_colenam"));
                upd.setString(3, rs.getString("c_dsplbl"));
                upd.setString(4, rs.getString("c_openflg"));
                upd.setString(5, modnum + "_ed");
                upd.setString(6, rs.getString("c_colnum"));
                upd.setString(7, clsnum);
                // A column the twin has no row for updates nothing, and no rows are added. Each
                // update commits on its own, since the connection stays in auto-commit.
                upd.executeUpdate();
            }
            rs.close();
            cs.close();
            upd.close();
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "Tsmoddspqry", "upModnumEd", e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            manager.freeConnection("enter", connection);
        }
    }
}
