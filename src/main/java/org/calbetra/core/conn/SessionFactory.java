package org.calbetra.core.conn;

/**
 * 会话工厂
 * 适用于数据库：mysql、oracle、sql-server
 */
public final class SessionFactory {
	
	/**
	 * 获取一个JDBC会话对象，无事务
	 * @param type mysql、oracle、sql-server
	 * @param driver 驱动
	 * @param url 连接地址
	 * @param username 用户名
	 * @param password 密码
	 * @return
	 */
	public static Session newJdbcSession(String type, String driver, String url, String username, String password) {
		// Transaction flag false: auto-commit stays on, so each statement commits by itself.
		return new JdbcSession(type, driver, url, username, password, false);
	}
	
	/**
	 * 获取一个JDBC会话对象，启用事务
	 * @param type mysql、oracle、sql-server
	 * @param driver 驱动
	 * @param url 链接地址
	 * @param username 用户名
	 * @param password 密码
	 * @return
	 */
	public static Session newJdbcTransactionSession(String type, String driver, String url, String username, String password) {
		// Transaction flag true: auto-commit is off, so work stays pending until commit(),
		// rollback() or close(), and close() commits it.
		return new JdbcSession(type, driver, url, username, password, true);
	}

	/**
	 * 获取一个HTTP会话对象
	 * @param type 类型
	 * @param url 链接地址
	 * @param username 用户名
	 * @param password 密码
	 * @return
	 */
	public static Session newHttpSession(String type, String url, String username, String password) {
		return new HttpSession(type, url, username, password);
	}
}
