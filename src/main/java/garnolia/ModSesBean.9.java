package garnolia;
import codset.ListSetDTO;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.EJBException;
import org.json.JSONArray;
import org.json.JSONObject;

public class ModSesBean {
    DBConnectionManager manager = DBConnectionManager.getInstance();
    static Logger log = new Logger();

    public ArrayList getListSet(String tenantID, String modID){
        ArrayList arrayList = null;
        DBManipulation1 db = null;
        String c_colcurnam = "";
        String c_colenam = "";
        ArrayList moddspList  = new ArrayList();
        ArrayList colInfo = new ArrayList();
        ListSetDTO dto = null;
        String strSql = "";
        try {
            if(tenantID == null || "".equals(tenantID)){
                tenantID = "DBA";
            }else {
                tenantID = tenantID.trim();
            }
            if(modID == null){
                modID = "";
            }else {
                modID = modID.trim();
            }
            arrayList = new ArrayList();
            db = new DBManipulation1("usr", tenantID);
            moddspList = getColPrpViaModNum(tenantID, modID, "c_ord", "Y");
            if (moddspList != null) {
                for (Iterator it = moddspList.iterator(); it.hasNext(); ) {
                    colInfo = (ArrayList)it.next();
                    c_colenam = colInfo.get(1) == null?"":colInfo.get(1).toString().trim();
                    c_colcurnam = colInfo.get(2) == null?"":colInfo.get(2).toString().trim();
                    dto = new ListSetDTO();
                    dto.setC_field(colInfo.get(12) == null?"":colInfo.get(12).toString());
                    if("".equals(c_colcurnam)){
                        dto.setC_fieldname(c_colenam);
                    }else{
                        dto.setC_fieldname(c_colcurnam);
                    }
                    dto.setC_visible("Y".equals(colInfo.get(3) == null?"N":colInfo.get(3).toString())?"false":"true");
                    dto.setC_order(colInfo.get(5) == null?"":colInfo.get(5).toString());
                    dto.setC_width(colInfo.get(18) == null?"":colInfo.get(18).toString());
                    dto.setC_colenam(colInfo.get(21) == null?"":colInfo.get(21).toString());
                    arrayList.add(dto);
                }
            }
        } catch (Exception ex) {
            System.out.println("CodSetSesFBean-->getListSet-->error!--> strSql=" + strSql);
        }finally {
            try {
                db.disConnect();
            } catch (Exception ex1) {
                System.out.println("ModSesBean-->error-->" + ex1.getMessage());
            }
        }
        return arrayList;
    }
    public boolean setListSet( String tenantID, String modid, String colnum[], String colname[],
                             String colvisible[], String colorder[], String collength[]){
        String sql="";
        if(tenantID.equals(""))tenantID = "DBA";
        Connection connection = null;
        PreparedStatement ps = null;
        boolean flag = false;
        try {
            connection = manager.getConnection("enter", tenantID);
            sql = "  update  ts_moddspqry " +
                  "  set " +
                  "c_dsplbl = ?"  +
                  " ,c_ord = ? " + 
                  " ,c_qryord= ?" + 
				  "  where c_modnum = ? and c_colnum = ? ";
            ps = connection.prepareStatement(sql);
            for(int i = 0;i<colnum.length;i++){
            	ps.setString(1, "1".equals(colvisible[i])?"Y":"N");
            	ps.setString(2, String.valueOf(i+1));
            	ps.setString(3, String.valueOf(i+1));
            	ps.setString(4, modid);
            	ps.setString(5, colnum[i].trim());
            	ps.executeUpdate();
            }
            flag = true;
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "ModSesBean", "setListSet", ex.getMessage());
            System.out.println("CodSetSesFBean-->setListSet-->error!-->sql=" + sql);
            flag = false;
        }finally {
            try {
                if (ps != null) ps.close();
            } catch (Exception ex1) {
                System.out.println("ModSesBean-->error-->" + ex1.getMessage());
            }
            try {
                if (connection != null) manager.freeConnection("enter", connection);
            } catch (Exception ex1) {
                System.out.println("ModSesBean-->error-->" + ex1.getMessage());
            }
        }
        return flag;
    }

    public boolean updOneColPrpStu(String tenantID,String modid, String ord[], String syssta[],String qryord[], String ordEx[],int len){
        if(tenantID.equals(""))tenantID = "DBA";
        String sql = "";
        Connection connection = null;
        if (len!=0) {
        try {
            connection = manager.getConnection("enter", tenantID);
            sql=" update  ts_moddspqry "+
                "set "+
                " c_sysstart = ?"+
                ",c_qryord = ?"+
                ",c_srt = ?" +
                " ,c_dsplbl=?" +
                " where c_modnum = ? and c_ord = ?";
            PreparedStatement cs = connection.prepareStatement(sql);
            String dsp = "N";
            String systart = "";
            for(int i=0;i<len;i++){
                if (syssta[i]==null || syssta[i].equals("") || syssta[i].equals("0")) {
                    dsp = "N";
                    systart = "";
                }else {
                    dsp = "Y";
                    systart = syssta[i];
                }
                cs.setString(1, systart);
                cs.setString(2, String.valueOf(qryord[i]));
                cs.setString(3, String.valueOf(ordEx[i]));
                cs.setString(4, dsp);
                cs.setString(5, String.valueOf(modid));
                cs.setString(6, String.valueOf(ord[i]));
                cs.executeUpdate();
            }
            cs.close();
            return true;
        }catch(Exception e){
            System.out.println("ModSesBean-->updOneColPrpStu-->sql:"+sql);
            log.writeLog("ERROR", "", "", "ModSesBean", "updOneColPrpStu", e.getMessage());
            throw new EJBException(new Date() + ";01;\u5185\u90e8\u9519\u8bef;" + e.getMessage());
        }finally{
            try{
                if(connection!=null)   manager.freeConnection("enter",connection);
            }catch (Exception ex1) {
                System.out.println("ModSesBean-->error-->" + ex1.getMessage());
            }
        }
    }else {
        return true;
    }
    }

    /**
     *查询模块各列的 c_sysstart 设置
     */
    public HashMap excQryExStu(String tenantID,String modnum){
        String sql = "";
        HashMap hml = new HashMap();
        Connection connection = null;
        ArrayList list = null;
        ArrayList listTmp = null;
        try {
            if(tenantID == null || "".equals(tenantID)){
                tenantID = "DBA";
            }else {
                tenantID = tenantID.trim();
            }
            if(modnum == null){
                modnum = "";
            }else {
                modnum = modnum.trim();
            }
            if (!modnum.equals("")) {
                connection = manager.getConnection("enter", tenantID);
                sql = " select c_colnum,c_sysstart from  ts_moddspqry where c_modnum=?";
                PreparedStatement cs = connection.prepareStatement(sql);
                cs.setString(1, modnum);
                ResultSet rs = cs.executeQuery();
                list = new ArrayList();
                while (rs.next()) {
                    listTmp = new ArrayList();
                    String c_colnum = "";
                    if(rs.getString(1) == null){
                        c_colnum = "";
                    }else {
                        c_colnum = rs.getString(1).toString().trim();
                    }
                    String c_sysstart = "";
                    if(rs.getString(2) == null){
                        c_sysstart = "";
                    }else {
                        c_sysstart = rs.getString(2).toString().trim();
                    }
                    listTmp.add(c_colnum);
                    listTmp.add(c_sysstart);
                    list.add(listTmp);
                }
                hml.put("result",list);
                hml.put("rowCount",String.valueOf(list.size()));
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "ModSesBean", "excQryExStu--04", ex.getMessage());
            throw new EJBException("ModSesBean-->excQryExStu-->error=" + ex.getMessage());
        }finally {
            try {
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ex1) {
                System.out.println("ModSesBean-->excQryExStu-->释放连接失败：error=" + ex1.getMessage());
            }
        }
        return hml;
    }
 /**
     * 返回模块自定义列属性的 JSON 串
     */
    public String getCustomPropByModNum(String tenantID,String inModID,String clsnum) {
        if(tenantID == null || tenantID.trim().equals("")){
            tenantID = "DBA";
        }
        String sql="";
        JSONArray ja = null;
        Connection connection = null;
        try {
            ja = new JSONArray();
            connection = manager.getConnection("enter", tenantID);
            String where = "";
            if(!clsnum.equals("")){
           	 where = " and isnull(c_colnum,'') not in (select mq.c_colnum from  ts_moddspqry as mq where mq.c_modnum = 'A0309_cust' and "+
	 	 			"isnull(mq.c_openflg,'') <> 'Y' and isnull(mq.c_clsnum,'')='') ";
            }
            sql = "select c_colnum ,c_coldftnam,c_colcurnam,c_colenam,c_openflg from  ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'')=? "+where +" order by c_mainflg asc,c_openflg desc,c_qryord asc";
            PreparedStatement cs = connection.prepareStatement(sql);
            cs.setString(1, String.valueOf(inModID));
            cs.setString(2, clsnum);
            ResultSet rs = cs.executeQuery();
            int i = 0;
            while (rs.next()) {
                JSONObject jo = new JSONObject();
                jo.put("c_colnum", rs.getString("c_colnum") == null ? "" : rs.getString("c_colnum").toString().trim());
                jo.put("c_coldftnam", rs.getString("c_coldftnam") == null ? "" : rs.getString("c_coldftnam").toString().trim());
                jo.put("c_colcurnam", rs.getString("c_colcurnam") == null ? "" : rs.getString("c_colcurnam").toString().trim());
                jo.put("c_colenam", rs.getString("c_colenam") == null ? "" : rs.getString("c_colenam").toString().trim());
                jo.put("c_openflg", "Y".equals(rs.getString("c_openflg")));
                ja.put(i++, jo);
            }
            rs.close();
            cs.close();
            return ja.toString();
        }catch(Exception e){
            System.out.println("ModSesBean-->getCustomPropByModNum-->sql:"+sql);
            log.writeLog("ERROR", "", "", "ModSesBean", "getCustomPropByModNum", e.getMessage());
            throw new EJBException(new Date() + ";01;\u5185\u90e8\u9519\u8bef;" + e.getMessage());
        }finally{
            try{
                if(connection!=null)   manager.freeConnection("enter",connection);
            }catch(Exception ex){
                System.out.println("ModSesBean-->getCustomPropByModNum-->"+ex.getMessage());
            }
        }
    }
    public void updCustomProp(String tenantID,String inModID,String clsnum,String json) {
        if(tenantID == null || tenantID.trim().equals("")){
            tenantID = "DBA";
        }
        String sql="";
        Connection connection = null;
        String modIdArr = "";
        String modIdArr2 = "";
        String c_tblnum = "";
        String tabnamwhere = "";
        String colcurnam = "";
        String colcurenam = "";
        // 按自定义模块确定需要一并更新的模块列表
        if("A0309_cust".equals(inModID)){
        	modIdArr = "'A0309_cust','T0110_edit','T0115_edit','T0125_edit','Tqtespla_edit','Tqtext','T0105_edit','T0135_edit','Quotegask_edit','Machord','T0220_edit','t0220_gys','GoodsMail','A0309_Bom','Machout_edit','A0309_desk','Goosel_desk','A0309_Set','A0309_Input','A0312_Good','GesGood','OrdTrack','OrdTrackShip'";
        }else if("A0312_cust".equals(inModID)){
        	c_tblnum = "tba_gescod";
        	tabnamwhere = " and isnull(c_tblnum,'')='" + Utils.nullToSpace(c_tblnum) + "'";
    		modIdArr = "'A0312_cust'";
        }else if("A0314_cust".equals(inModID)){
        	modIdArr = "'A0314_cust','A0314_set','A0314_desk'";
        }else if("Quotegask_cust".equals(inModID)){
        	modIdArr = "'Quotegask_cust'";
        	modIdArr2 = "'Quotegask_Set','Quotegask_desk'";
        }else if("Quotation_cust".equals(inModID)){
        	modIdArr = "'Quotation_cust'";
        	modIdArr2 = "'Quotation_Set','Quotation_desk'";
        }else if("T0105_cust".equals(inModID)){
        	modIdArr = "'T0105_cust'";
        	modIdArr2 = "'T0105_Set','T0105_desk'";
        }else if("T0115_cust".equals(inModID)){
        	modIdArr = "'T0115_cust'";
        	modIdArr2 = "'T0115_Set','T0115_desk'";
        }else if("T0135_cust".equals(inModID)){
        	modIdArr = "'T0135_cust'";
        	modIdArr2 = "'T0135_Set','T0135_desk','Booksap_Set','GainSh','Tshipsts_cust'";
        }else if("A0312_edit_cust".equals(inModID)){
        	c_tblnum = "tba_gesconman";
        	tabnamwhere = " and isnull(c_tblnum,'')='" + Utils.nullToSpace(c_tblnum) + "'";
        	colcurnam = "(联系人)";
        	colcurenam = "(Contacts )";
    		modIdArr = "'A0312_edit_cust'";
    		modIdArr2 = "'A0312SET','A0312EDITSET'";
        }else if("Addedtax_cust".equals(inModID)){
    		modIdArr = "'Addedtax_cust'";
        	modIdArr2 = "'Addedtax_Set'";
        }else if("r0581_cust".equals(inModID)){
    		modIdArr = "'r0581_cust'";
        	modIdArr2 = "'r0581_desk','r0581EDITSET'";
        }else{
        	modIdArr = "'" + Utils.pasteStr(Utils.nullToSpace(inModID)) + "'";
        }
        try {
            connection = manager.getConnection("enter", tenantID);
            JSONArray ja = new JSONArray(json);
            for(int i = 0;i<ja.length();i++){
                Statement cs = connection.createStatement();
                JSONObject jo = ja.getJSONObject(i);
                String openflg = jo.getBoolean("c_openflg")?"Y":"N";
                sql = "update ts_moddspqry set c_colcurnam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colcurnam")))+"',"+
                	"c_colenam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colenam")))+"',"+
                	"c_openflg = '"+openflg+"',c_dsplbl = '"+openflg+"',c_editflg = 'Y'"+
                	" where c_colnum = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colnum")))+"' and c_modnum in ("+modIdArr+") and isnull(c_clsnum,'')='"+Utils.pasteStr(Utils.nullToSpace(clsnum))+"'";
                cs.executeUpdate(sql);
                if("A0312_cust".equals(inModID)){
                	sql = "update ts_moddspqry set c_colcurnam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colcurnam")))+"',"+
                		"c_colenam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colenam")))+"',"+
                		"c_openflg = '"+openflg+"',c_editflg = 'Y'"+
                		" where c_colnum = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colnum")))+"'"+
                		" and c_modnum in ('A0312_Set','A05CA','A05CA_desk','A0312_inExcel') and isnull(c_clsnum,'')='"+Utils.pasteStr(Utils.nullToSpace(clsnum))+"'";
                	cs.executeUpdate(sql);
                }else if("Quotegask_cust".equals(inModID) || "Quotation_cust".equals(inModID) || "T0105_cust".equals(inModID) || "T0115_cust".equals(inModID) || "T0135_cust".equals(inModID) || "A0312_edit_cust".equals(inModID) || "Addedtax_cust".equals(inModID) || "r0581_cust".equals(inModID)){
                	sql = "update  ts_moddspqry set c_colcurnam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colcurnam")))+"',"+
                			"c_colenam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colenam")))+"',"+
                			"c_openflg = '"+openflg+"'"+
	                		" where c_colnum = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colnum")))+"' and c_modnum in ("+modIdArr2+") and isnull(c_clsnum,'')='"+Utils.pasteStr(Utils.nullToSpace(clsnum))+"'"+
	                		tabnamwhere;
                	cs.executeUpdate(sql);
                	if("A0312_edit_cust".equals(inModID)){
                		sql = "update  ts_moddspqry set c_colcurnam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colcurnam")))+colcurnam+"',"+
                			"c_colenam = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colenam")))+colcurenam+"',"+
                			"c_openflg = '"+openflg+"'"+
                			" where c_colnum = '"+Utils.pasteStr(Utils.nullToSpace(jo.getString("c_colnum")))+"' and c_modnum ='A0312_inExcel' and isnull(c_clsnum,'')='"+Utils.pasteStr(Utils.nullToSpace(clsnum))+"'"+
                			tabnamwhere;
                		cs.executeUpdate(sql);
                	}
                }
                cs.close();
            }
        }catch(Exception e){
            System.out.println("ModSesBean-->updCustomProp-->sql:"+sql);
            log.writeLog("ERROR", "", "", "ModSesBean", "updCustomProp", e.getMessage());
            throw new EJBException(new Date() + ";01;\u5185\u90e8\u9519\u8bef;" + e.getMessage());
        }finally{
            try{
                if(connection!=null)   manager.freeConnection("enter",connection);
            }catch(Exception ex){
                System.out.println("ModSesBean-->updCustomProp-->"+ex.getMessage());
            }
        }
    }
}
