/*
 * Wraps one JDBC connection, opened in the constructor, and runs counts, queries, updates and
 * batches on it. Each of these methods prepares a statement, binds positional arguments from index
 * 1, executes, and then releases its result set and statement through closeStatement in a finally
 * block. The transaction flag turns auto-commit off, so callers end work with commit or rollback,
 * and close commits before it closes. The type field picks the SQL dialect used by test and
 * searchFields. Every failure is rethrown as SessionException carrying the original message.
 */
package org.calbetra.core.conn;

import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sql.TIMESTAMP;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.calbetra.core.exception.SessionException;
import org.calbetra.core.utils.ObjectUtils;

/**
 * JDBC会话
 */
public class JdbcSession implements Session {

	/**
	 * Each SQL string is logged at debug level before it runs.
	 */
	private Logger logger = LoggerFactory.getLogger(JdbcSession.class);
	
	/** 会话类型：mysql、oracle、sql-server */
	private String type;
	
	/** 事务 */
	private boolean transaction;
	
	/** 连接 */
	private Connection connection;
	
	/** 字符集 */
	private String charset;
	
	/**
	 * Kept so that searchFields can read the MySQL schema name out of the connection address.
	 */
	private String url;
	
	/**
	 * 构造器
	 * @param url 链接地址
	 * @param username 用户名
	 * @param password 密码
	 * @param transaction 事务：true启用手动事务
	 */
	public JdbcSession(String type, String driver, String url, String username, String password, boolean transaction) {
		try {
			this.type = type;
			// Loading the driver class first lets DriverManager find the driver. A missing class,
			// like a refused login, ends construction with SessionException.
			Class.forName(driver);
			connection = DriverManager.getConnection(url, username, password);
			//自动提交
			connection.setAutoCommit(!transaction);
			this.transaction = transaction;
			this.url = url;
		} catch (Exception e) {
			e.printStackTrace();
			throw new SessionException(e.getMessage());
		}
	}

	@Override
	public boolean test() {
		// Oracle needs FROM DUAL to select a constant, while the other two dialects do not. An
		// unrecognised type returns false without sending any query.
		if (type.equals("mysql")) {
			if (searchCount("SELECT 1") == 1) {
				return true;
			}
		} else if (type.equals("oracle")) {
			if (searchCount("SELECT 1 FROM DUAL") == 1) {
				return true;
			}
		} else if (type.equals("sql-server")) {
			if (searchCount("SELECT 1") == 1) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public long searchCount(String sql, Object... args) {

		// Only the first column of the first row is read. With no row, or a value
		// ObjectUtils.isNotEmpty rejects, the count stays 0. A value of "42" gives 42, and
		// non-numeric text fails in Long.parseLong and surfaces as SessionException.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			logger.debug(sql);
			pstmt = connection.prepareStatement(sql);
			// JDBC placeholders are numbered from 1, so args[0] fills the first "?".
			if (ObjectUtils.isNotEmpty(args)) {
				for (int i = 0, length = args.length; i < length; i++) {
					pstmt.setObject(i + 1, args[i]);
				}
			}
			rs = pstmt.executeQuery();
			long count = 0;
			if (rs.next()) {
				Object result = rs.getObject(1);
				if (ObjectUtils.isNotEmpty(result)) {
					count = Long.parseLong(result.toString());
				}
			}
			return count;
		} catch (Exception e) {
			logger.error("执行SQL错误，sql：" + sql);
			e.printStackTrace();
			throw new SessionException(e.getMessage());
		} finally {
			closeStatement(rs, pstmt);
		}
	}

	@Override
	public List<Map<String, String>> searchFields(String type, String tableName) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			// The "table" type reads the catalog for tableName. Any other type treats tableName as
			// a complete SQL query and reports only its column labels and type names.
			if (type.equals("table")) {
				if (this.type.equals("oracle")) {
					// Every dialect aliases its columns to the same names, COLUMN_ID, COLUMN_NAME,
					// DATA_TYPE and so on, so one loop reads them all. Here the constraint join C
					// can repeat a column once per constraint. CONSTRAINT_TYPE is not selected, so
					// DISTINCT folds those rows back into one.
					String sql = "SELECT DISTINCT * FROM (SELECT A.COLUMN_ID COLUMN_ID,A.COLUMN_NAME COLUMN_NAME,A.DATA_TYPE DATA_TYPE,A.DATA_LENGTH DATA_LENGTH,A.DATA_PRECISION DATA_PRECISION,";
					sql += "A.DATA_SCALE DATA_SCALE,A.NULLABLE NULLABLE,B.COMMENTS COMMENTS ";
					sql += "FROM COLS A LEFT JOIN USER_COL_COMMENTS B ON A.TABLE_NAME=B.TABLE_NAME AND A.COLUMN_NAME=B.COLUMN_NAME ";
					sql += "LEFT JOIN (SELECT X.TABLE_NAME,X.COLUMN_NAME,Y.CONSTRAINT_TYPE FROM USER_CONS_COLUMNS X, USER_CONSTRAINTS Y ";
					sql += "WHERE X.CONSTRAINT_NAME = Y.CONSTRAINT_NAME) C ON A.TABLE_NAME=C.TABLE_NAME AND A.COLUMN_NAME=C.COLUMN_NAME ";
					sql += "WHERE A.TABLE_NAME=?) TT ORDER BY TT.COLUMN_ID ASC";
					logger.debug(sql);
					pstmt = connection.prepareStatement(sql);
					pstmt.setString(1, tableName);
				} else if (this.type.equals("mysql")) {
					int start = url.indexOf("/", url.indexOf("//") + 2) + 1;
					int end = url.indexOf("?", start);
					// 链接地址无参数时库名直到末尾
					if (end == -1) {
						end = url.length();
					}
					String database = url.substring(start, end);
					String sql = "select ORDINAL_POSITION COLUMN_ID,COLUMN_NAME,DATA_TYPE,CHARACTER_MAXIMUM_LENGTH DATA_LENGTH,NUMERIC_PRECISION DATA_PRECISION,NUMERIC_SCALE DATA_SCALE,(CASE WHEN IS_NULLABLE='YES' THEN 'Y' ELSE 'N' END) NULLABLE,COLUMN_COMMENT COMMENTS ";
					sql += "from information_schema.columns where table_schema = ? and table_name = ?";
					logger.debug(sql);
					pstmt = connection.prepareStatement(sql);
					pstmt.setString(1, database);
					pstmt.setString(2, tableName);
				} else if (this.type.equals("sql-server")) {
					// INFORMATION_SCHEMA.COLUMNS holds the columns of the connection's own database.
					String sql = "SELECT ORDINAL_POSITION COLUMN_ID,COLUMN_NAME,DATA_TYPE,CHARACTER_MAXIMUM_LENGTH DATA_LENGTH,NUMERIC_PRECISION DATA_PRECISION,NUMERIC_SCALE DATA_SCALE,(CASE WHEN IS_NULLABLE='YES' THEN 'Y' ELSE 'N' END) NULLABLE ";
					sql += "FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ? ORDER BY ORDINAL_POSITION";
					logger.debug(sql);
					pstmt = connection.prepareStatement(sql);
					pstmt.setString(1, tableName);
				}
				rs = pstmt.executeQuery();

				List<Map<String, String>> fields = new ArrayList<Map<String, String>>();

				while (rs.next()) {

					Map<String, String> field = new HashMap<String, String>();

					// Oracle reports some types with a suffix, such as TIMESTAMP(6). When the text
					// ends in ")", everything from "(" onward is dropped, giving TIMESTAMP.
					String fieldType = rs.getString("DATA_TYPE");

					field.put("fieldName", rs.getString("COLUMN_NAME").toUpperCase());
					field.put("fieldType", (fieldType.indexOf(")") == fieldType.length() -1 ? fieldType.substring(0, fieldType.indexOf("(")) : fieldType).toUpperCase());
					// Precision is passed first and length second, the same way search passes
					// charset before the "UTF-8" default. Numeric columns therefore report
					// precision, and the rest report length.
					field.put("dataLength", (String) ObjectUtils.init(rs.getString("DATA_PRECISION"), rs.getString("DATA_LENGTH")));
					field.put("dataScale", rs.getString("DATA_SCALE"));
					field.put("nullAble", rs.getString("NULLABLE"));

					fields.add(field);
				}
				return fields;
			} else {
				logger.debug(tableName);
				// The SQL runs with no bound parameters. Its metadata supplies only fieldName and
				// fieldType, with no length, scale or nullability keys.
				pstmt = connection.prepareStatement(tableName);
				rs = pstmt.executeQuery();

				ResultSetMetaData titles = rs.getMetaData();
				List<Map<String, String>> fields = new ArrayList<Map<String, String>>();
				for (int i = 0, length = titles.getColumnCount(); i < length; i++) {
					Map<String, String> field = new HashMap<String, String>();
					field.put("fieldName", titles.getColumnLabel(i + 1).toUpperCase());
					field.put("fieldType", titles.getColumnTypeName(i + 1).toUpperCase());
					fields.add(field);
				}
				return fields;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SessionException(e.getMessage());
		} finally {
			closeStatement(rs, pstmt);
		}
	}
	
	@Override
	public List<Map<String, Object>> search(String sql, Object... args) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			logger.debug(sql);
			pstmt = connection.prepareStatement(sql);
			if (ObjectUtils.isNotEmpty(args)) {
				for (int i = 0, length = args.length; i < length; i++) {
					pstmt.setObject(i + 1, args[i]);
				}
			}
			rs = pstmt.executeQuery();

			ResultSetMetaData titles = rs.getMetaData();
			List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
			// Resolved once per call and used to decode byte[] column values.
			String charset = (String) ObjectUtils.init(this.charset, "UTF-8");
			while (rs.next()) {
				Map<String, Object> result = new HashMap<String, Object>();
				for (int i = 0, length = titles.getColumnCount(); i < length; i++) {
					// Labels are uppercased, so two columns whose labels differ only in case share
					// one key, and the later column's value replaces the earlier one.
					String fieldName = titles.getColumnLabel(i + 1).toUpperCase();
					Object fieldValue = rs.getObject(i + 1);

					if (ObjectUtils.isNotEmpty(fieldValue)) {
						// An Oracle TIMESTAMP becomes a java.sql.Timestamp, Blob and byte[] values
						// are decoded with the charset, and a Clob is read into a String. Any
						// other value is stored as the driver returned it.
						if (fieldValue instanceof TIMESTAMP) {
							fieldValue = ((TIMESTAMP) fieldValue).timestampValue();
						} else if (fieldValue instanceof Blob) {
							fieldValue = blobToString((Blob) fieldValue);
						} else if (fieldValue instanceof Clob) {
							fieldValue = clobToString((Clob) fieldValue);
						} else if (fieldValue instanceof byte[]) {
							fieldValue = new String((byte[]) fieldValue, charset);
						}
					}
					result.put(fieldName, fieldValue);
				}
				resultList.add(result);
			}
			return resultList;
		} catch (Exception e) {
			logger.error("执行SQL错误，sql：" + sql);
			e.printStackTrace();
			throw new SessionException(e.getMessage());
		} finally {
			closeStatement(rs, pstmt);
		}
	}

	@Override
	public int update(String sql, Object... args) {

		PreparedStatement pstmt = null;
		try {
			logger.debug(sql);
			pstmt = connection.prepareStatement(sql);
			if (ObjectUtils.isNotEmpty(args)) {
				for (int i = 0, length = args.length; i < length; i++) {
					pstmt.setObject(i + 1, args[i]);
				}
			}
			// Returns the driver's affected-row count for this single statement.
			return pstmt.executeUpdate();
		} catch (Exception e) {
			logger.error("执行SQL错误，sql：" + sql);
			e.printStackTrace();
			throw new SessionException(e.getMessage());
		} finally {
			closeStatement(null, pstmt);
		}
	}
	
	@Override
	public int[] updateBatch(List<String> sqlList) {

		Statement stmt = null;
		try {
			// Each string runs unbound through one plain Statement. The returned array holds one
			// count per string, in list order.
			stmt = connection.createStatement();
			for (String sql : sqlList) {
				logger.debug(sql);
				stmt.addBatch(sql);
			}
			return stmt.executeBatch();
		} catch (Exception e) {
			logger.error("执行SQL错误，sql：" + sqlList.toString());
			e.printStackTrace();
			throw new SessionException(e.getMessage());
		} finally {
			closeStatement(null, stmt);
		}
	}

	@Override
	public int[] updateBatch(String sql, List<Object[]> argsList) {

		PreparedStatement pstmt = null;
		try {
			logger.debug(sql);
			pstmt = connection.prepareStatement(sql);
			// Each Object[] rebinds placeholders from index 1 before addBatch, so every row needs
			// a value for every placeholder. If argsList is empty, executeBatch runs with nothing
			// queued.
			if (ObjectUtils.isNotEmpty(argsList)) {
				for (Object[] args : argsList) {
					for (int i = 0, length = args.length; i < length; i++) {
						pstmt.setObject(i + 1, args[i]);
					}
					pstmt.addBatch();
				}
			}
			return pstmt.executeBatch();
		} catch (Exception e) {
			logger.error("执行SQL错误，sql：" + sql);
			e.printStackTrace();
			throw new SessionException(e.getMessage());
		} finally {
			closeStatement(null, pstmt);
		}
	}

	@Override
	public void commit() {
		try {
			// Only meaningful for a transaction session. JDBC throws SQLException on commit while
			// auto-commit is on, and that exception surfaces here as SessionException.
			connection.commit();
		} catch (Exception e) {
			e.printStackTrace();
			throw new SessionException(e.getMessage());
		}
	}
	
	@Override
	public void rollback() {
		try {
			// Guarded, because close calls this method from its own failure path.
			if (connection != null) {
				connection.rollback();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SessionException(e.getMessage());
		}
	}

	@Override
	public void close() {
		try {
			if (connection != null) {
				// A transaction session commits pending work before the connection closes. An
				// auto-commit session has nothing pending.
				if (this.transaction) {
					connection.commit();
				}
				connection.close();
			}
		} catch (Exception e) {
			// If the commit or the close fails, a transaction session is rolled back before the
			// error is rethrown. A failure inside rollback throws its own SessionException first.
			if (this.transaction) {
				rollback();
			}
			e.printStackTrace();
			throw new SessionException(e.getMessage());
		}
	}

	@Override
	public String getType() {
		return type;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}
	
	/**
	 * 关闭结果集与语句，任一可为null
	 * @param rs
	 * @param stmt
	 */
	private void closeStatement(ResultSet rs, Statement stmt) {
		try {
			// The result set and statement are closed in either mode: the transaction stays on
			// the connection.
			if (ObjectUtils.isNotEmpty(rs)) {
				// ObjectUtils.isNotEmpty is the check that lets rs or stmt be null. update and
				// both updateBatch methods pass null for the result set.
				rs.close();
			}
			if (ObjectUtils.isNotEmpty(stmt)) {
				stmt.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SessionException(e.getMessage());
		}
	}
	
	/**
	 * BLOB转换为字符串
	 * @param blob
	 * @return
	 * @throws Exception
	 */
	private String blobToString(Blob blob) throws Exception {
		// Blob positions start at 1, and the whole value is read into memory at once, with its
		// length cast to int.
		byte[] buff = blob.getBytes(1, (int) blob.length());
		// Defaults to UTF-8 when no charset has been set, matching the decoding of byte[] values
		// in search.
		String charset = (String) ObjectUtils.init(this.charset, "UTF-8");
		return new String(buff, charset);
	}

	/**
	 * CLOB转换为字符串
	 * @param clob
	 * @return
	 * @throws Exception
	 */
	private String clobToString(Clob clob) throws Exception {
		Reader reader = clob.getCharacterStream();
		try {
			// Reads in 1024-character chunks until read returns -1. The finally block closes the
			// reader whether or not reading succeeds.
			char[] buff = new char[1024];
			int length = 0;
			StringBuilder clobString = new StringBuilder();
			while ((length = reader.read(buff)) != -1) {
				clobString.append(buff, 0, length);
			}
			return clobString.toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw new SessionException(e.getMessage());
		} finally {
			reader.close();
		}
	}
}
