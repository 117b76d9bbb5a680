/*
 * Exercises ModSesBean's module catalogue in ts_modcst, the per-user copies of modules in
 * ts_modusr, and two maintenance calls on tbi_docInf in the usr database. Most tests create
 * modules through mod(), which fixes every field except id, position and name, and then read the
 * tables back through the BeanTestBase helpers to check what each bean call wrote. Where a result
 * depends on the user's language, the tests seed LANGUAGEFLG in ts_optusr. They then reach the
 * bean either through a bean built with the tenant or through setService.
 */
package garnolia;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

import org.junit.Test;

/** Module definitions, users' modules, documents and workflow. */
public class ModuleTest extends BeanTestBase {
    private ModSesBean bean = new ModSesBean();

    private void mod(String id, String pos, String nam) {
        // Every module created here has type S, level F, page p.jsp, width 1.0, height 2.0 and
        // fixed icons and description; getOneModCst later returns exactly these values.
        bean.addOneModCst(tenant(), id, pos, nam, "S", "F", "p.jsp", 1.0, 2.0, "big.gif", "small.gif", "dsc");
    }

    @Test
    public void addOneModCst() throws Exception {
        mod("01", "01", "Sales");
        assertEquals("Sales", value("enter", "select c_nam from ts_modcst where c_id = '01'"));
        try {
            mod("01", "01", "Again");
            fail();
        } catch (EJBException e) {
            // Adding a duplicate id raises an EJBException whose message carries the id between
            // semicolons.
            assertTrue(e.getMessage(), e.getMessage().contains(";01;该记录已经存在;"));
        }
    }

    @Test
    public void updOneModCst() throws Exception {
        mod("01", "01", "Sales");
        // Every field except the id is replaced, including the position. The widths read back as
        // the strings 3.0 and 4.0.
        bean.updOneModCst(tenant(), "01", "09", "Purchase", "M", "L", "q.jsp", 3.0, 4.0, "b2", "s2", "d2");
        assertEquals(list("01", "09", "Purchase", "M", "L", "q.jsp", "3.0", "4.0", "b2", "s2", "d2"),
                rows("enter", "select c_id,c_pos,c_nam,c_modtyp,c_lvl,c_prm,c_wid,c_hgt,c_icobig,c_icosml,c_dsc "
                        + "from ts_modcst").get(0));
    }

    @Test
    public void delSomModCst() throws Exception {
        mod("01", "01", "A");
        mod("02", "02", "B");
        mod("03", "03", "C");
        bean.delSomModCst(tenant(), new String[] {"01", "03"});
        assertEquals(list("02"), rows("enter", "select c_id from ts_modcst").get(0));
        assertEquals(1, rows("enter", "select c_id from ts_modcst").size());
    }

    @Test
    public void getOneModCst() throws Exception {
        mod("01", "01", "Sales");
        // A module is returned as a Vector of 11 fields in insertion order, and an unknown id
        // gives an empty Vector rather than null.
        assertEquals("[01, 01, Sales, S, F, p.jsp, 1.0, 2.0, big.gif, small.gif, dsc]", bean.getOneModCst(tenant(), "01").toString());
        assertTrue(bean.getOneModCst(tenant(), "99").isEmpty());
        // The overload with index 0 returns the name alone, and an unknown id gives an empty
        // string.
        assertEquals("Sales", bean.getOneModCst(tenant(), "01", 0));
        assertEquals("", bean.getOneModCst(tenant(), "99", 0));
    }

    @Test
    public void getOneModCstInUsersLanguage() throws Exception {
        mod("01", "01", "销售");
        update("enter", "update ts_modcst set c_ennam = 'Sales'");
        // The language is stored per user: en-us makes getOneModCst return c_ennam, and zh-cn
        // makes it return c_nam.
        insert("enter", "ts_optusr", "c_usr_id,c_id,c_curval", "en", "LANGUAGEFLG", "en-us");
        insert("enter", "ts_optusr", "c_usr_id,c_id,c_curval", "zh", "LANGUAGEFLG", "zh-cn");
        HashMap map = new HashMap();
        map.put("tenantID", tenant());
        map.put("usrID", "en");
        map.put("id", "01");
        assertEquals("Sales", bean.getOneModCst(map));
        map.put("usrID", "zh");
        // a bean made with the tenant reads the language too
        assertEquals("销售", new ModSesBean(tenant()).getOneModCst(map));
    }

    @Test
    public void getAllModCst() throws Exception {
        mod("02", "0102", "B");
        mod("01", "0101", "A");
        mod("03", "0103", "C");
        // The result is flat, with 11 fields per module, so three modules give 33 entries. Ids sit
        // at offsets 0, 11 and 22, ordered by position 0101 to 0103 rather than by insertion
        // order.
        Vector all = (Vector) bean.getAllModCst(tenant());
        assertEquals(33, all.size());
        assertEquals(list("01", "02", "03"), list((String) all.get(0), (String) all.get(11), (String) all.get(22)));
        // With arguments 2 and 2, the first element of the result holds only module 03's 11
        // fields, and the second element is the total count as the string 3.
        Vector page = (Vector) bean.getAllModCst(tenant(), 2, 2);
        assertEquals("03", ((Vector) page.get(0)).get(0));
        assertEquals(11, ((Vector) page.get(0)).size());
        assertEquals("3", page.get(1));
    }

    @Test
    public void updSamModCstBySubstring() throws Exception {
        mod("03", "03", "A");
        mod("0301", "0301", "A1");
        mod("0401", "0401", "B1");
        // Ids and positions that start with 03 get that prefix replaced by 05, for example 0301
        // becomes 0501, while 0401 is left alone.
        bean.updSamModCst(tenant(), "03", "05", 2);
        assertEquals(list(list("05", "05"), list("0501", "0501"), list("0401", "0401")).toString(),
                rows("enter", "select c_id,c_pos from ts_modcst order by c_nam").toString());
    }

    @Test
    public void updSamModCstThroughProcedure() throws Exception {
        mod("0301", "0301", "A1");
        mod("0401", "0401", "B1");
        insert("enter", "ts_modusr", "c_usr_id,c_mod_id,c_pos", "u1", "0301", "0301");
        // This overload also carries the rename into ts_modusr, as the user's copy of 0301 shows.
        bean.updSamModCst(tenant(), "03", "05", 2, 2);
        assertEquals("[[0501, 0501], [0401, 0401]]", rows("enter", "select c_id,c_pos from ts_modcst order by c_nam").toString());
        assertEquals("[[0501, 0501]]", rows("enter", "select c_mod_id,c_pos from ts_modusr").toString());
    }

    @Test
    public void checkmod() throws Exception {
        assertEquals("N", bean.checkmod(tenant(), ""));
        assertEquals("N", bean.checkmod(tenant(), null));
        assertEquals("N", bean.checkmod(tenant(), "01"));
        mod("01", "01", "A");
        assertEquals("Y", bean.checkmod(tenant(), "01"));
        mod("02", "02", "B");
        assertEquals("Y", bean.checkmod(tenant(), "01,02"));
        // Once 02 exists, listing 01 alone returns N, so the answer depends on the full set of
        // modules and not only on whether the listed ids exist.
        assertEquals("N", bean.checkmod(tenant(), "01"));
    }

    @Test
    public void getPrtMod() throws Exception {
        mod("M1", "01", "One");
        mod("M2", "02", "Two");
        col("M1", "", "c_a", "A", "Y", "Y", 1);
        col("M1", "", "c_b", "B", "Y", "Y", 2);
        // Only M1, which has columns defined through col, is returned as a pair of id and name; M2
        // has no columns and is left out.
        assertEquals("[[M1, One]]", bean.getPrtMod(tenant()).toString());
    }

    @Test
    public void getOneModUsr() throws Exception {
        insert("enter", "ts_modusr", "c_usr_id,c_mod_id,c_frmusr_id,c_pos,c_nam,c_ennam,c_wid", "u1", "M1", "boss", "01",
                "销售", "Sales", 5.0);
        insert("enter", "ts_optusr", "c_usr_id,c_id,c_curval", "u1", "LANGUAGEFLG", "en-us");
        bean.setService(tenant(), "127.0.0.1", "u1");
        Vector v = bean.getOneModUsr(tenant(), "M1", "u1");
        // The English name is chosen because u1's LANGUAGEFLG is en-us. Index 6 carries the width
        // as a Double.
        assertEquals(list("boss", "01", "Sales"), v.subList(0, 3));
        assertEquals(5.0, v.get(6));
        assertTrue(bean.getOneModUsr(tenant(), "M2", "u1").isEmpty());
    }

    @Test
    public void checkmodcst() throws Exception {
        mod("M9", "0901", "Nine");
        mod("80", "08", "System");
        // Although u1 is passed in, the seeded rows belong to manager: module 80 at position 08,
        // and prmset at position 0901, the position of M9.
        bean.checkmodcst(tenant(), "u1", "M9");
        assertEquals("[[manager, 80, 08], [manager, prmset, 0901]]",
                rows("enter", "select c_usr_id,c_mod_id,c_pos from ts_modusr order by c_mod_id").toString());
        // a user who already holds the module gets nothing seeded
        bean.checkmodcst(tenant(), "manager", "prmset");
        // Because manager already holds prmset, this call adds nothing and the count stays at 2.
        assertEquals("2", value("enter", "select count(*) from ts_modusr"));
    }

    @Test
    public void checkUserMod() throws Exception {
        mod("M1", "01", "One");
        insert("enter", "ts_modusr", "c_usr_id,c_mod_id", "u1", "M1");
        ModSesBean tenantBean = new ModSesBean(tenant());
        assertTrue(tenantBean.checkUserMod(" u1 ", "M1"));
        assertFalse(tenantBean.checkUserMod("u2", "M1"));
        assertFalse(tenantBean.checkUserMod("u1", "M2"));
    }

    @Test
    public void updFromModToModusr() throws Exception {
        // the procedure runs on the default tenant DBA
        ModuleTest dba = new ModuleTest() {
            protected String tenant() {
                return "DBA";
            }
        };
        dba.insert("enter", "ts_modcst", "c_id,c_pos,c_nam,c_ennam,c_wid", "MU1", "0914", "New", "New en", 7.0);
        dba.insert("enter", "ts_modusr", "c_usr_id,c_mod_id,c_pos,c_nam", "u1", "MU1", "00", "Old");
        dba.insert("enter", "ts_modusr", "c_usr_id,c_mod_id,c_pos,c_nam", "u1", "MU1-none", "00", "Kept");
        assertTrue(bean.updFromModToModusr());
        // Rows whose module id matches a ts_modcst entry take their position, names and width from
        // it. MU1-none has no match, so it keeps its values and gets nulls for c_ennam and c_wid.
        assertEquals("[[0914, New, New en, 7.0], [00, Kept, null, null]]", dba.rows("enter",
                "select c_pos,c_nam,c_ennam,c_wid from ts_modusr where c_mod_id like 'MU1%' order by c_mod_id").toString());
    }

    @Test
    public void chgfodnam() throws Exception {
        insert("enter", "ts_oprprm", "c_objnum,c_dir,c_innnam,c_outnam", "docinf", "dirA", "a", "Folder A");
        insert("enter", "ts_oprprm", "c_objnum,c_dir,c_innnam,c_outnam", "other", "dirB", "b", "Folder B");
        insert("usr", "tbi_docInf", "c_dir,c_lbl,c_outnam", "dirA", "F", "old");
        insert("usr", "tbi_docInf", "c_dir,c_lbl,c_outnam", "dirA", "D", "file");
        insert("usr", "tbi_docInf", "c_dir,c_lbl,c_outnam", "dirB", "F", "old");
        assertEquals("Y", bean.chgfodnam(tenant()));
        // Only rows labelled F in a folder whose ts_oprprm object is docinf take that folder's
        // outer name. The D row and the row in dirB keep their values.
        assertEquals("[[dirA, D, file], [dirA, F, Folder A], [dirB, F, old]]",
                rows("usr", "select c_dir,c_lbl,c_outnam from tbi_docInf order by c_dir, c_lbl").toString());
    }

    @Test
    public void chgflwfilsta() throws Exception {
        insert("enter", "ts_wrkflwcurbns", "c_curbnsnum,c_curbnsnam", "f1", "Flow 1");
        insert("usr", "tbi_docInf", "c_innnam,c_fig", "f1", "Y");
        insert("usr", "tbi_docInf", "c_innnam,c_fig", "f2", "Y");
        assertEquals("Y", bean.chgflwfilsta(tenant()));
        // Documents whose inner name appears as a current business number in ts_wrkflwcurbns get
        // c_fig set to N, while f2 keeps Y.
        assertEquals("[[f1, N], [f2, Y]]", rows("usr", "select c_innnam,c_fig from tbi_docInf order by c_innnam").toString());
    }
}
