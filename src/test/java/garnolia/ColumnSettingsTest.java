/*
 * Checks ModSesBean's reading and writing of the ts_moddspqry column settings. Each test seeds its
 * own tenant's rows through BeanTestBase, calls the bean, then reads the tables back with plain
 * SQL. The expectations fix the bean's rules: which rows each list call returns and in what order,
 * how a class without rows falls back to the default, how edits to one module spread to related
 * modules and options, and how the JSON, DTO and XML forms map to the stored flags.
 */
package garnolia;

import static org.junit.Assert.*;

import codset.ListSetDTO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Column display and query settings (ts_moddspqry). */
public class ColumnSettingsTest extends BeanTestBase {
    private ModSesBean bean = new ModSesBean();

    /** The column numbers (field 12) of getColPrpViaModNum-style rows. */
    private static String colnums(List rows) {
        List<Object> cols = new ArrayList<Object>();
        for (Object row : rows) {
            cols.add(((List) row).get(12));
        }
        return cols.toString();
    }

    /**
     * Varargs shorthand so the parallel arrays the bean takes fit on one line.
     */
    private static String[] a(String... values) {
        return values;
    }

    /** A column with every attribute set, as the default rows copied between modules have them. */
    private void fullCol(String modnum, String clsnum, String colnum, String curnam, String openflg, int ord) throws Exception {
        // Unlike col, c_dsplbl and c_openflg both take openflg, c_cndlbl is always Y, c_length is
        // 100 and c_colenam is the column number plus "_en".
        insert("enter", "ts_moddspqry", "c_modnum,c_pagnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,"
                + "c_qryord,c_srt,c_statyp,c_exmark,c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,"
                + "c_openflg,c_mainflg,c_colenam,c_clsnum,c_cdslstid,c_setflg", modnum, "DEFAULT", "tba_goocod", colnum,
                curnam, curnam, openflg, "Y", ord, String.valueOf(ord), 0, "N", "Y", "N", "N", "N", "C", "Y", 100, openflg,
                "", colnum + "_en", clsnum, "", "");
    }

    /**
     * The three-argument call returns only displayed default-class rows, so c_b is left out, and
     * isfrist is false afterwards. Class K1 yields its own row, named A1, with 26 fields, and
     * isfrist is true after the K2 fallback. Passing a sort column and "total" returns hidden
     * columns too, and a fifth argument narrows that list. The A0309_cust row never shows, since
     * it belongs to another module.
     */
    @Test
    public void getColPrpViaModNum() throws Exception {
        col("M", "", "c_a", "A", "Y", "Y", 1);
        col("M", "", "c_b", "B", "N", "Y", 2);
        col("M", "K1", "c_a", "A1", "Y", "Y", 1);
        col("A0309_cust", "", "c_b", "B", "N", "N", 1);
        assertEquals("[c_a]", colnums(bean.getColPrpViaModNum(tenant(), "M", "")));
        assertFalse(bean.isfrist());
        assertEquals("[c_a]", colnums(bean.getColPrpViaModNum(tenant(), "M", "", "", "", "K1")));
        assertEquals("A1", ((List) bean.getColPrpViaModNum(tenant(), "M", "", "", "", "K1").get(0)).get(2));
        assertEquals(26, ((List) bean.getColPrpViaModNum(tenant(), "M", "", "", "", "K1").get(0)).size());
        // a class without rows falls back to the default rows
        assertEquals("[c_a]", colnums(bean.getColPrpViaModNum(tenant(), "M", "", "", "", "K2")));
        assertTrue(bean.isfrist());
        assertEquals("[c_a, c_b]", colnums(bean.getColPrpViaModNum(tenant(), "M", "c_ord", "total")));
        assertEquals("[c_b]", colnums(bean.getColPrpViaModNum(tenant(), "M", "c_ord", "total", " and c_colnum = 'c_b'")));
    }

    /**
     * c_b is inserted before c_a, yet the names come back in c_ord order. The Ex form keeps only
     * c_b, the one column marked in c_exmark and c_statyp, returned as column number, name and Y.
     */
    @Test
    public void getColPrpViaModNumNamesAndEx() throws Exception {
        col("M", "", "c_b", "B", "Y", "Y", 2);
        col("M", "", "c_a", "A", "N", "Y", 1);
        update("enter", "update ts_moddspqry set c_exmark = 'Y', c_statyp = 'Y' where c_colnum = 'c_b'");
        assertEquals("[[A], [B]]", bean.getColPrpViaModNum(tenant(), "M", 0).toString());
        assertEquals("[[c_b, B, Y]]", bean.getColPrpViaModNumEx(tenant(), "M", 0).toString());
    }

    /**
     * The first array holds "2", and only c_b, whose c_ord is 2, changes: it gets the new name,
     * both flags Y, query order 5, sort -1 and c_statyp S. c_a keeps its values, with c_statyp
     * still null.
     */
    @Test
    public void updOneColPrpNames() throws Exception {
        col("M", "", "c_a", "A", "N", "Y", 1);
        col("M", "", "c_b", "B", "N", "Y", 2);
        assertTrue(bean.updOneColPrp(tenant(), "M", a("2"), a("Bee"), a("Y"), a("Y"), a("5"), a("-1"), a("S"), 1));
        assertEquals("[[A, N, N, 1, 0, null], [Bee, Y, Y, 5, -1, S]]", rows("enter",
                "select c_colcurnam,c_dsplbl,c_cndlbl,c_qryord,c_srt,c_statyp from ts_moddspqry order by c_ord").toString());
    }

    /**
     * Four forms run in turn. No class updates the default row; "K1" updates only K1's row; a
     * blank " " class again means the default, and its widths array sets c_length 150. Empty
     * arrays with count 0 and null widths change nothing and still return true. K1's c_length
     * stays null, since only the blank-class call passed widths.
     */
    @Test
    public void updOneColPrpFlagsAndWidths() throws Exception {
        col("M", "", "c_a", "A", "N", "Y", 1);
        col("M", "K1", "c_a", "A", "N", "Y", 1);
        assertTrue(bean.updOneColPrp(tenant(), "M", a("1"), a("Y"), a("Y"), a("3"), a("1"), 1));
        assertTrue(bean.updOneColPrp(tenant(), "M", a("1"), a("Y"), a("N"), a("4"), a("2"), 1, "K1"));
        assertTrue(bean.updOneColPrp(tenant(), "M", a("1"), a("N"), a("N"), a("6"), a("0"), 1, " ", a("150")));
        assertTrue(bean.updOneColPrp(tenant(), "M", a(), a(), a(), a(), a(), 0, "", null));
        assertEquals("[[, N, N, 6, 0, 150], [K1, Y, N, 4, 2, null]]", rows("enter",
                "select c_clsnum,c_dsplbl,c_cndlbl,c_qryord,c_srt,c_length from ts_moddspqry order by c_clsnum").toString());
    }

    /**
     * The twelve-array form also sets input type, data type, edit flag and length, and the row
     * ends with c_openflg Y though it was seeded N. A later call with an English name sets
     * c_colenam, and a call with open, main and must-select flags keeps that English name. The
     * twin's c_dsplbl turns from N to Y. The K1 edit, which passes column numbers and old names,
     * renames only K1 and leaves the twin at Ac.
     */
    @Test
    public void updOneColPrpOrdinaryModule() throws Exception {
        col("T0105_edit", "", "c_a", "A", "N", "N", 1);
        col("T0105_edit", "K1", "c_a", "A", "N", "N", 1);
        col("T0105_edit_ed", "", "c_a", "old", "N", "N", 1);
        bean.updOneColPrp(tenant(), "T0105_edit", a("1"), a("Aa"), a("Y"), a("Y"), a("2"), a("1"), a("S"), 1, a("T"), a("N"),
                a("Y"), a("80"));
        assertEquals("[[Aa, Y, Y, 2, 1, S, T, N, Y, 80, Y]]", rows("enter", "select c_colcurnam,c_dsplbl,c_cndlbl,c_qryord,"
                + "c_srt,c_statyp,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg from ts_moddspqry where c_modnum = "
                + "'T0105_edit' and c_clsnum = ''").toString());
        bean.updOneColPrp(tenant(), "T0105_edit", a("1"), a("Ab"), a("Y"), a("Y"), a("2"), a("1"), a("S"), 1, a("T"), a("N"),
                a("Y"), a("80"), a("A en"));
        bean.updOneColPrp(tenant(), "T0105_edit", a("1"), a("Ac"), a("Y"), a("Y"), a("2"), a("1"), a("S"), 1, a("T"), a("N"),
                a("Y"), a("80"), a("N"), a("G"), a("Y"));
        assertEquals("[[Ac, A en, N, G, Y]]", rows("enter", "select c_colcurnam,c_colenam,c_openflg,c_mainflg,"
                + "c_sysmustselflg from ts_moddspqry where c_modnum = 'T0105_edit' and c_clsnum = ''").toString());
        // the edit twin follows the names and flags of the default class
        assertEquals("[[Ac, A en, Y, N]]", rows("enter", "select c_colcurnam,c_colenam,c_dsplbl,c_openflg from ts_moddspqry "
                + "where c_modnum = 'T0105_edit_ed'").toString());
        bean.updOneColPrp(tenant(), "T0105_edit", a("1"), a("K"), a("Y"), a("Y"), a("2"), a("1"), a("S"), 1, a("T"), a("N"),
                a("Y"), a("80"), null, null, null, a("K en"), "K1", a("c_a"), a("A"));
        assertEquals("[[K, K en]]", rows("enter", "select c_colcurnam,c_colenam from ts_moddspqry where c_clsnum = 'K1'").toString());
        assertEquals("Ac", value("enter", "select c_colcurnam from ts_moddspqry where c_modnum = 'T0105_edit_ed'"));
    }

    /**
     * Renaming column c_customfees1 of T0105_fees also writes the new name and English name onto
     * the same column of module 6096.
     */
    @Test
    public void updOneColPrpT0105FeesNamesModule6096() throws Exception {
        col("T0105_fees", "", "c_customfees1", "Fee", "Y", "Y", 1);
        col("6096", "", "c_customfees1", "Fee", "Y", "Y", 1);
        bean.updOneColPrp(tenant(), "T0105_fees", a("1"), a("Freight"), a("Y"), a("Y"), a("1"), a("0"), a(""), 1, a("N"), a("N"),
                a("Y"), a("80"), null, null, null, a("Freight en"), "", a("c_customfees1"), a("Fee"));
        assertEquals("[[Freight, Freight en]]", rows("enter",
                "select c_colcurnam,c_colenam from ts_moddspqry where c_modnum = '6096'").toString());
    }

    @Test
    public void updOneColPrpA0309SetSpreadsDataTypesAndOpensGoods() throws Exception {
        col("A0309_cust", "", "c_goonam", "Name", "Y", "Y", 1);
        col("A0309_Set", "", "c_goonam", "Name", "Y", "N", 1);
        col("A0309_Set", "", "c_gooimg", "Image", "Y", "N", 2);
        col("T0110_edit", "", "c_goonam", "Name", "Y", "Y", 1);
        col("T0110_edit", "", "c_gooimg", "Image", "Y", "Y", 2);
        insert("enter", "ts_opt", "c_id,c_curval", "SPECSOPENGOOD", "Y");
        bean.updOneColPrp(tenant(), "A0309_Set", a("1", "2"), a("Name", "Image"), a("Y", "Y"), a("Y", "Y"), a("1", "2"),
                a("0", "0"), a("", ""), 2, a("N", "N"), a("N", "I"), a("Y", "Y"), a("80", "80"), a("N", "N"), a("G", "G"),
                a("Y", "Y"), null, "", a("c_goonam", "c_gooimg"), a("Name", "Image"));
        assertEquals("[[c_gooimg, C], [c_goonam, N]]", rows("enter",
                "select c_colnum,isnull(c_datatyp,'C') from ts_moddspqry where c_modnum = 'T0110_edit' order by c_colnum").toString());
        assertEquals("[[c_gooimg, N, Y], [c_goonam, Y, N]]", rows("enter", "select c_colnum,c_openflg,c_sysmustselflg "
                + "from ts_moddspqry where c_modnum = 'A0309_Set' order by c_colnum").toString());
    }

    /** The 22-argument form for A0309_cust with one submitted column. */
    private void updCust(String clsnum, String colnum, String curnam, String openflg) {
        // openflg is sent twice, in the third array and again after the widths, and the English
        // name is curnam plus " en".
        bean.updOneColPrp(tenant(), "A0309_cust", a("1"), a(curnam), a(openflg), a("Y"), a("1"), a("0"), a(""), 1, a("N"), a("C"),
                a("Y"), a("90"), a(openflg), a(""), a("N"), a(curnam + " en"), clsnum, a(colnum), a(curnam), null);
    }

    /**
     * Adding column c_new under the new class K1 creates 22 K1 rows of it across modules. In
     * T0110_edit the class first copies the default c_spec at order 1 and puts c_new at order 2,
     * both on table tbt_manufactured, while A0309_cust's K1 holds only c_new on tba_goocod.
     * A0309_CUST_OPENVALUES lists the open default column c_goonam, not c_new. With a null
     * English-name array, the stored c_colenam is empty, not null.
     */
    @Test
    public void updOneColPrpA0309CustNewClass() throws Exception {
        fullCol("A0309_cust", "", "c_goonam", "品名", "Y", 1);
        fullCol("T0110_edit", "", "c_spec", "规格", "Y", 1);
        updCust("K1", "c_new", "新列", "Y");
        assertEquals("22", value("enter", "select count(*) from ts_moddspqry where c_colnum = 'c_new' and c_clsnum = 'K1'"));
        assertEquals("[[c_spec, 1, tbt_manufactured], [c_new, 2, tbt_manufactured]]", rows("enter", "select c_colnum,c_ord,"
                + "c_tblnum from ts_moddspqry where c_modnum = 'T0110_edit' and c_clsnum = 'K1' order by c_ord").toString());
        assertEquals("[[新列, 新列 en, tba_goocod, 1]]", rows("enter", "select c_colcurnam,c_colenam,c_tblnum,c_ord "
                + "from ts_moddspqry where c_modnum = 'A0309_cust' and c_clsnum = 'K1'").toString());
        assertEquals("c_goonam", value("enter", "select c_curval from ts_opt where c_id = 'A0309_CUST_OPENVALUES'"));
        // a caller without internal names
        bean.updOneColPrp(tenant(), "A0309_cust", a("1"), a("新列"), a("Y"), a("Y"), a("1"), a("0"), a(""), 1, a("N"), a("C"),
                a("Y"), a("90"), a("Y"), a(""), a("N"), null, "K2", a("c_new"), a("新列"), null);
        assertEquals("[[新列, ]]", rows("enter", "select c_colcurnam,c_colenam from ts_moddspqry where c_modnum = 'A0309_cust' "
                + "and c_clsnum = 'K2'").toString());
    }

    /**
     * A default-class rename of c_goonam on A0309_cust reaches A0309_desk, PurchaseCD and
     * T0110_edit with the same names and open flag Y, even where those rows were seeded closed.
     * A0309_CUST_OPENVALUES is rebuilt as the open columns in c_ord order, joined by commas:
     * c_goonam and c_price, without the closed c_spec.
     */
    @Test
    public void updOneColPrpA0309CustUpdatesClassAndPurchaseCD() throws Exception {
        col("A0309_cust", "", "c_goonam", "品名", "Y", "Y", 1);
        col("A0309_cust", "", "c_spec", "规格", "N", "N", 2);
        col("A0309_cust", "", "c_price", "价格", "Y", "Y", 3);
        col("T0110_edit", "", "c_goonam", "品名", "Y", "N", 1);
        col("A0309_desk", "", "c_goonam", "品名", "Y", "N", 1);
        col("PurchaseCD", "", "c_goonam", "品名", "N", "N", 1);
        updCust("", "c_goonam", "货名", "Y");
        assertEquals("[[A0309_cust, 货名, 货名 en, Y], [A0309_desk, 货名, 货名 en, Y], [PurchaseCD, 货名, 货名 en, Y], "
                + "[T0110_edit, 货名, 货名 en, Y]]", rows("enter", "select c_modnum,c_colcurnam,c_colenam,c_openflg "
                + "from ts_moddspqry where c_colnum = 'c_goonam' order by c_modnum").toString());
        assertEquals("c_goonam,c_price", value("enter", "select c_curval from ts_opt where c_id = 'A0309_CUST_OPENVALUES'"));
    }

    /**
     * updOneColPrpStu with orders 1 and 2 flips the display flags, c_a to Y and c_b to N.
     * excQryExStu trims the module number and returns its rows under "result" and the count as the
     * String "2" under "rowCount"; a null module gives an empty map.
     */
    @Test
    public void updOneColPrpStuAndExcQryExStu() throws Exception {
        col("M", "", "c_a", "A", "N", "Y", 1);
        col("M", "", "c_b", "B", "Y", "Y", 2);
        assertTrue(bean.updOneColPrpStu(tenant(), "M", a("1", "2"), a("2", "0"), a("1", "2"), a("0", "1"), 2));
        assertEquals("[[c_a, Y], [c_b, N]]", rows("enter", "select c_colnum,c_dsplbl from ts_moddspqry order by c_ord").toString());
        HashMap stu = bean.excQryExStu(tenant(), " M ");
        assertEquals("[[c_a, 2], [c_b, ]]", stu.get("result").toString());
        assertEquals("2", stu.get("rowCount"));
        assertTrue(bean.excQryExStu(tenant(), null).isEmpty());
    }

    /**
     * Every module's names are searched: both occurrences inside one name change, names without
     * the keyword stay as they are, and a keyword with parentheses matches literally.
     */
    @Test
    public void updAllColCurNamViaKeyWrd() throws Exception {
        col("M", "", "c_a", "客户名称", "Y", "Y", 1);
        col("N", "", "c_b", "客户客户", "Y", "Y", 1);
        col("M", "", "c_c", "供应商", "Y", "Y", 2);
        assertTrue(bean.updAllColCurNamViaKeyWrd(tenant(), "客户", "顾客"));
        assertEquals("[[顾客名称], [顾客顾客], [供应商]]", rows("enter", "select c_colcurnam from ts_moddspqry order by c_sernum").toString());
        col("M", "", "c_d", "单价(元)", "Y", "Y", 3);
        assertTrue(bean.updAllColCurNamViaKeyWrd(tenant(), "(元)", "(美元)"));
        assertEquals("单价(美元)", value("enter", "select c_colcurnam from ts_moddspqry where c_colnum = 'c_d'"));
    }

    /**
     * new String("") is a distinct object from the literal, so the three rows surviving show that
     * the blank class is recognised by its content and deletes nothing. A padded " K1 " still
     * deletes K1's rows, delCustomProp removes K2's, and only the default row is left.
     */
    @Test
    public void deleteColRecordAndDelCustomProp() throws Exception {
        col("M", "", "c_a", "A", "Y", "Y", 1);
        col("M", "K1", "c_a", "A", "Y", "Y", 1);
        col("M", "K2", "c_a", "A", "Y", "Y", 1);
        bean.deleteColRecord(tenant(), new String(""));
        assertEquals("3", value("enter", "select count(*) from ts_moddspqry"));
        bean.deleteColRecord(tenant(), " K1 ");
        bean.delCustomProp(tenant(), "K2");
        assertEquals("[[]]", rows("enter", "select c_clsnum from ts_moddspqry").toString());
    }

    /**
     * Creating class K1 from A0309_cust copies the default rows of A0309_cust and T0110_edit.
     * T0110_edit's c_goonam takes the name and open flag of A0309_cust's column instead of its
     * own, while c_qty is copied as it was.
     */
    @Test
    public void addCustomProp() throws Exception {
        fullCol("A0309_cust", "", "c_goonam", "品名", "Y", 1);
        fullCol("T0110_edit", "", "c_goonam", "旧名", "N", 1);
        fullCol("T0110_edit", "", "c_qty", "数量", "Y", 2);
        bean.addCustomProp(tenant(), "A0309_cust", "K1");
        assertEquals("[[A0309_cust, c_goonam, 品名, c_goonam_en, Y], [T0110_edit, c_goonam, 品名, c_goonam_en, Y], "
                + "[T0110_edit, c_qty, 数量, c_qty_en, Y]]", rows("enter", "select c_modnum,c_colnum,c_colcurnam,c_colenam,"
                + "c_openflg from ts_moddspqry where c_clsnum = 'K1' order by c_modnum,c_ord").toString());
    }

    /**
     * Only classes with A0309_cust rows are listed, each once, as a flat sequence of class number,
     * name and inner number from tba_goocls in the usr database. K3 has no rows, and the blank
     * class has no tba_goocls entry.
     */
    @Test
    public void getclsList() throws Exception {
        assertTrue(bean.getclsList(tenant()).isEmpty());
        col("A0309_cust", "K1", "c_a", "A", "Y", "Y", 1);
        col("A0309_cust", "K1", "c_b", "B", "Y", "Y", 2);
        col("A0309_cust", "K2", "c_a", "A", "Y", "Y", 1);
        col("A0309_cust", "", "c_a", "A", "Y", "Y", 1);
        insert("usr", "tba_goocls", "c_clsnum,c_clsnam,c_clsinnnum", "K1", "Toys", "001");
        insert("usr", "tba_goocls", "c_clsnum,c_clsnam,c_clsinnnum", "K2", "Tools", "002");
        insert("usr", "tba_goocls", "c_clsnum,c_clsnam,c_clsinnnum", "K3", "Unused", "003");
        assertEquals("[K1, Toys, 001, K2, Tools, 002]", bean.getclsList(tenant()).toString());
    }

    /**
     * Only c_a is both displayed and open in class K1; the default-class c_d is not consulted.
     */
    @Test
    public void getCustomSearchCol() throws Exception {
        col("A0309_cust", "K1", "c_a", "A", "Y", "Y", 1);
        col("A0309_cust", "K1", "c_b", "B", "Y", "N", 2);
        col("A0309_cust", "K1", "c_c", "C", "N", "Y", 3);
        col("A0309_cust", "", "c_d", "D", "Y", "Y", 4);
        assertEquals("[c_a]", colnums(bean.getCustomSearchCol(tenant(), "A0309_cust", "", "K1")));
    }

    /**
     * getCustomPropByModNum gives a JSON array with c_openflg as a boolean. Sending it back with
     * false stores N in both c_openflg and c_dsplbl, keeps c_editflg Y, and carries the new name
     * to T0110_edit. For T0135_cust, true is stored as Y and the English name is written as sent.
     */
    @Test
    public void getCustomPropByModNumAndUpdCustomProp() throws Exception {
        fullCol("A0309_cust", "", "c_goonam", "品名", "Y", 1);
        fullCol("T0110_edit", "", "c_goonam", "品名", "Y", 1);
        JSONArray ja = new JSONArray(bean.getCustomPropByModNum(tenant(), "A0309_cust", ""));
        assertEquals(1, ja.length());
        JSONObject jo = ja.getJSONObject(0);
        assertEquals("c_goonam c_goonam_en true", jo.getString("c_colnum") + " " + jo.getString("c_colenam") + " " + jo.get("c_openflg"));
        jo.put("c_colcurnam", "货名");
        jo.put("c_openflg", false);
        bean.updCustomProp(tenant(), "A0309_cust", "", ja.toString());
        assertEquals("[[A0309_cust, 货名, N, N, Y], [T0110_edit, 货名, N, N, Y]]", rows("enter", "select c_modnum,"
                + "c_colcurnam,c_openflg,c_dsplbl,c_editflg from ts_moddspqry order by c_modnum").toString());
        // a module with a second list updates that list too
        fullCol("T0135_cust", "", "c_fee", "费用", "N", 1);
        fullCol("T0135_Set", "", "c_fee", "费用", "N", 1);
        bean.updCustomProp(tenant(), "T0135_cust", "", "[{\"c_colnum\":\"c_fee\",\"c_colcurnam\":\"运费\",\"c_colenam\":\"Freight\",\"c_openflg\":true}]");
        assertEquals("[[T0135_Set, 运费, Freight, Y], [T0135_cust, 运费, Freight, Y]]", rows("enter", "select c_modnum,"
                + "c_colcurnam,c_colenam,c_openflg from ts_moddspqry where c_colnum = 'c_fee' order by c_modnum").toString());
    }

    /**
     * Entries are applied by c_colnum whatever their order; CONTRACTNAMECUSTOM then holds the
     * names in c_ord order, joined by ";".
     */
    @Test
    public void updCustomPropByContractterms() throws Exception {
        col("6096", "", "customterms1", "条款1", "Y", "Y", 1);
        col("6096", "", "customterms3", "条款3", "Y", "Y", 3);
        bean.updCustomPropByContractterms(tenant(), "[{\"c_colnum\":\"customterms3\",\"c_colcurnam\":\"Payment\"},"
                + "{\"c_colnum\":\"customterms1\",\"c_colcurnam\":\"Delivery\"}]");
        assertEquals("[[Delivery], [Payment]]", rows("enter", "select c_colcurnam from ts_moddspqry order by c_ord").toString());
        assertEquals("Delivery;Payment", value("enter", "select c_curval from ts_opt where c_id = 'CONTRACTNAMECUSTOM'"));
    }

    /**
     * The four-argument call returns only c_a, as name, Y, then the column number at index 3, N
     * and an empty field. The three-argument form returns both rows with the serial number at
     * index 2, which updMustColPrp takes to set each row's display flag. getModmustsel drops S2,
     * whose module X was never added.
     */
    @Test
    public void getColMustModNumUpdMustColPrpAndGetModmustsel() throws Exception {
        col("M", "", "c_a", "A", "Y", "Y", 1);
        col("M", "", "c_b", "B", "N", "Y", 2);
        update("enter", "update ts_moddspqry set c_sysmustselflg = 'I' where c_colnum = 'c_b'");
        ArrayList must = bean.getColMustModNum(tenant(), "M", "c_ord", "u1");
        assertEquals(1, must.size());
        assertEquals("[A, Y, c_a, N, ]", list(((List) must.get(0)).get(0), ((List) must.get(0)).get(1),
                ((List) must.get(0)).get(3), ((List) must.get(0)).get(4), ((List) must.get(0)).get(5)).toString());
        ArrayList all = bean.getColMustModNum(tenant(), "M", "");
        assertEquals(2, all.size());
        String sernumA = (String) ((List) all.get(0)).get(2), sernumB = (String) ((List) all.get(1)).get(2);
        bean.updMustColPrp(tenant(), "M", a(sernumA, sernumB), a("N", "Y"), 2);
        assertEquals("[[N], [Y]]", rows("enter", "select c_dsplbl from ts_moddspqry order by c_ord").toString());
        bean.addOneModCst(tenant(), "M", "01", "Mod", "S", "F", "", 0.0, 0.0, "", "", "");
        insert("enter", "ts_modmustsel", "c_mustselcod,c_name,c_modid", "S1", "Must", "M");
        insert("enter", "ts_modmustsel", "c_mustselcod,c_name,c_modid", "S2", "Gone", "X");
        assertEquals("[[S1, Must, M]]", bean.getModmustsel(tenant()).toString());
    }

    /**
     * Only displayed columns come back, in c_ord order, each as table, column number and its name
     * twice, since col seeds both names alike.
     */
    @Test
    public void getModdsplblNam() throws Exception {
        col("M", "", "c_b", "B", "Y", "Y", 2);
        col("M", "", "c_a", "A", "Y", "Y", 1);
        col("M", "", "c_c", "C", "N", "Y", 3);
        assertEquals("[[tba_goocod, c_a, A, A], [tba_goocod, c_b, B, B]]", bean.getModdsplblNam(tenant(), "M").toString());
    }

    /**
     * A user with no LANGUAGEFLG gets the current names. User "en", with en-us, gets c_colenam,
     * and c_area is swapped for tba_goocod.c_enname with a null name. The last field keeps the
     * seeded name in both cases, and c_x, hidden from display and conditions, is left out.
     */
    @Test
    public void getModColCndNam() throws Exception {
        col("M", "", "c_area", "所属区域", "Y", "Y", 1);
        col("M", "", "c_nam", "名称", "Y", "Y", 2);
        col("M", "", "c_x", "X", "N", "Y", 3);
        update("enter", "update ts_moddspqry set c_colenam = 'Name' where c_colnum = 'c_nam'");
        insert("enter", "ts_optusr", "c_usr_id,c_id,c_curval", "en", "LANGUAGEFLG", "en-us");
        HashMap map = new HashMap();
        map.put("tenantID", tenant());
        map.put("usrID", "zh");
        map.put("modNum", "M");
        assertEquals("[[tba_goocod, tba_goocod.c_area, 所属区域, 所属区域], [tba_goocod, tba_goocod.c_nam, 名称, 名称]]",
                bean.getModColCndNam(map).toString());
        map.put("usrID", "en");
        assertEquals("[[tba_goocod, tba_goocod.c_enname, null, 所属区域], [tba_goocod, tba_goocod.c_nam, Name, 名称]]",
                bean.getModColCndNam(map).toString());
    }

    /**
     * Rows come from ED, but only for the columns KEY marks open: c_a in the default class and c_b
     * in class K1. K1's rows are used only once CATEGORYGROUPFLAG is Y, and their names are ED's
     * (B1). The empty class K2 falls back to the default and sets isfrist.
     */
    @Test
    public void getColEdPrpViaModNum() throws Exception {
        col("KEY", "", "c_a", "A", "Y", "Y", 1);
        col("KEY", "", "c_b", "B", "Y", "N", 2);
        col("KEY", "K1", "c_b", "B", "Y", "Y", 1);
        col("ED", "", "c_a", "A", "N", "N", 1);
        col("ED", "", "c_b", "B", "N", "N", 2);
        col("ED", "", "c_c", "C", "N", "N", 3);
        col("ED", "K1", "c_a", "A", "N", "N", 1);
        col("ED", "K1", "c_b", "B1", "N", "N", 2);
        // without CATEGORYGROUPFLAG the class is ignored
        assertEquals("[c_a]", colnums(bean.getColEdPrpViaModNum(tenant(), "KEY", "ED", "", "", "K1")));
        assertFalse(bean.isfrist());
        insert("enter", "ts_opt", "c_id,c_curval", "CATEGORYGROUPFLAG", "Y");
        List ed = bean.getColEdPrpViaModNum(tenant(), "KEY", "ED", "", "", "K1");
        assertEquals("[c_b]", colnums(ed));
        assertEquals("B1", ((List) ed.get(0)).get(2));
        assertEquals("[c_a]", colnums(bean.getColEdPrpViaModNum(tenant(), "KEY", "ED", "", "", "K2")));
        assertTrue(bean.isfrist());
        // the desk's class is a value, also when it holds a quote
        assertEquals("[c_a]", colnums(bean.getColEdPrpViaModNum(tenant(), "KEY", "ED", "", "Desk", "K'2")));
    }

    /**
     * getListSet reports c_visible "false" for c_a, whose flags are Y, and "true" for c_b, whose
     * flags are N; c_order, c_width and c_colenam come from c_ord, c_length and c_colenam.
     * setListSet trims " c_b ", stores visible "1" as Y and "0" as N, and writes the order to both
     * c_ord and c_qryord.
     */
    @Test
    public void getListSetAndSetListSet() throws Exception {
        fullCol("M", "", "c_a", "A", "Y", 1);
        fullCol("M", "", "c_b", "", "N", 2);
        List sets = bean.getListSet(tenant(), "M");
        assertEquals(2, sets.size());
        ListSetDTO a = (ListSetDTO) sets.get(0), b = (ListSetDTO) sets.get(1);
        assertEquals("c_a A false 1 100 c_a_en", a.getC_field() + " " + a.getC_fieldname() + " " + a.getC_visible() + " "
                + a.getC_order() + " " + a.getC_width() + " " + a.getC_colenam());
        assertEquals("c_b true", b.getC_field() + " " + b.getC_visible());
        assertTrue(bean.setListSet(tenant(), "M", a("c_b ", "c_a"), a("B", "A"), a("1", "0"), a("1", "2"), a("80", "80")));
        assertEquals("[[c_b, Y, 1, 1], [c_a, N, 2, 2]]", rows("enter",
                "select c_colnum,c_dsplbl,c_ord,c_qryord from ts_moddspqry order by c_ord").toString());
    }

    /**
     * Saving replaces CLS's columns with the list stored under key "date": position sets c_ord and
     * c_qryord, c_mainflg becomes P, and c_old is gone. The XML has one row per column, with the
     * drop-down list's name escaped and "^check" appended. Rows follow numeric order, so c_f9
     * precedes c_f10, and getnam returns the name unescaped.
     */
    @Test
    public void getClassPersonalsetXMLAndSetClassPersonalfiles() throws Exception {
        insert("enter", "ts_cdslst", "c_id,c_nam,c_typ,c_useflg", "L1", "Colors & sizes", "D", "Y");
        ModSesBean tenantBean = new ModSesBean(tenant());
        ArrayList data = new ArrayList();
        data.add(new ArrayList(list("颜色", "S", "", "C", "0", "Y", "L1", "c_color")));
        data.add(new ArrayList(list("重量", "N", "", "N", "1", "N", "", "c_weight")));
        // Nine more rows bring the list to eleven, so positions reach two digits.
        for (int i = 3; i <= 11; i++) {
            data.add(new ArrayList(list("F" + i, "N", "", "C", "0", "N", "", "c_f" + i)));
        }
        Map<String, Object> ma = new HashMap<String, Object>();
        ma.put("modnum", "CLS");
        ma.put("date", data);
        col("CLS", "", "c_old", "Old", "Y", "Y", 1);
        assertTrue(tenantBean.setClassPersonalfiles(ma));
        assertEquals("[[c_color, 颜色, 1, 1, S, C, 0, Y, L1, P], [c_weight, 重量, 2, 2, N, N, 1, N, , P]]", rows("enter",
                "select c_colnum,c_colcurnam,c_ord,c_qryord,c_inputtyp,c_datatyp,c_length,c_sysmustselflg,c_cdslstid,"
                + "c_mainflg from ts_moddspqry where c_ord <= 2 order by c_ord").toString());
        assertEquals("[[c_f9, 9], [c_f10, 10], [c_f11, 11]]", rows("enter",
                "select c_colnum,c_qryord from ts_moddspqry where c_ord >= 9 order by c_qryord").toString());
        ma.put("tenantID", tenant());
        ma.put("classnum", "CLS");
        String xml = tenantBean.getClassPersonalsetXML(ma).toString();
        assertTrue(xml, xml.contains("<row id=\"c_color\"><cell>0</cell><cell></cell><cell>颜色</cell><cell>S</cell>"
                + "<cell>Colors &amp; sizes^check</cell><cell>C</cell><cell>0</cell><cell>Y</cell><cell>L1</cell>"
                + "<cell>c_color</cell></row><row id=\"c_weight\">"));
        assertTrue(xml, xml.indexOf("\"c_f9\"") < xml.indexOf("\"c_f10\"")
                && xml.endsWith("<cell>c_f11</cell></row></rows></metadata></root>"));
        assertEquals("Colors & sizes", tenantBean.getnam("L1"));
        // a length that is no number fails the save
        data.set(1, new ArrayList(list("重量", "N", "", "N", "10px", "N", "", "c_weight")));
        assertFalse(tenantBean.setClassPersonalfiles(ma));
    }
}
