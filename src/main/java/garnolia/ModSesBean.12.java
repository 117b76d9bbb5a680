package garnolia;

import codset.ExceptionHandle;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import entCrm.Tscustomformulas;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJBException;

public class ModSesBean{
    DBConnectionManager manager = DBConnectionManager.getInstance();
    static Logger log = new Logger();

    public String doSaveCustomFormulas(String tenantID, String modnum,String modnumflg, String usr_id, String formulaids, String formula,String type, String colnum) {
		
            modnum = Utils.nullToSpace(modnum);
		Connection connection = null;
		PreparedStatement st = null;
		HashMap hs = new HashMap();
		String sql = "";
		String[] params = null;
		int len = 0;
		formula = ((formula == null) ? "" : formula);
		String formulasJson = "";
		
		try {
			if(tenantID.equals("")) tenantID = "DBA";
			connection = manager.getConnection("enter",tenantID);
				if (type.equals("del")) {//删除信息
					String[] formulasid = formulaids.split(",");
					sql = "delete from ts_formula where c_modnum=? and c_id=?";
					st = connection.prepareStatement(sql);
					for (int i = 0; i < formulasid.length; i++){
						st.setString(1, modnum);
						st.setString(2, formulasid[i]);
						st.addBatch();
					}
					st.executeBatch();
					st.clearBatch();
					sql = "";
				} else {//自定义公式
					if (!formula.equals("")){
						//转换中文公式
						hs = colnumChange(tenantID, modnum,modnumflg, "china");
						Pattern p = Pattern.compile("\\[.*?\\]");
						Matcher mc = p.matcher(formula);
						while (mc.find()) {
							String colnumKey = mc.group();
							String colKey = colnumKey.substring(1, (colnumKey.length() - 1)).trim();
							if (hs.get(colKey) != null){
								String colnumValue = hs.get(colKey).toString();
								colKey = colKey.replaceAll("\\)", "\\\\)");
								colKey = colKey.replaceAll("\\(", "\\\\(");
								formula = formula.replaceAll("\\["+colKey+"\\]", "[" + colnumValue + "]");
							}
						}
						if (type.equals("upd")) {
							sql = "update  ts_formula set c_formula=? where c_id=?";
							params = new String[] {formula, formulaids};
						} else if (type.equals("add")) {
							sql = "insert into ts_formula(c_id,c_modnum,c_formula) values (?,?,?)";
							params = new String[] {formulaids, modnum, formula};
						}
					}
				}
				if (!sql.equals("")){
					st = connection.prepareStatement(sql);
					for (int i = 0; i < params.length; i++) {
						st.setString(i + 1, params[i]);
					}
					st.executeUpdate();
				}	
				HashMap ht = getCustomFormulasByColumn(tenantID, modnum,modnumflg, usr_id, colnum);
				String formulasAll = ht.get("formulasAll").toString();
				formulasJson += "},";
				String formulasColnum = ht.get("formulasColnum").toString();
				formulasJson = "{\"formulasAll\":"+ formulasAll+ ",\"formulasColnum\":" + formulasColnum + "}";
				generatJsFormula(modnum,tenantID,modnumflg);
		} catch (Exception ex) {
			formulasJson = "0";
                    log.writeLog("ERROR", "", "", "ModSesBean", "doSaveCustomFormulas()", sql);
                    throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (st != null) st.close();
				if (connection != null) manager.freeConnection("enter", connection);
			} catch (Exception ee) {
                                System.out.println("ModSesBean-->generatJsFormula-->"+ee.getMessage());
			}
		}
		return formulasJson;
	}

	public String getCustomFormulasByformulaids(String tenantID, String usr_id, String modnum,String modnumflg,String formulaids) {
            Connection connection = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String str = "";
            String strSql = "";
            String[] formulaidses = null;
            HashMap hs = new HashMap();
            if (formulaids != "") {
                formulaidses = formulaids.split(",");
            }
            try {
                    if(tenantID.equals("")) tenantID = "DBA";
                    connection = manager.getConnection("enter",tenantID);
                    strSql = "select c_formula from ts_formula where c_id =?";
                    st = connection.prepareStatement(strSql);
                    for (int i = 0; i < formulaidses.length; i++) {
                            st.setString(1, formulaidses[i]);
                            rs = st.executeQuery();
                            if (rs.next()) {
                                    String value = rs.getString(1);
                                    str += (value == null ? "" : value).trim() + "\n";
                            }
                            rs.close();
                            rs = null;
                    }
                    if (str != "") {
                            hs = colnumChange(tenantID, modnum,modnumflg, "");
                            Set<Map.Entry<String, String>> emptyColnum = hs.entrySet();
                            for (Map.Entry<String, String> entrys : emptyColnum) {
                                    String colnumChinese = entrys.getValue().trim();
                                    String colnumHead = entrys.getKey().trim();
                                    str = str.replaceAll("\\[" + colnumHead + "\\]", "[" + colnumChinese + "]");
                            }
                    }
            } catch (Exception ex) {
                log.writeLog("ERROR", "", "", "ModSesBean", "getCustomFormulasByformulaids()", strSql);
                throw new EJBException(ex.getMessage());
            } finally {
            try {
                if (rs != null) rs.close();
                if (st != null) st.close();
                if (connection != null) manager.freeConnection("enter", connection);
                } catch (Exception e) {
                System.out.println("ModSesBean-->getCustomFormulasByformulaids-->"+e.getMessage());
                }
            }
            return str;

	}
	
	
	public String doSaveCustomFormulasColumn(String usr_id, String modnum,String modnumflg, String column, String formulaids, String decimalplaces,String tenantID){
		Connection connection = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String str = "1";
		String strSql = "";
		try {
			if(tenantID.equals("")) tenantID = "DBA";
			connection = manager.getConnection("enter",tenantID);
			strSql = "select c_id from ts_customformulas where c_colnum=? and c_modnum=?";
			st = connection.prepareStatement(strSql);
			st.setString(1, column);
			st.setString(2, modnum);
			rs = st.executeQuery();
			boolean exists = rs.next();
			rs.close();
			rs = null;
			st.close();
			st = null;
			String[] params = null;
			if (!exists) {
				strSql = "insert into ts_customformulas(c_modnum,c_colnum,c_formulasid,c_decimalplaces) values(?,?,?,?)";
				params = new String[] {modnum, column, formulaids, decimalplaces};
			} else {
				strSql = "update ts_customformulas set c_formulasid=?,c_decimalplaces=?  where c_colnum=? and c_modnum=?";
				params = new String[] {formulaids, decimalplaces, column, modnum};
			}
			st = connection.prepareStatement(strSql);
			for (int i = 0; i < params.length; i++) {
				st.setString(i + 1, params[i]);
			}
			st.executeUpdate();
			generatJsFormula(modnum,tenantID, modnumflg);
		} catch (Exception ex) {
			str = "0";
                        log.writeLog("ERROR", "", "", "ModSesBean", "doSaveCustomFormulasColumn()", strSql);
                        throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (st != null) st.close();
				if (connection != null) manager.freeConnection("enter", connection);
			} catch (Exception e) {
                                System.out.println("ModSesBean-->doSaveCustomFormulasColumn-->"+e.getMessage());
			}
		}
		return str;
	}

	public HashMap getCustomFormulasByColumn(String tenantID, String modnum,String modnumflg, String usr_id, String column)
        {
            Connection connection = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String sqlsid = "";
            String sqlcol = "";
            String decimalplaces = "";
            String formulasAll = "{";
            String formulasColnum = "{";
            HashMap datahs = new HashMap();
            try {
                    if(tenantID.equals("")) tenantID = "DBA";	
                    connection = manager.getConnection("enter",tenantID);
                    sqlsid = "select c_formulasid,isnull(c_decimalplaces,2) from ts_customformulas where c_colnum=? and c_modnum=?";
                    st = connection.prepareStatement(sqlsid);
                    st.setString(1, column);
                    st.setString(2, modnum);
                    rs = st.executeQuery();
                    String[] formulasid = null;
                    while (rs.next()) {
                            String formulas_id = rs.getString(1);
                            decimalplaces = rs.getString(2);
                            if (!"".equals(formulas_id)) {
                                    formulasid = formulas_id.split(",");
                            }
                    }
                    if (rs != null) { rs.close();}
                    st.close();
                    Vector al = new Vector();
                    String formulas = "";
                    sqlcol = "select c_id,isnull(c_formula,'') from ts_formula where  c_modnum=?";
                    st = connection.prepareStatement(sqlcol);
                    st.setString(1, modnum);
                    rs = st.executeQuery();
                    while (rs.next()) {
                            String id = rs.getString(1).trim();
                            al.add(id);
                            formulas += rs.getString(2).trim() + "?*";
                    }
                    HashMap hs = new HashMap();
                    if (!formulas.equals("")) {
                            hs = colnumChange(tenantID, modnum,modnumflg, "");
                            Set<Map.Entry<String, String>> emptyColnum = hs.entrySet();
                            for (Map.Entry<String, String> entrys : emptyColnum) {
                                    String colnumChinese = entrys.getValue().trim();
                                    String colnumHead = entrys.getKey().trim();
                                            // 替换串中的 $ 需转义
                                            String[] colnumChineses = colnumChinese.split("\\$");
                                            colnumChinese = "";
                                            for (int i = 0; i < colnumChineses.length; i++) {
                                                    if (i == 0) {
                                                            colnumChinese = colnumChineses[0];
                                                    } else {
                                                            colnumChinese += "\\$" + colnumChineses[i];
                                                    }
                                            }
                                            formulas = formulas.replaceAll("\\[" + colnumHead + "\\]","[" + colnumChinese + "]");
                            }
                    }
                    formulas = formulas.replaceAll("\"", "'");
                    HashMap ht = new HashMap();
                    String[] formulasA = null;
                    if (!formulas.equals("")) {
                            formulasA = formulas.split("\\?\\*");
                            for (int i = 0; i < formulasA.length; i++) {
                                    String ids = al.get(i) == null ? "" : al.get(i).toString().trim();
                                    if(ids.equals("") == false)
                                    {
                                        ht.put(ids, formulasA[i]);
                                        formulasAll += "\"" + ids + "\":\"" + formulasA[i] + "\",";
                                    }
                            }
                    }
                    if (formulasid != null) {
                            for (int i = 0; i < formulasid.length; i++) {
                                    String formulaid = formulasid[i].trim();
                                    if (ht.get(formulaid) != null) {
                                            formulasColnum += "\"" + formulaid + "\":\""+ ht.get(formulaid).toString() + "\",";
                                    }
                            }
                    }
                    if (formulasColnum.indexOf(",") != -1) {
                            formulasColnum = formulasColnum.substring(0,(formulasColnum.length() - 1)) + "}";
                    } else {
                            formulasColnum += "}";
                    }
                    if (formulasAll.indexOf(",") != -1) {
                            formulasAll = formulasAll.substring(0, formulasAll.length() - 1) + "}";
                    } else {
                            formulasAll += "}";
                    }
                    datahs.put("formulasAll", formulasAll);
                    datahs.put("formulasColnum", formulasColnum);
                    datahs.put("decimalplaces", decimalplaces);
                    return datahs;
            } catch (Exception e) {
                    System.out.println("ModSesBean-->getCustomFormulasByColumn(): error sql="+ sqlsid);
                    throw new EJBException(e.getMessage());
            } finally {
                    try {
                            if (rs != null) {
                                    rs.close();
                            }
                            if (st != null) {
                                    st.close();
                            }
                            if (connection != null) {
                                    manager.freeConnection("enter", connection);
                            }
                    } catch (Exception ee) {
                            System.out.println("ModSesBean-->getCustomFormulasByColumn-->"+ ee.getMessage());
                    }
            }

	}

	public void generatJsFormula(String modId,String tenantID, String modnumflg)
        {
            Tscustomformulas ts = new Tscustomformulas();
            HashMap hs = new HashMap();
            HashMap hm = new HashMap();
            StringBuffer str = new StringBuffer("");
            try {
                    hs.put("modId", modId);
                    hs.put("tenantID", tenantID);
                    hs = ts.getFormulas(hs);
                    hm.put("modnum", modId);
                    hm.put("tenantID", tenantID);
                    hm.put("modnumflg", modnumflg);
                    str = spliceColnum(hs, hm);
                    savefile(str.toString(), modId);
                    if (modId.equals("T0135_edit")) {
                            String bgstr = "";
                            bgstr = str.toString().replaceAll("oGrid", "oGridbg");
                            bgstr = bgstr.replaceAll("doCalculate", "doCalculateBg");
                            bgstr = bgstr.replaceAll("isEmpty", "isEmptyBg");
                            savefile(bgstr, modId + "bg");
                    }
            } catch (Exception ex) {
                String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
                System.out.println(error);
                log.writeLog("ERROR", "", "", "ManuSesBean", "generatJsFormula",ex.getMessage());
                throw new EJBException(error);
            }
        }
	
	private boolean isOperator(char op)
        {
                if (op == '+' || op == '-' || op == '*' || op == '/' || op == '(' || op == ')' || op == '%' || 
                        op == '[' || op == ']' || op == '{' || op == '}' || op == '>' || op == '<' || op == '?' || op == ':' || op == '\'' || 
                        op == '"' || op == '!' || op == '.' || op == ';' || op == '}' || op == '=') 
                {  
                        return true;  
                }  
                return false;  
	}
	
	private boolean isNumber(char op) 
        {  
            boolean ps = Pattern.matches("\\d?", String.valueOf(op));
            return ps;  
	}
	
	private String isColnum(String op,HashMap hm)
        {
		if(op.length()<3) return "-1";
		String head = op.substring(0, 2);
		String str = "";
		if(head.equals("h_")){
				str = "if(!document.getElementById('"+op.substring(2)+"')){\n\t\t\t //alert(\"字段["+hm.get(op).toString()+"]未启用,公式停止计算\");\n\t\t\t return;\n\t\t}\n\t\t";
				return str;
		}
		if(head.equals("d_")){
				str = "if(!oGrid.getColumnIndexById('"+op.substring(3)+"')){\n\t\t\t //alert(\"字段["+hm.get(op).toString()+"]未启用,公式停止计算\");\n\t\t\t return;\n\t\t}\n\t\t";
				return str;
		}
		if(head.equals("p_")){
				str = "if(!bGrid.getColumnIndexById('"+op.substring(3)+"')){\n\t\t\t //alert(\"字段["+hm.get(op).toString()+"]未启用,公式停止计算\");\n\t\t\t return;\n\t\t}\n\t\t";
				return str;
		}
		if(head.equals("f_")){
				str = "if(!pGrid.getColumnIndexById('"+op.substring(3)+"')){\n\t\t\t //alert(\"增加费用中的字段[自定义费用]未启用,公式停止计算\");\n\t\t\t return;\n\t\t}\n\t\t";
				str = "if(!pGrid.getColumnIndexById('"+op.substring(3)+"')){\n\t\t\t //alert(\"增加费用中的字段["+hm.get(op).toString()+"]未启用,公式停止计算\");\n\t\t\t return;\n\t\t}\n\t\t";
				return str;
		}
		
		if(op.substring(0, 3).equals("zd_")||op.substring(0, 3).equals("zf_"))
		{
				return "1";
		}
		return "-1";
	}
	
	//转换字段方法
	private String changeColnum(String str,String head,String modnum){
		try{
		String num = "";
		if(str.length()<3)
		{
			return str;  //字串短于3时原样返回
		}
		if(str.substring(0, 2).equals("h_")){
				str = str.substring(2);
				if(head.equals("head"))
				{str = "document.getElementById('"+str+"').value=";}
				else
				{str = "isEmpty(\""+str+"\",id,\"h_\")";}
		}
		else if(str.substring(0, 3).equals("d_d"))
		{
				str = str.substring(3);
				if(head.equals("head"))
				{str = "oGrid.setCellValue(\"id|id\",id,\""+str+"\",";}
				else
				{str = "isEmpty(\""+str+"\",id,\"d_\")";}
		}
		else if(str.substring(0, 3).equals("p_p"))
		{
				str = str.substring(3);
				if(head.equals("head"))
				{str = "bGrid.setCellValue(\"id|id\",id,\""+str+"\",";}
				else
				{str = "isEmpty(\""+str+"\",id,\"p_\")";}
		}
		else if(str.substring(0, 3).equals("f_f"))
		{
				str = str.substring(3);
				if(head.equals("head"))
				{str = "pGrid.setCellValue(\"id|id\",\""+str+"\",c_cost,";}
				else
				{str = "isEmpty(\""+str+"\",id,\"f_\")";}
		}
		else if(str.substring(0, 3).equals("zd_"))
		{
				str = str.substring(4);
				str = "isEmpty(\""+str+"\",id,\"zd_\")";
		}
		else if(str.substring(0, 3).equals("zf_"))
		{
				str = str.substring(4);
				if(modnum.equals("T0135_edit"))
				{str = "getCostamt()";}
				else
				{str = "isEmpty(\""+str+"\",id,\"zf_\")";}
		}
		return str;
		}catch (Exception ex) 
		{
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
                    System.out.println(error);
                    log.writeLog("ERROR", "", "", "ModSesBean", "changeColnum",ex.getMessage());
                    throw new EJBException(error);
		}
		
	}
	
	
        
}
