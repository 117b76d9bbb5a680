package garnolia;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.opt.OptValCache;
import common.utils.Utils;
import entCrm.Tsmoddspqry;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.ejb.EJBException;

/**
 * 触发数据表级别以及列级别的属性
 */
public class ModSesBean {


	DBConnectionManager manager = DBConnectionManager.getInstance();

	static Logger log = new Logger();

	OptSesEJBBean optSesEJB = null;

	
	/**
	 * 更新一列属性
	 *
	 * @param tenantID 租户代码
	 * @param modid 模块号
	 * @param ord 单据明细顺序号
	 * @param curNam 预设列显示名称
	 * @param flag1 预设是否为显示列
	 * @param flag2 预设是否为查询条件
	 * @param qryord 查询条件的排列顺序号
	 * @param ordEx 明细或条件或排序的强制排列顺序号
	 * @param statyp 统计方式
	 * @param len 记录条数
	 * @param inputtyp 输入控件类型
	 * @param datatyp 数据类型
	 * @param editflg 是否可编辑
	 * @param length 显示宽度
	 * @param openflg 是否授权公开
	 * @param mainflg 主要程度(G)
	 * @param sysmustselflg 是否是系统必须选中(Y)
	 * @param colenam 系统内部字段名
	 * @param clsnum 分类
	 * @param colnum 列号
	 * @param colnam 列默认名称
	 * @param cdslstid 级联下拉列表id
	 * @return boolean
	 */
	public boolean updOneColPrp(String tenantID,String modid, String[] ord, String[] curNam,
			String[] flag1, String[] flag2, String[] qryord, String[] ordEx,
			String[] statyp, int len,String[] inputtyp,String[] datatyp,String[] editflg,String[] length,
			String[] openflg,String[] mainflg,String[] sysmustselflg,String[] colenam,String clsnum,
			String[] colnum,String[] colnam,String[] cdslstid) {

		tenantID = Utils.getTenantID(tenantID);
		Connection connection = null;
		OptValCache optVal = OptValCache.getInstance();
		String sql = "";
		String openVlaues = "";
		String[] strEname =null;
		DBManipulation1 db = null;
		PreparedStatement pstmt = null;
		clsnum = clsnum == null ? "" : Utils.nullToDefault(clsnum.trim(), "");
		if (len != 0) {
			try {
				db=new DBManipulation1("enter",tenantID);
				if (modid == null) modid = "";
				modid = modid.trim();
				connection = manager.getConnection("enter",tenantID);
				Statement cs = connection.createStatement();
				
				//未传公开标识时取显示标识
				if(openflg==null){
					openflg = new String[len];
					for(int i = 0;i < len;i++){
						openflg[i] = flag1[i];
					}
				}
				
				if(mainflg==null){
					mainflg = new String[len];
					for(int i = 0;i < len;i++){
						mainflg[i] = "";
					}
				}
				
				//系统必须的字段标识
				if(sysmustselflg==null){
					sysmustselflg = new String[len];
					for(int i = 0;i < len;i++){
						sysmustselflg[i] = "";
					}
				}
				strEname = new String[len];
				//内部字段名的更新片段
				for(int j=0;j < len;j++)
				{					
					if(colenam!=null)
					{
						strEname[j] =  new StringBuilder(",c_colenam='").append(Utils.pasteStr(Utils.nullToSpace(colenam[j]))).append("'").toString();	
					}
					else{
						strEname[j] = "";
					}
					
				}
				
				//级联下拉列表id
				if(cdslstid==null){
					cdslstid = new String[len];
					for(int i = 0;i < len;i++){
						cdslstid[i] = "";
					}
				}
				
				if(modid.equals("A0309_cust")){
					
					String strwhere = "";
					
					String sql2 = "select count(*) from  ts_moddspqry where c_modnum='A0309_cust' and isnull(c_clsnum,'')=?";
					
					int clsCnt = 0;
					PreparedStatement cntStmt = connection.prepareStatement(sql2);
					try {
						cntStmt.setString(1, clsnum);
						ResultSet cntRs = cntStmt.executeQuery();
						if (cntRs.next()) {
							clsCnt = cntRs.getInt(1);
						}
						cntRs.close();
					} finally {
						cntStmt.close();
					}
					String modid_Oth = "";
					//该分类已有列配置时直接更新,否则为各模块新建该分类的列配置
					if(clsCnt > 2)
					{
						
						modid_Oth = "'T0110_edit','T0115_edit','T0125_edit','Tqtespla_edit','Tqtext','T0105_edit','T0135_edit',"
								+"'Quotegask_edit','Machord','OutProcInstock_edit','T0220_edit','t0220_gys','GoodsMail',"
								+"'A0309_Bom','T0115_detailsquery','T0115_daidetail','T0135_daishipdetail','T0125_daiinstock',"
								+"'Machout_edit','6096','customs_detail','T0205_edit','splgooinfo','splgoocod','Tqtesplas_edit',"
								+"'Tqtespla_daiask','Stkakpraff_desk','Qforecast_desk','Qforecastq','OrderShip','tcellScan',"
								+"'Quotation','facquest','gesask_query','Tqtext_xls','T0105_edit_ed','Tqtext_ed','Tqtecols',"
								+"'Inspect_dai','A0309_upload','InspectN','T0115_toPurchase','T0105_dcy','Spl_excel',"
								+"'A0309_Input','A0312_Good','GesGood','OrdTrack',"
								+"'OrdTrackShip','T0105_xls','STORAGE','T0135_GL','Custom_quote',"
								+"'Transaction_history','Custom_ship','Stkakpraff_qr','inquiry_set','G0397_cust',"
								+"'SaleOut_edit','PurchaseC','G0397_edit','T0105_edit_songoo','PRD_cust','G6096_cust',"
								+"'G6097_cust','T0115_xls','T0135_excel','Quotation_search',"
								+"'machord_toPurchase','postsample','Addedtax3'";
						
						for(int i=0;i < len;i++)
						{
							sql = "update  ts_moddspqry set c_colcurnam = '" + Utils.pasteStr(curNam[i]) + "',c_qryord = ?"
							+ ",c_srt = ?,c_statyp = ?"
							+ ",c_openflg=?,c_dsplbl=?"+strEname[i]+",c_length=?,c_ord=? where c_modnum = ? and c_colnum = ?"
							+ " and  isnull(c_clsnum,'')=?";
							
							execUpd(connection, sql, qryord[i], ordEx[i], statyp[i], openflg[i], openflg[i], length[i], ord[i], modid, colnum[i], clsnum);
							
							//更新其余模块
							sql = "update  ts_moddspqry set c_colcurnam = '" + Utils.pasteStr(curNam[i]) + "'"
							+strEname[i]+",c_openflg=? where c_modnum in ("+modid_Oth+")"
							+" and c_colnum =?"
							+ " and  isnull(c_clsnum,'')=?";
							
							execUpd(connection, sql, openflg[i], colnum[i], clsnum);
							
							//同步组合套系和二维码的
							sql = "update  ts_moddspqry set c_colcurnam = '" + Utils.pasteStr(curNam[i]) + "'"
							+strEname[i]+",c_openflg=? where c_modnum in ('A0309_desk','Goosel_desk','A0309_Set','splgoocod','splgooinfo','A0309_Qrcode')"
							+" and c_colnum = ?"
							+ " and  isnull(c_clsnum,'')=?";
							
							execUpd(connection, sql, openflg[i], colnum[i], clsnum);
							
							if(clsnum.equals("")){
								//同步其他模块的公开度
								sql = "update  ts_moddspqry set c_openflg=? where c_colnum = ?"
								+" and c_modnum in ('A0309_desk','Goosel_desk','A0309_Set','T0110_edit','T0115_edit','T0125_edit','Tqtespla_edit','Tqtext','T0105_edit','T0135_edit',"
								+"'Quotegask_edit','Machord','T0220_edit','t0220_gys','GoodsMail','A0309_cust','A0309_Bom',"
								+"'splgoocod','A0312_Good','T0205_edit','Tqtesplas_edit','Tqtext_xls',"
								+"'A0309_Input','GesGood','OrdTrack','OrdTrackShip','A0309_Qrcode','inquiry_set')"
								+" and c_colnum  in (select c_colnum from ts_moddspqry where c_modnum='A0309_cust' and c_openflg<>'Y'" 
								+" and isnull(c_clsnum,'')='')";
								
								execUpd(connection, sql, openflg[i], colnum[i]);
							}
						}
					}
					else
					{		
						String sql1 = "";
						int ord_tmp = 0;
						
						modid_Oth = "A0309_cust,T0110_edit,T0115_edit,T0125_edit,Tqtespla_edit,Tqtext,T0105_edit,T0135_edit,Quotegask_edit,Machord,"
								+"T0220_edit,t0220_gys,A0309_desk,Goosel_desk,A0309_Set,T0115_detailsquery,T0205_edit,Tqtext_xls,T0105_edit_ed,"
								+"Tqtext_ed,A0309_Qrcode,inquiry_set";
						
						sql = "Insert into  ts_moddspqry (c_modnum,c_pagnum,c_tblnum,c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,"
								+"c_qryord,c_srt,c_statyp,c_exmark,c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_clsnum,c_cdslstid,c_setflg) "
								+"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
						
						pstmt = connection.prepareStatement(sql);
						
						String[] mod = modid_Oth.split(",");
						
						ArrayList list_value = new ArrayList();
						for(int j = 0;j < mod.length;j++)
						{ 	
							sql1 = "select c_colnum,c_coldftnam,c_colcurnam,c_dsplbl,c_cndlbl,c_ord,c_qryord,c_srt,c_statyp,c_exmark,"
								+"c_ordmark,c_sysmustselflg,c_inputtyp,c_datatyp,c_editflg,c_length,c_openflg,c_mainflg,c_colenam,c_cdslstid,c_setflg"
								+" from ts_moddspqry where isnull(c_clsnum,'')='' and c_modnum='"+mod[j]+"'"
								+" and c_colnum not in (select c_colnum" 
								+" from ts_moddspqry where c_modnum='A0309_cust')"
								+" order by c_mainflg asc,c_dsplbl desc,c_qryord asc";
							
							//为其余模块复制当前分类缺少的列,首个模块不复制
							if(j != 0)
							{
								list_value  = db.execSQL(sql1,21);
								ord_tmp = list_value.size();
							}
							if(list_value != null && list_value.size() > 0)
							{
								for(int i = 0;i < list_value.size();i++)
								{
									pstmt.setString(1,mod[j]);
									pstmt.setString(2,"DEFAULT");
									
									switch (j) {
									case 0:
										pstmt.setString(3,"tba_goocod");
										break;
									case 1:
										pstmt.setString(3,"tbt_manufactured");
										break;
									case 2:
										pstmt.setString(3,"tbt_manufactured");
										break;
									case 3:
										pstmt.setString(3,"tbt_instockd");
										break;
									case 4:
										pstmt.setString(3,"tbt_factoryaskpriced");
										break;
									case 5:
										pstmt.setString(3,"tbt_quotationd");
										break;
									case 6:
										pstmt.setString(3,"tbt_salecontractd");
										break;	
									case 7:
										pstmt.setString(3,"tbt_shipmentd");
										break;	
									case 8:
										pstmt.setString(3,"tbt_quotegesaskd");
										break;
									case 9:
										pstmt.setString(3,"tbs_machorderd");
										break;	
									case 10:
										pstmt.setString(3,"tbt_postsampled");
										break;
									case 11:
										pstmt.setString(3,"tbt_postsampled");
										break;
									case 12:
										pstmt.setString(3,"tba_goocod");
										break;
									case 13:
										pstmt.setString(3,"tba_goocod");
										break;
									case 14:
										pstmt.setString(3,"tba_goocod");
										break;
									case 15:
										pstmt.setString(3,"tbt_sampleorderd");
										break;										
									}
									
									if((mod[j].equals("A0309_Set")||"A0309_Qrcode".equals(mod[j]))&&((ArrayList) list_value.get(i)).get(0).toString().trim().equals("c_clsnam")){
										pstmt.setString(3,"tba_goocls");
									}
				
									// c_colnum
									pstmt.setString(4,((ArrayList) list_value.get(i)).get(0).toString().trim());
									// c_coldftnam
									pstmt.setString(5,Utils.pasteStr(((ArrayList) list_value.get(i)).get(1).toString().trim()));
									// c_colcurnam
									pstmt.setString(6,Utils.pasteStr(((ArrayList) list_value.get(i)).get(2).toString().trim()));
									// c_dsplbl
									pstmt.setString(7,((ArrayList) list_value.get(i)).get(3).toString().trim());
									// c_cndlbl
									pstmt.setString(8,((ArrayList) list_value.get(i)).get(4).toString().trim());
									// c_ord
									pstmt.setInt(9,i+1);
									// c_qryord
									pstmt.setInt(10,i+1);
									//c_srt
									pstmt.setInt(11,Integer.valueOf(((ArrayList) list_value.get(i)).get(7).toString().trim()));
									// c_statyp 统计
									pstmt.setString(12,((ArrayList) list_value.get(i)).get(8).toString().trim());
									// c_exmark mark all
									pstmt.setString(13,((ArrayList) list_value.get(i)).get(9).toString().trim());
									// c_ordmark
									pstmt.setString(14,((ArrayList) list_value.get(i)).get(10).toString().trim());
									
									// c_sysmustselflg 系统必须标识
									pstmt.setString(15,((ArrayList) list_value.get(i)).get(11).toString().trim());
									//c_inputtyp 输入方式
									pstmt.setString(16,((ArrayList) list_value.get(i)).get(12).toString().trim());
									//c_datatyp 数据库类型
									pstmt.setString(17,((ArrayList) list_value.get(i)).get(13).toString().trim());
									//c_editflg 是否可编辑
									pstmt.setString(18,((ArrayList) list_value.get(i)).get(14).toString().trim());
									//c_length
									if(((ArrayList) list_value.get(i)).get(15).toString().trim().equals(""))
									{
										pstmt.setInt(19,120);
									}
									else
									{
										pstmt.setInt(19,Integer.valueOf(((ArrayList) list_value.get(i)).get(15).toString().trim()));
									}
									
									//c_openflg
									pstmt.setString(20,((ArrayList) list_value.get(i)).get(16).toString().trim());
									//c_mainflg
									if(mod[j].equals("A0309_Set") || "A0309_Qrcode".equals(mod[j])){
										pstmt.setString(21,((ArrayList) list_value.get(i)).get(17).toString().trim());
									}
									else
									{
										pstmt.setString(21,"");
									}
									//c_colenam
									pstmt.setString(22,((ArrayList) list_value.get(i)).get(18).toString().trim());
									//c_clsnum
									pstmt.setString(23,clsnum);
									//c_cdslstid
									pstmt.setString(24,((ArrayList) list_value.get(i)).get(19) == null?"":((ArrayList) list_value.get(i)).get(19).toString().trim());
									//c_setflg
									pstmt.setString(25,((ArrayList) list_value.get(i)).get(20) == null?"":((ArrayList) list_value.get(i)).get(20).toString().trim());	
									
									pstmt.addBatch();
								}
							}
							
							//插入本次提交的列
							for(int i=0;i < len;i++)
							{
								pstmt.setString(1,mod[j]);
								pstmt.setString(2,"DEFAULT");
					
								switch (j) {
								case 0:
									pstmt.setString(3,"tba_goocod");
									break;
								case 1:
									pstmt.setString(3,"tbt_manufactured");
									break;
								case 2:
									pstmt.setString(3,"tbt_manufactured");
									break;	
								case 3:
									pstmt.setString(3,"tbt_instockd");
									break;
								case 4:
									pstmt.setString(3,"tbt_factoryaskpriced");
									break;
								case 5:
									pstmt.setString(3,"tbt_quotationd");
									break;
								case 6:
									pstmt.setString(3,"tbt_salecontractd");
									break;	
								case 7:
									pstmt.setString(3,"tbt_shipmentd");
									break;
								case 8:
									pstmt.setString(3,"tbt_quotegesaskd");
									break;
								case 9:
									pstmt.setString(3,"tbs_machorderd");
									break;
								case 10:
									pstmt.setString(3,"tbt_postsampled");
									break;
								case 11:
									pstmt.setString(3,"tbt_postsampled");
									break;
								case 12:
									pstmt.setString(3,"tba_goocod");
									break;
								case 13:
									pstmt.setString(3,"tba_goocod");
									break;
								case 14:
									pstmt.setString(3,"tba_goocod");
									break;
								case 15:
									pstmt.setString(3,"tbt_sampleorderd");
									break;		
								
								}
								
								// c_colnum
								pstmt.setString(4,colnum[i]);
								// c_coldftnam
								pstmt.setString(5,Utils.pasteStr(colnam[i]));
								// c_colcurnam
								pstmt.setString(6,Utils.pasteStr(curNam[i]));
								// c_dsplbl
								pstmt.setString(7,flag1[i]);
								// c_cndlbl
								pstmt.setString(8,flag2[i]);
								// c_ord
								pstmt.setInt(9,ord_tmp+Integer.parseInt(ord[i]));
								// c_qryord
								pstmt.setInt(10,ord_tmp+Integer.parseInt(qryord[i]));
								//c_srt
								pstmt.setInt(11,Integer.valueOf(ordEx[i]));
								// c_statyp 统计
								pstmt.setString(12,statyp[i]);
								// c_exmark mark all
								pstmt.setString(13,null);
								// c_ordmark
								pstmt.setString(14,null);
								// c_sysmustselflg 系统必须标识
								pstmt.setString(15,sysmustselflg[i]);
								//c_inputtyp 输入方式
								pstmt.setString(16,inputtyp[i]);
								//c_datatyp 数据库类型
								pstmt.setString(17,datatyp[i]);
								//c_editflg 是否可编辑
								pstmt.setString(18,editflg[i]);
								//c_length
								pstmt.setInt(19,Integer.valueOf(length[i]));
								//c_openflg
								pstmt.setString(20,openflg[i]);
								//c_mainflg
								if(mod[j].equals("A0309_Set") || "A0309_Qrcode".equals(mod[j])){
									pstmt.setString(21,"U");
								}
								else
								{
									pstmt.setString(21,mainflg[i]);
								}
								
								//c_colenam
								pstmt.setString(22,colenam[i]);
								//c_clsnum
								pstmt.setString(23,clsnum);
								//c_cdslstid
								pstmt.setString(24,"");
								//c_setflg
								pstmt.setString(25,"");
						
								pstmt.addBatch();
							}
						}
						pstmt.executeBatch();
						pstmt.clearBatch();
						pstmt = null;						
					}	
					
					sql = "select c_colnum from ts_moddspqry where c_openflg = 'Y' and c_modnum = 'A0309_cust' and isnull(c_clsnum,'') =''";
					ResultSet rs = cs.executeQuery(sql);
					while(rs.next()){
						openVlaues = openVlaues + ','+rs.getString("c_colnum").trim();
					}
					
					if(openVlaues.length() > 1){
						openVlaues = openVlaues.substring(1);
					}
					else
					{
						openVlaues = "";
					}
					sql = "update ts_opt set c_curval  = ? where c_id = 'A0309_CUST_OPENVALUES'";
					execUpd(connection, sql, openVlaues);
					optVal.notifyOptVal(tenantID,"admin","A0309_CUST_OPENVALUES",openVlaues);
					rs.close();
					
					// 更新权限表里的模块说明名称
					doUpdateName(tenantID,modid, clsnum);
				}
				else
				{
					String modid_Oth = "";
					Set<String> set = new HashSet<String>();
					if (modid.equals("A0309_Set")){
						modid_Oth = "'T0110_edit','T0115_edit','T0125_edit','Tqtespla_edit','Tqtext','T0105_edit','T0135_edit',"
							+"'Quotegask_edit','Machord','OutProcInstock_edit','T0220_edit','t0220_gys','GoodsMail',"
							+"'A0309_Bom','T0115_detailsquery','T0115_daidetail','T0135_daishipdetail','T0125_daiinstock',"
							+"'Machout_edit','6096','customs_detail','T0205_edit','splgooinfo','splgoocod','Tqtesplas_edit',"
							+"'Tqtespla_daiask','Stkakpraff_desk','Qforecast_desk','Qforecastq','OrderShip','tcellScan',"
							+"'Quotation','facquest','gesask_query','Tqtext_xls','T0105_edit_ed','Tqtext_ed','Tqtecols',"
							+"'Inspect_dai','A0309_upload','InspectN','T0115_toPurchase','T0105_dcy','Spl_excel',"
							+"'A0309_Input','A0312_Good','GesGood','OrdTrack',"
							+"'OrdTrackShip','T0105_xls','STORAGE','T0135_GL','Custom_quote',"
							+"'Transaction_history','Custom_ship','Stkakpraff_qr','inquiry_set','G0397_cust',"
							+"'SaleOut_edit','PurchaseC','G0397_edit','T0105_edit_songoo','PRD_cust','G6096_cust',"
							+"'G6097_cust','T0115_xls','T0135_excel','Quotation_search',"
							+"'machord_toPurchase','postsample','Addedtax3'";
						
						sql = "select c_colnum from ts_moddspqry where c_openflg = 'Y' and c_modnum = 'A0309_cust' and isnull(c_clsnum,'') =''";
						ResultSet rs = cs.executeQuery(sql);
						while(rs.next()){
							set.add(rs.getString("c_colnum").trim());
						}
						rs.close();
					}

					String colnums = "";
					for(int i=0; i < len; i++) {
						if ((colnum != null) && (colnum.length > 0)) {
							colnums = " and c_colnum = ?";
						}
						sql = "update  ts_moddspqry set c_colcurnam = '" + Utils.pasteStr(curNam[i]) + "',c_dsplbl = ?,c_cndlbl = ?,c_qryord = ?"
						+ ",c_srt = ?,c_statyp = ?"
						+ ",c_inputtyp = ?,c_datatyp = ?,c_editflg = ?,c_length = ?"
						+",c_openflg=?,c_mainflg=?,c_sysmustselflg=?"+strEname[i]+" ,c_cdslstid=? where c_modnum = ? and c_ord = ? and  isnull(c_clsnum,'')=?"+colnums;
						
						if (colnums.length() > 0) {
							execUpd(connection, sql, flag1[i], flag2[i], qryord[i], ordEx[i], statyp[i], inputtyp[i], datatyp[i], editflg[i], length[i],
									openflg[i], mainflg[i], sysmustselflg[i], cdslstid[i], modid, ord[i], clsnum, colnum[i]);
						} else {
							execUpd(connection, sql, flag1[i], flag2[i], qryord[i], ordEx[i], statyp[i], inputtyp[i], datatyp[i], editflg[i], length[i],
									openflg[i], mainflg[i], sysmustselflg[i], cdslstid[i], modid, ord[i], clsnum);
						}
						
						if (modid.equals("T0105_fees")){
							sql = "update  ts_moddspqry set c_colcurnam = '" + Utils.pasteStr(curNam[i]) + "'"+strEname[i]+
									" where c_modnum ='6096' and c_colnum = ? and c_colnum in('c_customfees1','c_customfees2','c_customfees3','c_customfees4','c_customfees5') " +
											" and  isnull(c_clsnum,'')=?";
							execUpd(connection, sql, colnum[i], clsnum);
						}
						
						if(modid.equals("A0309_Set")){
							if(!set.isEmpty()){
								boolean contains = set.contains(colnum[i]);
								if(contains == true){
									sql = "update  ts_moddspqry set c_datatyp=? where c_modnum in ("+modid_Oth+") and c_colnum =?";
									execUpd(connection, sql, datatyp[i], colnum[i]);
								}
							}
						}
					}
					
					String specsopengood = optSesEJB.getOptVal(tenantID,"SPECSOPENGOOD");
					if(specsopengood == null){
						specsopengood = "N";
					}
					
					if("A0309_Set".equals(modid)&&"Y".equals(specsopengood)){
						sql = "update  ts_moddspqry set c_openflg='Y',c_sysmustselflg='N'"
								+"  where c_modnum = 'A0309_Set' and  c_mainflg='G' and c_colnum != 'c_gooimg' ";
						cs.executeUpdate(sql);
					}
				}
				cs.close();
				
				// 保存后触发同步
				Tsmoddspqry tsmoddspqry = new Tsmoddspqry();				
				tsmoddspqry.upModnumEd(tenantID,modid,clsnum);				
			} catch (Exception e) {
				System.out.println("ModSesBean-->updOneColPrp-->sql:"+sql);
				log.writeLog("ERROR","","","ModSesBean","updOneColPrp",
						e.getMessage());
				throw new EJBException(new Date()+";01;内部错误;"+e.getMessage());
			} finally {
				try {
					db.disConnect();
					
					if (connection != null)
						manager.freeConnection("enter",connection);
				} catch (Exception ee) {
					System.out.println("ModSesBean-->updOneColPrp-->"+ee.getMessage());
				}
			}
		}
		return true;
	}

	private static int execUpd(Connection connection, String sql, String... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			for (int k = 0; k < params.length; k++) {
				ps.setString(k + 1, params[k]);
			}
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
	
}
