package garnolia;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * 自定义视图管理
 * 
 */

public class ModSesBean {

	/**
	 * 多租户连接池管理类
	 */	
	DBConnectionManager manager= DBConnectionManager.getInstance();
	static Logger log = new Logger();

	
	/**
	 * 返回一个模块对应的可见栏位列表
	 * 
	 * @param strTenantId
	 *            租户编号, 为空时使用 DBA
	 * @param mod_id
	 *            模块ID
	 * @return hmp : hmp.get(原表名) --> 可见栏位列表<br>
	 *         列表元素 [栏位名,栏位中文名]
	 * 
	 */
	public HashMap getOneModtbCol(String strTenantId, String mod_id) {
		
		ArrayList listTmp = new ArrayList();
		ArrayList tmpList2;
		HashMap hmp = new HashMap();

		Connection connection = null;
		String strSql = "" ;				
		String strTblName = "";
		String c_dspcol ;
		String c_dspcolcn ;
		String[] grpdspcol ;
		String[] grpdspcolcn ;
		int j;
		try {
			
			if(strTenantId.equals(""))  strTenantId= "DBA";
			connection = manager.getConnection("enter",strTenantId);
			strSql = "select cc.c_tblnam,cc.c_dspcol,cc.c_dspcolcn from  ts_cusview cc where cc.c_modnum = ? and cc.c_sysflg='Z' " ;
			PreparedStatement pst = connection.prepareStatement(strSql);
			pst.setString(1,mod_id);
			ResultSet result = pst.executeQuery();
			if (result.next()) { 
				strTblName				= result.getString("c_tblnam") == null ? "" : result.getString("c_tblnam").trim();	
                c_dspcol    			= ( result.getString("c_dspcol") == null ? "" : result.getString("c_dspcol").trim());
                c_dspcolcn     			= ( result.getString("c_dspcolcn") == null ? "" : result.getString("c_dspcolcn").trim() );

                grpdspcol        		= c_dspcol.split(",");
                grpdspcolcn       		= c_dspcolcn.split(",");
                
                j = grpdspcol.length;
                for (int i = 0; i < j;i++) {
                    tmpList2 = new ArrayList();
                    tmpList2.add(grpdspcol[i]);
                    tmpList2.add(grpdspcolcn[i]);
                    listTmp.add(tmpList2);
                }
            } else {
                result.close();
                pst.close();
                strSql = "select cc.c_tblnum,cc.c_colnum,cc.c_colcurnam from  v_cusview cc where cc.c_modnum = ? ";
                pst = connection.prepareStatement(strSql);
                pst.setString(1,mod_id);
                result = pst.executeQuery();
                if(result.next()){

                    tmpList2 = new ArrayList();
                    tmpList2.add(result.getString("c_colnum") == null ? "" : result.getString("c_colnum").trim());
                    tmpList2.add(result.getString("c_colcurnam") == null ? "" : result.getString("c_colcurnam").trim());
                    strTblName        = ( result.getString("c_tblnum") == null ? "" : result.getString("c_tblnum").trim() );
                    
                    listTmp.add(tmpList2);
                    
                    while (result.next()) {
                        tmpList2 = new ArrayList();
                        tmpList2.add(result.getString("c_colnum") == null ? "" : result.getString("c_colnum").trim());
                        tmpList2.add(result.getString("c_colcurnam") == null ? "" : result.getString("c_colcurnam").trim());
                        listTmp.add(tmpList2);
                    }
                }
            }


			hmp.put(strTblName,listTmp);
		} catch (Exception e) {

			System.err.println("ModSesBean-->error-->sql" + strSql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getOneModtbCol",
					e.getMessage());

			throw new EJBException(
					new java.util.Date() + ";01;内部错误;" + e.getMessage());

		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter",connection);
			} catch (Exception ee) {

				System.err.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
		return hmp;
	}
	
	/**
	 * 增加一条自定义视图
	 * 
	 * @param strTenantId
	 *            租户编号, 为空时使用 DBA
	 * @param usr_id
	 *            用户账号
	 * @param strViewName
	 *            视图名字
	 * @param strViewLvl
	 *            视图级别
	 * @param strTblName
	 *            原表名
	 * @param dspCols
	 *            需要显示的栏位, 元素格式 栏位名|栏位中文名
	 * @param constrCol
	 *            限制条件:栏位
	 * @param logiTag
	 *            限制条件:操作符
	 * @param logiVal
	 *            限制条件:数值
	 * @param andOrFlg
	 *            限制条件:And/Or
	 * @param mod_id
	 *            模块ID
	 * 
	 */
	public void addOneView(String strTenantId, String usr_id, String strViewName, String strViewLvl, String strTblName,
			String[] dspCols, String[] constrCol, String[] logiTag, String[] logiVal, String[] andOrFlg,
			String mod_id) {

		Connection connection = null;
		Connection connection2 = null;
		String strSql = "" ;
		
		try {

			if(strTenantId.equals(""))  strTenantId= "DBA";

			StringBuilder sb 		= new StringBuilder();		StringBuilder sbChNm 	= new StringBuilder();
			StringBuilder sbType 	= new StringBuilder();		StringBuilder sb2 		= new StringBuilder();
			
			int j = dspCols.length;
			for (int i = 0; i < j; i++){
				sb.append(Utils.nullToSpace(dspCols[i]).split("\\|")[0].trim()).append(",");
				sbChNm.append(Utils.nullToSpace(dspCols[i]).split("\\|")[1].trim()).append(",");
			}
			String strCols = sb.substring(0, sb.length()-1).toString();		
			String strChns = sbChNm.substring(0, sbChNm.length()-1).toString();
			
			strSql = new StringBuilder("select ").append(strCols).append(" from ").append(strTblName).toString();
			
			connection 	= manager.getConnection("usr",strTenantId);
			connection2 = manager.getConnection("enter",strTenantId);
			
			PreparedStatement pst = connection.prepareStatement(strSql);
			ResultSet result = pst.executeQuery();
			ResultSetMetaData mdt = result.getMetaData();
			
			int j1 = mdt.getColumnCount();
			
			for (int i = 1; i <= j1; i++) {
				String tmpClassType = mdt.getColumnClassName(i);
				// 按栏位的java类型记录类型标记: int / big / str
				if(tmpClassType.contains("Integer")) {
					sbType.append("int").append(",");
				}
				else if(tmpClassType.contains("BigDecimal")){
					sbType.append("big").append(",");
			}else
				sbType.append("str").append(",");
			}
			
			result.close();pst.close();
			
			int j2 = constrCol.length;
			for (int i = 0; i < j2; i++) {
				sb2.append(constrCol[i].split("\\|")[0].trim()).append(" ")
				.append(logiTag[i]).append(" ")
				.append("'").append(logiVal[i]).append("'").append(" ")
				.append(andOrFlg[i]).append(" ");
			}
			
			String  strConstraint = sb2.toString();			
			strConstraint = strConstraint.replaceAll("''", "").trim();

			if(!"".equals(strConstraint)) {
			strConstraint = strConstraint.substring(0, strConstraint.length() - 3);
			}
			
			strSql =" insert into ts_cusview "  
			+" (c_id,c_viewnam,c_viewauthid,c_modnum,c_tblnam,c_dspcol, c_dspcoltyp,c_dspcolcn,c_constraint,c_sysflg,c_useflg,c_remark ) "
			+" values (" 
			+" (select isnull(max(c_id),0)+1 from  ts_cusview ) , " 
			+" ? , ? , ? , ? , ? , "
			+" ? , ? , ? , ? , ? , ? )";
			    

			pst = connection2.prepareStatement(strSql);
            
		    pst.setString(1, strViewName);
		    pst.setString(2, usr_id);
		    pst.setString(3, mod_id);
		    pst.setString(4, strTblName);
		    pst.setString(5, strCols);
		    pst.setString(6, sbType.substring(0, sbType.length() - 1).toString());
		    pst.setString(7, strChns);
		    pst.setString(8, strConstraint);
		    pst.setString(9, strViewLvl);
		    pst.setString(10, "Y");
		    pst.setString(11, "");



		    pst.executeUpdate();
		    pst.close();
		    
		    

		} catch (Exception e) {

			System.err.println("ModSesBean-->error-->sql" + strSql);
			log.writeLog("ERROR", "", "", "ModSesBean", "addOneView",
					e.getMessage());
			throw new EJBException(
					new java.util.Date() + ";01;内部错误;" + e.getMessage());

		} finally {
			try {
				if (connection != null)
					manager.freeConnection("usr",connection);
				if (connection2 != null)
					manager.freeConnection("enter",connection2);
			} catch (Exception ee) {

				System.err.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
	}
	
	
	/**
	 * 返回某一用户可见的自定义视图列表(含系统视图)
	 * 
	 * @param strTenantId
	 *            租户编号, 为空时使用 DBA
	 * @param usr_id
	 *            用户账号
	 * @return vct : vct.get(index) --> 视图的ID<br>
	 *         vct.get(index+1) --> 视图的名字
	 * 
	 */
	public Vector getCusViewList(String strTenantId, String usr_id) {
		Vector vct = new Vector();
		Connection connection = null;
		String strSql = "";
		
		try {


			if(strTenantId.equals(""))  strTenantId= "DBA";


			connection = manager.getConnection("enter",strTenantId);
			strSql =
					"select c_id,c_viewnam from  ts_cusview where c_viewauthid = ? or c_sysflg='S' ";
			PreparedStatement pst = connection.prepareStatement(strSql);
			pst.setString(1, usr_id);


			ResultSet result = pst.executeQuery();

			while (result.next()) {
				vct.add(String.valueOf(result.getInt("c_id")).trim());
				vct.add(result.getString("c_viewnam") == null ? ""
						: result.getString("c_viewnam").trim());
			}


			return vct;
		} catch (Exception e) {

			System.err.println("ModSesBean-->error-->sql" + strSql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getCusViewList",
					e.getMessage());

			throw new EJBException(
					new java.util.Date() + ";01;内部错误;" + e.getMessage());

		} finally {
			try {
				if (connection != null)
					manager.freeConnection("usr",connection);
			} catch (Exception ee) {

				System.err.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}

	}

	
	
	
	
	
	/**
	 * 通过栏位编号列表取得相关栏位的显示标签
	 * 
	 * @param strTenantId
	 *            租户编号, 为空时使用 DBA
	 * @param modid
	 *            模块编号
	 * @param paramList
	 *            栏位列表, 列表元素为 ArrayList, 其第一个元素为栏位编号
	 * @return 列表元素 [显示标签]
	 */
	public ArrayList getConsPrpViaLst(String strTenantId, String modid,
			ArrayList paramList) {

		ArrayList list = new ArrayList();
		Connection connection = null;
		String sql = "";
		PreparedStatement cs = null;
		ResultSet rs = null;

		try {
			if(strTenantId.equals(""))  strTenantId= "DBA";

			connection = manager.getConnection("enter",strTenantId);

			sql = " select * from ts_moddspqry "
					+ " where c_modnum = ? and c_colnum = ? "
					+ " order by c_ord";

			cs = connection.prepareStatement(sql);
			cs.setString(1, modid);

			for (Iterator it = paramList.iterator(); it.hasNext();) {
				cs.setString(2, ((ArrayList) it.next()).get(0).toString());
				rs = cs.executeQuery();
				while (rs.next()) {
					ArrayList listTmp = new ArrayList();
					listTmp.add(rs.getString("c_dsplbl"));

					list.add(listTmp);
				}
				rs.close();
			}
			cs.close();
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "ModSesBean", "getConsPrpViaLst",
					e.getMessage());
			throw new EJBException(
					new java.util.Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter",connection);
			} catch (Exception ee) {
				System.out.println(
						"ModSesBean-->getConsPrpViaLst-->error-->" + ee.getMessage());
			}
		}
		return list;
	}

	/**
	 * 获取查询条件列表
	 * 
	 * @param strTenantId
	 *            租户编号, 为空时使用 DBA
	 * @param inModID
	 *            模块ID, 为空时不按模块过滤
	 * @param strWhere
	 *            附加的查询条件(SQL片段)
	 * @return 列表元素 [模块ID,表关联条件,其他条件]
	 */
	public ArrayList getQrycnd(String strTenantId, String inModID,
			String strWhere) {
		
		ArrayList list = new ArrayList();
		Connection connection = null;
		String sql = "";
		String strMod = "";

		try {
			
			if ((strTenantId == null) || (strTenantId.trim().equals(""))) {
				strTenantId = "DBA";
			} else {
				strTenantId = strTenantId.trim();
			}

			if (inModID == null) {
				inModID = "";
			} else {
				inModID = inModID.trim();
			}
			if (!inModID.equals(""))
				strMod = " and c_modnum = ? ";

			if (strWhere == null) {
				strWhere = "";
			} else {
				strWhere = strWhere.trim();
			}

			connection = manager.getConnection("enter",strTenantId);

			sql = new StringBuilder("select c_modnum,c_tblrelcnd,c_othcnd from  ts_qrycnd where 1=1 ").append(strMod).append(strWhere).toString();

			PreparedStatement cs = connection.prepareStatement(sql);
			if (!inModID.equals(""))
				cs.setString(1, inModID);
			ResultSet rs = cs.executeQuery();
			while (rs.next()) {
				ArrayList listTmp = new ArrayList();
				listTmp.add(rs.getString("c_modnum"));
				listTmp.add(rs.getString("c_tblrelcnd"));
				listTmp.add(rs.getString("c_othcnd"));

				list.add(listTmp);
			}
			rs.close();
			cs.close();
		} catch (Exception e) {
			System.out.println("ModSesBean-->getQrycnd(?,?,?)-->sql" + sql);
			log.writeLog("ERROR", "", "", "ModSesBean",
					"getQrycnd(?,?,?,?,?)", e.getMessage());
			throw new EJBException(
					new java.util.Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter",connection);
			} catch (Exception ee) {
				System.out.println("ModSesBean-->getQrycnd-->" + ee.getMessage());
			}
		}
		return list;
	}
	
	
}
