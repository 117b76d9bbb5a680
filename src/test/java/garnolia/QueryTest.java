/*
 * Exercises ModSesBean's query features: saving, listing, updating and deleting saved queries in
 * ts_qryslfdef, running a module query defined by ts_moddspqry and ts_qrycnd over tba_goocls rows,
 * paging and language choice for that query, and custom views in ts_cusview. Saved queries get
 * eight-digit serials in order of saving and are listed newest first, which is why some tests
 * pause between saves.
 */
package garnolia;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** Saved queries, running a module's query, custom views. */
public class QueryTest extends BeanTestBase {
    private ModSesBean bean = new ModSesBean();

    /**
     * Renders each query row as serial:name, joined by spaces, so a test can check both which
     * queries came back and in what order.
     */
    private String names(ArrayList queries) {
        String s = "";
        for (Object q : queries) {
            s += ((ArrayList) q).get(0) + ":" + ((ArrayList) q).get(1) + " ";
        }
        return s.trim();
    }

    @Test
    public void addOneQryViaOpr() throws Exception {
        bean.addOneQryViaOpr(tenant(), "M1", "qry", "mine", "c1", "cond 1");
        bean.addOneQryViaOpr(tenant(), "M1", "qry", "second", "c2", "cond 2");
        assertEquals("[[00000001, M1, qry, mine, c1, cond 1], [00000002, M1, qry, second, c2, cond 2]]", rows("enter",
                "select c_sernum,c_modnum,c_oprnum,c_qrynam,c_cndnum,c_cndnam from ts_qryslfdef order by c_sernum").toString());
        // two users saving at the same time each get a serial of their own
        final Throwable[] failed = new Throwable[1];
        // An exception thrown in the other thread would not fail the test by itself, so each run
        // stores it in failed and the test then asserts it stayed null.
        Runnable save = new Runnable() {
            public void run() {
                try {
                    for (int i = 0; i < 50; i++) {
                        bean.addOneQryViaOpr(tenant(), "M1", "qry", "q", "c", "n");
                    }
                } catch (Throwable e) {
                    failed[0] = e;
                }
            }
        };
        Thread other = new Thread(save);
        other.start();
        save.run();
        other.join();
        assertNull(failed[0]);
        // Two earlier saves plus 50 from each thread make 102; any serial handed out twice would
        // lower the distinct count.
        assertEquals("102", value("enter", "select count(distinct c_sernum) from ts_qryslfdef"));
    }

    @Test
    public void getCurQryViaOprAndGetAllQryViaOpr() throws Exception {
        bean.addOneQryViaOpr(tenant(), "M1", "qry", "old", "c1", "n1");
        // The pause gives the second save a later time, so it lists first: 00000002:new ahead of
        // 00000001:old, with M2's query left out.
        Thread.sleep(5);
        bean.addOneQryViaOpr(tenant(), "M1", "qry", "new", "c2", "n2");
        bean.addOneQryViaOpr(tenant(), "M2", "qry", "other", "c3", "n3");
        assertEquals("00000002:new 00000001:old", names(bean.getCurQryViaOpr(tenant(), "M1", "qry")));
        assertEquals("00000002:new 00000001:old", names(bean.getAllQryViaOpr(tenant(), "M1", "qry", 10, 1, 1, 2, "", null)));
        assertEquals("[00000002, new, c2, n2]", bean.getCurQryViaOpr(tenant(), "M1", "qry").get(0).toString());
    }

    @Test
    public void savOneQryViaOpr() throws Exception {
        bean.addOneQryViaOpr(tenant(), "M1", "qry", "first", "c1", "n1");
        Thread.sleep(5);
        bean.addOneQryViaOpr(tenant(), "M1", "qry", "second", "c2", "n2");
        Thread.sleep(5);
        // Saving 00000001 after the pauses makes it the newest, so it moves to the front with its
        // name kept and its condition replaced by c9 and n9.
        bean.savOneQryViaOpr(tenant(), "00000001", "c9", "n9");
        assertEquals("[00000001, first, c9, n9]", bean.getCurQryViaOpr(tenant(), "M1", "qry").get(0).toString());
    }

    @Test
    public void delOneQryViaOpr() throws Exception {
        bean.addOneQryViaOpr(tenant(), "M1", "qry", "first", "c1", "n1");
        bean.addOneQryViaOpr(tenant(), "M1", "qry", "second", "c2", "n2");
        bean.delOneQryViaOpr(tenant(), "00000001");
        // Deleting a serial that doesn't exist raises nothing and leaves the remaining query in
        // place.
        bean.delOneQryViaOpr(tenant(), "99999999");
        assertEquals("00000002:second", names(bean.getCurQryViaOpr(tenant(), "M1", "qry")));
    }

    /** Module QM over tba_goocls: code and name as conditions, sorted by code descending. */
    private void queryModule(String relcnd) throws Exception {
        // The seeded rows put A, B and X under in1 and C under in2; c_othcnd drops X in every run,
        // while relcnd is stored as the relation condition that the tests vary.
        insert("enter", "ts_moddspqry", "c_modnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_colenam,c_cndlbl,c_dsplbl,c_qryord,c_srt",
                "QM", "tba_goocls", "c_clsnum", "编号", "编号", "Code", "Y", "Y", "1", -1);
        insert("enter", "ts_moddspqry", "c_modnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_colenam,c_cndlbl,c_dsplbl,c_qryord,c_srt",
                "QM", "tba_goocls", "c_clsnam", "名称", "名称", "Name", "Y", "N", "2", 0);
        insert("enter", "ts_qrycnd", "c_modnum,c_tblrelcnd,c_othcnd", "QM", relcnd, "tba_goocls.c_clsnum <> 'X'");
        insert("usr", "tba_goocls", "c_clsnum,c_clsnam,c_clsinnnum", "A", "Apple", "in1");
        insert("usr", "tba_goocls", "c_clsnum,c_clsnam,c_clsinnnum", "B", "Berry", "in1");
        insert("usr", "tba_goocls", "c_clsnum,c_clsnam,c_clsinnnum", "C", "Cherry", "in2");
        insert("usr", "tba_goocls", "c_clsnum,c_clsnam,c_clsinnnum", "X", "Excluded", "in1");
    }

    @Test
    public void excQry() throws Exception {
        queryModule("tba_goocls.c_clsinnnum = '@inn'");
        // The session pairs @inn with ' in1 ', and the result holds the in1 rows B and A, so the
        // value is trimmed before it replaces @inn.
        Vector session = new Vector(list("@inn", " in1 "));
        assertEquals("[[编号, 名称], [B, Berry], [A, Apple]]", bean.excQry(tenant(), "QM", "", session).toString());
        update("enter", "update ts_qrycnd set c_tblrelcnd = ''");
        // With the relation condition blank, A, B and C all qualify, and the clause passed in
        // removes B, leaving C and A.
        assertEquals("[[编号, 名称], [C, Cherry], [A, Apple]]",
                bean.excQry(tenant(), "QM", " and tba_goocls.c_clsnum <> 'B'").toString());
        // a column that stands in two rows of the module is read from one table
        insert("enter", "ts_moddspqry", "c_modnum,c_tblnum,c_colnum,c_cndlbl,c_qryord,c_clsnum", "QM", "tba_goocls", "c_clsnam", "N", "3", "K1");
        // The added row repeats c_clsnam with condition flag N, yet the columns and rows stay as
        // before.
        assertEquals("[[编号, 名称], [C, Cherry], [A, Apple]]",
                bean.excQry(tenant(), "QM", " and tba_goocls.c_clsnum <> 'B'").toString());
    }

    @Test
    public void excQryExPage() throws Exception {
        queryModule("tba_goocls.c_clsinnnum = '@inn'");
        // The two counts are page size then page number, as both paging tests show: size 1, page 2
        // over the in1 rows B, A gives A, and rowCount stays the total of 2.
        Hashtable page = bean.excQryEx(tenant(), "QM", "", new Vector(list("@inn", "in1")), 1, 2);
        assertEquals("[[编号, 名称], [A, Apple]]", page.get("result").toString());
        assertEquals("2", page.get("rowCount"));
    }

    @Test
    public void excQryExInUsersLanguage() throws Exception {
        queryModule("");
        // User en has LANGUAGEFLG en-us, so the headers come from c_colenam; size 2, page 1 over
        // C, B, A gives C and B with a total of 3.
        insert("enter", "ts_optusr", "c_usr_id,c_id,c_curval", "en", "LANGUAGEFLG", "en-us");
        Hashtable page = bean.excQryEx(tenant(), "QM", "", new Vector(), 2, 1, tenant(), "en");
        assertEquals("[[Code, Name], [C, Cherry], [B, Berry]]", page.get("result").toString());
        assertEquals("3", page.get("rowCount"));
    }

    @Test
    public void excQryExDisplayedColumns() throws Exception {
        // the procedure runs on the default tenant DBA
        QueryTest dba = new QueryTest() {
            protected String tenant() {
                return "DBA";
            }
        };
        dba.insert("enter", "ts_moddspqry", "c_modnum,c_tblnum,c_colnum,c_colcurnam,c_dsplbl,c_qryord", "DQ1", "tba_x", "c_b", "B", "Y", "2");
        dba.insert("enter", "ts_moddspqry", "c_modnum,c_tblnum,c_colnum,c_colcurnam,c_dsplbl,c_qryord", "DQ1", "tba_x", "c_a", "A", "Y", "1");
        dba.insert("enter", "ts_moddspqry", "c_modnum,c_tblnum,c_colnum,c_colcurnam,c_dsplbl,c_qryord", "DQ1", "tba_x", "c_c", "C", "N", "3");
        HashMap map = bean.excQryEx("DQ1");
        // Only columns with c_dsplbl Y come back, ordered by c_qryord rather than by insertion,
        // each as column, current name and table.
        assertEquals("[[c_a, A, tba_x], [c_b, B, tba_x]]", map.get("result").toString());
        assertEquals("2", map.get("rowCount"));
    }

    @Test
    public void getQrycndAndGetConsPrpViaLst() throws Exception {
        queryModule("a = b");
        insert("enter", "ts_qrycnd", "c_modnum,c_tblrelcnd,c_othcnd", "QN", "c = d", null);
        // Spaces around the module id are trimmed; a null id with an order clause returns the
        // conditions of both modules.
        assertEquals("[[QM, a = b, tba_goocls.c_clsnum <> 'X']]", bean.getQrycnd(tenant(), " QM ", "").toString());
        assertEquals(2, bean.getQrycnd(tenant(), null, " order by c_modnum").size());
        ArrayList cols = new ArrayList();
        cols.add(new ArrayList(list("c_clsnam")));
        cols.add(new ArrayList(list("c_clsnum")));
        // Each listed column gets its c_dsplbl flag, in the order of the list: c_clsnam has N,
        // c_clsnum has Y.
        assertEquals("[[N], [Y]]", bean.getConsPrpViaLst(tenant(), "QM", cols).toString());
    }

    @Test
    public void addOneView() throws Exception {
        // Seeds tba_cursys first; the stored types str, big and int match c_cursys, c_exrate and
        // c_open, and the single condition becomes c_cursys = 'USD' with no connector.
        new ModSesBean().insertCursysInfo(tenant());
        bean.addOneView(tenant(), "u1", "Rates", "P", "tba_cursys", new String[] {"c_cursys|Code", "c_exrate|Rate", "c_open|Open"},
                new String[] {"c_cursys|Code"}, new String[] {"="}, new String[] {"USD"}, new String[] {"and"}, "M1");
        assertEquals("[[1, Rates, u1, M1, tba_cursys, c_cursys,c_exrate,c_open, str,big,int, Code,Rate,Open, c_cursys = 'USD', P, Y]]",
                rows("enter", "select c_id,c_viewnam,c_viewauthid,c_modnum,c_tblnam,c_dspcol,c_dspcoltyp,c_dspcolcn,"
                        + "c_constraint,c_sysflg,c_useflg from ts_cusview").toString());
    }

    @Test
    public void getCusViewList() throws Exception {
        insert("usr", "ta_stfcod", "c_stfnum,c_stfnam", "s1", "Staff");
        String[] none = new String[0];
        bean.addOneView(tenant(), "u1", "Mine", "P", "ta_stfcod", new String[] {"c_stfnam|Name"}, none, none, none, none, "M1");
        bean.addOneView(tenant(), "u2", "Theirs", "P", "ta_stfcod", new String[] {"c_stfnam|Name"}, none, none, none, none, "M1");
        bean.addOneView(tenant(), "u2", "System", "S", "ta_stfcod", new String[] {"c_stfnam|Name"}, none, none, none, none, "M1");
        // u1 gets its own view 1 and the system view 3 (flag S) but not u2's personal view 2; u3
        // gets only the system view. Ids and names come back as one flat list.
        assertEquals("[1, Mine, 3, System]", bean.getCusViewList(tenant(), "u1").toString());
        assertEquals("[3, System]", bean.getCusViewList(tenant(), "u3").toString());
    }

    @Test
    public void getOneModtbCol() throws Exception {
        col("M1", "", "c_a", "A", "Y", "Y", 1);
        // c_b, whose first flag is N, is left out of the map.
        col("M1", "", "c_b", "B", "N", "Y", 2);
        col("M1", "", "c_c", "C", "Y", "Y", 3);
        assertEquals("{tba_goocod=[[c_a, A], [c_c, C]]}", bean.getOneModtbCol(tenant(), "M1").toString());
        insert("enter", "ts_cusview", "c_id,c_modnum,c_tblnam,c_dspcol,c_dspcolcn,c_sysflg", 1, "M1", "tbx", "c_x,c_y", "X,Y", "Z");
        // Once ts_cusview has a row for M1, its table and its comma-separated columns and names
        // replace the module's own columns.
        assertEquals("{tbx=[[c_x, X], [c_y, Y]]}", bean.getOneModtbCol(tenant(), "M1").toString());
    }
}
