/*
 * Runs a fixed demo for tenant "demo". It resets and adds two modules, saves a query on module
 * 0101 and seeds currencies. It then writes module 0101's column definitions straight into
 * ts_moddspqry and runs the module's query with an extra condition, printing each result.
 */
package example;

import common.db.DBManipulation1;
import garnolia.ModSesBean;
import java.util.ArrayList;

/**
 * A caller's part, as the application's pages play it, on the settings of src/main/resources
 * (databases in data/): modules, a saved query, currencies and a module's query over them.
 */
public class ModSesBeanExample {
    public static void main(String[] args) throws Exception {
        String tenantID = "demo";
        ModSesBean bean = new ModSesBean();

        // Both modules are deleted before being added again, so repeated runs start from the same
        // two entries.
        bean.delSomModCst(tenantID, new String[] {"01", "0101"});
        bean.addOneModCst(tenantID, "01", "01", "基础资料", "S", "F", null, 0.0, 0.0, "m_01.gif", "m_01s.gif", "");
        bean.addOneModCst(tenantID, "0101", "0101", "币种", "S", "L", "cursys.jsp", 0.0, 0.0, "m_0101.gif", "m_0101s.gif", "");
        System.out.println("modules: " + bean.getAllModCst(tenantID));

        bean.addOneQryViaOpr(tenantID, "0101", "qry", "strong currencies", "c_exrate", "汇率 > 5");
        System.out.println("saved queries: " + bean.getCurQryViaOpr(tenantID, "0101", "qry"));

        System.out.println("currencies seeded: " + bean.insertCursysInfo(tenantID));

        // the module's column definitions: code, English name and rate of tba_cursys
        DBManipulation1 db = new DBManipulation1("enter", tenantID);
        ArrayList sqls = new ArrayList();
        // Delete and insert go in one list, so execUpdate applies them in one transaction and a
        // failed insert leaves the old definitions in place.
        sqls.add("delete from ts_moddspqry where c_modnum = '0101'");
        sqls.add("insert into ts_moddspqry(c_modnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt)"
                + " values('0101','tba_cursys','c_cursys','币种','币种','Y','Y',1,'1',0),"
                + "('0101','tba_cursys','c_ename','英文名称','英文名称','Y','Y',2,'2',0),"
                + "('0101','tba_cursys','c_exrate','汇率','汇率','Y','Y',3,'3',-1)");
        db.execUpdate(sqls);
        // Frees the connection the DBManipulation1 opened in its constructor before excQry runs.
        db.disConnect();
        // The extra condition is passed with a leading " and " and a table-qualified column.
        ArrayList rows = bean.excQry(tenantID, "0101", " and tba_cursys.c_exrate > 5");
        System.out.println("excQry 0101 where rate > 5:");
        for (int i = 0; i < rows.size(); i++) {
            System.out.println("  " + rows.get(i));
        }
    }
}
