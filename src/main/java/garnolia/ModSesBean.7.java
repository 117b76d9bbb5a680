package garnolia;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.ConstTable;
import common.utils.Utils;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.EJBException;

public class ModSesBean {

	DBConnectionManager manager = DBConnectionManager.getInstance();

	static Logger log = new Logger();

	OptSesEJBBean optSesEJB = null;



	public Hashtable excQryEx(String tenantID, String modnum,
			String where, Vector vctSession, int pageCount, int pageIndex) {
		Hashtable map = new Hashtable();
		DBManipulation1 dbManipulationUsr = null;
		Connection connection = null;
		String sql = "";
		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter", tenantID);
			dbManipulationUsr = new DBManipulation1("usr",
					tenantID);

			ArrayList list = new ArrayList();
			ArrayList listTmp;
			sql = "select c_tblnum,c_colnum,c_coldftnam,c_colcurnam from "
					+ " ts_moddspqry where c_modnum = ?"
					+ " and c_cndlbl = 'Y' order by c_qryord asc"; 
			PreparedStatement cs = connection.prepareStatement(sql);
			cs.setString(1, modnum);
			
			ResultSet rs = cs.executeQuery();
			String c_colnum;
			String c_colcurnam;
			String c_tblnum;
			while (rs.next()) {
				listTmp = new ArrayList();
				if (rs.getString(1) == null)
					c_tblnum = "";
				else
					c_tblnum = rs.getString(1).toString().trim();

				if (rs.getString(2) == null)
					c_colnum = "";
				else
					c_colnum = rs.getString(2).toString().trim();

				if (rs.getString(4) == null)
					c_colcurnam = "";
				else
					c_colcurnam = rs.getString(4).toString().trim();

				listTmp.add(c_colnum);
				listTmp.add(c_colcurnam);
				listTmp.add(c_tblnum);
				list.add(listTmp);
			}
			rs.close();
			cs.close();

			listTmp = new ArrayList();
			ArrayList listResult = new ArrayList();

			String strTblSel = "";  
			int count = list.size();
			int i = 0; 
			while (i < list.size()) {
				c_colcurnam = ((ArrayList) list.get(i)).get(1).toString()
						.trim();
				listTmp.add(c_colcurnam);

				c_colnum = ((ArrayList) list.get(i)).get(0).toString().trim();
				c_tblnum = ((ArrayList) list.get(i)).get(2).toString().trim();
				if (strTblSel.equals(""))
					strTblSel = c_tblnum + "." + c_colnum;
				else {
					if (c_colnum.equals("c_setgesusr"))
						strTblSel = strTblSel
								+ ",(select ta.c_stfnam from ta_stfcod as ta where ta.c_stfnum="
								+ c_tblnum + "." + c_colnum + ") ";
					else
						strTblSel = strTblSel + "," + c_tblnum + "."
								+ c_colnum;
				}
				i++;
			}
			listResult.add(listTmp);
			String strTblNam = "";
			sql = "select distinct c_tblnum from "
					+ " ts_moddspqry where c_modnum = ?";
			PreparedStatement cs1 = connection.prepareStatement(sql);
			cs1.setString(1, modnum);
																			
			ResultSet rs1 = cs1.executeQuery();
			while (rs1.next()) {
				String tblnam = "";
				if (rs1.getString(1) == null)
					tblnam = "";
				tblnam = rs1.getString(1).toString().trim();

				if (strTblNam.equals(""))
					strTblNam = tblnam + " as " + tblnam + " ";
				else
					strTblNam = strTblNam + "," + tblnam + " as " + tblnam
							+ " ";
			}
			rs1.close();
			cs1.close();

			 
			String tblrelcnd = "";
			sql = "select * from  ts_qrycnd where c_modnum = ?";
			PreparedStatement cs2 = connection.prepareStatement(sql);
			cs2.setString(1, modnum);
			ResultSet rs2 = cs2.executeQuery();
			if (rs2.next()) {
				if (rs2.getString(2) != null
						&& !"".equals(rs2.getString(2).trim()))
					tblrelcnd += " and " + rs2.getString(2).trim();

				if (rs2.getString(3) != null
						&& !"".equals(rs2.getString(3).trim()))
					tblrelcnd += " and " + rs2.getString(3).trim();

			}
			rs2.close();
			cs2.close();
			// vctSession 依次存放占位符和替换值
			for (int k = 0; k < vctSession.size(); k += 2) {
				String strReplace = (String) vctSession.get(k + 1);
				if (strReplace == null)
					strReplace = "";
				else
					strReplace = strReplace.trim();
				tblrelcnd = tblrelcnd.replaceAll((String) vctSession.get(k),
						strReplace);
			}
			
			sql = "select c_tblnum,c_colnum,c_srt from  ts_moddspqry"
					+ " where c_modnum = ?"
					+ " and c_srt <> 0 order by abs(c_srt) asc";
			PreparedStatement cs4 = connection.prepareStatement(sql);
			cs4.setString(1, modnum);
			ResultSet rs4 = cs4.executeQuery();
			String ordStr = ""; 
			if(rs4.next()){
				if (rs4.getInt(3) < 0)//倒序
					ordStr = ordStr + rs4.getString(1).trim() + "."
							+ rs4.getString(2).trim() + " desc";
				else// 正序
					ordStr = ordStr + rs4.getString(1).trim() + "."
							+ rs4.getString(2).trim();
				
				while (rs4.next()) {
					if (rs4.getInt(3) < 0)//倒序
						ordStr = ordStr + "," + rs4.getString(1).trim() + "."
								+ rs4.getString(2).trim() + " desc";
					else// 正序 
						ordStr = ordStr + "," + rs4.getString(1).trim() + "."
								+ rs4.getString(2).trim();
					
				}
			}
			rs4.close();
			cs4.close();

			sql = "SELECT " + strTblSel + " FROM " + strTblNam;

			if (tblrelcnd != null && !tblrelcnd.trim().equals(""))
				sql += " WHERE 1 = 1 " + where + "and ( 1 = 1 "
						+ tblrelcnd + ") ";
			else
				sql += " WHERE 1 = 1 " + where + " " + tblrelcnd;
			 
			if (ordStr != null && !ordStr.equals(""))
				sql += " order by " + ordStr;

			list.clear();
			
			list = dbManipulationUsr.execSQL(sql, count);
			
			int startNumber = pageCount * (pageIndex - 1);// 开始记录
			for (i = 0; i < list.size(); i++) {
				if (i < pageCount && startNumber + i < list.size()) {
					listTmp = new ArrayList();
					for (int j = 0; j < count; j++)// 取列
					{
						listTmp.add((String) ((ArrayList) list.get(startNumber
								+ i)).get(j));
					}
					listResult.add(listTmp);
				} else
					break;
			}
			map.put("result", listResult);
			map.put("rowCount", String.valueOf(list.size()));
			
			return map;
		} catch (Exception e) {
			
			System.out.println("ModSesBean-->excQryEx-->sql:" + sql);
			throw new EJBException("ModSesBean-->excQryEx-->error="
					+ e.getMessage());
		} finally {
			try {
				dbManipulationUsr.disConnect();
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception e) {
				System.out
						.println("ModSesBean-->excQryEx-->释放连接失败：error="
								+ e.getMessage());
			}
		}
	}

	public String chgflwfilsta(String tenantID) {
		Connection connection = null;
		DBManipulation1 dbManipulationUsr = null;
		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter", tenantID);
			dbManipulationUsr = new DBManipulation1(ConstTable.DB_ENTUSR,
					tenantID);

			String updsql = "";
			String sql = "select c_curbnsnum ,c_curbnsnam from "
					+ " ts_wrkflwcurbns";
			PreparedStatement cs = connection.prepareStatement(sql);
			ResultSet rs = cs.executeQuery();
			while (rs.next()) {
				String tblInf = "tbi_docInf";
				updsql = "update  "
						+ tblInf
						+ " set c_fig='N' "
								+ " where c_innnam='" + rs.getString(1).toString().trim() + "'";
				dbManipulationUsr.execUpdate(updsql);
			}
			rs.close();
			cs.close(); 
			return "Y";
		} catch (Exception e) {
			return e.getMessage();
		}finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
				dbManipulationUsr.disConnect();
			} catch (Exception ee) {
				System.out
						.println("ModSesBean-->chgflwfilsta-->error="
								+ ee.getMessage());
			}
		}
	}

	public HashMap excQryEx(String modnum) {
		HashMap map = new HashMap();
		ArrayList list = null;
		Connection connection = null;
		try {
			connection = manager.getConnection("enter");

			list = new ArrayList();
			ArrayList listTmp;
			CallableStatement cs = connection
					.prepareCall("{call  entsp_tsmoddspqry_selByModnumAndDsplbl(?)}");
			cs.setString(1, modnum);
			ResultSet rs = cs.executeQuery();
			String c_colnum;
			String c_colcurnam;
			String c_tblnum;
			while (rs.next()) {
				listTmp = new ArrayList();
				if (rs.getString(1) == null)
					c_tblnum = "";
				else
					c_tblnum = rs.getString(1).toString().trim();

				if (rs.getString(2) == null)
					c_colnum = "";
				else
					c_colnum = rs.getString(2).toString().trim();

				if (rs.getString(4) == null)
					c_colcurnam = "";
				else
					c_colcurnam = rs.getString(4).toString().trim();

				listTmp.add(c_colnum);
				listTmp.add(c_colcurnam);
				listTmp.add(c_tblnum);
				list.add(listTmp);
			}
			map.put("result", list);
			map.put("rowCount", String.valueOf(list.size()));
			return map;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "ModSesBean", "excQryEx--04", e
					.getMessage());
			throw new EJBException("ModSesBean-->excQryEx-->error="
					+ e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception e) {
				System.out
						.println("ModSesBean-->excQryEx-->释放连接失败：error="
								+ e.getMessage());
			}
		}

	}

	public ArrayList getModdsplblNam(String tenantID, String modnum) {
		String sql = "";
		ResultSet rs = null;
		PreparedStatement cs = null;
		Connection connection = null;
		ArrayList list = new ArrayList(); 
		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter", tenantID);

			sql = "select c_tblnum,c_colnum,c_coldftnam,c_colcurnam from "
					+ " ts_moddspqry where c_modnum = ?"
					+ " and c_dsplbl = 'Y' order by c_qryord asc";
			cs = connection.prepareStatement(sql);
			cs.setString(1, modnum);
			rs = cs.executeQuery();
			while (rs.next()) {
				ArrayList listTmp = new ArrayList();
				listTmp.add(rs.getString(1));
				listTmp.add(rs.getString(2).trim());
				listTmp.add(rs.getString(3));
				listTmp.add(rs.getString(4));
				list.add(listTmp);
			}
			rs.close();
			cs.close();
			return list;
		} catch (Exception e) {
			System.out.println("ModSesBean-->getModdsplblNam-->sql:" + sql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getModdsplblNam", e
					.getMessage());
			throw new EJBException(new Date() + ";" + "01;" + "内部错误;"
					+ e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception ee) {
				System.out.println("ModSesBean-->getModdsplblNam-->error-->"
						+ ee.getMessage());
			}
		}
	}

	
	
	/**
	 * 取得模块的字段配置
	 * @param tenantID
	 * @param inModID
	 * @param order  传入c_ord时跳过c_sysmustselflg为I的字段
	 * @param usr_id 用于读取语言设置
	 * @return
	 */
	public ArrayList getColMustModNum(String tenantID, String inModID,
			String order, String usr_id) {
		ArrayList list = new ArrayList();
		Connection connection = null;
		String sql = "";
		if (order == null)
			order = "";

		try {
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
			"LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");

			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter", tenantID);
			sql = "  select c_colcurnam,c_dsplbl,c_sernum,c_colnum,c_sysmustselflg,c_statyp,c_colenam from "
					+ " ts_moddspqry where c_modnum = ?"
					+ " order by c_ord asc";
			PreparedStatement ps = connection.prepareStatement(sql);
			ps.setString(1, inModID);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				if (order.trim().equals("c_ord")
						&& rs.getString("c_sysmustselflg") != null
						&& rs.getString("c_sysmustselflg").trim()
								.equalsIgnoreCase("I"))
					continue;

				ArrayList listTmp = new ArrayList();
				if (language.equals("en-us"))
					listTmp.add(rs.getString("c_colenam") == null ? "" : rs
							.getString("c_colenam").trim());
				else
					listTmp.add(rs.getString("c_colcurnam") == null ? "" : rs
							.getString("c_colcurnam").trim());

				listTmp.add(rs.getString("c_dsplbl") == null ? "" : rs
						.getString("c_dsplbl").trim());
				listTmp.add(rs.getString("c_sernum") == null ? "" : rs
						.getString("c_sernum").trim());
				listTmp.add(rs.getString("c_colnum") == null ? "" : rs
						.getString("c_colnum").trim());
				listTmp.add(rs.getString("c_sysmustselflg") == null ? "N" : rs
						.getString("c_sysmustselflg").trim());
				listTmp.add(rs.getString("c_statyp") == null ? "" : rs
						.getString("c_statyp").trim());
				list.add(listTmp);
			}
			rs.close();
			ps.close();
			return list;
		} catch (SQLException e) {
			System.out.println("ModSesBean-->error-->sql" + sql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getColMustModNum", e.getMessage());
			throw new EJBException(new Date() + ";" + "01;" + "内部错误;"
					+ e.getMessage());
		} catch (Exception e) {
			System.out.println("ModSesBean-->error-->sql" + sql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getColMustModNum", e.getMessage());
			throw new EJBException(new Date() + ";" + "01;" + "内部错误;"
					+ e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception ee) {
				System.out.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
	}

	public ArrayList getColMustModNum(String tenantID, String inModID,
			String order) {
		return getColMustModNum(tenantID, inModID, order, "");
	}

	
	public ArrayList updMustColPrp(String tenantID, String inModID, String[] cernum,String[] mustFlg,int intLength) {
		ArrayList list = new ArrayList(); 
		Connection connection = null;
		String sql = "";
		try{
			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter", tenantID);
			
			PreparedStatement ps = null;
 			sql = "update  ts_moddspqry set c_dsplbl= ? where c_sernum = ? ";
 			ps = connection.prepareStatement(sql);
 			for(int i=0; i< intLength; i++) {
 				ps.setString(1,mustFlg[i]);
 				ps.setString(2,cernum[i]);
 				ps.addBatch();
 			}
 			ps.executeBatch();
 			return list;
		}catch(SQLException e){
			System.out.println("ModSesBean-->error-->sql" + sql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getColMustModNum", e.getMessage());
			throw new EJBException(new Date() + ";" + "01;" + "内部错误;"
					+ e.getMessage());
		}catch (Exception e) {
			System.out.println("ModSesBean-->error-->sql" + sql);
			log.writeLog("ERROR", "", "", "ModSesBean", "updMustColPrp", e.getMessage());
			throw new EJBException(new Date() + ";" + "01;" + "内部错误;"
					+ e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception ee) {
				System.out.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
	}
	
	public ArrayList getModmustsel(String tenantID) {
		ArrayList list = new ArrayList();
		Connection connection = null;
		String strSql = ""; 
		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter",tenantID);
			
			strSql = "select ml.c_mustselcod,ml.c_name,ml.c_modid from "
					+ " ts_modmustsel as ml,ts_modcst as mt where ml.c_modid = mt.c_id";
			PreparedStatement ps = connection.prepareStatement(strSql);
			ResultSet rs = ps.executeQuery();
			while(rs.next())
			{
				ArrayList listTmp = new ArrayList();
				listTmp.add(rs.getString("c_mustselcod").trim());
				listTmp.add(rs.getString("c_name").trim());
				listTmp.add(rs.getString("c_modid").trim());
				list.add(listTmp);
			}
			rs.close();
			ps.close();
			return list;
		} catch (Exception e) {
			System.out.println("ModSesBean-->error-->sql" + strSql);
			log.writeLog("ERROR", "", "", "ModSesBean", "getModmustsel", e
					.getMessage());
			throw new EJBException(new Date() + ";" + "01;" + "内部错误;"
					+ e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception ee) {
				System.out.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
	}
}
