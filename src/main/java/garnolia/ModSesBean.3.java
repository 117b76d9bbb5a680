package garnolia;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;

import javax.ejb.EJBException;

/**
 * Updates per-column display and query attributes of a model in ts_moddspqry, using a connection
 * from the "enter" pool for the given tenant.
 */
public class ModSesBean{
	DBConnectionManager manager = DBConnectionManager.getInstance();
	static Logger        log    = new Logger();
	
    /**
     * 更新模型中指定的列的列属
     * @return boolean
     * @param tenantID String
     * @param modid String
     * @param ord String[]
     * @param flag1 String[]
     * @param flag2 String[]
     * @param qryord String[]
     * @param ordEx String[]
     * @param len int
     * @param clsnum String
     * @param length String[]
	 *  
     */
    public boolean updOneColPrp( String tenantID,String modid, String[] ord, 
            String[] flag1, String[] flag2, String[] qryord, String[] ordEx, int len,
            String clsnum,String[] length){
		// An empty tenant ID falls back to "DBA"; a null one throws NullPointerException here,
		// before any connection is taken.
		if(tenantID.equals("")){
			tenantID = "DBA";
		}
	Connection  connection  = null;
    // clsnum must be non-null because of trim(). A blank value matches rows whose c_clsnum is null
    // or empty, because the WHERE clause compares isnull(c_clsnum,'').
    clsnum = Utils.nullToDefault(clsnum.trim(), "");
    String sql = "";
    // Zero columns means nothing to update, so no connection is opened.
    if (0 == len) {
        return true;
    }
		try{
            connection =manager.getConnection("enter",tenantID);
            // Every array except length must hold at least len entries. A shorter one raises an
            // exception that is rethrown as EJBException.
            for(int i=0;i<len;i++){
                String sqllength = "";
                // A null length array leaves c_length out of the SET list, so that column keeps
                // its stored value.
                if (null != length) {
                    sqllength = ", c_length = " + Utils.emptyStrToInteger(length[i]) + " ";
                }
                sql = "update  ts_moddspqry set c_dsplbl = ?,c_cndlbl = ?" +
                        ",c_qryord = ?,c_srt = ? " + sqllength +
                        " where c_modnum = ? and c_ord = ? and isnull(c_clsnum,'')=?";
                // Each row gets its own statement because the SQL text can differ per row through
                // the c_length part.
                PreparedStatement cs = connection.prepareStatement(sql);
                // String.valueOf turns a null element into the text "null", not SQL NULL.
                cs.setString(1, String.valueOf(flag1[i]));
                cs.setString(2, String.valueOf(flag2[i]));
                cs.setString(3, String.valueOf(qryord[i]));
                cs.setString(4, String.valueOf(ordEx[i]));
                cs.setString(5, String.valueOf(modid));
                cs.setString(6, String.valueOf(ord[i]));
                cs.setString(7, clsnum);
                cs.executeUpdate();
                cs.close();
            }
            // Returns true even when no row matched. Failures surface only as EJBException, never
            // as false.
            return true;
		}
		catch(Exception e){
            // sql holds the last statement built, which is the one that was being prepared or run
            // when the failure occurred.
            System.out.println("ModSesBean-->updOneColPrp-->sql:" + sql);
            log.writeLog("ERROR","","", "ModSesBean",  "updOneColPrp", e.getMessage());
            throw new EJBException( new Date() + ";01;内部错误;"+ e.getMessage() );
		}
		finally{
			// The connection goes back to the pool on every path. Errors while freeing it are only
			// printed, so they cannot replace the result or the original exception.
			try{
            if(connection != null){
            manager.freeConnection(connection);}
            }
            catch( Exception ee){
                System.out.println("ModSesBean-->error-->" + ee.getMessage());
            }
		}
	}

    /**
     * 更新模型中指定的列的列属
     * @return boolean
     * @param tenantID String
     * @param modid String
     * @param ord String[]
     * @param curNam String[]
     * @param flag1 String[]
     * @param flag2 String[]
     * @param qryord String[]
     * @param ordEx String[]
     * @param statyp String[]
     * @param len int
     * @param inputtyp String[]
     * @param datatyp String[]
     * @param editflg String[]
     * @param length String[]
     */
	public boolean updOneColPrp( String tenantID,String modid, String[] ord, 
                                   String[] curNam, String[] flag1, String[] flag2, String[] qryord,
                                   String[] ordEx, String[] statyp, int len, String[] inputtyp,
                                   String[] datatyp, String[] editflg,String[] length){
        // Forwards with openflg, mainflg and sysmustselflg set to null.
        return updOneColPrp(tenantID,modid,ord,curNam,flag1,flag2,qryord,
        ordEx,statyp,len,inputtyp,datatyp,editflg,length,null,null,null);
    }

    /**
     * 更新模型中指定的列的列属
     * @return boolean
     * @param tenantID String
     * @param modid String
     * @param ord String[]
     * @param curNam String[]
     * @param flag1 String[]
     * @param flag2 String[]
     * @param qryord String[]
     * @param ordEx String[]
     * @param statyp String[]
     * @param len int
     * @param inputtyp String[]
     * @param datatyp String[]
     * @param editflg String[]
     * @param length String[]
     * @param colenam String[]
     */
    public boolean updOneColPrp( String tenantID,String modid, String[] ord, 
                                   String[] curNam, String[] flag1, String[] flag2, String[] qryord,
                                   String[] ordEx, String[] statyp, int len, String[] inputtyp,
                                   String[] datatyp, String[] editflg,String[] length,
                                   String[] colenam){
        // Forwards with the three flag arrays null, clsnum "" and colnum and colnam null.
        return updOneColPrp(tenantID,modid,ord,curNam,flag1,flag2,qryord,
        ordEx,statyp,len,inputtyp,datatyp,editflg,length,null,null,null,colenam,"",null,null);
    }

    /**
     * 更新模型中指定的列的列属
     * @return boolean
     * @param tenantID String
     * @param modid String
     * @param ord String[]
     * @param curNam String[]
     * @param flag1 String[]
     * @param flag2 String[]
     * @param qryord String[]
     * @param ordEx String[]
     * @param statyp String[]
     * @param len int
     * @param inputtyp String[]
     * @param datatyp String[]
     * @param editflg String[]
     * @param length String[]
     * @param openflg String[]
     * @param mainflg String[]
     * @param sysmustselflg String[]
     */
    public boolean updOneColPrp( String tenantID,String modid, String[] ord, 
                                   String[] curNam, String[] flag1, String[] flag2, String[] qryord,
                                   String[] ordEx, String[] statyp, int len, String[] inputtyp,
                                   String[] datatyp, String[] editflg,String[] length, String[] openflg,
                                   String[] mainflg, String[] sysmustselflg){
        // Forwards with colenam null, clsnum "" and colnum and colnam null.
        return updOneColPrp(tenantID,modid,ord,curNam,flag1,flag2,qryord,
        ordEx,statyp,len,inputtyp,datatyp,editflg,length,openflg,mainflg,sysmustselflg,null,"",null,null);
    }

    /**
     * 更新模型中指定的列的列属
     * @return boolean
     * @param tenantID String
     * @param modid String
     * @param ord String[]
     * @param curNam String[]
     * @param flag1 String[]
     * @param flag2 String[]
     * @param qryord String[]
     * @param ordEx String[]
     * @param statyp String[]
     * @param len int
     * @param inputtyp String[]
     * @param datatyp String[]
     * @param editflg String[]
     * @param length String[]
     * @param openflg String[]
     * @param mainflg String[]
     * @param sysmustselflg String[]
     * @param colenam String[]
     * @param clsnum String
     * @param colnum String[]
     * @param colnam String[]
     */
	public boolean updOneColPrp( String tenantID,String modid, String[] ord, 
                                   String[] curNam, String[] flag1, String[] flag2, String[] qryord,
                                   String[] ordEx, String[] statyp, int len, String[] inputtyp,
                                   String[] datatyp, String[] editflg,String[] length, String[] openflg,
                                   String[] mainflg, String[] sysmustselflg,String[] colenam,
                                   String clsnum, String[] colnum, String[] colnam ){
        // Forwards every argument unchanged and adds one trailing null.
        return updOneColPrp(tenantID,modid,ord,curNam,flag1,flag2,qryord,
        ordEx,statyp,len,inputtyp,datatyp,editflg,length,openflg,mainflg,sysmustselflg,colenam,clsnum,colnum,colnam,null);
        
    }

}
