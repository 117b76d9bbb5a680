package garnolia;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.ejb.EJBException;

/**
 * Reads and writes module display definitions in ts_moddspqry and saved user queries in
 * ts_qryslfdef, per tenant. Most failures surface as an EJBException whose message is
 * "date;01;内部错误;detail".
 */
public class ModSesBean
{
    DBConnectionManager manager = DBConnectionManager.getInstance();
    static Logger log = new Logger();
    OptSesEJBBean optSesEJB = null;

    boolean flag = false;

    private void Setfrist(boolean flag) {
        this.flag = flag;
    }

    public boolean isfrist() {
        return flag;
    }
    
    //删除查询定义中间表的数据
	public void deleteColRecord(String tenantID,String clsnum) {
		// A null clsnum throws here, because trim runs before the default is applied.
		clsnum=Utils.nullToDefault(clsnum.trim() ,"");
		Connection connection = null;
		PreparedStatement pstmt = null;
		tenantID = Utils.getTenantID(tenantID);
		
		if(clsnum != ""){
		String sql = "Delete from  ts_moddspqry where c_clsnum=?";
		connection = manager.getConnection("enter",tenantID); 
		try {
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, clsnum);
			pstmt.execute();
			pstmt = null;
			connection.close();
			connection = null;
			pstmt = null;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			connection = null;
		}
		}
	}
	/**
	 * Returns a flat list of triples: class number, class name, class inner number. For example,
	 * two classes give six elements. The class numbers come from the "enter" database, and their
	 * details come from the "usr" database.
	 */
	public List getclsList(String tenantID) {

		// 先取出模块A0309_cust中用到的分类号，再按这些分类号查询分类
		// 返回数据依次为：分类号、分类名称、分类内码
        List list = new ArrayList();
        tenantID= Utils.getTenantID(tenantID);
		// NULL and empty class numbers are filtered out. DISTINCT keeps each class once.
		String sql = "select DISTINCT(c_clsnum) from  ts_moddspqry where c_modnum = 'A0309_cust' and isnull(c_clsnum,'') <> ''";
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			connection = manager.getConnection("enter",tenantID); 
			
			pstmt = connection.prepareStatement(sql);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				list.add(rs.getString(1));
			}
			rs.close();
			rs = null;
			pstmt = null;
			connection.close();
			connection = null;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
				pstmt = null;
				if (connection != null) {
					connection.close();
				}
				connection = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		
		List list_result = new ArrayList();
		String where = "";
		
		// The IN list is built only when at least one class was found, because "in ()" is not
		// valid SQL. When none is found, the method returns an empty list without a second query.
		// Two classes give the list '01','02' once the trailing comma is cut.
		if(list.size() > 0){
			for(int i=0;i<list.size();i++){
				where += "'"+list.get(i).toString()+"',";
			}
			where = where.substring(0,where.lastIndexOf(","));
			
			// The class table is read through the "usr" pool. The first query used "enter".
			connection = manager.getConnection("usr",tenantID);
			
			sql = "select c_clsnum,c_clsnam,c_clsinnnum from tba_goocls where c_clsnum in ("+where+")";
			
			try {
				pstmt = connection.prepareStatement(sql);
				rs = pstmt.executeQuery();

				while (rs.next()) {
					list_result.add(rs.getString(1));
					list_result.add(rs.getString(2));
					list_result.add(rs.getString(3));
				}
				rs.close();
				rs = null;
				pstmt = null;
				connection.close();
				connection = null;

			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					rs = null;
					pstmt = null;
					if (connection != null) {
						connection.close();
					}
					connection = null;
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		}
		// A SQLException in either query is only printed, so the caller may get an empty or
		// partial list.
		return list_result;
	}
	/**
	 * 
	 * @param tenantID  租户ID
	 * @param oldKey    修改前的关键字
	 * @param newKey    修改后的关键字
	 * @return
	 */
	public boolean updAllColCurNamViaKeyWrd(String tenantID,String oldKey,String newKey)
	{
	//查询c_sernum和c_colcurnam
	//c_colcurnam中有oldKey的，将oldKey替换成newKey
		Connection connection = null;
	try
    {
		// An empty tenant ID falls back to "DBA". A null tenant ID throws and is reported as an
		// EJBException.
		if (tenantID.equals("")) {
			tenantID = "DBA";
		}

		connection = manager.getConnection("enter",tenantID);	
		String sql ="";
		sql = "select c_sernum,c_colcurnam from  ts_moddspqry where c_colcurnam like ?";
		PreparedStatement cs1 = connection.prepareStatement(sql);
		cs1.setString(1, "%" + oldKey + "%");
		ResultSet rs = cs1.executeQuery();
		
		while (rs.next()) {
			String newValue="";
			String oldValue="";
			String index="";
		    // A NULL c_sernum or c_colcurnam throws here, and the whole call ends in an
		    // EJBException. Rows already updated stay updated.
		    index = rs.getString(1).toString().trim();//c_sernum
			oldValue =	rs.getString(2).toString().trim();//c_colcurnam的列变为要修改的列
			// replaceAll treats oldKey as a regular expression and newKey as a replacement
			// pattern, while the LIKE above matches oldKey as plain text with only % and _ acting
			// as wildcards. Every occurrence in the column is replaced.
			newValue=oldValue.replaceAll(oldKey,newKey);		
			sql = "update  ts_moddspqry set c_colcurnam = ? where c_sernum = ? ";
			PreparedStatement cs = connection.prepareStatement(sql);
			cs.setString(2, index);//设置update语句中的第二个参数
			cs.setString(1, newValue);//设置update语句中的第一个参数
			cs.executeUpdate();//执行update语句
			cs.close();
		}
		rs.close();
		cs1.close();
		// This only ever returns true. Any failure is thrown instead of returning false.
		return true;
    }
    	catch (Exception e)
    {
        log.writeLog("ERROR","","","ModSesBean","updAllColCurNamViaKeyWrd",e.getMessage());
        throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
    }
    	finally{
			try {
				if(connection!=null){
					// The connection goes back to the "enter" pool it came from, not closed
					// directly.
					manager.freeConnection("enter", connection);
				}
			} catch (Exception e) {
				System.out.println("ModSesBean-->error-->" + e.getMessage());
			}				
		}
	}
	
	/**
	 * 为查询窗口提供服务
	 * 获取某种操作用户所定义的所有条件
	 * @param modnum 模块号
	 * @param oprnum 操作号
	 * @return
	 */
	public ArrayList getCurQryViaOpr(String tenantID,String modnum, String oprnum)
	{
		
        Connection connection = null;
        ArrayList list = new ArrayList();
        String sql = "";

		try
		{
			if (tenantID.equals("")) {
				tenantID = "DBA";
			}
			
			connection = manager.getConnection("enter",tenantID);	
			// Newest first by c_nowdat. Adding or editing a query refreshes that column, which
			// moves the query to the top.
			sql =  "select c_sernum,c_qrynam,c_cndnum,c_cndnam from  ts_qryslfdef ";
			sql += " where c_modnum = ? ";
			sql += "and c_oprnum = ? order by c_nowdat desc";
			PreparedStatement cs = connection.prepareStatement(sql);
			cs.setString(1, modnum);
			cs.setString(2, oprnum);
			
			ResultSet rs = cs.executeQuery();
            
            ArrayList listTmp = null;
        
            while (rs.next())
            {
                // Each row becomes a list of four: serial, query name, condition number, condition
                // name.
                listTmp = new ArrayList();
                listTmp.add(rs.getString(1));
                listTmp.add(rs.getString(2));//查询名称
                listTmp.add(rs.getString(3));
                listTmp.add(rs.getString(4));
                
                list.add(listTmp);
            }
            
            rs.close();
            cs.close();
			
		}
		catch (Exception e)
		{
			// Errors here are only logged, and the list read so far is returned. The other methods
			// throw an EJBException instead.
			System.out.println("ModSesBean-->getCurQryViaOpr-->error sql:" + sql);
			log.writeLog("ERROR","","","ModSesBean","getCurQryViaOpr",e.getMessage());	
			System.out.println("ModSesBean-->getCurQryViaOpr-->error=" + e.getMessage());
		}
		finally
		{
			try
			{		
				if (connection != null){
					manager.freeConnection("enter", connection);
				}
			}
			catch (Exception ee)
			{
				System.out.println("ModSesBean-->getCurQryViaOpr-->释放连接失败：error=" + ee.getMessage());	
			}
		}		
		
		return list;
	}
	
	
	
	/**
	 * 获取模块列名称和条件名称
	 * @param paramMap 含tenantID、usrID、modNum
	 * @return
	 */
	public ArrayList getModColCndNam(HashMap paramMap)
	{
		String tenantID = (String) paramMap.get("tenantID");
		String usrID = (String) paramMap.get("usrID");
		String modNum = (String) paramMap.get("modNum");
	    Connection connection = null;
        ArrayList list = new ArrayList();
        // This check sits outside the try, so a null tenantID fails here without being wrapped in
        // an EJBException.
        if (tenantID.equals("")) {
			tenantID = "DBA";
		}
        String sql = "";
        
        try
        {
        	// The user's language setting decides which name column is read.
        	String language = optSesEJB.getOptUsrSet(tenantID, usrID, "LANGUAGEFLG");
        	String colnum = "c_colcurnam";
        	if(language.equals("en-us")){
        		colnum = "c_colenam";
        	}
        	
        	connection = manager.getConnection("enter",tenantID);	
        
            // colnum is one of two fixed column names, never caller input. Column 3 therefore
            // holds the display name in the user's language, and column 4 always holds the Chinese
            // name.
            sql = "select c_tblnum,c_colnum,"+colnum+",c_colcurnam from  ts_moddspqry";
            sql += " where c_modnum = ?";
            sql +=" and c_cndlbl = 'Y' order by c_qryord asc";
            
		    PreparedStatement cs = connection.prepareStatement(sql);
		    cs.setString(1, modNum);
            
            ResultSet rs = cs.executeQuery();
            
            ArrayList listTmp = null;
        
            while (rs.next())
            {
                listTmp = new ArrayList();
                listTmp.add(rs.getString(1));//表
                
                // Column 4 is always the Chinese name. In English mode the row with that name
                // takes its table's c_enname instead of its own column.
                if(language.equals("en-us") && rs.getString(4).trim().equals("所属区域")){
                	listTmp.add(rs.getString(1).trim()+".c_enname");
                }
                else{
                	listTmp.add(rs.getString(1).trim()+"."+rs.getString(2).trim());//列
                }
                listTmp.add(rs.getString(3));
                listTmp.add(rs.getString(4));
                
                list.add(listTmp);
            }
            
            rs.close();
            cs.close();   
            
        }
		catch (Exception e)
		{
			System.out.println("ModSesBean-->getModColCndNam-->sql:"+sql);
			log.writeLog("ERROR","","","ModSesBean","getModColCndNam",e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());		
		}
		finally{
            try {
                if(connection!=null){
                	manager.freeConnection("enter", connection);
                }
            } catch (Exception e) {
                System.out.println("ModSesBean-->error-->" + e.getMessage());
            }                    
        }			
  
		return list;
	}
	
	
	
	/**
	 * 获得某模块某操作下保存的所有查询
	 * @param tenantID
	 * @param modnum
	 * @param oprnum
	 * @param pagecnt
	 * @param pageIndex
	 * @param pageTotal
	 * @param recordTotal
	 * @param root
	 * @param vctNum
	 * @return
	 */
	public ArrayList getAllQryViaOpr(String tenantID,String modnum, String oprnum, 
						int pagecnt,int pageIndex,int pageTotal,int recordTotal,
						String root,Collection vctNum)
	{
        Connection connection = null;
        ArrayList list = new ArrayList();    
        String sql = "";
        
        try
		{
			if (tenantID.equals("")) {
				tenantID = "DBA";
			}

			connection = manager.getConnection("enter",tenantID);	
			
			// Same query and row layout as getCurQryViaOpr, but failures here are thrown as an
			// EJBException.
			sql =  "select c_sernum,c_qrynam,c_cndnum,c_cndnam from  ts_qryslfdef ";
			sql += " where c_modnum = ? ";
			sql += "and c_oprnum = ? order by c_nowdat desc";
			
			PreparedStatement cs = connection.prepareStatement(sql);
			cs.setString(1, modnum);
			cs.setString(2, oprnum);
			
			ResultSet rs = cs.executeQuery();
            
            ArrayList listTmp = null;
        
            while (rs.next())
            {
                listTmp = new ArrayList();
                listTmp.add(rs.getString(1));
                listTmp.add(rs.getString(2));//查询名称
                listTmp.add(rs.getString(3));
                listTmp.add(rs.getString(4));
                
                list.add(listTmp);
            }
            
            rs.close();
            cs.close(); 
						
		}
		catch (Exception e)
		{
			log.writeLog("ERROR","","","ModSesBean","getAllQryViaOpr",e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());		
		}
		finally{
            try {
                if(connection!=null){
                	manager.freeConnection("enter", connection);
                }
            } catch (Exception e) {
                System.out.println("ModSesBean-->error-->" + e.getMessage());
            }                    
        }			
		
		
		return list;
	}
	
	/**
	 * 删除一条查询条件
	 * @param sernum
	 */
	public void delOneQryViaOpr(String tenantID,String sernum)
	{
        Connection connection = null;
        String sql ="";
        
		try
		{
			if (tenantID.equals("")) {
				tenantID = "DBA";
			}
			
			connection = manager.getConnection("enter",tenantID);	
			sql = "delete from  ts_qryslfdef where c_sernum = ?" ;

			PreparedStatement cs = connection.prepareStatement(sql);
			cs.setString(1, sernum);
			// A serial that matches no row deletes nothing and raises no error.
			cs.executeUpdate();
			cs.close();
		}
		catch (Exception e)
		{
			System.out.println("ModSesBean-->delOneQryViaOpr-->sql：" + sql);
			log.writeLog("ERROR","","","ModSesBean","delOneQryViaOpr",e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());		
		}
		finally{
            try {
                if(connection!=null){
                	manager.freeConnection("enter", connection);
                }
            } catch (Exception e) {
                System.out.println("ModSesBean-->error-->" + e.getMessage());
            }                    
        }
				
	}
	
	/**
	 * 添加一条查询条件
	 * @param modnum 模块号
	 * @param oprnum 操作号
	 * @param qrynam 查询窗口中所输入的名称
	 * @param cndnum 条件号
	 * @param cndnam 条件名称
	 */
	public void addOneQryViaOpr(String tenantID,String modnum, String oprnum, 
								String qrynam,String cndnum, String cndnam)
	{
        Connection connection = null;
        String sql ="";		
		
        try
		{
			if (tenantID.equals("")) {
				tenantID = "DBA";
			}
			
			connection = manager.getConnection("enter",tenantID);	
			
			Statement cs = connection.createStatement();
		
			sql = "select MAX(c_sernum) from  ts_qryslfdef" ;

			ResultSet rs = cs.executeQuery(sql);
		
			//取出流水号的最大值,然后加一，补零到8位
			String strMaxTmp = "";
			// MAX yields a single row, so this loop keeps that one value.
			while (rs.next())
			{
				strMaxTmp = rs.getString(1);
			}
		
			String strNo = "";
			// MAX over an empty table returns SQL NULL, so the first saved query gets serial
			// "00000001".
			if(strMaxTmp == null || strMaxTmp.equals("")) 
				strNo = "00000001";
			else 
			{
				// The serial is the current maximum plus one, left-padded with zeros to eight
				// digits, for example "00000041" becomes "00000042". From 100000000 upward the
				// value is longer than eight digits. A non-numeric maximum makes parseInt throw,
				// and that is reported as an EJBException.
				int intNo = Integer.parseInt(strMaxTmp.trim());
				intNo += 1;
				if (intNo < 10)
					strNo = "0000000" + intNo;
				else if (intNo < 100)
					strNo = "000000" + intNo;
				else if (intNo < 1000)
					strNo = "00000" + intNo;
				else if (intNo < 10000)
					strNo = "0000" + intNo;
				else if (intNo < 100000)
					strNo = "000" + intNo;
				else if (intNo < 1000000)
					strNo = "00" + intNo;
				else if (intNo < 10000000)
					strNo = "0" + intNo;	
				else 
					strNo = "" + intNo;
			}
			
			rs.close();	
			cs.close();
		
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		
			sql = "insert into  ts_qryslfdef";
			sql += "(c_sernum,c_modnum,c_oprnum,c_qrynam,c_cndnum,c_cndnam,c_nowdat)";
			sql += " values(?,?,?,?,?,?,?)";
			
			PreparedStatement pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, strNo);
			pstmt.setString(2, modnum);
			pstmt.setString(3, oprnum);
			pstmt.setString(4, qrynam);
			pstmt.setString(5, cndnum);
			pstmt.setString(6, cndnam);
			// c_nowdat is stored as Timestamp text, "yyyy-mm-dd hh:mm:ss.f...", which is the value
			// the list queries sort on.
			pstmt.setString(7, timestamp.toString());
			pstmt.executeUpdate();
			pstmt.close();
		
		}
		catch (Exception e)
		{
			System.out.println("ModSesBean-->addOneQryViaOpr-->sql:"+sql);
			log.writeLog("ERROR","","","ModSesBean","addOneQryViaOpr",e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());		
		}
		finally{
            try {
                if(connection!=null){
                	manager.freeConnection("enter", connection);
                }
            } catch (Exception e) {
                System.out.println("ModSesBean-->error-->" + e.getMessage());
            }                    
        }				
		
	}
	
	/**
	 * 修改一条查询条件
	 * @param id 查询条件的流水号
	 * @param cndnum 条件编号
	 * @param cndnam 条件名称
	 */
	public void savOneQryViaOpr(String tenantID,String id, String cndnum, String cndnam)
	{
        Connection connection = null;
        String sql="";				
		
		try
		{
			if (tenantID.equals("")) {
				tenantID = "DBA";
			}
			
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());		
			
			connection = manager.getConnection("enter",tenantID);	
			sql = "update  ts_qryslfdef set c_cndnum = ?,c_cndnam = ?," +
					"c_nowdat = ? where c_sernum = ?";
			PreparedStatement cs = connection.prepareStatement(sql);
			cs.setString(1, cndnum);
			cs.setString(2, cndnam);
			// Saving refreshes c_nowdat, so the edited query sorts first. An id that matches no
			// row updates nothing without error.
			cs.setString(3, timestamp.toString());
			cs.setString(4, id);
			
			cs.executeUpdate();
			cs.close();
			
		}
		catch (Exception e)
		{
			System.out.println("ModSesBean-->savOneQryViaOpr-->sql:"+sql);
			log.writeLog("ERROR","","","ModSesBean","savOneQryViaOpr",e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());		
		}
		finally{
            try {
                if(connection!=null){
                	manager.freeConnection("enter", connection);
                }
            } catch (Exception e) {
                System.out.println("ModSesBean-->error-->" + e.getMessage());
            }                    
        }					
	}
}
