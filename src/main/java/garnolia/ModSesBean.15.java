package garnolia;

import codset.ExceptionHandle;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;

import enterbean.EntSys;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.EJBException;

/**
 * Builds per-module header field lists for formula scripts, checks whether a module's calculate
 * script exists, and reads custom formula decimal places.
 */
public class ModSesBean  {
	
	DBConnectionManager manager = DBConnectionManager.getInstance();
	
	static Logger log = new Logger();


	/**
	 * Header field column names ("headColnum") and their labels ("headChinese") for the formula of a module.
	 */
	private HashMap getHeadColnums(String tenantID,String modnum) {
		HashMap hs = new HashMap();
		String[] headColnum = null;
		String[] headChinese = null;
		// headColnums and headChineses must stay in step: the Nth column name is labelled by the
		// Nth label. A field added to one list needs its label at the same position in the other.
		if (modnum.equals("T0105_edit")){//销售订单
			String headColnums = "";
			String headChineses = "";
				headColnums ="h_hc_overrate," +  // H溢缺装率
				"h_hc_commisionrate," +  // H佣金率
				"h_hc_discrate," +  // H折扣率
				"h_hc_amt," +    // H总金额
				"h_hc_recamt," +  // H应收金额
				"h_hc_retamt," +  // H已收金额
				"h_hc_redamt," +  // H抵扣金额
				"h_hc_ex10," +  //H佣金
				"h_hc_prepayrate,"+ //H预付比率
				"h_hc_exrate," +  // H汇率
				"h_hc_rmbamt," + // HRMB金额
				"zf_fc_cost," + //ZF总增加费用
				"h_bc_vataxrate," +  // B增值税率
				"h_bc_vataxamt," +  // B增值税
				"h_bc_untreadtaxrate," +  // B退税率
				"h_bc_untreadtaxamt," +  // B退税金额
				"h_bc_fee1rate," +  // B运杂费率
				"h_bc_fee1amt," +  // B运杂费
				"h_bc_fee2rate," +  // B港杂费率
				"h_bc_fee2amt," +  // B港杂费
				"h_bc_fee3rate," +  // B商检费率
				"h_bc_fee3amt," +  // B商检费
				"h_bc_fee4rate," +  // B报关费率
				"h_bc_fee4amt," +  // B报关费
				"h_bc_otherfeeFrate," +  // B其他费用率
				"h_bc_otherfeeFamt," +  // B其他费用(F)
				"h_bc_allfeeFrate," +  // B总费用率(F)
				"h_bc_allfeeFamt," +  // B总费用(F)
				"h_bc_allcostamt," +  // B国内总成本
				"h_bc_allsellamt," +  // B总销售收入
				"h_bc_gainrate," +  // B利润率
				"h_bc_gainUSDamt," +  // B利润USD
				"h_bc_gainRMBamt," +  // B利润RMB
				"h_bc_shipfeerate," +  // B海运费率
				"h_bc_shipfeeamt," +  // B海运费
				"h_bc_bankfeerate," +  // B银行扣费率
				"h_bc_bankfeeamt," +  // B银行扣费
				"h_bc_insurefeerate," +  // B保险费率
				"h_bc_insurefeeamt," +  // B保险费
				"h_bc_commisionrate," +  // B预算佣金率
				"h_bc_commisionamt," +  // B预算佣金
				"h_bc_agiorate," +  // B预算折扣率
				"h_bc_agioamt," +  // B折扣
				"h_bc_otherfeeSrate," +  // B其他费用率(S)
				"h_bc_otherfeeSamt," +  // B其他费用(S)
				"h_bc_allfeeSrate," +  // B总费用率(S)
				"h_bc_allfeeSamt," +  // B总费用(S)
				"h_bc_exchangerate," +  // B预算汇率
				"h_bc_cost_tot," +  // B含税采购金额
				"h_bc_saleprice_tot," +  // B外销金额
				"zd_dc_amt," +  // ZD明细总金额
				"zd_dc_untreadtaxamt," +  // ZD明细总退税金额
				"zd_dc_costamt," +  // ZD明细总成本金额
				"foreach_otherprice," +// 循环计算每行单价
				"foreach_price," +// ZD明细原价总金额
				"foreach_amt," + // 循环计算每行金额
				"h_bc_managefeeSamt," + // B管理费用
				"h_bc_sinosurefeeSamt," ;// B信保费用
			headChineses = "H溢缺装," +  // H溢缺装率
			"H佣金率," +  // H佣金率
			"H折扣率," +  // H折扣率
			"H总金额," +   // H总金额
			"H应收金额," +  // H应收金额
			"H已收金额," +  // H已收金额
			"H抵扣金额," +  // H抵扣金额
			"H佣金," +  // H佣金
			"H预付比率," + //H预付比率
			"H汇率," +  // H汇率
			"HRMB金额," + // HRMB金额
			"ZF总增加费用,"+//ZF总增加费用
			"B增值税率," +  // B增值税率
			"B增值税," +  // B增值税
			"B退税率," +  // B退税率
			"B退税金额," +  // B退税金额
			"B运杂费率," +  // B运杂费率
			"B运杂费," +  // B运杂费
			"B港杂费率," +  // B港杂费率
			"B港杂费," +  // B港杂费
			"B商检费率," +  // B商检费率
			"B商检费," +  // B商检费
			"B报关费率," +  // B报关费率
			"B报关费," +  // B报关费
			"B其他费用率," +  // B其他费用率
			"B其他费用(F)," +  // B其他费用(F)
			"B总费用率(F)," +  // B总费用率(F)
			"B总费用(F)," +  // B总费用(F)
			"B国内总成本," +  // B国内总成本
			"B总销售收入," +  // B总销售收入
			"B利润率," +  // B利润率
			"B利润USD," +  // B利润USD
			"B利润RMB," +  // B利润RMB
			"B海运费率," +  // B海运费率
			"B海运费," +  // B海运费
			"B银行扣费率," +  // B银行扣费率
			"B银行扣费," +  // B银行扣费
			"B保险费率," +  // B保险费率
			"B保险费," +  // B保险费
			"B预算佣金率," +  // B预算佣金率
			"B预算佣金," +  // B预算佣金
			"B预算折扣率," +  // B预算折扣率
			"B折扣," +  // B折扣
			"B其他费用率(S)," +  // B其他费用率(S)
			"B其他费用(S)," +  // B其他费用(S)
			"B总费用率(S)," +  // B总费用率(S)
			"B总费用(S)," +  // B总费用(S)
			"B预算汇率," +  // B预算汇率
			"B含税采购金额," +  // B含税采购金额
			"B外销金额," +  // B外销金额
			"ZD明细总金额," +  // ZD明细总金额
			"ZD明细总退税金额," +  // ZD明细总退税金额
			"ZD明细总成本金额," +  // ZD明细总成本金额
			"循环计算每行单价,"+  // 循环计算每行单价
			"ZD明细原价总金额,"+ // ZD明细原价总金额
			"循环计算每行金额,"+// 循环计算每行金额
			"B管理费用,"+ // B管理费用
			"B信保费用,"; // B信保费用
			// Appends the numeric (c_datatyp='N') columns of T0105_Set in c_qryord order. In each
			// row, index 1 is the default name, index 2 the current name and index 12 the column
			// number.
			ArrayList headlist = getColPrpViaModNum(tenantID,"T0105_Set","c_qryord","" ," and c_datatyp='N' ","");
			for (int i=0;i<headlist.size();i++){
				String c_coldftnam = ((ArrayList)headlist.get(i)).get(1)==null?"":((ArrayList)headlist.get(i)).get(1).toString().trim();
				String c_colcurnam = ((ArrayList)headlist.get(i)).get(2)==null?"":((ArrayList)headlist.get(i)).get(2).toString().trim();
				String c_colcurnum = ((ArrayList)headlist.get(i)).get(12)==null?"":((ArrayList)headlist.get(i)).get(12).toString().trim();
				headChineses = headChineses +"H"+(c_colcurnam==null?c_coldftnam:c_colcurnam)+",";
				// Column numbers get an "h_h" prefix, e.g. "c_amt" becomes "h_hc_amt", matching
				// the fixed "h_hc_" entries above.
				headColnums = headColnums + "h_h"+(c_colcurnum==null?"":c_colcurnum)+",";
			}
				// split drops trailing empty strings, so the final comma adds no empty entry:
				// "a,b," gives ["a","b"].
				headColnum = headColnums.split(",");
				headChinese =  headChineses.split(",");
		}else if (modnum.equals("Tqtext")){//预估表
			// Fixed lists of 43 entries each; positions pair up with headChinese below.
			headColnum =new String[]{"h_hc_exrate","h_hc_amt","h_hc_rmbamt","h_bc_cost_tot","h_bc_fee1amt","h_bc_fee1rate","h_bc_fee2amt","h_bc_fee2rate","h_bc_fee3amt","h_bc_fee3rate",
				"h_bc_fee4amt","h_bc_fee4rate","h_bc_otherfeeFamt","h_bc_otherfeeFrate","h_bc_allfeeFrate","h_bc_allfeeFamt","h_bc_allcostamt","h_bc_vataxrate","h_bc_vataxamt","h_bc_untreadtaxrate",
				"h_bc_untreadtaxamt","h_bc_saleprice_tot","h_bc_shipfeeamt","h_bc_bankfeeamt","h_bc_bankfeerate","h_bc_insurefeeamt","h_bc_insurefeerate","h_bc_otherfeeSamt","h_bc_otherfeeSrate","h_bc_allfeeSamt",
				"h_bc_allfeeSrate","h_bc_commisionamt","h_bc_commisionrate","h_bc_agioamt","h_bc_agiorate","h_bc_allsellamt","h_bc_exchangerate","h_bc_gainrate","h_bc_gainUSDamt","h_bc_gainRMBamt",
				"zd_dc_amt","tc_costamt","zd_dc_untreadtaxamt"};
			headChinese = new String[]{"H表头汇率","H总金额","HRMB金额","B含税采购金额","B运杂费","B运杂费率","B港杂费","B港杂费率","B商检费","B商检费率",
				"B报关费","B报关费率","B其他费用(F)","B其他费用率(F)","B总费用率(F)","B总费用(F)","B国内总成本","B增值税率","B增值税","B退税率",
				"B退税金额","B外销金额","B海运费","B银行扣费","B银行扣费率","B保险费","B保险费率","B其他费用(S)","B其他费用率(S)","B总费用(S)",
				"B总费用率(S)","B佣金","B佣金率","B折扣","B折扣率","B总销售收入","B预算汇率","B销售利润率","B利润USD","B利润RMB",
				"ZD明细总金额","ZD明细总成本金额","ZD明细总退税金额"};
		}else if (modnum.equals("T0115_edit")){//销售发票
			headColnum = new String[]{"h_hc_exrate","h_hc_rmbamt","h_hc_amt","h_hc_overrate","zd_dc_amt","zf_fc_cost"};
			headChinese = new String[]{"H汇率","HRMB金额","H总金额","H溢短装","ZD明细总金额","ZF总增加费用"};
		}else if (modnum.equals("T0135_edit")){//销售费用单
			String headColnums = "";
			String headChineses = "";
			// Rows come from T0135_Set numeric columns. The renames below map six known c_ columns
			// to their hc_ header names.
			ArrayList feesList = getColPrpViaModNum(tenantID,"T0135_Set","c_qryord","total" ," and c_datatyp='N' ","");
			for (int i=0;i<feesList.size();i++){
				String c_colnum = ((ArrayList)feesList.get(i)).get(12)==null?"":((ArrayList)feesList.get(i)).get(12).toString().trim();
				if ("c_exchangerate".equals(c_colnum)) {
					c_colnum = "hc_exrate";
				} else if ("c_lcamt".equals(c_colnum)){
					c_colnum = "hc_amt";
				}else if ("c_rmbamt".equals(c_colnum)){
					c_colnum = "hc_rmbamt";
				}else if ("c_commision".equals(c_colnum)){
					c_colnum = "hc_commision";
				}else if ("c_commisionrate".equals(c_colnum)){
					c_colnum = "hc_commisionrate";
				}else if ("c_applyamt".equals(c_colnum)){
					c_colnum = "hc_applyamt";
				}

				// A renamed column gets only "h_", e.g. "c_lcamt" becomes "h_hc_amt". Any other
				// column keeps its own name, e.g. "c_x" becomes "h_c_x".
				headColnums = headColnums + "h_"+c_colnum+",";
				String c_coldftnam = ((ArrayList)feesList.get(i)).get(1)==null?"":((ArrayList)feesList.get(i)).get(1).toString().trim();
				String c_colcurnam = ((ArrayList)feesList.get(i)).get(2)==null?"":((ArrayList)feesList.get(i)).get(2).toString().trim();
				c_colcurnam = c_colcurnam==null?c_coldftnam:c_colcurnam;
				headChineses = headChineses +"H"+c_colcurnam+",";
			}
				// No trailing comma is needed here because each loop entry already ends with one.
				// With no rows, only these two fixed entries remain.
				headColnums = headColnums + "zf_fc_cost,zd_dc_amt";
				headChineses = headChineses + "ZF总增加费用,ZD明细总金额";
				headColnum = headColnums.split(",");
				headChinese =  headChineses.split(",");
		}else if (modnum.equals("A0309_edit")){//采购计划
			String headColnums = "";
			String headChineses = "";
			// c_costcursys is included even though it is not numeric, alongside the numeric
			// columns.
			ArrayList feesList = getColPrpViaModNum(tenantID,"A0309_Set","c_qryord","" ," and (c_datatyp='N' or c_colnum='c_costcursys')","");
			for (int i=0;i<feesList.size();i++){
				String c_colnum = ((ArrayList)feesList.get(i)).get(12)==null?"":((ArrayList)feesList.get(i)).get(12).toString().trim();
				headColnums = headColnums + "h_h"+c_colnum+",";
				String c_coldftnam = ((ArrayList)feesList.get(i)).get(1)==null?"":((ArrayList)feesList.get(i)).get(1).toString().trim();
				String c_colcurnam = ((ArrayList)feesList.get(i)).get(2)==null?"":((ArrayList)feesList.get(i)).get(2).toString().trim();
				c_colcurnam = c_colcurnam==null?c_coldftnam:c_colcurnam;
				headChineses = headChineses +"H"+c_colcurnam+",";
			}
				headColnums = headColnums + "h_hc_matercost,h_hc_exrate,h_hc_exrate1,h_hc_exrate2,h_hc_exrate3";
				headChineses = headChineses + "H物料成本,H成本汇率,H销售汇率1,H销售汇率2,H销售汇率3";
				headColnum = headColnums.split(",");
				headChinese =  headChineses.split(",");
		}else if (modnum.equals("T0125_edit")){//出运申请
			headColnum = new String[]{"h_hc_amt","h_hc_rmbamt","h_hc_exrate","zd_dc_amt"};
			headChinese = new String[]{"H总金额","HRMB金额","H汇率","ZD明细总金额"};
		}
		// An unknown modnum leaves both arrays null in the returned map.
		hs.put("headChinese", headChinese);
		hs.put("headColnum", headColnum);
		return hs;
	}
	
 

    /**
     * Returns "1" when the module's _calculate.js file is missing. It returns "0" when the file
     * exists or when the check throws. syspath is joined directly, so it must end with a
     * separator. For example, "T0105_edit" resolves to ...\calculate\T0105_edit_calculate.js.
     */
    public String checkFormula(String modId){
    	String checkFlg="0";
    	String syspath=EntSys.getJbossPath();
    	String filepath = syspath+"EnterCRM\\server\\default\\deploy\\common.war\\script\\js\\calculate\\"+modId+"_calculate.js";
        try{
           File file=new File(filepath);
           if(!file.exists()){
        	   checkFlg="1";
           }
        }catch(Exception e){
          e.printStackTrace();
        }
    	return checkFlg;
    }
 
 
public void startJsFormula(String tenantID){
	// The literal is the receiver, so a null tenantID reaches the null test without throwing. Both
	// null and "" fall back to "DBA".
	if ("".equals(tenantID)||tenantID==null){
		tenantID="DBA";
	}
	// modnumId and modnumflg are paired by index. T0115_edit is paired with an empty flag.
	String[] modnumId = new String[]{"A0309_edit","Tqtext","T0105_edit","T0115_edit","T0125_edit","T0135_edit"};
	String[] modnumflg = new String[]{"A0309_edit","Tqtext","T0105_edit_songoo","","T0125_edit_songoo","T0135_edit_songoo"};
	for(int i=0;i<modnumId.length;i++){
		// Each module is attempted separately, so one failure is printed and the remaining modules
		// still run.
		try{
			generatJsFormula(modnumId[i],tenantID,modnumflg[i]);
		}catch(Exception e){
			System.out.println("ModSesBean-->startJsFormula");
			e.printStackTrace();
		}
	}
}


/**
 *定制用实现一些特殊功能
 */
private void doUpdateName(String tenantID,String modid,String clsnum){
  DBManipulation1 dbManipulation = null;
  String strSql = "";
	try {
		dbManipulation = new DBManipulation1("enter",tenantID);
		// Only A0309_cust triggers an update. Any other modid just opens and closes the
		// connection.
		if (modid.equals("A0309_cust")){//择订单委外采购物料
			// Copies current name, English name and display flag from A0309_cust rows onto
			// PurchaseCD rows with the same c_colnum. This applies only where both class numbers
			// are null or empty, because isnull maps null to ''.
			strSql = "update ts_moddspqry as tm,ts_moddspqry as ty set tm.c_colcurnam=ty.c_colcurnam,tm.c_colenam=ty.c_colenam,tm.c_openflg=ty.c_dsplbl "+
					"where tm.c_modnum='PurchaseCD' and tm.c_colnum=ty.c_colnum "+
					"and ty.c_modnum='A0309_cust' and isnull(tm.c_clsnum,'')=isnull(ty.c_clsnum,'') and isnull(ty.c_clsnum,'')='' ;";
			dbManipulation.execUpdate(strSql);
		}
	}catch(Exception ex){
		String error=ExceptionHandle.exceptionHandle(3,ex.getMessage());
        System.out.println(error);
        log.writeLog("ERROR","","","ModSesBean","doUpdateName",ex.getMessage());
        // Failures are logged, then rethrown as EJBException so the caller sees them.
        throw new EJBException(error);
	}finally{
        try{
            // Disconnect errors are only printed, so they cannot replace an exception already
            // being thrown.
            dbManipulation.disConnect();
        }catch(Exception e){
        	System.out.println("ModSesBean-->doUpdateName-->"+e.getMessage());
        }
    }
}

/**
 * Returns a map from c_colnum to c_decimalplaces for the module, both trimmed. For a duplicate
 * c_colnum, the last row read wins.
 */
public HashMap getCustomFormulasByModnum(String tenantID,String modnum){
	Connection connection = null;
	PreparedStatement st = null;
	ResultSet rs = null;
	String sqlsid = ""; 
	String decimalplaces = "";
	HashMap hm=new HashMap();
	try {
		// Only "" defaults to "DBA". A null tenantID fails here and surfaces as EJBException.
		if (tenantID.equals("")) tenantID = "DBA";
		connection = manager.getConnection("enter",tenantID);
		sqlsid = "select c_colnum,c_decimalplaces from ts_customformulas where c_modnum=?";
		st = connection.prepareStatement(sqlsid);
		st.setString(1, modnum);
		rs = st.executeQuery();
		while (rs.next()){
			String colnum = rs.getString(1);
			decimalplaces = rs.getString(2);
			// A null column number or decimal-places value throws here and is rethrown as
			// EJBException.
			hm.put(colnum.trim(),decimalplaces.trim());
		}
	}catch(Exception e){
		System.out.println("ModSesBean-->getCustomFormulasByModnum(): error sql="+sqlsid);
		throw new EJBException(e.getMessage());
	}finally{
		try{
			if(rs!=null) rs.close();
			// The connection goes back to the manager's pool instead of being closed.
			if(connection!=null) manager.freeConnection("enter", connection);
		}catch(Exception ee){
			System.out.println("ModSesBean-->getCustomFormulasByModnum-->"+ee.getMessage());
		}
	}
	return hm;
}
}
