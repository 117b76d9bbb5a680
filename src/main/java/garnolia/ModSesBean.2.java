package garnolia;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;

import enterbean.EntSys;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.ejb.EJBException;

public class ModSesBean {

// ---------------------------enter Server-------------------------------------
    DBConnectionManager manager = DBConnectionManager.getInstance();
    static Logger log = new Logger();
     boolean flag=false;
    /**
     * 取出所有模块的定义信息。
     * @param tenantID 租户ID.
     * @return             结果集.
     * @J2EE_METHOD  --  getAllModCst
     *
     */
    public Collection getAllModCst(String tenantID) {
        Connection connection = null;
        Vector vector = new Vector();
        try {
            if (tenantID.equals("")) {
                tenantID = "DBA";
            }
            connection = manager.getConnection("enter", tenantID);
            String sql = "select* from ts_modcst order by c_pos asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            ResultSet rs = cs.executeQuery();
            while (rs.next()) {
                vector.add(rs.getString("c_id"));
                vector.add(rs.getString("c_pos"));
                vector.add(rs.getString("c_nam"));
                vector.add(rs.getString("c_modtyp"));
                vector.add(rs.getString("c_lvl"));
                vector.add(rs.getString("c_prm"));
                vector.add(new Double(rs.getDouble("c_wid")));
                vector.add(new Double(rs.getDouble("c_hgt")));
                vector.add(rs.getString("c_icobig"));
                vector.add(rs.getString("c_icosml"));
                vector.add(rs.getString("c_dsc"));
            }
            rs.close();
            cs.close();
            return vector;
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "getAllModCst", e.getMessage());
            throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
        }
    }

    /**
     * 取出所有模块的定义信息，分页显示使用
     * @param tenantID 租户ID.
     * @param pageCount 每页记录数.
     * @param pageIndex  页码（从1开始）.
     * @return             结果集.
     * @J2EE_METHOD  --  getAllModCst
     *
     */
    public Collection getAllModCst(String tenantID, int pageCount, int pageIndex) {
        Vector vector = new Vector();
        Vector v = new Vector(); //加上总共数量
        Connection connection = null;
        try {
            if (tenantID.equals("")) {
                tenantID = "DBA";
            }
            connection = manager.getConnection("enter", tenantID);
            String sql = "select* from ts_modcst order by c_pos asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            ResultSet rs = cs.executeQuery();
            int i=0; //取总共数量
            while (rs.next()) {
                if(i>=pageCount*(pageIndex-1)&&i<(pageCount*pageIndex)){
                    vector.add(rs.getString("c_id"));
                    vector.add(rs.getString("c_pos"));
                    vector.add(rs.getString("c_nam"));
                    vector.add(rs.getString("c_modtyp"));
                    vector.add(rs.getString("c_lvl"));
                    vector.add(rs.getString("c_prm"));
                    vector.add(new Double(rs.getDouble("c_wid")));
                    vector.add(new Double(rs.getDouble("c_hgt")));
                    vector.add(rs.getString("c_icobig"));
                    vector.add(rs.getString("c_icosml"));
                    vector.add(rs.getString("c_dsc"));
                }
                i=i+1;
            }
            v.add(vector);
            v.add(String.valueOf(i));
            rs.close();
            cs.close();
            return v;
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "getAllModCst", e.getMessage());
            throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }

        }
    }

    /**
     * 根据模块号显示相应的模块查询页面
     * @param tenantID 租户ID.
     * @param inModID 模块类型.
     * @param order 排序字段名
     * @return             结果集.
     * @J2EE_METHOD  --  getColPrpViaModNum
     *
     */
    public ArrayList getColPrpViaModNum(String tenantID, String inModID, String order) {
        return getColPrpViaModNum(tenantID,inModID,order,"");
    }

    public ArrayList getColPrpViaModNum(String tenantID, String inModID, String order,String shouAllFlag) {
         return getColPrpViaModNum(tenantID,inModID,order,shouAllFlag,"","");
     }
    public ArrayList getColPrpViaModNum(String tenantID, String inModID, String order,String shouAllFlag,String strwhere) {
            return getColPrpViaModNum(tenantID,inModID,order,shouAllFlag,strwhere,"");
        }

    /**
     * 根据模块号显示相应的模块查询页面
     * @param tenantID 租户ID.
     * @param inModID 模块类型.
     * @param order 排序字段名
     * @param shouAllFlag  "Desk"桌面管理     “desk_cust”客户自定义桌面
     * @param strWhere 附加查询条件
     * @param clsnum  组织代码
     * @return             结果集.
     * @J2EE_METHOD  --  getColPrpViaModNum
     *
     */
    public ArrayList getColPrpViaModNum(String tenantID, String inModID, String order,String shouAllFlag,String strWhere,String clsnum) {
        ArrayList list = new ArrayList();
        Connection connection = null;
        String sql = "";
        String str="";
        boolean strHasClsnum = false;
        String where = "";
        clsnum=Utils.nullToDefault(clsnum.trim(),"");
        try {
            if ((tenantID == null) || tenantID.trim().equals("")) {
                tenantID = "DBA";
            }
            if((order == null) || order.trim().equals("")) {
                order = "c_ord";
            }
            if((shouAllFlag == null)) {
                shouAllFlag = "";
            }else{
            	shouAllFlag=shouAllFlag.trim();
            }
            if(shouAllFlag.equals("")){
            	if(inModID.equals("A0312_inExcel")||inModID.equals("STORAGE"))
            	{str="";}
            	else if(inModID.equals("A0314_desk"))
            	{
            		str=" and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'A0314_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')='') ";
            	} else if(inModID.equals("GainSh"))
                 	{
                 		str=" and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'T0135_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')='') ";
                 	}
            	else {
            	str=" and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'A0309_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')='') ";
            	}
            }else if(shouAllFlag.equals("Desk")){
            	str=" and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'A0309_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')=?) ";
            	strHasClsnum = true;
            }else if(shouAllFlag.equals("desk_cust")){
	            	str=" and isnull(c_colnum,'') not in (select mq.c_colnum from ts_moddspqry as mq where mq.c_modnum = 'A0312_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')=?) ";
	            	strHasClsnum = true;
	        }else if(shouAllFlag.equals("A0312_edit_cust")){
	            str=" and isnull(c_colnum,'') not in (select mq.c_colnum from ts_moddspqry as mq where mq.c_modnum = 'A0312_edit_cust' and isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')=?) ";
	            strHasClsnum = true;
	        }else if(shouAllFlag.equals("total")){
            	str="";
            }else if(shouAllFlag.equals("Y")&&inModID.equals("A0312_inExcel")){
            	str="";
            }

            if(strWhere == null) {
                strWhere = "";
            }else{
                strWhere=strWhere.trim();
            }
            connection = manager.getConnection("enter", tenantID);
            if (!clsnum.equals("")) {
                where = " and c_clsnum=?";
            } else {
                where = " and isnull(c_clsnum,'') = ''";
            }
            if(EntSys.getSysOnline()){ //如果是主机版，则不显示主表（不参与关联）的主表或从表字段  其它版本不受影响
            	where += " and isnull(c_mainflg,'')!='M'";
            }
            sql = "select c_sernum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,c_pagnum,c_tblnum,c_colnum,c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_cdslstid," +
            		"(select c_nam from ts_cdslst where c_id = c_cdslstid) as cdsnam,c_setflg " +
            		",c_sysstart from  ts_moddspqry where c_modnum = ?" + where + str + strWhere + " order by isnull(c_mainflg,'') asc,isnull(c_dsplbl,'') desc,isnull(c_qryord,'') asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            int paramIndex = 1;
            cs.setString(paramIndex++, inModID);
            if (!clsnum.equals("")) {
                cs.setString(paramIndex++, clsnum);
            }
            if (strHasClsnum) {
                cs.setString(paramIndex++, clsnum);
            }
            // 执行查询
            ResultSet rs = cs.executeQuery();
            flag=false;
            if (!rs.next()) {  //如果该类型用户无有效的设置
            	Setfrist(true);
                 sql = "select c_sernum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,c_pagnum,c_tblnum,c_colnum,c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_cdslstid," +
         		"(select c_nam from ts_cdslst where c_id = c_cdslstid) as cdsnam,c_setflg " +
         		" ,c_sysstart from  ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'') = ''"+ str + strWhere + " order by isnull(c_mainflg,'') asc,isnull(c_dsplbl,'') desc,isnull(c_qryord,'') asc";
                PreparedStatement pstmt = connection.prepareStatement(sql);
                pstmt.setString(1, inModID);
                if (strHasClsnum) {
                    pstmt.setString(2, clsnum);
                }
                if (rs != null) {
                    rs.close();
                }
                cs = null;
                rs = pstmt.executeQuery();

                while (rs.next()) {
                    ArrayList listTmp = new ArrayList();
                    listTmp.add(rs.getString("c_sernum"));
                    listTmp.add(rs.getString("c_coldftnam"));
                    listTmp.add(rs.getString("c_colcurnam"));
                    listTmp.add(rs.getString("c_dsplbl"));
                    listTmp.add(rs.getString("c_cndlbl"));
                    listTmp.add(rs.getString("c_ord"));
                    listTmp.add(rs.getString("c_qryord"));
                    listTmp.add(rs.getString("c_srt"));
                    listTmp.add(rs.getString("c_statyp"));
                    listTmp.add(rs.getString("c_exmark"));
                    listTmp.add(rs.getString("c_pagnum"));
                    listTmp.add(rs.getString("c_tblnum"));
                    listTmp.add(rs.getString("c_colnum"));
                    listTmp.add(rs.getString("c_ordmark"));
                    listTmp.add(rs.getString("c_sysmustselflg"));
                    listTmp.add(rs.getString("c_inputtyp"));
                    listTmp.add(rs.getString("c_datatyp"));
                    listTmp.add(rs.getString("c_editflg"));
                    listTmp.add(rs.getString("c_length"));
                    listTmp.add(rs.getString("c_openflg"));
                    listTmp.add(rs.getString("c_mainflg"));
                    listTmp.add(Utils.nullToSpace(rs.getString("c_colenam")));
                    listTmp.add(rs.getString("c_cdslstid"));
                    listTmp.add(rs.getString("cdsnam"));
                    listTmp.add(rs.getString("c_setflg"));
                    listTmp.add(rs.getString("c_sysstart"));
                    list.add(listTmp);
                }
                rs.close();
                rs = null;
                pstmt = null;
                return list;
         	}
            rs.close();

             rs = cs.executeQuery();
            while (rs.next()) {
                ArrayList listTmp = new ArrayList();
                listTmp.add(rs.getString("c_sernum"));
                listTmp.add(rs.getString("c_coldftnam"));
                listTmp.add(rs.getString("c_colcurnam"));
                listTmp.add(rs.getString("c_dsplbl"));
                listTmp.add(rs.getString("c_cndlbl"));
                listTmp.add(rs.getString("c_ord"));
                listTmp.add(rs.getString("c_qryord"));
                listTmp.add(rs.getString("c_srt"));
                listTmp.add(rs.getString("c_statyp"));
                listTmp.add(rs.getString("c_exmark"));
                listTmp.add(rs.getString("c_pagnum"));
                listTmp.add(rs.getString("c_tblnum"));
                listTmp.add(rs.getString("c_colnum"));
                listTmp.add(rs.getString("c_ordmark"));
                listTmp.add(rs.getString("c_sysmustselflg"));
                listTmp.add(rs.getString("c_inputtyp"));
                listTmp.add(rs.getString("c_datatyp"));
                listTmp.add(rs.getString("c_editflg"));
                listTmp.add(rs.getString("c_length"));
                listTmp.add(rs.getString("c_openflg"));
                listTmp.add(rs.getString("c_mainflg"));
                listTmp.add(Utils.nullToSpace(rs.getString("c_colenam")));
                listTmp.add(rs.getString("c_cdslstid"));
                listTmp.add(rs.getString("cdsnam"));
                listTmp.add(rs.getString("c_setflg"));
                listTmp.add(rs.getString("c_sysstart"));
                list.add(listTmp);
            }
            rs.close();
            rs = null;
            cs.close();
            cs = null;
            return list;
        } catch (Exception e) {
        	System.out.println("ModSesBean-->getColPrpViaModNum(?,?,?)-->sql:"+sql);
            log.writeLog("ERROR", "", "", "ModSesBean", "getColPrpViaModNum(?,?,?,?,?)", e.getMessage());
            throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->getColPrpViaModNum-->" + ee.getMessage());
            }

        }
    }

    /**
     * 取出列名称。
     * @param tenantID 租户ID.ss
     * @param inModID 模块类型.
     * @param flag  无意义
     * @return             结果集.
     * @J2EE_METHOD  --  getColPrpViaModNum
     *
     */
    public ArrayList getColPrpViaModNum(String tenantID, String inModID, int flag) {
        ArrayList list = new ArrayList();
        Connection connection = null;
        String sql = "";
        try {
            if ((tenantID == null) || tenantID.trim().equals("")) {
                tenantID = "DBA";
            }
            connection = manager.getConnection("enter", tenantID);
            sql = "select c_colcurnam from  ts_moddspqry where c_modnum = ? order by c_ord asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, inModID);
            ResultSet rs = cs.executeQuery();
            while (rs.next()) {
                ArrayList listTmp = new ArrayList();
                listTmp.add(rs.getString("c_colcurnam"));
                list.add(listTmp);
            }
            rs.close();
            cs.close();
            return list;
        } catch (Exception e) {
        	System.out.println("ModSesBean-->error-->sql"+sql);
        
            log.writeLog("ERROR", "", "", "ModSesBean", "getColPrpViaModNum", e.getMessage());
            throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }

        }
    }

    /**
     * 取出模块中可以导出Excel且参与统计的列
     * @param tenantID 租户ID.ss
     * @return             结果集.
     * @J2EE_METHOD  --  getColPrpViaModNumEx
     *
     */
    public ArrayList getColPrpViaModNumEx(String tenantID, String inModID, int flag) {
        ArrayList list = new ArrayList();
        Connection connection = null;
        String sql = "";
        try {
            if (tenantID.equals("")) {
                tenantID = "DBA";
            }
            connection = manager.getConnection("enter", tenantID);
            sql = "  select * from  ts_moddspqry where c_modnum = ?"
                    + " and c_exmark='Y' "
                    + "and c_statyp='Y' order by c_ord";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, inModID);
            ResultSet rs = cs.executeQuery();
            while (rs.next()) {
                ArrayList listTmp = new ArrayList();
                listTmp.add(rs.getString("c_colnum"));
                listTmp.add(rs.getString("c_colcurnam"));
                listTmp.add(rs.getString("c_dsplbl"));
                list.add(listTmp);
            }
            rs.close();
            cs.close();
            return list;
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "getColPrpViaModNum", e.getMessage());
            throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }

        }
    }

    /**
     * 取出prtMod。
     * @param tenantID 租户ID.ss
     * @return             结果集.
     * @J2EE_METHOD  --  getPrtMod
     */
    public ArrayList getPrtMod(String tenantID) {
        ArrayList list = new ArrayList();
        Connection connection = null;
        try {
            if(tenantID.equals(""))
            tenantID="DBA";
            connection = manager.getConnection("enter",tenantID);
            String sql = "  select distinct ts_moddspqry.c_modnum,ts_modcst.c_nam from  ts_moddspqry, ts_modcst where ts_modcst.c_id = ts_moddspqry.c_modnum order by ts_moddspqry.c_modnum asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            ResultSet rs = cs.executeQuery();
            while (rs.next()) {
                ArrayList listTmp = new ArrayList();
                listTmp.add(rs.getString(1));
                listTmp.add(rs.getString(2));
                list.add(listTmp);
            }
            rs.close();
            cs.close();
            return list;
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ModSesBean", "getPrtMod", e.getMessage());
            throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ee) {
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }

        }
    }

    /**
     * update display name.
     * @param tenantID 租户ID.ss
     * @param modid 模块号.
     * @param  ord 字段序号.
     * @param  curNam   现显示字段名
     * @param  flag1  显示字段名
     * @param  flag2  查询条件
     * @param  qryord 查询顺序
     * @param  ordEx 导出顺序
     * @param  statyp 统计类型
     * @param  len  参数个数
     * @return             是否成功.
     * @J2EE_METHOD  --  updOneColPrp
     */
    public boolean updOneColPrp(String tenantID, String modid, String[] ord, String[] curNam, String[] flag1, String[] flag2, String[] qryord, String[] ordEx, String[] statyp, int len) {
        if (tenantID.equals("")) {
            tenantID = "DBA";
        }
        Connection connection = null;
        if (len != 0) {
            try {
                connection = manager.getConnection("enter", tenantID);
                String sql = "  update  ts_moddspqry set c_colcurnam = ? ,c_dsplbl = ? ,"
                        + "c_cndlbl = ? ,c_qryord = ? ,  c_srt = ? ,c_statyp= ? where c_modnum = ? and c_ord = ? ";
                PreparedStatement cs = connection.prepareStatement(sql);
                for (int i = 0; i < len; i++) {
                    cs.setString(1, curNam[i]);
                    cs.setString(2, flag1[i]);
                    cs.setString(3, flag2[i]);
                    cs.setString(4, qryord[i]);
                    cs.setString(5, ordEx[i]);
                    cs.setString(6, statyp[i]);
                    cs.setString(7, modid);
                    cs.setString(8, ord[i]);
                    cs.executeUpdate();
                }
                cs.close();
            } catch (Exception e) {
                log.writeLog("ERROR", "", "", "ModSesBean", "updOneColPrp", e.getMessage());
                throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
            } finally {
                try {
                    if (connection != null) {
                        manager.freeConnection("enter", connection);
                    }
                } catch (Exception ee) {
                    System.out.println("ModSesBean-->error-->" + ee.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * update display name.
     * @param tenantID 租户ID.ss
     * @param modid 模块号.
     * @param  ord 字段序号.
     * @param  flag1  显示字段名
     * @param  flag2  查询条件
     * @param  qryord 查询顺序
     * @param  ordEx 导出顺序
     * @param  len  参数个数
     * @return             是否成功.
     * @J2EE_METHOD  --  updOneColPrp
     */
    public boolean updOneColPrp(String tenantID, String modid, String[] ord, String[] flag1, String[] flag2, String[] qryord, String[] ordEx, int len) {
    	  return   updOneColPrp( tenantID,  modid,  ord, flag1, flag2, qryord, ordEx, len,"");
      }
    public boolean updOneColPrp(String tenantID, String modid, String[] ord, String[] flag1, String[] flag2, String[] qryord, String[] ordEx, int len,String clsnum) {
    	  return   updOneColPrp( tenantID,  modid,  ord, flag1, flag2, qryord, ordEx, len, clsnum,null);
      }

}
