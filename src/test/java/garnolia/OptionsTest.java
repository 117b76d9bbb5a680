/*
 * Checks ModSesBean's per-user settings against seeded rows: visibility items with their defaults
 * in tba_infovisibilityh and each user's choices in tba_infovisibilityd, single options from
 * ts_optusr with their fallbacks, and the currency table tba_cursys. Each test seeds rows through
 * the base class's helpers, calls the bean for tenant(), and compares the string form of what
 * comes back or of the rows read afterwards.
 */
package garnolia;

import static org.junit.Assert.*;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Information visibility, user options, currencies. */
public class OptionsTest extends BeanTestBase {
    private ModSesBean bean = new ModSesBean();

    /**
     * Seeds three items: gesnam and splnam under module ALL with defaults Y and N, and exhibition
     * under M1 with Y. The lookups below fall back to these defaults.
     */
    private void items() throws Exception {
        insert("usr", "tba_infovisibilityh", "c_modid,c_itemid,c_itemname,c_default", "ALL", "gesnam", "客户", "Y");
        insert("usr", "tba_infovisibilityh", "c_modid,c_itemid,c_itemname,c_default", "ALL", "splnam", "供应商", "N");
        insert("usr", "tba_infovisibilityh", "c_modid,c_itemid,c_itemname,c_default", "M1", "exhibition", "展会", "Y");
    }

    @Test
    public void saveModColsVisInfo() throws Exception {
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("ALL", "gesnam-N,splnam-Y");
        info.put("M1", "exhibition-N");
        bean.saveModColsVisInfo(tenant(), "u1", info);
        info.put("ALL", "gesnam-Y,splnam-Y");
        info.remove("M1");
        // The second save carries only ALL, yet the M1 row stays, so a save touches just the
        // modules in the map and replaces the ALL row rather than adding a second one.
        bean.saveModColsVisInfo(tenant(), "u1", info);
        assertEquals("[[ALL, gesnam-Y,splnam-Y], [M1, exhibition-N]]",
                rows("usr", "select c_modid,c_info from tba_infovisibilityd where c_userid = 'u1' order by c_modid").toString());
        // a save the database refuses is reported, not taken for done
        update("usr", "alter table tba_infovisibilityd add constraint c_info_short check (length(c_info) < 20)");
        // This text is 30 characters, past the limit of 20, while the 17-character ALL row already
        // stored passes, so only this save is refused.
        info.put("ALL", "gesnam-Y,splnam-Y,exhibition-N");
        try {
            bean.saveModColsVisInfo(tenant(), "u1", info);
            fail();
        } catch (javax.ejb.EJBException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(";01;内部错误;"));
        }
    }

    @Test
    public void getVisibilityInfoByCol() throws Exception {
        items();
        insert("usr", "tba_infovisibilityd", "c_userid,c_modid,c_info", "u1", "ALL", "gesnam-N,splnam-Y");
        assertEquals("N", bean.getVisibilityInfoByCol(tenant(), "ALL", "u1", "gesnam"));
        // An empty module id still reads u1's ALL row: the Y comes from the stored splnam-Y, since
        // splnam's default is N.
        assertEquals("Y", bean.getVisibilityInfoByCol(tenant(), "", "u1", "splnam"));
        // a user without settings gets the default
        assertEquals("Y", bean.getVisibilityInfoByCol(tenant(), "ALL", "u2", "gesnam"));
        assertEquals("N", bean.getVisibilityInfoByCol(tenant(), "ALL", "u2", "splnam"));
    }

    @Test
    public void getModColsByUidAndGetPowerByUid() throws Exception {
        items();
        // Registers M1 under a display name, which then shows in brackets after M1; ALL has none,
        // so its brackets stay empty, and exhibition shows its default Y because u1 has no M1 row.
        bean.addOneModCst(tenant(), "M1", "01", "展览", "S", "F", "", 0.0, 0.0, "", "", "");
        insert("usr", "tba_infovisibilityd", "c_userid,c_modid,c_info", "u1", "ALL", "gesnam-N,splnam-Y");
        List mods = bean.getModColsByUid(tenant(), "u1");
        assertEquals("[, ALL[]:gesnam[客户]-N,splnam[供应商]-Y,, M1[展览]:exhibition[展会]-Y,]", mods.toString());
        assertEquals("[, , checked, checked, nochecked, ]", bean.getPowerByUid(tenant(), "u1").toString());
    }

    @Test
    public void getModNamesOfVisAndGetItemidOfVis() throws Exception {
        items();
        // The sets sort the names and merge repeats such as ALL, which two items share, so the
        // check does not depend on the order the bean returns.
        assertEquals("[ALL, M1]", new java.util.TreeSet(bean.getModNamesOfVis(tenant(), "u1")).toString());
        assertEquals("[exhibition, gesnam, splnam]", new java.util.TreeSet(bean.getItemidOfVis(tenant(), "u1")).toString());
    }

    @Test
    public void getExcelIndexRowAndGetCellEdSign() throws Exception {
        // With no ts_optusr rows the bean gives 3 and 0; once u1 has rows, their stored values are
        // returned instead.
        assertEquals("3", bean.getExcelIndexRow(tenant(), "u1", "T0105_xls"));
        assertEquals("0", bean.getCellEdSign(tenant(), "u1", "CELLEDIT"));
        insert("enter", "ts_optusr", "c_usr_id,c_id,c_curval", "u1", "T0105_xls", "5");
        insert("enter", "ts_optusr", "c_usr_id,c_id,c_curval", "u1", "CELLEDIT", "1");
        assertEquals("5", bean.getExcelIndexRow(tenant(), "u1", "T0105_xls"));
        assertEquals("1", bean.getCellEdSign(tenant(), "u1", "CELLEDIT"));
    }

    @Test
    public void insertCursysInfo() throws Exception {
        // Spaces around the tenant name don't stop the seeding.
        assertTrue(bean.insertCursysInfo(" " + tenant() + " "));
        assertEquals("[CNY, ￥, 人民币, Renminbi, 1.0000]",
                rows("usr", "select c_cursys,c_sign,c_cname,c_ename,c_exrate from tba_cursys where c_cursys = 'CNY'").get(0).toString());
        assertEquals("28", value("usr", "select count(*) from tba_cursys"));
        assertEquals("United States dollar", value("usr", "select c_ename from tba_cursys where c_cursys = 'USD'"));
        // A second run still reports success and leaves the count at 28, so existing currencies
        // are not added again.
        assertTrue(bean.insertCursysInfo(tenant()));
        assertEquals("28", value("usr", "select count(*) from tba_cursys"));
    }
}
