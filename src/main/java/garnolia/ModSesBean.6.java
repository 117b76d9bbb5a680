package garnolia;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.ejb.EJBException;

public class ModSesBean {

	DBConnectionManager manager = DBConnectionManager.getInstance();
	static Logger log = new Logger();

	/**
	 * 功能：execute SQL
	 */
	public ArrayList excQry(String tenantID, String modnum, String where) {

		Connection connection = null;

		DBManipulation1 dbManipulationUsr = null;

		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter", tenantID);
			// 得到SQL语句的列明，类型和显示名称
			String sql = "select c_tblnum,c_colnum,c_coldftnam,c_colcurnam from  ts_moddspqry where c_modnum = ? and c_cndlbl = 'Y' order by c_qryord asc";
			PreparedStatement cs1 = connection.prepareStatement(sql);

			cs1.setString(1, modnum);
			ResultSet rs1 = cs1.executeQuery();

			ArrayList list = new ArrayList();
			while (rs1.next()) {
				ArrayList listTmp = new ArrayList();
				listTmp.add(rs1.getString(2));
				listTmp.add(rs1.getString(4));
				list.add(listTmp);
			}

			ArrayList listTmp = new ArrayList();
			ArrayList listResult = new ArrayList();
			String strTblSel = "";
			int count = list.size();
			for (int i = 0; i < list.size(); i++) {

				listTmp.add(((ArrayList) list.get(i)).get(1).toString().trim());
				if (strTblSel.equals(""))
					strTblSel = (((ArrayList) list.get(i)).get(0)).toString()
							.trim();
				else
					strTblSel = strTblSel
							+ ","
							+ ((ArrayList) list.get(i)).get(0).toString()
									.trim();
			}
			listResult.add(listTmp);

			rs1.close();
			cs1.close();

			// 得到表明
			String strTblNam = "";

			sql = "select distinct c_tblnum from  ts_moddspqry where c_modnum = ? ";

			PreparedStatement cs3 = connection.prepareStatement(sql);

			cs3.setString(1, modnum);

			ResultSet rs3 = cs3.executeQuery();
			while (rs3.next()) {
				if (strTblNam.equals(""))
					strTblNam = rs3.getString(1).toString().trim();
				else
					strTblNam = strTblNam + ","
							+ rs3.getString(1).toString().trim();
			}
			rs3.close();
			cs3.close();

			/**
			 * 取得表间关联条件
			 * */
			String tblrelcnd = "";
			sql = "select * from  ts_qrycnd where c_modnum = ? ";
			PreparedStatement cs2 = connection.prepareStatement(sql);
			cs2.setString(1, modnum);
			ResultSet rs2 = cs2.executeQuery();
			if (rs2.next()) {

				// 表间关联条件
				if (rs2.getString(2) != null
						&& !"".equals(rs2.getString(2).trim())) {
					tblrelcnd = tblrelcnd + " and " + rs2.getString(2).trim();
				}
				log.writeLog("ERROR", "", "", "ModSesBean", "excQry", rs2
						.getString(3));
				if (rs2.getString(3) != null
						&& !"".equals(rs2.getString(3).trim())) {
					tblrelcnd = tblrelcnd + " and " + rs2.getString(3).trim();
				}

			}
			rs2.close();
			cs2.close();
			log.writeLog("ERROR", "", "", "ModSesBean", "excQry", tblrelcnd);
			// 处理列及输入列
			String[] Tblcolumn = strTblSel.split(",");
			strTblSel = "";
			if (Tblcolumn != null && !Tblcolumn.equals("")) {
				for (int i = 0; i < Tblcolumn.length; i++) {
					sql = "select c_tblnum from ts_moddspqry where c_modnum = ? and c_colnum = ? ";
					PreparedStatement cs4 = connection.prepareStatement(sql);

					cs4.setString(1, modnum);
					String strtmp = Tblcolumn[i];
					if (strtmp != null) {
						strtmp = Tblcolumn[i].trim();
					}
					cs4.setString(2, strtmp);
					ResultSet rs4 = cs4.executeQuery();
					while (rs4.next()) {
						if (i == Tblcolumn.length - 1)
							strTblSel = strTblSel + rs4.getString(1).trim()
									+ "." + Tblcolumn[i];
						else
							strTblSel = strTblSel + rs4.getString(1).trim()
									+ "." + Tblcolumn[i] + ",";
					}
					rs4.close();
					cs4.close();
				}
			}
			// 得到排序条件
			sql = "select c_tblnum,c_colnum,c_srt from ts_moddspqry where c_modnum = ? and c_srt <> '0' order by abs(c_srt) asc";
			PreparedStatement cs5 = connection.prepareStatement(sql);

			cs5.setString(1, modnum);

			ResultSet rs5 = cs5.executeQuery();

			String ordStr = "";
			if (rs5.next()) {
				if (rs5.getInt(3) < 0)
					ordStr = ordStr + rs5.getString(1).trim() + "."
							+ rs5.getString(2).trim() + " desc";
				else
					ordStr = ordStr + rs5.getString(1).trim() + "."
							+ rs5.getString(2).trim();
				while (rs5.next()) {
					if (rs5.getInt(3) < 0)
						ordStr = ordStr + "," + rs5.getString(1).trim() + "."
								+ rs5.getString(2).trim() + " desc";
					else
						ordStr = ordStr + "," + rs5.getString(1).trim() + "."
								+ rs5.getString(2).trim();
				}
			}
			rs5.close();
			cs5.close();

			String strSql = "";
			strSql = "";
			strSql = "SELECT " + strTblSel + " FROM " + strTblNam;

			strSql = strSql + " WHERE 1 = 1 " + where + tblrelcnd;

			if (ordStr != null && !ordStr.equals(""))
				strSql = strSql + " order by " + ordStr;
			log.writeLog("ERROR", "", "", "ModSesBean", "excQry", strSql + " "
					+ count);
			dbManipulationUsr = new DBManipulation1("usr", tenantID);

			list.clear();
			list = dbManipulationUsr.execSQL(strSql, count);

			for (int i = 0; i < list.size(); i++) {
				listTmp = new ArrayList();
				for (int j = 0; j < count; j++) {
					listTmp.add((String) ((ArrayList) list.get(i)).get(j));
				}
				listResult.add(listTmp);
			}
			return listResult;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "ModSesBean", "excQry", e
					.getMessage());
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
				dbManipulationUsr.disConnect();
			} catch (Exception ee) {
				System.out.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
	}

	/**
	 * 功能：execute SQL
	 */

	public ArrayList excQry(String tenantID, String modnum, String where,
			Vector vctSession) {

		Connection connection = null;

		DBManipulation1 dbManipulationUsr = null;

		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			connection = manager.getConnection("enter", tenantID);
			// 得到SQL语句的列明，类型和显示名称
			String sql = "select c_tblnum,c_colnum,c_coldftnam,c_colcurnam from  ts_moddspqry where c_modnum = ? and c_cndlbl = 'Y' order by c_qryord asc";
			PreparedStatement cs = connection.prepareStatement(sql);

			cs.setString(1, modnum);
			ResultSet rs = cs.executeQuery();

			ArrayList list = new ArrayList();
			while (rs.next()) {
				ArrayList listTmp = new ArrayList();
				listTmp.add(rs.getString(2));
				listTmp.add(rs.getString(4));
				list.add(listTmp);
			}

			rs.close();
			cs.close();

			ArrayList listTmp = new ArrayList();
			ArrayList listResult = new ArrayList();
			String strTblSel = "";
			int count = list.size();
			for (int i = 0; i < list.size(); i++) {

				listTmp.add(((ArrayList) list.get(i)).get(1).toString().trim());
				if (strTblSel.equals(""))
					strTblSel = (((ArrayList) list.get(i)).get(0)).toString()
							.trim();
				else
					strTblSel = strTblSel
							+ ","
							+ ((ArrayList) list.get(i)).get(0).toString()
									.trim();
			}
			listResult.add(listTmp);

			// 得到表明
			String strTblNam = "";

			sql = "select distinct c_tblnum from  ts_moddspqry where c_modnum = ? ";

			cs = connection.prepareStatement(sql);

			cs.setString(1, modnum);

			rs = cs.executeQuery();
			while (rs.next()) {
				if (strTblNam.equals(""))
					strTblNam = rs.getString(1).toString().trim();
				else
					strTblNam = strTblNam + ","
							+ rs.getString(1).toString().trim();
			}
			rs.close();
			cs.close();

			/**
			 * 取得表间关联条件
			 * */
			String tblrelcnd = "";
			sql = "select * from  ts_qrycnd where c_modnum = ? ";
			PreparedStatement cs2 = connection.prepareStatement(sql);
			cs2.setString(1, modnum);
			ResultSet rs2 = cs2.executeQuery();
			if (rs2.next()) {

				// 表间关联条件

				if (rs2.getString(2) != null
						&& !"".equals(rs2.getString(2).trim())) {
					tblrelcnd = tblrelcnd + " and " + rs2.getString(2).trim();
				}
				log.writeLog("INFO", "", "", "ModSesBean", "excQry", rs2
						.getString(3));
				if (rs2.getString(3) != null
						&& !"".equals(rs2.getString(3).trim())) {
					tblrelcnd = tblrelcnd + " and " + rs2.getString(3).trim();
				}
			}
			rs2.close();
			cs2.close();
			/**
			 * 用会话中成对的键值替换关联条件中的占位符
			 */
			for (int i = 0; i < vctSession.size(); i += 2) {
				String strReplace = (String) vctSession.get(i + 1);
				if (strReplace == null) {
					strReplace = "";
				} else {
					strReplace = strReplace.trim();
				}
				tblrelcnd = tblrelcnd.replaceAll((String) vctSession.get(i),
						strReplace);
			}

			log.writeLog("INFO", "", "", "ModSesBean", "excQry", tblrelcnd);
			// 处理列及输入列
			String[] Tblcolumn = strTblSel.split(",");
			strTblSel = "";
			if (Tblcolumn != null && !Tblcolumn.equals("")) {
				for (int i = 0; i < Tblcolumn.length; i++) {
					sql = "select c_tblnum from  ts_moddspqry where c_modnum = ? and c_colnum = ? ";
					PreparedStatement cs3 = connection.prepareStatement(sql);

					cs3.setString(1, modnum);
					String strtmp = Tblcolumn[i];
					if (strtmp != null) {
						strtmp = Tblcolumn[i].trim();
					}
					cs3.setString(2, strtmp);
					ResultSet rs3 = cs3.executeQuery();
					while (rs3.next()) {
						if (i == Tblcolumn.length - 1)
							strTblSel = strTblSel + rs3.getString(1).trim()
									+ "." + Tblcolumn[i];
						else
							strTblSel = strTblSel + rs3.getString(1).trim()
									+ "." + Tblcolumn[i] + ",";
					}
					rs3.close();
					cs3.close();
				}
			}
			// 得到排序条件
			sql = "select c_tblnum,c_colnum,c_srt from  ts_moddspqry where c_modnum = ? and c_srt <> '0' order by abs(c_srt) asc";
			PreparedStatement cs4 = connection.prepareStatement(sql);

			cs4.setString(1, modnum);

			ResultSet rs4 = cs4.executeQuery();

			String ordStr = "";
			if (rs4.next()) {
				if (rs4.getInt(3) < 0)
					ordStr = ordStr + rs4.getString(1).trim() + "."
							+ rs4.getString(2).trim() + " desc";
				else
					ordStr = ordStr + rs4.getString(1).trim() + "."
							+ rs4.getString(2).trim();
				while (rs4.next()) {
					if (rs4.getInt(3) < 0)
						ordStr = ordStr + "," + rs4.getString(1).trim() + "."
								+ rs4.getString(2).trim() + " desc";
					else
						ordStr = ordStr + "," + rs4.getString(1).trim() + "."
								+ rs4.getString(2).trim();
				}
			}
			rs4.close();
			cs4.close();

			String strSql = "";
			strSql = "";
			strSql = "SELECT " + strTblSel + " FROM " + strTblNam;

			strSql = strSql + " WHERE 1 = 1 " + where + tblrelcnd;

			if (ordStr != null && !ordStr.equals(""))
				strSql = strSql + " order by " + ordStr;
			log.writeLog("ERROR", "", "", "ModSesBean", "excQry", strSql + " "
					+ count);
			dbManipulationUsr = new DBManipulation1("usr", tenantID);

			list.clear();
			list = dbManipulationUsr.execSQL(strSql, count);

			for (int i = 0; i < list.size(); i++) {
				listTmp = new ArrayList();
				for (int j = 0; j < count; j++) {
					listTmp.add((String) ((ArrayList) list.get(i)).get(j));
				}
				listResult.add(listTmp);
			}

			return listResult;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "ModSesBean", "excQry", e
					.getMessage());
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
				dbManipulationUsr.disConnect();
			} catch (Exception ee) {
				System.out.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}

	}

	/**
	 * 调用存储过程 entsp_module_updfrommodtomodusr
	 **/
	public boolean updFromModToModusr() {

		boolean flag = false;

		// db connection
		Connection connection = null;
		
		try {

			connection = manager.getConnection("enter");

			String stmtStr = "{call  entsp_module_updfrommodtomodusr()}";

			CallableStatement cs = null;
			cs = connection.prepareCall(stmtStr);
			cs.executeUpdate();
			cs.close();
			flag = true;
			
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "ModSesBean", "updFromModToModusr", e.getMessage());
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);

			} catch (Exception ee) {
				System.out.println("ModSesBean-->error-->" + ee.getMessage());
			}
		}
		return flag;
	}

}
