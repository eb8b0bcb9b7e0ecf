package org.calbetra.core.conn;

import java.util.List;
import java.util.Map;

/**
 * 会话
 */
public interface Session {

	/**
	 * 测试
	 * @return
	 */
	boolean test();
	
	/**
	 * 查询列结构列表，返回：fieldName、fieldType、dataLength、dataScale、nullAble
	 * @param tableName
	 * @return
	 */
	List<Map<String, String>> searchFields(String type, String tableName);

	/**
	 * 查询记录数
	 * @param sql
	 * @param args
	 * @return
	 */
	long searchCount(String sql, Object... args);

	/**
	 * 查询
	 * @param sql
	 * @param args
	 * @return
	 */
	List<Map<String, Object>> search(String sql, Object... args);
	
	/**
	 * 执行SQL
	 * @param sql
	 * @param args
	 */
	int update(String sql, Object... args);
	
	/**
	 * 批量执行
	 * @param sqlList
	 */
	int[] updateBatch(List<String> sqlList);
	
	/**
	 * 批量执行
	 * @param sql
	 * @param argsList
	 */
	int[] updateBatch(String sql, List<Object[]> argsList);
	
	/**
	 * 提交
	 */
	void commit();
	
	/**
	 * 回滚
	 */
	void rollback();

	/**
	 * 关闭
	 */
	void close();
	
	/**
	 * 获取类型
	 * @return
	 */
	String getType();
}
