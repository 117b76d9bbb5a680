package garnolia;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.utils.Utils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;

public class ModSesBean {
    /**
     * 获取模块类别个性化字段设置的XML
     * @param ma 参数集合(tenantID, classnum)
     * @return 表格XML
     */
    public StringBuffer getClassPersonalsetXML(Map<String,Object> ma)
    {
        StringBuffer returnxml = new StringBuffer();
        DBManipulation1 dbm = null;
        String tenantID = (String)ma.get("tenantID");
        // 单引号转义,防止SQL注入
        String modNum=String.valueOf((String)ma.get("classnum")).replace("'", "''");
        ArrayList names = new ArrayList();
        CdsSesEJBBean cdsSesEJB = null;
        String sql = "SELECT c_colcurnam,c_inputtyp,c_cdslstid,c_datatyp,c_length,c_sysmustselflg,c_colnum FROM ts_moddspqry where c_modnum='" + modNum + "' order by c_qryord";
        try
        {	
        	cdsSesEJB = new CdsSesEJBBean();
			Vector lit = new Vector(cdsSesEJB.cdsLstGetLst(tenantID,"D,C" ,"Y"));
			String upoption ="";
			for (int i = 0; i < lit.size(); i += 2) 
			{
				upoption = upoption + "<option value=\"" + ((String) lit.get(i)).trim()  + "\">" + ((String) lit.get(i + 1)).trim()+ "</option>";
			} 
            if(tenantID.equals("")){
                 tenantID = "DBA"; 
            }
            dbm = new DBManipulation1("enter",tenantID);
            names =  dbm.execSQL(sql,7);
            returnxml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            returnxml.append("<root>");
            returnxml.append("<metadata category=\"page\">");
            returnxml.append("<item name=\"title\">类别个性化字段设置</item>");
            returnxml.append("</metadata>");

            returnxml.append("<setting>");
            returnxml.append("</setting>");
            returnxml.append("<metadata category=\"grid\">");
            returnxml.append("<rows name=\"grid1\">");
            returnxml.append("<head>");
            returnxml.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
            returnxml.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">#master_checkbox</column>");
            returnxml.append("<column type=\"ed\" id=\"c_colcurnam\" align=\"center\" sort=\"str\" width=\"100\">显示名称</column>");
            returnxml.append("<column type=\"co\" id=\"c_inputtyp\" align=\"center\" sort=\"na\" width=\"100\">输入类型<option value=\"N\">文本框</option><option value=\"S\">下拉框</option><option value=\"T\">文本域</option><option value=\"D\">时间</option><option value=\"C\">复选框</option><option value=\"R\">单选框</option></column>");
            returnxml.append("<column type=\"slink\" id=\"c_cdslstidname\" align=\"center\" sort=\"str\" width=\"100\">下拉框配置项</column>");
            returnxml.append("<column type=\"co\" id=\"c_datatyp\" align=\"center\" sort=\"na\" width=\"100\">数据类型<option value=\"N\">数字</option><option value=\"C\">字符</option></column>");
            returnxml.append("<column type=\"co\" id=\"c_length\" align=\"center\" sort=\"na\" width=\"100\">显示宽度<option value=\"0\">短文本</option><option value=\"1\">长文本</option></column>");
            returnxml.append("<column type=\"ch\" id=\"c_sysmustselflg\" align=\"center\" sort=\"na\" width=\"100\">必填标志</column>");
            returnxml.append("<column type=\"ed\" id=\"c_cdslstid\" hideFlag=\"true\" align=\"center\" sort=\"na\" width=\"100\">下拉项id</column>");
            returnxml.append("<column type=\"ed\" id=\"c_colnum\" hideFlag=\"true\" align=\"center\" sort=\"na\" width=\"100\">列代码</column>");
            returnxml.append("</head>");
            
            String c_colcurnam = "";
            String c_inputtyp = "";
            String c_cdslstid = "";
            String c_datatyp = "";
            String c_length = "";
            String c_sysmustselflg = "";
            String c_cdslstnam="";
            String c_colnum = "";
            if (names.size() > 0) {

                ArrayList templlis = null;
                for (int i = 0; i < names.size(); i++){
                    templlis = (ArrayList) names.get(i);
                    c_colcurnam = templlis.get(0) == null ? "" : templlis.get(0).toString();
                    c_inputtyp  = templlis.get(1) == null ? "" : templlis.get(1).toString();
                    c_cdslstid  = templlis.get(2) == null ? "" : templlis.get(2).toString();
                    c_datatyp   = templlis.get(3) == null ? "" : templlis.get(3).toString();
                    c_length    = templlis.get(4) == null ? "" : templlis.get(4).toString();
                    c_sysmustselflg = templlis.get(5) == null ? "N" : templlis.get(5).toString();
                    c_colnum = templlis.get(6) == null ? "" : templlis.get(6).toString();
                    c_cdslstnam =getnam(c_cdslstid);
                    returnxml.append("<row id=\"" + Utils.specialCharForXml(c_colnum) + "\">");
                    returnxml.append("<cell>" + i + "</cell>");
                    returnxml.append("<cell></cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_colcurnam) + "</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_inputtyp) + "</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_cdslstnam) + "^check</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_datatyp) + "</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_length) + "</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_sysmustselflg) + "</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_cdslstid) + "</cell>");
                    returnxml.append("<cell>" + Utils.specialCharForXml(c_colnum) + "</cell>");
                    returnxml.append("</row>");
                }

                
            }


            returnxml.append("</rows>");
            returnxml.append("</metadata>");
            returnxml.append("</root>");
         
        }
        catch (Exception ex)
        {
            System.out.println("ModSesBean-->getClassPersonalsetXML(): error sql=" + sql);
            throw new EJBException(ex.getMessage());
        }
        finally
        {
            try
            {
                if (dbm != null)
                {
                    dbm.disConnect();
                }
            }
            catch (Exception ee)
            {
                System.out.println("ModSesBean-->getClassPersonalsetXML-->" +  ee.getMessage());
            }
        }
        return returnxml;
    }
    public String getnam(String num){
    	String nam ="";
    	DBManipulation1 dbm = null;
    	String sql="";
    	ArrayList lst = new ArrayList();
    	try{
    		dbm = new DBManipulation1("enter",tenantID);
    		sql="select c_nam from ts_cdslst where c_id='"+String.valueOf(num).replace("'", "''")+"'";
    		lst=dbm.execSQL(sql, 1);
    		if(lst.size()>0){
    			nam=(String) (((ArrayList) lst.get(0)).get(0));
    		}
    	}catch (Exception ex)
        {
            System.out.println("ModSesBean-->getnam(): error sql=" + sql);
            throw new EJBException(ex.getMessage());
        }
        finally
        {
            try
            {
                if (dbm != null)
                {
                    dbm.disConnect();
                }
            }
            catch (Exception ee)
            {
                System.out.println("ModSesBean-->getnam-->" +  ee.getMessage());
            }
        }
		return nam;
    }
    /*
     * 类别个性化字段设置,保存
     */
    public boolean setClassPersonalfiles(Map<String,Object> ma){
    	boolean flag = false;
    	ArrayList list=(ArrayList) ma.get("date");
    	// 单引号转义,防止SQL注入
    	String modnum =String.valueOf((String) ma.get("modnum")).replace("'", "''");
    	String sql ="";
    	DBManipulation1 dbm = null;
    	try{
    		dbm = new DBManipulation1("enter",tenantID);
    		sql = "delete ts_moddspqry where c_modnum = '"+modnum+"'";
    		flag = dbm.execUpdate(sql);
    		if(list.size()>0){
    			ArrayList sqlList =new ArrayList();
    			ArrayList dlist= null;
    			String c_coldftnam = "";
    			String c_inputtyp = "";
    			String c_datatyp = "";
    			String c_length = "";
    			String c_sysmustselflg = "";
    			String c_cdslstid = "";
    			String c_colnum = "";
    			for(int i=0;i<list.size();i++){
    				dlist=(ArrayList) list.get(i);
    				c_coldftnam=String.valueOf((String) dlist.get(0)).replace("'", "''");
    				c_inputtyp=String.valueOf((String) dlist.get(1)).replace("'", "''");
    				c_datatyp=String.valueOf((String) dlist.get(3)).replace("'", "''");
    				c_length=String.valueOf((String) dlist.get(4)).replace("'", "''");
    				c_sysmustselflg=String.valueOf((String) dlist.get(5)).replace("'", "''");
    				c_cdslstid = String.valueOf((String) dlist.get(6)).replace("'", "''");
    				c_colnum=String.valueOf((String) dlist.get(7)).replace("'", "''");
    				if(i==0){
    					sql = "insert into ts_moddspqry(c_modnum,c_pagnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_sysmustselflg,c_editflg,c_length,c_openflg,c_cdslstid,c_inputtyp,c_datatyp,c_mainflg) values('"+
        			modnum+"','DEFAULT','DEFAULT','"+c_colnum+"','"+c_coldftnam+"','"+
        			c_coldftnam+"','Y','Y','1','1','"+c_sysmustselflg+"','Y','"+c_length+"','Y','"+
        			c_cdslstid+"','"+c_inputtyp+"','"+c_datatyp+"','P');";
    				}else{
	    			sql = "insert into ts_moddspqry(c_modnum,c_pagnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_sysmustselflg,c_editflg,c_length,c_openflg,c_cdslstid,c_inputtyp,c_datatyp,c_mainflg) select '"+
	    			modnum+"','DEFAULT','DEFAULT','"+c_colnum+"','"+c_coldftnam+"','"+
	    			c_coldftnam+"','Y','Y',Max(c_ord)+1,Max(c_qryord)+1,'"+c_sysmustselflg+"','Y','"+c_length+"','Y','"+
	    			c_cdslstid+"','"+c_inputtyp+"','"+c_datatyp+"','P' from ts_moddspqry where c_modnum='"+modnum+"';";}
	    			sqlList.add(sql);
    			}flag=dbm.execUpdate(sqlList);
    		}
    	}catch(Exception ex){
    		System.out.println("ModSesBean-->setClassPersonalfiles-->" +  ex.getMessage());
    	}finally{
    		if(dbm!=null){
    			try{
    				dbm.disConnect();
    			}catch(Exception ex){
    				ex.printStackTrace();
    			}
    		}
    	}
    	
    	return flag;
    }
   /*
    * 获取信息可视范围表中的条目id
    */
    DBConnectionManager manager = DBConnectionManager.getInstance();
    private String tenantID;
	public List<String> getItemidOfVis(String tenantID, String usrId) {
		if(tenantID == null || "".equals(tenantID))
			tenantID = "DBA";
		Connection con =  manager.getConnection("usr",tenantID);
		String sql = "select c_itemid from  tba_infovisibilityh";
		PreparedStatement pst = null;
		ResultSet rs=null;
		List<String> item = new ArrayList<String>();
		try
		{
			pst=con.prepareStatement(sql);
			rs=pst.executeQuery();
			while (rs.next()) {
				
				item.add(rs.getString(1));
			}
		}catch(Exception e){
			System.out.println("exception:ModSesBean->getModNamesOfVis");
			e.printStackTrace();
		}finally{
			try {
				if(rs!=null)rs.close();
				if(pst!=null)pst.close();
				if(manager!=null)manager.freeConnection("enter",con);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item;
	}

}
