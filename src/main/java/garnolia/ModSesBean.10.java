package garnolia;

import common.db.DBConnectionManager;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBException;

public class ModSesBean {

	 DBConnectionManager manager=DBConnectionManager.getInstance();
	
	 static Logger log = new Logger();
	 
	  public void addCustomProp(String tenantID,String inModID,String clsnum){
		  if(null==tenantID || tenantID.trim().equals("")){
			  tenantID = "DBA";  
		  }
		  Connection connection = null;
		  String sql = "";
		  
		  try{
			  connection = (Connection)manager.getConnection("enter",tenantID);
			  String modid_Oth="A0309_cust,T0110_edit,T0115_edit,T0125_edit,Tqtespla_edit,Tqtext,T0105_edit,T0135_edit,Quotegask_edit,Machord,T0220_edit,t0220_gys,GoodsMail,A0309_Bom,Machout_edit,A0309_desk,Goosel_desk,A0309_Set,A0309_Input,A0312_Good,GesGood,OrdTrack,OrdTrackShip";
			  String[] mod = modid_Oth.split(",");
			  for(int i=0;i<mod.length;i++){
				  //复制模块的公共检索列，归入当前分类
				  sql = "Insert into  ts_moddspqry"+
		            	"(c_modnum,c_pagnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,"+
		            	"c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_clsnum,c_cdslstid,"+
		            	"c_setflg,c_sysstart) select "+
		            	"c_modnum,c_pagnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,"+
		            	"c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,?,c_cdslstid,"+
		            	"c_setflg,c_sysstart from ts_moddspqry where c_modnum=? and isnull(c_clsnum,'')=''";
				  PreparedStatement cs = connection.prepareStatement(sql);
				  cs.setString(1, String.valueOf(clsnum));
				  cs.setString(2, mod[i]);
				  cs.executeUpdate();
				  cs.close();
				  
				  //用询/报价客户资料 检索列，维护当前检索列的中文名、英文名、检索条件
				  sql= "select c_colcurnam,c_colenam,c_openflg,c_qryord,c_colnum from  ts_moddspqry where c_modnum='A0309_cust' and isnull(c_clsnum,'')='' ";
				  Statement cs2 = connection.createStatement();
				  ResultSet rs=cs2.executeQuery(sql);
				  while(rs.next()){

					   String colcurnam=(rs.getString("c_colcurnam")==null)?"":rs.getString("c_colcurnam").toString().trim();
			           String colenam=(rs.getString("c_colenam")==null)?"":rs.getString("c_colenam").toString().trim();
			           String openflg=(rs.getString("c_openflg")==null)?"N":rs.getString("c_openflg").toString().trim();
			           String qryord=(rs.getString("c_qryord")==null)?"":rs.getString("c_qryord").toString().trim();
			           String colnum=(rs.getString("c_colnum")==null)?"":rs.getString("c_colnum").toString().trim();
			           
			           sql="update  ts_moddspqry set c_colcurnam='"+Utils.pasteStr(colcurnam)+"',c_colenam='"+Utils.pasteStr(colenam)+"',c_openflg='"+openflg+"' "+
			               "where c_modnum=? and isnull(c_clsnum,'')=? and c_colnum ='"+colnum+"' " ;
			           
					   PreparedStatement cs3=connection.prepareStatement(sql);
					   cs3.setString(1, mod[i]);
					   cs3.setString(2, String.valueOf(clsnum));
					   cs3.executeUpdate();
					   cs3.close();
				  }
				  rs.close();
				  cs2.close();
			  }
			 
			  
		  }catch(Exception e){
			  System.out.println("ModSesBean-->addCustomProp-->sql:"+sql);
			  log.writeLog("ERROR","","","ModSesBean","addCustomProp",e.getMessage());
			  throw new EJBException(new Date()+";01;内部错误;"+e.getMessage());
		  }finally{
			  try{
				  if(connection != null) {manager.freeConnection("enter",connection);}
			  }catch(Exception ee){System.out.println("ModSesBean-->addCustomProp-->"+ee.getMessage());}
		  }
		  
		  
	  }
	  
	  public void delCustomProp(String tenantID,String clsnum){
		  if(null==tenantID || tenantID.trim().equals("")){
			  tenantID = "DBA";  
		  }
		  Connection connection = null;
		  String sql = "";
		  try{
			  connection = (Connection)manager.getConnection("enter",tenantID);
			  sql = "Delete from  ts_moddspqry where c_clsnum=?";
			  PreparedStatement cs = connection.prepareStatement(sql);
			  cs.setString(1, String.valueOf(clsnum));
			  cs.executeUpdate();
			  cs.close();
		  }catch(Exception e){
			  System.out.println("ModSesBean-->delCustomProp-->sql:"+sql);
			  log.writeLog("ERROR","","","ModSesBean","delCustomProp",e.getMessage());
			  throw new EJBException(new Date()+";01;内部错误;"+e.getMessage());
		  }finally{
			  try{
				  if(connection != null) {manager.freeConnection("enter",connection);}
			  }catch(Exception ee){System.out.println("ModSesBean-->delCustomProp-->"+ee.getMessage());}
		  }
	  }
	  
	  public ArrayList getCustomSearchCol(String tenantID,String inModID,String strWhere,String clsnum){
		  ArrayList list = new ArrayList();
		  Connection connection = null;
		  String sql = "";
		  try{
			  if(null==tenantID || tenantID.trim().equals("")){
			     tenantID = "DBA";  
		      }
			  connection = (Connection)manager.getConnection("enter",tenantID);
			  sql = "select c_sernum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,"+
			        "c_statyp,c_exmark,c_pagnum,c_tblnum,c_colnum,c_ordmark,c_sysmustselflg,c_inputtyp,"+
			        "c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_cdslstid,"+
			        "(select c_nam from ts_cdslst where c_id = c_cdslstid) as cdsnam,c_setflg ,c_sysstart "+
			        "from  ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'')=? "+strWhere+
			        " and isnull(c_openflg,'')='Y' and isnull(c_dsplbl,'')='Y' order by c_mainflg asc,c_dsplbl desc,c_qryord asc";
			  PreparedStatement cs = connection.prepareStatement(sql);
			  cs.setString(1, String.valueOf(inModID));
			  cs.setString(2, String.valueOf(clsnum));
			  ResultSet rs = cs.executeQuery();
			  while(rs.next()){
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
			  cs.close();
			  
		  }catch(Exception e){
			  System.out.println("ModSesBean-->getCustomSearchCol(?,?,?)-->sql:"+sql);
			  log.writeLog("ERROR","","","ModSesBean","getCustomSearchCol",e.getMessage());
			  throw new EJBException(new Date()+";01;内部错误;"+e.getMessage());
		  }finally{
			  try{
				  if(connection != null) {manager.freeConnection("enter",connection);}
			  }catch(Exception ee){System.out.println("ModSesBean-->getCustomSearchCol-->"+ee.getMessage());}
			  
		  }
		  return list;
		  
	  }

	  /**
		 * 获取模块下某列的可见性信息
		 * @param tenantID 
		 * @param modId 模块号,默认为ALL
		 * @param colId 列号
		 * @param usrId 用户号
		 * @return
		 */
		public String getVisibilityInfoByCol(String tenantID,String modId,String usrId,String colId){

			if(tenantID==null || "".equals(tenantID)){
				tenantID = "DBA";
			}
			if(modId==null || "".equals(modId.trim())){
				modId="ALL";
			}
			Connection con=manager.getConnection("usr", tenantID);
			String pri="N";
			String sql = "select c_info from tba_infovisibilityd where c_modid=? and c_userid=?";
			PreparedStatement pst=null;
			ResultSet rs=null;
			try {
				pst = con.prepareStatement(sql);
				pst.setString(1, modId);
				pst.setString(2, usrId);
				rs = pst.executeQuery();
				if(rs.next() && rs.getString(1)!=null) {
					String pris = rs.getString(1);//获取这个用户在这个模块中的可见性信息
					if(pris!=null && !"".equals(pris.trim())){
						if(pris.indexOf(colId)!=-1){
							pri = pris.substring(pris.indexOf(colId)+colId.length()+1, pris.indexOf(colId)+colId.length()+2);//获取这个列的可显性
						}
					}
					
				}else{//此用户在此模块中没有可见性信息，使用公共配置的默认值
					String sql2 = "select c_default from  tba_infovisibilityh where c_modid=? and c_itemid=?";
					PreparedStatement pst2 = con.prepareStatement(sql2);
					pst2.setString(1, modId);
					pst2.setString(2, colId);
					ResultSet rs2 = pst2.executeQuery();
					if(rs2.next()){
						pri = (rs2.getString(1)!=null && "Y".equals(rs2.getString(1).trim()))?"Y":"N";
					}
					if(rs2!=null){
						rs2.close();
					}
					if(pst2!=null){
						pst2.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception:ModSesBean =>getVisibilityInfoByCol:"+e.getMessage());
			}finally{
				try{
					if(rs!=null){
						rs.close();
					}
					if(pst!=null){
						pst.close();
					}
					if(manager!=null){
						manager.freeConnection("enter", con);
					}
				}catch(Exception ee){ee.printStackTrace();}
			}
			
			return pri;
		
		}
		/**
		 * 根据用户ID获取列的可见权限的信息
		 * @param tenantID
		 * @param usrId
		 * @return
		 */
		public List getModColsByUid(String tenantID,String usrId){
			
			if(tenantID==null || "".equals(tenantID)){tenantID = "DBA";}
			Connection con = manager.getConnection("usr", tenantID);
			List mods = new ArrayList();
			String sql="select c_modid,c_itemid,c_itemname from  tba_infovisibilityh order by c_modid";
			PreparedStatement pst=null;
			ResultSet rs=null;
			
			try {
				pst = con.prepareStatement(sql);
				rs = pst.executeQuery();
				String modTmp = usrId;
				String strTmp = "";
				String modId="";
				String colName ="";
				String colId="";
				String modName="";
				String value ="";
				while(rs.next()) {
					modId = rs.getString(1);
					colId = rs.getString(2);
					colName = rs.getString(3);
					modName="";
					if("ALL".equals(modId)){
						modName="";
					}else{
						modName=getOneModCst(tenantID,modId,0);
					}
					//获取这个列的可见性权限
					value=getVisibilityInfoByCol(tenantID,modId,usrId,colId);
					if(modTmp.equals(modId)){

						strTmp +=colId+"["+colName+"]"+"-"+value+",";
					}else{
						mods.add(strTmp);
						strTmp =modId+"["+modName+"]:"+colId+"["+colName+"]"+"-"+value+",";
						modTmp=modId;
					}
				}
				if(rs.isAfterLast()){
					mods.add(strTmp);
				}
			} catch (Exception e) {
				System.out.println("exception :ModSesBean->getModColsByUid"+e.getMessage());
				e.printStackTrace();
			}finally{
					try {
					if(rs!=null){
						rs.close();
					}
					if(pst!=null){
						pst.close();
					}
					if(manager!=null){
						manager.freeConnection("enter", con);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return mods;
		}

		public List getPowerByUid(String tenantID, String usrId) {
		    	
			List modCols = getModColsByUid(tenantID,usrId);
			List list = new ArrayList();
			Map<String,String> indexmap = new HashMap<String,String>();
			for(int i=1;i<modCols.size();i++){		
				String sCol = modCols.get(i).toString().trim();
				String modName = sCol.substring(0, sCol.indexOf(':'));
				String []modinfo = sCol.substring(sCol.indexOf(':')+1).split(","); 
				String modVal =modName.substring(0, modName.indexOf('['));				
				for(int j=0;j<modinfo.length;j++){
					String colName = modinfo[j].substring(0, modinfo[j].indexOf('-'));
					String value = modinfo[j].substring(modinfo[j].indexOf('-')+1);					
					Map m = new HashMap();
					String colId = colName.substring(0, colName.indexOf('['));					
					m.put("id", colId);
					//将列的可见性转为页面复选框状态
					if(colId.equals("buydirecto")){
					   if("N".equals(value)){
					      indexmap.put("buydirecto","checked");
					   }else if("Y".equals(value)){
					      indexmap.put("buydirecto","nochecked");
					   }
					}
					if(colId.equals("customsdat")){
					   if("N".equals(value)){
					      indexmap.put("customsdat","checked");
					   }else if("Y".equals(value)){
					      indexmap.put("customsdat","nochecked");
					   }
					}
					
    			    if("exhibition".equals(colId)){
					   if("Y".equals(value)){
					      indexmap.put("exhibition","checked");
					   }else if("N".equals(value)){
					      indexmap.put("exhibition","nochecked");
					   }
    			    }		
					if(colId.equals("gesnam")){
					   if("N".equals(value)){
					      indexmap.put("gesnam","checked");
					   }else if("Y".equals(value)){
					      indexmap.put("gesnam","nochecked");
					   }
					}
					if(colId.equals("splnam")){
					   if("N".equals(value)){
					      indexmap.put("splnam","checked");
					   }else if("Y".equals(value)){
					      indexmap.put("splnam","nochecked");
					   }					
					}
					if(colId.equals("tmailmarking")){
					   if("N".equals(value)){
					      indexmap.put("tmailmarking","checked");
					   }else if("Y".equals(value)){
					      indexmap.put("tmailmarking","nochecked");
					   }					
					}										
				}				
			}
			list.add(null==indexmap.get("buydirecto")?"":indexmap.get("buydirecto"));
			list.add(null==indexmap.get("customsdat")?"":indexmap.get("customsdat"));		
			list.add(null==indexmap.get("exhibition")?"":indexmap.get("exhibition"));
			list.add(null==indexmap.get("gesnam")?"":indexmap.get("gesnam"));
			list.add(null==indexmap.get("splnam")?"":indexmap.get("splnam"));			
			list.add(null==indexmap.get("tmailmarking")?"":indexmap.get("tmailmarking"));			
			return list;
		}
		/**
		 * 保存用户对列的可见属性信息
		 * @param tenantID
		 * @param usrId
		 * @param info
		 */
		public void saveModColsVisInfo(String tenantID,String usrId,Map<String,String> info){
			if(tenantID==null || "".equals(tenantID)){				
				tenantID = "DBA";
			}
			Connection con = manager.getConnection("usr", tenantID);
			String sql = "select * from  tba_infovisibilityd where c_userid=? and c_modid=?";
			String sql2 = "update  tba_infovisibilityd set c_info=? where c_userid=? and c_modid=?";
			String sql3 = "insert into  tba_infovisibilityd(c_userid,c_modid,c_info) values(?,?,?)";
			PreparedStatement pst=null;
			PreparedStatement pst2=null;
			PreparedStatement pst3=null;
			
			try {
				pst = con.prepareStatement(sql);
				pst2=con.prepareStatement(sql2);
				pst3=con.prepareStatement(sql3);
				Set st = info.keySet();
				for(Iterator iterator=st.iterator();iterator.hasNext();){
					String s = (String)iterator.next();
					pst.setString(1, usrId);
					pst.setString(2, s);
					ResultSet rsTmp = pst.executeQuery();
					String v = (String)info.get(s);
					if(rsTmp.next()){						
						pst2.setString(1, v);
						pst2.setString(2, usrId);
						pst2.setString(3, s);
						pst2.addBatch();
					}else{
						pst3.setString(1, usrId);
						pst3.setString(2, s);
						pst3.setString(3, v);
						pst3.addBatch();
					}
					if(rsTmp!=null){							
						rsTmp.close();
					}
				}
				pst2.executeBatch();
				pst3.executeBatch();
			} catch (Exception e) {
				System.out.println("exception:ModSesBean->saveModColsVisInfo");
				e.printStackTrace();
			}finally{
				try {
					if(pst!=null){
						pst.close();
					}
					if(pst2!=null){
						pst2.close();
					}
					if(pst3!=null){
						pst3.close();
					}
					if(manager!=null){
						manager.freeConnection("enter", con);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		/**
		 * 获取所有可修改可见性模块名
		 * @param tenantID
		 * @param usrId
		 * @return
		 */
		public List<String> getModNamesOfVis(String tenantID,String usrId){
			
			if(tenantID==null || "".equals(tenantID)){				
				tenantID = "DBA";
			}
			Connection con = manager.getConnection("usr", tenantID);
			String sql = "select distinct(c_modid) from  tba_infovisibilityh";
			PreparedStatement pst=null;
			ResultSet rs=null;
			List<String> mods = new ArrayList<String>();
			try {
				pst = con.prepareStatement(sql);
				rs = pst.executeQuery();
				while(rs.next()){					
					mods.add(rs.getString(1));
				}
			} catch (Exception e) {
				System.out.println("exception:ModSesBean->getModNamesOfVis");
				e.printStackTrace();
			}finally{
				try {
					if(rs!=null){
						rs.close();
					}
					if(pst!=null){
						pst.close();
					}
					if(manager!=null){						
						manager.freeConnection("enter", con);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return mods;
		}
		
	  
}
