package garnolia;

import codset.ExceptionHandle;
import common.log.Logger;

import enterbean.EntSys;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.EJBException;

/**
 * Builds the column-name maps and formula field lists used by the calculation scripts, and writes
 * the generated script for a module to the server.
 */
public class ModSesBean {

	static Logger log = new Logger();
	
	private String tenantID;
	
	//保存到服务器
	private void savefile(String content,String modId){
		
		String syspath = EntSys.getJbossPath();
		String filepath = syspath+"EnterCRM\\server\\default\\deploy\\common.war\\script\\js\\calculate";
		try {
			File file = new File(filepath);
			// The directory is created only when missing, so an existing directory keeps its other
			// modules' scripts.
			if(!(file.exists() && file.isDirectory())){
				file.mkdirs();
			}
			// One file per module, for example modId "T0115_edit" gives "T0115_edit_calculate.js".
			String str_fileName = filepath+"\\"+modId+"_calculate.js";		  	 
			file = new File(str_fileName); 
			// The file is deleted and recreated so the new content fully replaces the old one
			// instead of being appended to it.
			if(file.exists()) file.delete();
			file.createNewFile();
			FileWriter fw = new FileWriter(file);
			fw.write(content.toString());

			fw.flush();
			fw.close();
			return;
		}catch (Exception ex){
			String error =ExceptionHandle.exceptionHandle(3, ex.getMessage());	
			System.out.println(error);
			log.writeLog("ERROR", "", "", "ModSesBean", "savefile", ex.getMessage());
			throw new javax.ejb.EJBException(error);
		}
	}
	
	
	/**多列运算*/
	private HashMap colnumChange(String tenantID,String modId,String modIdflg,String type){
		HashMap colnumchange = new HashMap();
		String c_colnum ="";
		String c_coldftnam ="";
		String c_colcurnam ="";
		HashMap ht = new HashMap();
		ht = getHeadColnums(tenantID,modId);
		String[] headColnum = (String[]) ht.get("headColnum");
		String[] headChinese = (String[]) ht.get("headChinese");
		for(int i=0;i<headColnum.length;i++){
			if(!type.equals("china")){
				colnumchange.put(headColnum[i], headChinese[i]);
			}else{
				colnumchange.put(headChinese[i], headColnum[i]);
			}
		}
		ArrayList arraylist = getColPrpViaModNum(tenantID, modId, "c_qryord", "", " and c_datatyp='N' ", "");
		for(int i=0;i<arraylist.size();i++){
			// Row positions used throughout: 12 is the column id, 1 the default name, 2 the
			// current name.
			c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
			c_coldftnam = ((ArrayList)arraylist.get(i)).get(1)==null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
			c_colcurnam = ((ArrayList)arraylist.get(i)).get(2)==null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
			// Detail columns get a doubled prefix, for example id "qty" becomes key "d_dqty"
			// paired with "D" plus its name.
			c_colnum = "d_"+"d"+c_colnum;
			c_coldftnam = "D"+(c_colcurnam==null?c_coldftnam:c_colcurnam);
			if(!type.equals("china")){
				colnumchange.put(c_colnum, c_coldftnam);
			}else{
				colnumchange.put(c_coldftnam, c_colnum);
			}
		}
		ArrayList arraylist1 = getColPrpViaModNum(tenantID, modIdflg, "c_qryord", "", " and c_datatyp='N' ", "");
		for(int i=0;i<arraylist1.size();i++){
			c_colnum = ((ArrayList)arraylist1.get(i)).get(12)==null?"":((ArrayList)arraylist1.get(i)).get(12).toString().trim();
			c_coldftnam = ((ArrayList)arraylist1.get(i)).get(1)==null?"":((ArrayList)arraylist1.get(i)).get(1).toString().trim();
			c_colcurnam = ((ArrayList)arraylist1.get(i)).get(2)==null?"":((ArrayList)arraylist1.get(i)).get(2).toString().trim();
			// Columns of modIdflg use "p_p" and "P" so they cannot clash with detail columns of
			// the same id.
			c_colnum = "p_"+"p"+c_colnum;
			c_coldftnam = "P"+(c_colcurnam==null?c_coldftnam:c_colcurnam);
			if(!type.equals("china")){
				colnumchange.put(c_colnum, c_coldftnam);
			}else{
				colnumchange.put(c_coldftnam, c_colnum);
			}
		}
		if(modId.equals("T0105_eidt") || modId.equals("T0135_eidt")){
			ArrayList arraylist2 = getColPrpViaModNum(tenantID, "T0105_fees", "c_qryord", "", " and c_datatyp='N' ", "");
			for(int i=0;i<arraylist2.size();i++){
				c_colnum = ((ArrayList)arraylist2.get(i)).get(12)==null?"":((ArrayList)arraylist2.get(i)).get(12).toString().trim();
				c_coldftnam = ((ArrayList)arraylist2.get(i)).get(1)==null?"":((ArrayList)arraylist2.get(i)).get(1).toString().trim();
				c_colcurnam = ((ArrayList)arraylist2.get(i)).get(2)==null?"":((ArrayList)arraylist2.get(i)).get(2).toString().trim();
				c_colnum = "f_"+"f"+c_colnum;
				c_coldftnam = "F"+(c_colcurnam==null?c_coldftnam:c_colcurnam);
				if(!type.equals("china")){
					colnumchange.put(c_colnum, c_coldftnam);
				}else{
					colnumchange.put(c_coldftnam, c_colnum);
				}
			}
		}
		return colnumchange;
	}
	
	/**
	 * Returns column code to display name for the header fields of a known module. Both lists must
	 * hold the same number of entries in the same order, or the final loop reads past the end of
	 * headValues. For an unknown modnum both strings are empty, and "".split(",") gives one empty
	 * entry, so the map holds "" mapped to "".
	 */
	public HashMap getHeadColnum(String modnum){
		
		String headColnum = "";
		String headValue = "";
		HashMap hs = new HashMap();
		HashMap ht = new HashMap();
			if(modnum.equals("T0105_edit")){

				headColnum = "hc_overrate,hc_commisionrate,hc_discrate,hc_amt,hc_recamt,hc_retamt,hc_redamt,hc_ex10,hc_prepayrate,hc_exrate,hc_rmbamt,cursys,bc_vataxrate,bc_vataxamt,bc_untreadtaxrate," +
							 "bc_untreadtaxamt,bc_fee1rate,bc_fee1amt,bc_fee2rate,bc_fee2amt,bc_fee3rate,bc_fee3amt,bc_fee4rate,bc_fee4amt,bc_otherfeeFrate,bc_otherfeeFamt,bc_allfeeFrate,bc_allfeeFamt," +
							 "bc_allcostamt,bc_allsellamt,bc_gainrate,bc_gainUSDamt,bc_gainRMBamt,bc_shipfeerate,bc_shipfeeamt,bc_bankfeerate,bc_bankfeeamt,bc_insurefeerate,bc_insurefeeamt,bc_commisionrate," +
							 "bc_commisionamt,bc_agiorate,bc_agioamt,bc_otherfeeSrate,bc_otherfeeSamt,bc_allfeeSrate,bc_allfeeSamt,bc_exchangerate,bc_cost_tot,bc_saleprice_tot,bc_managefeeSamt,bc_sinosurefeeSamt,";
				// Display names are not trimmed, so entries such as "增值税 " keep their trailing
				// space as part of the value.
				headValue = "溢缺装,佣金率,折扣率,合同金额,应收金额,已收金额,抵扣金额,佣金,预付比率,表头汇率,人民币金额,表头币种,增值税率,增值税 ,退税率,退税金额,运杂费率 ,运杂费 ," +
						 "港杂费率 ,港杂费 ,商检费率,商检费,报关费率 ,报关费 ,其他费用率(F) ,其他费用(F),总费用率(F),总费用(F),国内总成本 ,总销售收入 ,利润率 ,利润USD,利润RMB,海运费率 ,海运费 ," +
						 "银行扣费率 ,银行扣费 ,保险费率,保险费,预算佣金率 ,预算佣金 ,预算折扣率 ,折扣 ,其他费用率(S),其他费用(S),总费用率(S),总费用(S),预算汇率 ,含税采购金额 ,外销金额,管理费用,信保费用 ,";
				
				
				//获得设置字段
				ArrayList headlist = this.getColPrpViaModNum("", "T0105_Set", "c_qryord", "", " and c_datatyp='N' ", "");
				for(int i=0;i<headlist.size();i++){
					String c_coldftnam = ((ArrayList)headlist.get(i)).get(1)==null?"":((ArrayList)headlist.get(i)).get(1).toString().trim();
					String c_colcurnam = ((ArrayList)headlist.get(i)).get(2)==null?"":((ArrayList)headlist.get(i)).get(2).toString().trim();
					String c_colcurnum = ((ArrayList)headlist.get(i)).get(12)==null?"":((ArrayList)headlist.get(i)).get(12).toString().trim();
					
					headValue += (c_colcurnam==null?c_coldftnam:c_colcurnam)+",";
					// Setting fields are prefixed "h" to keep them apart from detail fields. The
					// trailing comma is dropped by split.
					headColnum += "h"+(c_colcurnum==null?"":c_colcurnum)+",";
				}
				
				String[] headColnums = headColnum.split(",");
				String[] headValues = headValue.split(",");
				for(int i=0;i<headColnums.length;i++){
					hs.put(headColnums[i], headValues[i]);
				}
			}else if(modnum.equals("Tqtext")){

				headColnum = "hc_exrate,hc_rmbamt,hc_amt,cursys,bc_cost_tot,bc_fee1amt,bc_fee1rate,bc_fee2amt,bc_fee2rate," +
									"bc_fee3amt,bc_fee3rate,bc_fee4amt,bc_fee4rate,bc_otherfeeFamt,bc_otherfeeFrate,bc_allfeeFrate,bc_allfeeFamt," +
									"bc_allcostamt,bc_vataxrate,bc_vataxamt,bc_untreadtaxrate,bc_untreadtaxamt,bc_saleprice_tot,bc_shipfeeamt," +
									"bc_bankfeeamt,bc_bankfeerate,bc_insurefeeamt,bc_insurefeerate,bc_otherfeeSamt,bc_otherfeeSrate,bc_allfeeSamt," +
									"bc_allfeeSrate,bc_commisionamt,bc_commisionrate,bc_agioamt,bc_agiorate,bc_allsellamt,bc_exchangerate,bc_gainrate," +
									"bc_gainUSDamt,bc_gainRMBamt";
	
				headValue = "表头汇率,人民币金额,总金额,币种,含税采购金额,运杂费,运杂费率,港杂费,港杂费率,商检费,商检费率,报关费,报关费率,其他费用(F),"+
							"其他费用率(F),总费用率(F),总费用(F),国内总成本,增值税率,增值税,退税率,退税金额,外销金额,海运费,"+
							"银行扣费,银行扣费率,保险费,保险费率,其他费用(S),其他费用率(S),总费用(S),总费用率(S),佣金,佣金率,折扣,折扣率,总销售收入,预算汇率,销售利润率,外币利润,人民币利润";
			}else if(modnum.equals("T0115_edit")){
				headColnum = "hc_exrate,cursys,hc_rmbamt,hc_amt,hc_overrate";
				headValue = "汇率,币种,RMB金额,总金额,溢短装";
				
				ArrayList arraylistf =this.getColPrpViaModNum("", "T0115_fees", "c_qryord");
				if(arraylistf.size()>0){
					for(int i=0;i<arraylistf.size();i++){
						String coldftnam = ((ArrayList)arraylistf.get(i)).get(1).toString().trim();
						String colcurnam = ((ArrayList)arraylistf.get(i)).get(2).toString().trim();
						String colID = ((ArrayList)arraylistf.get(i)).get(12).toString().trim();
						String strFlg = ((ArrayList)arraylistf.get(i)).get(19).toString().trim();
						colcurnam = colcurnam==null?coldftnam:colcurnam;
						// Only fee rows flagged "Y" at position 19 are added. The fixed list has
						// no trailing comma, so each entry brings its own leading comma.
						if("Y".equals(strFlg)){
							headColnum += ",f"+colID;
							headValue += ","+colcurnam;
						}
					}
				}
			}else if(modnum.equals("T0135_edit")){
				ArrayList arraylistf =this.getColPrpViaModNum(tenantID, "T0135_Set", "c_qryord","total"," and c_datatyp='N' ","");
				if(arraylistf.size()>0){
					for(int i=0;i<arraylistf.size();i++){
						String coldftnam = ((ArrayList)arraylistf.get(i)).get(1).toString().trim();
						String colcurnam = ((ArrayList)arraylistf.get(i)).get(2).toString().trim();
						String colID = ((ArrayList)arraylistf.get(i)).get(12).toString().trim();
						String strFlg = ((ArrayList)arraylistf.get(i)).get(19).toString().trim();
						colcurnam = colcurnam==null?coldftnam:colcurnam;
						// These ids are renamed to the header names used elsewhere, such as
						// "hc_exrate".
						if("c_commisionrate".equals(colID)){
							colID = "hc_commisionrate";
						}else if("c_commision".equals(colID)){
							colID = "hc_commision";
						}else if("c_exchangerate".equals(colID)){
							colID = "hc_exrate";
						}else if("c_lcamt".equals(colID)){
							colID = "hc_lcamt";
						}else if("c_rmbamt".equals(colID)){
							colID = "hc_rmbamt";
						}else if("c_applyamt".equals(colID)){
							colID = "hc_applyamt";
						}
						if("Y".equals(strFlg)){
							headColnum += colID+",";
							headValue += colcurnam+",";
						}
					}
				}
				
				// Flagged entries end with a comma, so these two close the list without an empty
				// entry.
				headColnum += "cursys,hc_exrate";
				headValue += "表头币种,表头汇率";
			}else if(modnum.equals("T0125_edit")){
				headColnum = "hc_amt,hc_rmbamt,cursys,hc_exrate";
				headValue = "总金额,人民币金额,币种,汇率";
			}
		
		String[] headColnums = headColnum.split(",");
		String[] headValues = headValue.split(",");
		for(int i=0;i<headColnums.length;i++){
			hs.put(headColnums[i], headValues[i]);
		}
		return hs;
	}
	
	/**
	 * Returns the formula field lists as text. Each of the three arrays starts with an empty name,
	 * and every name is wrapped in brackets, for example {"name":"[Dqty]"}. With no columns at all
	 * the result is {headColnum:[{name:""}],detailColnum:[{name:""}],fitColnum:[{name:""}]}.
	 */
	public String getCustomFormulacolnums(String tenantID,String modnum,String modIdflg){
		HashMap ht01 = new HashMap();
		HashMap ht = new HashMap();
		ht = getHeadColnums(tenantID,modnum);
		String colnumJosn ="{headColnum:[{name:\"\"},";
		String[] headChinese = (String[]) ht.get("headChinese");
		try{
			for(int i=0;i<headChinese.length;i++){
				colnumJosn +="{\"name\":\"["+headChinese[i]+"]\"},";
			}
			if(modnum.equals("T0105_eidt") || modnum.equals( "T0135_eidt")){
				ArrayList arraylist2 = getColPrpViaModNum(tenantID, "T0105_fees", "c_qryord", "", " and c_datatyp='N' ", "");
				for(int i=0;i<arraylist2.size();i++){
					String c_coldftnam = ((ArrayList)arraylist2.get(i)).get(1)==null?"":((ArrayList)arraylist2.get(i)).get(1).toString().trim();
					String c_colcurnam = ((ArrayList)arraylist2.get(i)).get(2)==null?"":((ArrayList)arraylist2.get(i)).get(2).toString().trim();
					c_coldftnam = "F"+(c_colcurnam==null?c_coldftnam:c_colcurnam);
					colnumJosn +="{\"name\":\"["+c_coldftnam+"]\"},";
				}
			}
			// The opening entry already contains a comma, so this branch always runs and drops the
			// last trailing comma before closing the array.
			if(colnumJosn.indexOf(",")!=-1){
				colnumJosn = colnumJosn.substring(0,colnumJosn.length()-1)+"],detailColnum:[{name:\"\"},";
			}
			ArrayList arraylist = getColPrpViaModNum(tenantID, modnum, "c_qryord", "", " and c_datatyp='N' ", "");
			for(int i=0;i<arraylist.size();i++){
				String c_coldftnam = ((ArrayList)arraylist.get(i)).get(1)==null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
				String c_colcurnam = ((ArrayList)arraylist.get(i)).get(2)==null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
				c_coldftnam = "D"+(c_colcurnam==null?c_coldftnam:c_colcurnam);
				colnumJosn +="{\"name\":\"["+c_coldftnam+"]\"},";
			}
			if(colnumJosn.indexOf(",")!=-1){
				colnumJosn = colnumJosn.substring(0,colnumJosn.length()-1)+"],fitColnum:[{name:\"\"},";
			}
			ArrayList arraylist1 = getColPrpViaModNum(tenantID, modIdflg, "c_qryord", "", " and c_datatyp='N' ", "");
			for(int i=0;i<arraylist1.size();i++){
				String c_coldftnam = ((ArrayList)arraylist1.get(i)).get(1)==null?"":((ArrayList)arraylist1.get(i)).get(1).toString().trim();
				String c_colcurnam = ((ArrayList)arraylist1.get(i)).get(2)==null?"":((ArrayList)arraylist1.get(i)).get(2).toString().trim();
				c_coldftnam = "P"+(c_colcurnam==null?c_coldftnam:c_colcurnam);
				colnumJosn +="{\"name\":\"["+c_coldftnam+"]\"},";
			}
			if(colnumJosn.indexOf(",")!=-1){
				colnumJosn = colnumJosn.substring(0,colnumJosn.length()-1)+"]}";
			}
			return colnumJosn;
		}catch (Exception ex){
			String error =
				ExceptionHandle.exceptionHandle(3, ex.getMessage());	
			System.out.println(error);
			log.writeLog("ERROR", "", "", "ModSesBean", "getCustomFormulacolnums", ex.getMessage());
			throw new javax.ejb.EJBException(error);
		}
	}
}
