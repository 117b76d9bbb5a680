package garnolia;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.ejb.EJBException;

public class ModSesBean {
	DBConnectionManager manager = DBConnectionManager.getInstance();
	static Logger log = new Logger();
	OptSesEJBBean optSesEJB = null;

    boolean flag = false;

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
            dbManipulationUsr = new DBManipulation1("usr", tenantID);
            // 获取字段描述,表编号,字段编号
            ArrayList list = new ArrayList();//得到字段描述
            sql = "select c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_colenam from  ts_moddspqry where c_modnum = ? and c_cndlbl = 'Y' order by c_qryord asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, modnum);
            ResultSet rs = cs.executeQuery();
            String language = optSesEJB.getOptUsrSet(tenantId,userId, "LANGUAGEFLG");
            while (rs.next()) {
                ArrayList listTmp = new ArrayList();
                String c_tblnum = "";
                if (rs.getString(1) == null) {
                    c_tblnum = "";
                } else {
                    c_tblnum = (rs.getString(1).toString()).trim();
                }
                String c_colnum = "";
                if (rs.getString(2) == null) {
                    c_colnum = "";
                } else {
                    c_colnum = (rs.getString(2).toString()).trim();
                }
                String c_colcurnam = "";
                //根据用户使用的语言代码，获取对应的英文(en-us)或中文(非en-us)
                if (language.equals("en-us")) {
                    if (rs.getString(5) == null) {
                        c_colcurnam = "";
                    } else {
                        c_colcurnam = (rs.getString(5).toString()).trim();
                    }
                } else {
                    if (rs.getString(4) == null) {
                        c_colcurnam = "";
                    } else {
                        c_colcurnam = (rs.getString(4).toString()).trim();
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
                tblnam = (rs1.getString(1).toString()).trim();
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
                    tblrelcnd = tblrelcnd + " and " + ((String)rs2.getString(2)).trim();
                }
                log.writeLog("INFO", "", "", "ModSesBean", "excQryEx--01", rs2.getString(3));
                if (rs2.getString(3) != null && !"".equals(rs2.getString(3).trim())) {
                    tblrelcnd = tblrelcnd + " and " + ((String)rs2.getString(3)).trim();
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
                tblrelcnd = tblrelcnd.replaceAll((String) vctSession.get(i), strReplace);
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
                    listTmp.add((String) ((ArrayList) list.get(startNumber + i)).get(j));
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
    public String getExcelIndexRow(String tenantID, String usr_id, String modnumdge) {
        try {
            String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, modnumdge);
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
            String shouAllFlag, String clsnum) {
    	
        Vector vector = new Vector();
        ArrayList list = new ArrayList();
        Connection connection = null;
        String sql = "";
        String sql1 = "";
        String str = "";
        String where = "";
        clsnum = Utils.nullToDefault(clsnum, "").trim();
        try {
            String showclsnum = "N";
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
            if (shouAllFlag == null) {
                shouAllFlag = "";
            } else {
                shouAllFlag = shouAllFlag.trim();
            }
            if (shouAllFlag.equals("")) {
                str = " and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'A0309_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')='') ";
            }
            if (shouAllFlag.equals("Desk")) {
                str = " and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'A0309_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')='" + clsnum + "') ";
            }
            connection = manager.getConnection("enter", tenantID);

            if ("".equals(clsnum)) {
                clsnum = "";
            }

            sql = "select c_sernum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,c_pagnum,c_tblnum,c_colnum,c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_cdslstid,(select c_nam from ts_cdslst where c_id = c_cdslstid) as cdsnam,c_setflg ,c_sysstart from  ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'') = ?" + str + " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') " + " and isnull(c_dsplbl,'')='Y'"
                    + " order by isnull(c_mainflg,'') asc,isnull(c_dsplbl,'') desc,isnull(c_qryord,'') asc";
            sql1 = "select c_sernum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,c_pagnum,c_tblnum,c_colnum,c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_cdslstid,(select c_nam from ts_cdslst where c_id = c_cdslstid) as cdsnam,c_setflg ,c_sysstart from  ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'') = ?" + str + " order by isnull(c_mainflg,'') asc,isnull(c_dsplbl,'') desc,isnull(c_qryord,'') asc";

            // 获取自定义字段编号以及描述，做成字段key链表，用于过滤
            PreparedStatement pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, inModID);
            pstmt.setString(2, clsnum);
            ResultSet rs = pstmt.executeQuery();
            flag = false;
            if (!rs.next()) {
                Setfrist(true);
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
            strSql = "select * from ts_formula where c_modnum='" + modnum.replace("'", "''") + "' order by c_id";
            al = dbManipulation.execSQL(strSql, 3);
            hs = this.colnumChange(tenantID, modnum, modnumflg, "");

            String formulaChange = "";
            if (al != null && al.size() > 0) {
                for (int i = 0; i < al.size(); i++) {
                    ((ArrayList) (al.get(i))).get(0).toString().trim();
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
                //正则表达式
                formulaChange = formulaChange.replaceAll("\\[" + colnumHead + "\\]", "[" + colnumChinese + "]");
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

}
