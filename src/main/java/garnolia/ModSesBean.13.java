package garnolia;

import codset.ExceptionHandle;
import common.log.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBException;

public class ModSesBean
    {
    static Logger log = new Logger();
    private String tenantID;

//处理被引用项目的小数位格式化
    private String medianColnum(HashMap median){
    String str = "";
	   try {
       Set<Map.Entry<String,String>> medianEntrySet= median.entrySet();
       for (Map.Entry<String, String> entrys:medianEntrySet) {
        String colnumH=entrys.getKey();
        String medianH=entrys.getValue()  ;

        // Header keys carry a two-character prefix and grid keys three, e.g. "h_hc_exrate" targets
        // element "hc_exrate" and "d_dc_costexrate" targets grid column "c_costexrate". A key
        // shorter than the substring being compared throws, and keys with other prefixes produce
        // nothing.
        if (colnumH.substring(0,2).equals("h_")){
         colnumH = colnumH.substring(2);
         if("c_amt".equals(colnumH)){//数量*单价（原币本币）//
           // The amount is cut to 8 decimals before rounding, so float noise from quantity times
           // price does not decide the last digit.
           str+="document.getElementById('"+colnumH+"').value= getFloat(Number(isEmpty(\""+colnumH+"\",id,\"h_\").toFixed(8.000000)),"+medianH+");\n\t\t";
         }else {
           str+="document.getElementById('"+colnumH+"').value=getFloat(isEmpty(\""+colnumH+"\",id,\"h_\"),Number("+medianH+"));\n\t\t";
         }
        }else if (colnumH.substring(0,3).equals("d_d")){
         colnumH = colnumH.substring(3);
         if("c_amt".equals(colnumH)){//数量*单价（原币本币）//
           str+="oGrid.setCellValue(\"id|id\",id,\""+colnumH+"\",getFloat(Number(isEmpty(\""+colnumH+"\",id,\"d_\").toFixed(8.000000)),"+medianH+"));\n\t\t";
         }else { 
           str+="oGrid.setCellValue(\"id|id\",id,\""+colnumH+"\",getFloat(isEmpty(\""+colnumH+"\",id,\"d_\"),"+medianH+"));\n\t\t";
         }
        }else if (colnumH.substring(0,3).equals("p_p")){
         colnumH = colnumH.substring(3);
         if("c_amt".equals(colnumH)){//数量*单价（原币本币）//
           str+="oGrid.setCellValue(\"id|id\",id,\""+colnumH+"\",getFloat(Number(isEmpty(\""+colnumH+"\",id,\"p_\").toFixed(8.000000)),"+medianH+"));\n\t\t";
         }else { 
           str+="oGrid.setCellValue(\"id|id\",id,\""+colnumH+"\",getFloat(isEmpty(\""+colnumH+"\",id,\"p_\"),"+medianH+"));\n\t\t";
         }
        }else if (colnumH.substring(0,3).equals("f_f")){
         colnumH = colnumH.substring(3);
         if("c_amt".equals(colnumH)){//数量*单价（原币本币）//
           str+="oGrid.setCellValue(\"id|id\",id,\""+colnumH+"\",getFloat(Number(isEmpty(\""+colnumH+"\",id,\"f_\").toFixed(8.000000)),"+medianH+"));\n\t\t";
         }else { 
           str+="oGrid.setCellValue(\"id|id\",id,\""+colnumH+"\",getFloat(isEmpty(\""+colnumH+"\",id,\"f_\"),"+medianH+"));\n\t\t";
         }
        }
   		 }
   		 return str;
   		}catch(Exception ex){
   	    // Any failure is logged and rethrown as EJBException.
   	    String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
   	    System.out.println(error);
   	    log.writeLog("ERROR", "", "", "ModSesBean", "changeColnum", ex.getMessage());
   	    throw new EJBException(error);
      }
    } 

//拼接前端公式计算脚本
    private StringBuffer spliceColnum(HashMap formulaMap,HashMap params) {
     // Builds doCalculate(parameter,id) with one switch case per key of formulaMap, each value
     // holding comma-separated formulas. The helper functions the cases call are appended after
     // it.
     StringBuffer str = new StringBuffer("");
     String list = "", median = "";
     HashMap decimals=(HashMap)formulaMap.get("decimals");
     // Removes "decimals" from the caller's map so it is not turned into a switch case. If
     // "decimals" is missing, the later lookups throw.
     formulaMap.remove("decimals");
     String[] formulas = null;
     String formulafix = "";
     boolean flag = false,volflg=false;//标志符
     HashMap volMedians = new HashMap();//体积（百分比）字段保留小数点位数；
     str.append("function doCalculate(parameter,id){");
     str.append("\n\nswitch (parameter){\n\t");
     try{
   		// tenantID, modnum and modnumflg must be present in params, or the resulting exception
   		// ends in EJBException.
   		String tenantID = params.get("tenantID").toString();
   		String modnum = params.get("modnum").toString();
   		String modnumflg = params.get("modnumflg").toString();

      HashMap colnumIndex = colnumChange(tenantID,modnum,modnumflg,"");
      // In these modules "f_fc_cost" is added so formulas referencing it count as known columns.
      if(modnum.equals("T0105_edit")||modnum.equals("T0115_edit")||modnum.equals("T0135_edit")){
        colnumIndex.put("f_fc_cost", "支付金额");
      }
      Set<Map.Entry<String,String>> keyEntrySet= formulaMap.entrySet();
      for (Map.Entry<String, String> entry:keyEntrySet){
          HashMap medians = new HashMap() ;
		   HashMap foundColnums = new HashMap() ;
          String colnum = entry.getKey();
          str.append("case '"+colnum+"':\n\t\t");
          // Placeholder for the text that reads the columns this case's formulas use. Those
          // columns are only known after the formulas are parsed.
          str.append("*?\n\t\t"); // 先占位，一遍拼裝完成後做一次替換
          
          if(colnum.equals("dc_costcursys")){//币别//
           if(!modnum.equals("Tqtext")&&!modnum.equals("T0105_edit")&&!modnum.equals("T0115_edit")&&!modnum.equals("T0135_edit")){
            median = decimals.get("dc_costexrate")==null ? "2" : decimals.get("dc_costexrate").toString();
            medians.put("d_dc_costexrate",median);

            // The cost exchange rate is taken from the CurSys_ExRate option at the same index as
            // the matching cursys option, so both lists must keep the same order. If no currency
            // matches, index stays undefined in the page script.
            str.append("var costcursys=oGrid.getCellValue(\"id|id\",id,\"c_costcursys\");\n\t\t");
            str.append("var length=oForm.getField(\"cursys\").length;\n\t\t");
            str.append("for(var i=0;i<length;i++){\n\t\t");
            str.append("var cursys=oForm.getField(\"cursys\").options[i].value;\n\t\t");
            str.append("if(costcursys==cursys){\n\t\t");
            str.append("var index=i;\n\t\t");
            str.append("}\n\t\t");
            str.append("}\n\t\t");

            str.append("oGrid.setCellValue(\"id|id\", id, \"c_costexrate\", oForm.getField(\"CurSys_ExRate\").options[index].value);\n\t\t");
           }else{
            median = decimals.get("dc_costexrate")==null ? "2" : decimals.get("dc_costexrate").toString();
            medians.put("d_dc_costexrate",median);

            // Same index pairing, here between the c_cursys and ExRate lists.
            str.append("var costcursys=oGrid.getCellValue(\"id|id\",id,\"c_costcursys\");\n\t\t");
            str.append("var length=document.getElementById(\"c_cursys\").length;\n\t\t");
            str.append("for(var i=0;i<length;i++){\n\t\t");
            str.append("var cursys=document.getElementById(\"c_cursys\").options[i].value;\n\t\t");
            str.append("if(costcursys==cursys){\n\t\t");
            str.append("var index=i;\n\t\t");
            str.append("}\n\t\t");
            str.append("}\n\t\t");

            str.append("oGrid.setCellValue(\"id|id\", id, \"c_costexrate\", document.getElementById(\"ExRate\").options[index].value);\n\t\t");
           }

          }else if(colnum.equals("cursys")){
           if(!modnum.equals("Tqtext")&&!modnum.equals("T0105_edit")&&!modnum.equals("T0115_edit")&&!modnum.equals("T0135_edit")){
            median = decimals.get("hc_exrate")==null ? "2" : decimals.get("hc_exrate").toString();
            medians.put("h_hc_exrate",median);
            str.append("var index = oForm.getField(\"cursys\").selectedIndex ;\n\t\t");
            str.append("oForm.setFieldValue(\"hc_exrate\",oForm.getField(\"CurSys_ExRate\").options[index].value) ;\n\t\t");
           }else{
            median = decimals.get("hc_exrate")==null ? "2" : decimals.get("hc_exrate").toString();
            medians.put("h_hc_exrate",median);
            str.append("var index = document.getElementById(\"c_cursys\").selectedIndex ;\n\t\t");
            str.append("document.getElementById(\"hc_exrate\").value=document.getElementById(\"ExRate\").options[index].value ;\n\t\t");
           }
          }else if(colnum.equals("c_salpri1cursys")){
           median = decimals.get("hc_exrate1")==null ? "2" : decimals.get("hc_exrate1").toString();
           medians.put("h_hc_exrate1",median);
           str.append("var index = document.getElementById(\"c_salpri1cursys\").selectedIndex ;\n\t\t");
           str.append("document.getElementById(\"hc_exrate1\").value=document.getElementById(\"ExRate\").options[index].value ;\n\t\t");
          }else if(colnum.equals("c_salpri2cursys")){
           median = decimals.get("hc_exrate2")==null ? "2" : decimals.get("hc_exrate2").toString();
           medians.put("h_hc_exrate2",median);
           str.append("var index = document.getElementById(\"c_salpri2cursys\").selectedIndex ;\n\t\t");
           str.append("document.getElementById(\"hc_exrate2\").value=document.getElementById(\"ExRate\").options[index].value ;\n\t\t");
          }else if(colnum.equals("c_salpri3cursys")){
           median = decimals.get("hc_exrate3")==null ? "2" : decimals.get("hc_exrate3").toString();
           medians.put("h_hc_exrate3",median);
           str.append("var index = document.getElementById(\"c_salpri3cursys\").selectedIndex ;\n\t\t");
           str.append("document.getElementById(\"hc_exrate3\").value=document.getElementById(\"ExRate\").options[index].value ;\n\t\t");
          }
          list = entry.getValue();
          formulas = list.split(",");
          for (int i = 0; i < formulas.length; i++) {
           String formula =  formulas[i].trim();

            for (int j = 0; j < formula.length(); j++) {
              // Brackets only delimit field names in the formula text and become spaces in the
              // output.
              if(formula.charAt(j)==' '||formula.charAt(j)=='['||formula.charAt(j)==']'){
                  str.append(" ");
              }else if (isOperator(formula.charAt(j))) {//符号
                // An operator ends the current token, which becomes a helper call, a field
                // reference, or is dropped if empty.
                formulafix = formulafix.trim();
                if(formulafix.length()>0){
                  if (formulafix.equals("tc_costamt")) {
                    str.append("perCostamt()");
                    str.append(formula.charAt(j));
                  }else if(formulafix.startsWith("foreach")){
                    str.append(formulafix+"()");
                    str.append(formula.charAt(j));
                  }else{

                    // An "=" not followed by "=" starts an assignment. The token before it is the
                    // target, and the "=" itself is not copied. An "=" as the last character of a
                    // formula makes charAt(j+1) throw, which ends in EJBException.
                    if(formula.charAt(j)=='='&&formula.charAt(j+1)!='='){//赋值开始
                      // Only targets without the "h_" prefix open a call that must later be closed
                      // with ")". flag records that.
                      if( formulafix.substring(0,2).equals("h_")){
                        flag=false;
                      }else{
                        flag=true;
                      }
                      str.append(changeColnum(formulafix,"head",modnum));
					  
                      String tempformula=formulafix.substring(2).trim();
                      // Decimal places are keyed by the target without its two-character prefix,
                      // e.g. "d_dc_qty" looks up "dc_qty". A missing entry means 2 places.
                      median = decimals.get(tempformula)==null ? "2" : decimals.get(tempformula).toString();
                      
                      // These volume targets are rounded right after the formula that sets them,
                      // not at the end of the case. Later formulas in the same case therefore read
                      // the rounded value.
                      if(formulafix.equals("d_dc_perCB")||formulafix.equals("d_dc_ex27")||formulafix.equals("d_dc_percubage")){//体积字段在每条公式后单独格式化//
                       volflg=true;
             			  volMedians.put(formulafix,median);
                      }else{
                    	  medians.put(formulafix,median);
                      }
					  
                    }else{
                      if(flag&&(formula.charAt(j)==';'||formula.charAt(j)=='}')){
                        str.append(")\n\t\t");
                        flag=false;
                      }
                      str.append(changeColnum(formulafix,"",modnum));
                      str.append(formula.charAt(j));
                    }
                    
                    // "-1" means the token is not a known column. Any other result is kept once
                    // per column and later fills the placeholder.
                    if(!isColnum(formulafix,colnumIndex).equals("-1")){
                    	//zd_作为合计值另存//
                    	if(formulafix.substring(0,3).equals("zd_")||formulafix.substring(0,3).equals("zf_")){
                    	 // Dropping the leading "z" stores a total under the same key as a plain
                    	 // reference, e.g. "zd_dc_qty" becomes "d_dc_qty". Each column is then
                    	 // added once, from whichever reference came first.
                    	 formulafix = formulafix.substring(1).toString().trim();
                    	}
                    	if(foundColnums.get(formulafix)==null){
                       foundColnums.put(formulafix,isColnum(formulafix,colnumIndex));
                    	}
                    }//提取公式中已有字段//
                  }
                }else{
                  if(flag&&(formula.charAt(j)==';'||formula.charAt(j)=='}')){
                    str.append(")\n\t\t");
                    flag=false;
                  }

                  str.append(formula.charAt(j));
                }
                formulafix = "";
              }else if(isNumber(formula.charAt(j))){//数值
                // A digit starts a numeric literal only when no token is open. Inside a token it
                // stays part of the name, so "hc_exrate1" is read whole.
                if(formulafix.equals("")){
                 str.append(formula.charAt(j));
                }else{
                 formulafix=formulafix+formula.charAt(j);
                }
              }else{
                formulafix=formulafix+formula.charAt(j);
              }
            }

            if (formulafix.length() > 0) {
             formulafix=formulafix.trim();
             if(formulafix.startsWith("foreach")){
              str.append(formulafix+"()");
             }else{
              str.append(changeColnum(formulafix,"",modnum));
              if(!isColnum(formulafix,colnumIndex).equals("-1")){
                  //zd_作为合计值另存//
                  if(formulafix.substring(0,3).equals("zd_")||formulafix.substring(0,3).equals("zf_")){
                   formulafix = formulafix.substring(1).toString().trim();
                  }
            	  if(foundColnums.get(formulafix)==null){
               foundColnums.put(formulafix,isColnum(formulafix,colnumIndex));//提取公式中已有字段//
                  }
              }
             }

             formulafix = "";
            }

            // An assignment still open at the end of the formula is closed here.
            if (flag) {
             str.append(");\n\t\t");
             flag=false;
            }else{
             str.append("\n\t\t");
            }
            // In these modules quantity changes re-fetch prices. This happens after a formula that
            // assigns the quantity, or after the last formula of the quantity column's own case.
            if((modnum.equals("T0105_edit") && formula.indexOf("[d_dc_otherqty]=")!=-1)
              ||(modnum.equals("T0105_edit") && i==formulas.length-1 && colnum.equals("dc_otherqty"))
             	 ||(modnum.equals("Tqtext") && formula.indexOf("[d_dc_qty]=")!=-1)
              ||(modnum.equals("Tqtext") && i==formulas.length-1 && colnum.equals("dc_qty"))){
             str.append("setQtyPrices(id);\n\t\t");
            }//数量变化时重新取价//

            if(volflg){
       	     str.append(medianColnum(volMedians));
       	     volMedians.clear();volflg=false;
            }
          }
          
          String tempColnum="";
          Set<Map.Entry<String,String>> emptyColnum= foundColnums.entrySet();
          for (Map.Entry<String, String> entrys:emptyColnum) {
              tempColnum += entrys.getValue();
          }
          if(tempColnum.length()>0){
           // The first "*?" is always this case's own placeholder, since each earlier case
           // replaced its own before the next case was appended. This holds only while no formula
           // text emits "*?" itself. The collected column-reading text goes in its place, ahead of
           // the formula statements.
           str.replace(str.indexOf("*?"),str.indexOf("*?")+2,tempColnum) ;
          }else{
           str.replace(str.indexOf("*?"),str.indexOf("*?")+2,"") ;
          }

          // Rounding of the remaining assigned fields runs once, after all formulas of the case.
          str.append(medianColnum(medians)+"\n\t\t");
          str.append("break;\n\t");
      }
		   str.append("default:\n\t");
		   str.append("}\n");
		   str.append("}\n");

		   str.append("function isEmpty(obj,id,type){\n\t");
		   str.append("var r=0;\n\t");
		   str.append("if(type=='h_'){\n\t\t");
		   str.append("r=document.getElementById(obj).value;\n\t");
		   str.append("}else if(type=='d_'){\n\t\t");
		   str.append("r=oGrid.getCellValue(\"id|id\",id,obj);\n\t");//obj是colnum字段
		   //b表相关公式项目公式取值//
		   str.append("}else if(type=='p_'){\n\t\t");
		   str.append("r=bGrid.getCellValue(\"id|id\",id,obj);\n\t");//obj是colnum字段//
		   //f表相关公式项目公式取值//
		   str.append("}else if(type=='f_'){\n\t\t");
		   str.append("r=pGrid.getCellValue(\"id|id\",obj,\"c_cost\");\n\t");//obj是colnum字段//
		   //zd_作为合计值d表独有项目求和//
		   str.append("}else if(type=='zd_'){\n\t\t");
		   str.append("r=oGrid.getFootContentById(obj);\n\t");
		   str.append("}else if(type=='zf_'){\n\t\t");
		   str.append("r+=pGrid.getFootContentById(obj);\n\t");
		   str.append("}\n\t\t");
		   // Empty, null or non-numeric cell values count as 0 in formulas.
		   str.append("r=(r==''||r==null||isNaN(r))?0:r;\n\t");
		   str.append("return Number(r);\n\t");
		   str.append("}\n");

		   str.append("function perCostamt(){\n\t");
		   str.append("var costzamt=0;\n\t");
		   str.append("oGrid.forEachRow(function(id){\n\t");
		   str.append("if(oGrid.getColumnIndexById('c_cost')"+"&&oGrid.getColumnIndexById('c_qty')){\n\t");
		   str.append("var percost = oGrid.getCellValue(\"id|id\", id, \"c_cost\")\n\t");
		   str.append("var perqty = oGrid.getCellValue(\"id|id\", id, \"c_qty\")\n\t");
		   str.append("if(percost != \"\" && perqty != \"\") {\n\t");
		   str.append("costzamt = costzamt + percost*perqty\n\t");
		   str.append("}"+"}\n\t");
		   str.append("})\n\t");
		   str.append("return costzamt;");
		   str.append("}\n");

		   String otherMedian= decimals.get("dc_otherprice")==null ? "2" : decimals.get("dc_otherprice").toString();
		   str.append("function foreach_otherprice(){\n\t");//售价//
		   str.append("if(oGrid.getColumnIndexById('c_price')&&oGrid.getColumnIndexById('c_otherprice')){\n\t");
		   str.append("oGrid.forEachRow(function(id){\n\t");
		   str.append("var discrate=document.getElementById(\"hc_discrate\").value;\n\t");
		   // The discount is a percentage: 15 gives 0.15, so a price of 200 becomes 170. An empty
		   // discount means none.
		   str.append("discrate=discrate==\"\"?\"0\":discrate/100;\n\t");
		   str.append("var price =(1-discrate)*oGrid.getCellValue(\"id|id\", id,\"c_price\"); \n\t");
		   str.append("price = Number(price).toFixed("+otherMedian+");\n\t");
		   str.append("oGrid.setCellValue(\"id|id\", id, \"c_otherprice\",price);\n\t");
		   str.append("})\n\t");
		   str.append("}\n\t");
		   str.append("}\n");
		   
		   str.append("function foreach_price(){\n\t");//销售金额//
		   str.append("var zprice=0;\n\t");
		   str.append("if(oGrid.getColumnIndexById('c_otherqty')&&oGrid.getColumnIndexById('c_otherprice')){\n\t");
		   str.append("oGrid.forEachRow(function(id){\n\t");
		   str.append("zprice +=oGrid.getCellValue(\"id|id\", id,\"c_price\")*oGrid.getCellValue(\"id|id\", id,\"c_otherqty\"); \n\t");
		   str.append("})\n\t");
		   str.append("}\n\t");
		   str.append("return zprice;\n\t");
		   str.append("}\n");

		   String amtMedian=	decimals.get("dc_otherprice")==null ? "2" : decimals.get("dc_otherprice").toString();
		   str.append("function foreach_amt(){\n\t");
		   str.append("if(oGrid.getColumnIndexById('c_otherqty')&&oGrid.getColumnIndexById('c_otherprice')){\n\t");
		   str.append("oGrid.forEachRow(function(id){\n\t");
		   str.append("var amt =oGrid.getCellValue(\"id|id\", id,\"c_otherprice\")*oGrid.getCellValue(\"id|id\", id,\"c_otherqty\"); \n\t");
     
		   // Rounding to 8 places first clears float error, e.g. 0.1*3 gives 0.30000000000000004,
		   // which becomes "0.30000000" and then "0.30" with 2 places.
		   str.append("amt =Number(Number(amt).toFixed(8.000000)).toFixed("+amtMedian+");\n\t");
		   str.append("oGrid.setCellValue(\"id|id\", id, \"c_amt\",amt);\n\t");
		   str.append("})\n\t");
		   str.append("}\n\t");
		   str.append("}\n");

		   // getFloat returns a string padded to format places, e.g. (1.5, 3) gives "1.500" and
		   // (2, 2) gives "2.00"; with format 0 the trailing dot is cut. Falsy input such as 0, ""
		   // or NaN is returned unchanged.
		   str.append("var getFloat = function(number,format){ \n\t");
		   str.append("\tif (number){\n\t");
		   str.append("var n=1;\n\t");
		   str.append("for(var i=0;i<format;i++){\n\t");
		   str.append("\tn=n*10;\n\t");
		   str.append("}\n\t");
		   str.append("number=Math.round(number*n)/n;\n\t");//四舍五入//
		   str.append("var str=number.toString();\n\t");
		   str.append("\tvar index;\n\t");
		   str.append("\tif(str.indexOf(\".\")==-1){\n\t");
		   str.append("\tindex=format;\n\t");
		   str.append("\tstr+='.';\n\t");
		   str.append("}else{\n\t");
		   str.append("\tindex=format-((str.length-1)-str.indexOf(\".\"));\n\t");
		   str.append("\t}\n\t");
		   str.append("for(var i=0;i<index;i++){\n\t");
		   str.append("\t\tstr+='0';\n\t");
		   str.append("}\n\t");
		   str.append("if(format==0){\n\t");
		   str.append("   if(str.indexOf(\".\")!=-1){\n\t");
		   str.append("   \tstr=str.substring(0,str.indexOf(\".\"));\n\t");
		   str.append("   }\n\t");
		   str.append("}\n\t");
		   str.append("return str;\n\t");
		   str.append("}\n\t");
		   str.append("return number;\n\t");
		   str.append("};\n");
		   
		   if(modnum.equals("T0135_edit")){//累加费用编码项目的成本费用//
			   ArrayList fees=getColPrpViaModNum(tenantID,"T0105_fees","c_qryord");//查询费用编码属性设置值
			   String colstr="";
			   str.append("function getCostamt(){\n\t");
             for (int i=0;i<fees.size();i++) {
            	// Field 12 of each fee row is the pGrid row id, and field 19 is the "Y" flag that
            	// includes it. A null field 19 throws.
            	String c_colnum=((ArrayList) fees.get(i)).get(12)==null?"":((ArrayList) fees.get(i)).get(12).toString().trim();
            	String strFlg=((ArrayList) fees.get(i)).get(19).toString().trim();
            	if(strFlg.equals("Y")){
            	 colstr+="pGrid.getCellValue('id|id','"+c_colnum+"','c_cost')*1+";
            	}
             }
             // Without any flagged fee the function body stays empty and returns undefined.
             if(!"".equals(colstr)){
            	colstr=colstr.substring(0, colstr.lastIndexOf("+"));
            	str.append("var costamt="+colstr+";\n\t");
            	str.append("costamt =Number(costamt).toFixed("+amtMedian+");\n\t");
            	str.append("return Number(costamt);\n\t");
             }
		     str.append("}\n");
		   }
     } catch (Exception ex) {
   	    String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
   	    System.out.println(error);
   	    log.writeLog("ERROR", "", "", "ModSesBean", "spliceColnum", ex.getMessage());
   	    throw new EJBException(error);
	    }
	    return str;
    }

    }
