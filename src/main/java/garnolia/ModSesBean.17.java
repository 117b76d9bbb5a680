package garnolia;

import codset.ExceptionHandle;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each method takes its own pooled connection from DBConnectionManager, under the "usr" or "enter"
 * name, and releases it in finally.
 */
public class ModSesBean {
    DBConnectionManager manager = DBConnectionManager.getInstance();
    static Logger log = new Logger();

//options session bean
    OptSesEJBBean optSesEJB = null;
    private String tenantID;


    /**
    ****************************添加币种数据信息到tba_cursys表**************************************
    * <br>Description : 添加币种数据信息
    * @param  tenantID 企业代码
    */
    public boolean insertCursysInfo(String tenantID){
        Connection connection = null;
        String sql = "";
        PreparedStatement pstmt = null;
        ResultSet rs= null;
        boolean b = false;
        try{
            // A null or blank tenant falls back to "DBA". Other values are trimmed before the
            // connection is requested.
            if(tenantID == null || tenantID.trim().equals(""))
                tenantID = "DBA";
            else
                tenantID = tenantID.trim();
            connection = manager.getConnection("usr",tenantID);
            sql = "select * from tba_cursys where c_cursys='CNY'";
            pstmt = connection.prepareStatement(sql);
            rs=pstmt.executeQuery();
            // CNY must be inserted before the batch below. On an empty table, every "select top 1
            // from tba_cursys" would return no row, and none of the other currencies would be
            // added.
            if (!rs.next())
            {
                sql = "insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                        +" values ('CNY', '￥', '人民币', 'Renminbi', '1.0000', '1.0000')";
                Statement cs = connection.createStatement();
                cs.executeUpdate(sql);
                cs.close();
            }
            rs.close();
            rs = null;
            pstmt = null;

            // Each insert copies one literal row through "select top 1 ... from tba_cursys", so it
            // adds a row only when the table already holds at least one row and the code is still
            // missing. Rerunning the batch therefore adds no duplicates. All statements go to the
            // driver as one semicolon-separated batch.
            sql = "insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'PHP', '₱', '菲律宾比索', 'Philippine peso', '0.1312','0.1312' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='PHP') ;"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'SEK', 'kr', '瑞典克朗', 'Swedish krona', '0.7678','0.7678' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='SEK');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'SGD', 'S$', '新加坡元', 'Singapore dollar', '5.0376','5.0376' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='SGD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'AED','د.إ', '阿联酋迪拉姆', 'United Arab Emirates dirham', '1.8894','1.8894' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='AED');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'AUD', '$', '澳大利亚元', 'Australian dollar', '5.0183','5.0183' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='AUD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'BRL', 'R$', '巴西里亚尔', 'Brazilian real', '1.8270','1.8270' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='BRL');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'CAD', '$', '加拿大元', 'Canadian dollar', '5.2479','5.2479' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='CAD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'CHF', 'Fr', '瑞士法郎', 'Swiss franc', '6.8996','6.8996' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='CHF');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'DKK', 'kr', '丹麦克朗', 'Danish krone', '1.0523','1.0523' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='DKK');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'EUR', '€', '欧元', 'Euro', '7.8521','7.8521' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='EUR');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'GBP', '￡', '英镑', 'Pound sterling', '9.0362','9.0362' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='GBP');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'HKD', '$', '港币', 'Hong Kong dollar', '0.8861', '0.8861' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='HKD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'IDR', '₨', '印尼卢比', 'Indonesian rupiah', '0.0005', '0.0005' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='IDR');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'INR', '₨', '印度卢比', 'Indian rupee', '0.0957', '0.0957' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='INR');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'JPY', '¥', '日元', 'Japanese yen', '0.0610','0.0610' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='JPY');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'KRW', '₩', '韩国元', 'South Korean won', '0.0061','0.0061' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='KRW');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'MOP', 'P', '澳门元', 'Macanese pataca', '0.8615','0.8615' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='MOP');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'MYR', 'RM', '林吉特', 'Malaysian ringgit', '1.6573','1.6573' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='MYR');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'NOK', 'kr', '挪威克朗', 'Norwegian krone', '0.8186', '0.8186' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='NOK');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'NZD', '$', '新西兰元', 'New Zealand dollar', '4.6979', '4.6979' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='NZD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'RUB', 'руб', '卢布', 'Russian ruble', '0.1022', '0.1022' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='RUB');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'THB', '฿', '泰国铢', 'Thai baht', '0.2108','0.2108' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='THB');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'TWD', 'NT$', '新台币', 'New Taiwan dollar', '0.2252','0.2252' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='TWD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'USD', '$', '美元', 'United States dollar', '6.9402','6.9402' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='USD');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'ZAR', 'R', '南非兰特', 'South African rand', '0.4804', '0.4804' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='ZAR');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'CNY', '￥', '人民币', 'Renminbi', '1.0000', '1.0000' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='CNY');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'SAR', 'ر.س', '沙特里亚尔', 'Saudi riyal', '1.8501', '1.8501' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='SAR');"
                    +"insert into tba_cursys(c_cursys,c_sign,c_cname,c_ename,c_exrate,c_exrate2)"
                    +" select top 1 'TRY', '₤', '土耳其里拉', 'Turkish lira', '1.2671', '1.2671' from tba_cursys where not exists(SELECT 1 FROM tba_cursys WHERE c_cursys='TRY');"
                    +"update tba_cursys set c_open = 1 where c_cursys ='RMB';";
            Statement cs = connection.createStatement();
            cs.executeUpdate(sql);
            cs.close();
            // b becomes true only after the whole batch runs. Any failure throws instead, so this
            // method returns true or throws, never false.
            b = true;
        }catch(Exception e){
            System.out.println("ModSesBean.addCursysInfo(?).sql:"+sql);
            log.writeLog("ERROR","","","ModSesBean","addCursysInfo(?)",e.getMessage());
            // The message format is "<date>;01;内部错误;<cause>", with fields separated by semicolons.
            throw new EJBException(new Date()+";01;"+"内部错误;"+e.getMessage());

        }
        finally{
            try{
                // This connection is closed directly, while the other methods hand theirs back
                // with freeConnection("enter", ...).
                if(connection!=null)
                    connection.close();
                connection=null;
            }
            catch(Exception ee){
                System.out.println("ModSesBean-->insertCursysInfo-->"+ee.getMessage());
            }

        }
        return b;
    }


    /**
     * Returns true only when modNum exists in ts_modcst and ts_modusr has a row linking usr_id to
     * it. The connection uses the tenantID field, not a parameter.
     */
    public boolean checkUserMod(String usr_id, String modNum)
    {
        // A null user id is treated as "", so it only matches rows stored with an empty c_usr_id.
        if(usr_id == null) usr_id = "";
        usr_id = usr_id.trim();
        boolean state = false;
        Connection connection = null;
        DBConnectionManager manager = DBConnectionManager.getInstance();

        connection = manager.getConnection("enter", tenantID);
        String strSql = "";
        try{
            strSql = "select * from ts_modcst where c_id = ?";
            PreparedStatement call = connection.prepareStatement(strSql);
            call.setString(1, modNum);
            ResultSet r = call.executeQuery();
            PreparedStatement calltmp = null;
            if(r.next())
            {
                strSql = "select * from ts_modusr where c_usr_id = ? and c_mod_id = ?";
                calltmp = connection.prepareStatement(strSql);
                calltmp.setString(1, usr_id);
                // The second lookup uses the stored c_id, trimmed, rather than the caller's
                // modNum. Padding in ts_modcst therefore does not stop the match.
                calltmp.setString(2, r.getString("c_id").trim());
                ResultSet have = calltmp.executeQuery();
                if(have.next())
                    state = true;
                have.close();
                calltmp.close();
            }
            r.close();
            call.close();
        }
        catch(Exception ex)
        {
            System.out.println("ERROR-->PurchaseAction-->AuthorityJudgement::strSql:" + strSql);
            String error = salmng.ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        }
        finally
        {
            // A failure while releasing the connection replaces any result or earlier exception
            // with a new EJBException.
            try{
                if(connection != null)
                    manager.freeConnection("enter", connection);
            }
            catch(Exception e){
                throw new EJBException(e.getMessage());
            }
        }
        return state;
    }

    /**
     * 更新合同条款的自定义列名,并保存到 CONTRACTNAMECUSTOM 选项
     */
    public void updCustomPropByContractterms(String tenantID,String json){
        // Unlike insertCursysInfo, a non-blank tenant is passed on untrimmed.
        if(tenantID == null || tenantID.trim().equals(""))
            tenantID = "DBA";

        Connection connection = null;
        String sql = "";
        try{
            connection = manager.getConnection("enter",tenantID);
            JSONArray ja = new JSONArray(json);
            sql = "update ts_moddspqry set c_colcurnam = ? where c_colnum = ? and c_modnum ='6096' ";
            PreparedStatement cs = connection.prepareStatement(sql);
            // The five slot names fix both the size of str and the order in which the option value
            // is built.
            String[] textareas={"customterms1","customterms2","customterms3","customterms4","customterms5"};
            List<String> list=new ArrayList<String>(Arrays.asList(textareas));
            String str[] = new String[5];
            for(int i=0;i<ja.length();i++){
                JSONObject jo = ja.getJSONObject(i);
                String colcurnamValue = Utils.nullToSpace(jo.getString("c_colcurnam"));
                String colnumValue = Utils.nullToSpace(jo.getString("c_colnum"));
                String colcurnam = Utils.pasteStr(colcurnamValue);//合同名称
                String colnum = Utils.pasteStr(colnumValue);//合同条款1,2,3...
                // Each c_colnum must be one of customterms1 to customterms5. Any other value gives
                // -1 and throws on the next line, which ends up as an EJBException. Rows from
                // earlier in the array have already been sent to ts_moddspqry by then.
                int indexOf = list.indexOf(colnum);
                str[indexOf] = colcurnam;
                // The update binds the raw trimmed-by-nullToSpace values, while the slot lookup
                // above uses the pasteStr forms. The two may differ.
                cs.setString(1, colcurnamValue);
                cs.setString(2, colnumValue);
                cs.executeUpdate();
            }
            String sys = "";
            // The names are joined in slot order, customterms1 to customterms5, not in JSON order,
            // and blank slots are skipped. For example, names "A" for customterms3 and "B" for
            // customterms1 give ";B;A", which becomes "B;A". If two entries name the same slot,
            // the later one wins.
            for (int i = 0; i < str.length; i++) {
                if (StringUtils.isNotBlank(str[i])) {
                    sys += (";" + str[i]);
                }
            }
            // This drops only the leading separator added by the first non-blank name. An empty or
            // all-blank array leaves "", and that is what gets stored.
            if(sys.startsWith(";")){
                sys = sys.substring(1, sys.length());
            }
            // This runs only after every column row has been updated, so the option reflects the
            // whole array.
            optSesEJB.setOptCurVal(tenantID,"CONTRACTNAMECUSTOM",sys);
            cs.close();
        }catch(Exception e){
            System.out.println("ModSesBean-->updCustomProp-->sql:"+sql);
            log.writeLog("ERROR","","","ModSesBean","updCustomProp",e.getMessage());
            throw new EJBException(new Date()+";01;"+"内部错误;"+e.getMessage());
        }
        finally{
            try{
                if(connection!=null)
                    manager.freeConnection("enter", connection);
            }
            catch(Exception ee){
                System.out.println("ModSesBean-->updCustomProp-->"+ee.getMessage());
            }
        }
    }
}
