/*
 * Exercises ModSesBean's custom formulas against the enter database: saving them, reading them
 * back, binding them to a column with a number of decimal places, and writing each module's
 * JavaScript calculation file. Every test first seeds ts_moddspqry through columns(), so the bean
 * can translate display labels such as [D金额] into stored keys such as [d_dc_amt] and back again.
 * The asserted results show the prefixes in use: D for detail columns, H for head fields, ZD for
 * detail totals and P for the columns of FLG. Scripts are written into FOLDER, so the generation
 * test deletes them first and then checks that they exist again.
 */
package garnolia;

import static org.junit.Assert.*;

import enterbean.EntSys;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/** Formulas and the calculation scripts generated from them. */
public class FormulaTest extends BeanTestBase {
    /**
     * MOD is the module being edited, and FLG is the module whose columns act as the second grid;
     * both are passed together to every formula call.
     */
    private static final String MOD = "T0125_edit";
    private static final String FLG = "T0125_edit_songoo";
    private ModSesBean bean = new ModSesBean();

    /** Numeric columns: qty, price and amount of the detail grid, fee of the second grid. */
    private void columns() throws Exception {
        // The column list fixes the meaning of the positional values below. A c_datatyp of N marks
        // a numeric column, and the C on c_memo is why c_memo never appears among the detail
        // labels in getCustomFormulacolnums.
        String cols = "c_modnum,c_colnum,c_coldftnam,c_colcurnam,c_datatyp,c_dsplbl,c_qryord,c_clsnum";
        insert("enter", "ts_moddspqry", cols, MOD, "c_qty", "数量", "数量", "N", "Y", "1", "");
        insert("enter", "ts_moddspqry", cols, MOD, "c_price", "单价", "单价", "N", "Y", "2", "");
        insert("enter", "ts_moddspqry", cols, MOD, "c_amt", "金额", "金额", "N", "Y", "3", "");
        insert("enter", "ts_moddspqry", cols, MOD, "c_memo", "备注", "备注", "C", "Y", "4", "");
        // c_fee is registered under FLG rather than MOD, which is why formulas name it [P费用] and
        // why its stored form becomes p_pc_fee.
        insert("enter", "ts_moddspqry", cols, FLG, "c_fee", "费用", "费用", "N", "Y", "1", "");
    }

    /**
     * The folder lies under the server's deploy tree, so these tests need EntSys.getJbossPath to
     * resolve to a writable location.
     */
    private static final File FOLDER =
            new File(EntSys.getJbossPath() + "EnterCRM/server/default/deploy/common.war/script/js/calculate");

    /**
     * A module's script is named after its id plus _calculate.js, so script(MOD) is
     * T0125_edit_calculate.js.
     */
    private File script(String modId) {
        return new File(FOLDER, modId + "_calculate.js");
    }

    @Test
    public void doSaveCustomFormulas() throws Exception {
        columns();
        // Saving turns each label into its prefix and column, so [D数量] becomes [d_dc_qty]: the c_
        // of c_qty becomes dc_ for the detail grid and pc_ for the second grid. The returned JSON
        // lists every formula by id in label form.
        String json = bean.doSaveCustomFormulas(tenant(), MOD, FLG, "u1", "1", "[D金额]=[D数量]*[D单价]+[P费用]", "add", "dc_amt");
        assertEquals("{\"formulasAll\":{\"1\":\"[D金额]=[D数量]*[D单价]+[P费用]\"},\"formulasColnum\":{}}", json);
        assertEquals("[d_dc_amt]=[d_dc_qty]*[d_dc_price]+[p_pc_fee]", value("enter", "select c_formula from ts_formula where c_id = '1'"));
        // Neither [H总金额] nor [ZD明细总金额] is a seeded column, yet they are still stored, as hc_amt
        // and zd_dc_amt, as the assertion below confirms.
        bean.doSaveCustomFormulas(tenant(), MOD, FLG, "u1", "2", "[H总金额]=[ZD明细总金额]", "add", "dc_amt");
        // The upd action rewrites formula 1 in place and keeps its id.
        bean.doSaveCustomFormulas(tenant(), MOD, FLG, "u1", "1", "[D金额]=[D数量]", "upd", "dc_amt");
        assertEquals("[d_dc_amt]=[d_dc_qty]", value("enter", "select c_formula from ts_formula where c_id = '1'"));
        assertEquals("[h_hc_amt]=[zd_dc_amt]", value("enter", "select c_formula from ts_formula where c_id = '2'"));
        // The del action ignores the empty text and removes id 1, so only formula 2 remains.
        // formulasColnum stays empty because no formula is bound to dc_amt.
        json = bean.doSaveCustomFormulas(tenant(), MOD, FLG, "u1", "1", "", "del", "dc_amt");
        assertEquals("{\"formulasAll\":{\"2\":\"[H总金额]=[ZD明细总金额]\"},\"formulasColnum\":{}}", json);
        // Saving a formula also writes the module's script as a side effect.
        assertTrue(script(MOD).exists());
    }

    @Test
    public void getCustomFormulas() throws Exception {
        columns();
        insert("enter", "ts_formula", "c_id,c_modnum,c_formula", "1", MOD, "[d_dc_amt]=[d_dc_qty]*[d_dc_price]");
        insert("enter", "ts_formula", "c_id,c_modnum,c_formula", "2", MOD, "[h_hc_amt]=[zd_dc_amt]");
        ArrayList formulas = bean.getCustomFormulas(tenant(), MOD, FLG, "u1");
        assertEquals("[[1, T0125_edit, [D金额]=[D数量]*[D单价]], [2, T0125_edit, [H总金额]=[ZD明细总金额]]]", formulas.toString());
        // Ids are resolved in the order they are given, one formula per line with a trailing
        // newline each; the unknown id 9 adds nothing.
        assertEquals("[H总金额]=[ZD明细总金额]\n[D金额]=[D数量]*[D单价]\n",
                bean.getCustomFormulasByformulaids(tenant(), "u1", MOD, FLG, "2,1,9"));
        // a column without a current name shows its default name
        insert("enter", "ts_moddspqry", "c_modnum,c_colnum,c_coldftnam,c_colcurnam,c_datatyp,c_dsplbl,c_qryord,c_clsnum",
                MOD, "c_disc", "折扣", "", "N", "Y", "5", "");
        insert("enter", "ts_formula", "c_id,c_modnum,c_formula", "3", MOD, "[d_dc_amt]=[d_dc_disc]");
        assertEquals("[D金额]=[D折扣]\n", bean.getCustomFormulasByformulaids(tenant(), "u1", MOD, FLG, "3"));
    }

    @Test
    public void doSaveCustomFormulasColumn() throws Exception {
        columns();
        insert("enter", "ts_formula", "c_id,c_modnum,c_formula", "1", MOD, "[d_dc_amt]=[d_dc_qty]*[d_dc_price]");
        insert("enter", "ts_formula", "c_id,c_modnum,c_formula", "2", MOD, "[h_hc_amt]=[zd_dc_amt]");
        // The second call binds a new id list and decimal places to the same column. Because the
        // row count below stays at 1, that call replaces the earlier binding instead of adding a
        // second one.
        assertEquals("1", bean.doSaveCustomFormulasColumn("u1", MOD, FLG, "dc_amt", "2", "3", tenant()));
        assertEquals("1", bean.doSaveCustomFormulasColumn("u1", MOD, FLG, "dc_amt", "1,2", "4", tenant()));
        assertEquals("1", value("enter", "select count(*) from ts_customformulas"));
        HashMap byColumn = bean.getCustomFormulasByColumn(tenant(), MOD, FLG, "u1", "dc_amt");
        // formulasColnum holds only the formulas bound to the column, as a JSON string in label
        // form, and decimalplaces holds the value from the latest save.
        assertEquals("{\"1\":\"[D金额]=[D数量]*[D单价]\",\"2\":\"[H总金额]=[ZD明细总金额]\"}", byColumn.get("formulasColnum"));
        assertEquals("4", byColumn.get("decimalplaces"));
        assertEquals("{dc_amt=4}", bean.getCustomFormulasByModnum(tenant(), MOD).toString());
    }

    @Test
    public void generatJsFormula() throws Exception {
        columns();
        insert("enter", "ts_formula", "c_id,c_modnum,c_formula", "1", MOD, "[d_dc_amt]=[d_dc_qty]*[d_dc_price]");
        insert("enter", "ts_customformulas", "c_modnum,c_colnum,c_formulasid,c_decimalplaces", MOD, "dc_qty", "1", 3);
        insert("enter", "ts_formula", "c_id,c_modnum,c_formula", "2", MOD, "[p_pc_fee]=[d_dc_price]");
        insert("enter", "ts_customformulas", "c_modnum,c_colnum,c_formulasid,c_decimalplaces", MOD, "dc_price", "2", 3);
        // Both scripts are removed so that their presence afterwards can only come from the calls
        // below.
        script(MOD).delete();
        script("Tqtext").delete();
        // checkFormula returns 1 while the module's script is missing and 0 once it has been
        // generated.
        assertEquals("1", bean.checkFormula(MOD));
        bean.generatJsFormula(MOD, tenant(), FLG);
        assertEquals("0", bean.checkFormula(MOD));
        assertTrue(FOLDER.isDirectory() && list(FOLDER.list()).contains(MOD + "_calculate.js"));
        String js = new String(Files.readAllBytes(script(MOD).toPath()), "UTF-8");
        assertTrue(js, js.contains("case 'dc_qty':"));
        // Formula 1 is emitted as a setCellValue on oGrid that multiplies the two detail cells,
        // each read through isEmpty with the d_ prefix.
        assertTrue(js, js.contains("oGrid.setCellValue(\"id|id\",id,\"c_amt\",  isEmpty(\"c_qty\",id,\"d_\")*  isEmpty(\"c_price\",id,\"d_\"));"));
        assertTrue(js, js.contains("if(!oGrid.getColumnIndexById('c_qty'))"));
        assertTrue(js, js.contains("getFloat(Number(isEmpty(\"c_amt\",id,\"d_\").toFixed(8.000000)),2)"));
        // a fee of the second grid is rounded in that grid
        assertTrue(js, js.contains("bGrid.setCellValue(\"id|id\",id,\"c_fee\",getFloat(isEmpty(\"c_fee\",id,\"p_\"),2));"));
        // the sales total sums the discounted price the guard asks for
        assertTrue(js, js.contains("zprice +=oGrid.getCellValue(\"id|id\", id,\"c_otherprice\")*"));
        // startJsFormula covers the whole tenant, which is how Tqtext gains a script here even
        // though it was never passed in.
        bean.startJsFormula(tenant());
        assertEquals("0", bean.checkFormula("Tqtext"));
    }

    @Test
    public void getHeadColnumAndGetCustomFormulacolnums() throws Exception {
        // The head fields of T0125_edit come back without columns() having run: there are four of
        // them, with hc_exrate among them.
        assertEquals("汇率", bean.getHeadColnum("T0125_edit").get("hc_exrate"));
        assertEquals(4, bean.getHeadColnum("T0125_edit").size());
        columns();
        // Each list begins with an entry whose name is empty and whose key is unquoted. The detail
        // list leaves out the non-numeric c_memo and includes only columns of MOD, while fitColnum
        // holds only the columns of FLG.
        assertEquals("{headColnum:[{name:\"\"},{\"name\":\"[H总金额]\"},{\"name\":\"[HRMB金额]\"},{\"name\":\"[H汇率]\"},"
                + "{\"name\":\"[ZD明细总金额]\"}],detailColnum:[{name:\"\"},{\"name\":\"[D数量]\"},{\"name\":\"[D单价]\"},"
                + "{\"name\":\"[D金额]\"}],fitColnum:[{name:\"\"},{\"name\":\"[P费用]\"}]}",
                bean.getCustomFormulacolnums(tenant(), MOD, FLG));
        // T0105_edit lists the numeric fee fields of T0105_fees
        insert("enter", "ts_moddspqry", "c_modnum,c_colnum,c_coldftnam,c_colcurnam,c_datatyp,c_qryord,c_clsnum",
                "T0105_fees", "c_customfees1", "运费", "运费", "N", "1", "");
        // The T0105_fees column is registered with no c_dsplbl, yet the T0105_edit listing still
        // includes it with the F prefix.
        assertTrue(bean.getCustomFormulacolnums(tenant(), "T0105_edit", "T0105_edit_songoo").contains("{\"name\":\"[F运费]\"}"));
    }
}
