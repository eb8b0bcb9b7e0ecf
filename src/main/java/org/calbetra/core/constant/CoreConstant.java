/*
 * Holds the shared string constants of the core module: cache key names, template variable names,
 * authority names, a database type and environment names. Classes implement this interface so they
 * can use the constants without qualification. The session and startup listeners pass the cache
 * key names through SystemUtils.getKey before reading or writing the cache, and
 * CalbetraAdminListener compares DATABASE_TYPE_MYSQL with the configured database type to decide
 * whether MySQL setup runs.
 */
package org.calbetra.core.constant;

/**
* @Title: CoreConstant.java
* @Package org.calbetra.core.constant
* @Description: 常量配置
*/
public interface CoreConstant {
	/**
	 * 后台项目名KEY
	 */
	public static final String CACHE_ADMIN_PROJECT_NAME_KEY = "projectName";
	/**
	* 后台项目中文名KEY
	*/
	public static final String CACHE_ADMIN_PROJECT_CN_NAME_KEY = "projectCnName";
	/**
	 * 后台session数量KEY
	 */
	public static final String CACHE_ADMIN_SESSION_COUNT_KEY = "adminSessionCount";
	/**
	 * 前台session数量KEY
	 */
	public static final String CACHE_WEB_SESSION_COUNT_KEY = "webSessionCount";
	
	/**
	 * 前端页面引用项目名KEY
	 */
	public static final String FREEMARKER_PROJECT_NAME_KEY = "path";
	
	/**
	 * 前端页面通用方法KEY
	 */
	public static final String FREEMARKER_PAGE_COMMON_METHOD = "$";
	
	/**
	 ****************************************************************************************************
	 ****************************************************************************************************
	 **********************************************权限配置**********************************************
	 ****************************************************************************************************
	 ****************************************************************************************************
	 */
	
	public static final String AUTHORITY_SCAN_PACKAGE = "authority-scan-package";
	/**
	 * The authority names are plain hyphenated strings; changing a value changes the name every
	 * reader of the constant uses, so any matching entry elsewhere must be renamed with it.
	 */
	public static final String AUTHORITY_SCAN_REGEX = "authority-scan-regex";
	public static final String AUTHORITY_POJO = "authority-pojo";
	public static final String AUTHORITY_ROLE_POJO = "authority-rule-pojo";
	public static final String AUTHORITY_USER_POJO = "authority-user-pojo";
	public static final String AUTHORITY_INIT = "authority-init";
	public static final String AUTHORITY_ROOT = "authority-root";
	
	public static final String AUTHORITY_PASSWORD = "authority-password";
	public static final String AUTHORITY_PASS = "authority-pass";
	public static final String AUTHORITY_LOGIN = "authority-login";
	public static final String AUTHORITY_LOGON = "authority-logon";
	public static final String AUTHORITY_SUCCESS = "authority-success";
	public static final String AUTHORITY_FAIL = "authority-fail";
	public static final String AUTHORITY_LEVEL = "authority-level";
	
	/**
	 * Short level names without the authority- prefix, grouped after AUTHORITY_LEVEL.
	 */
	public static final String AUTHORITY_LEVEL_PASS = "pass";
	public static final String AUTHORITY_LEVEL_HAVE_PASS = "have-pass";
	public static final String AUTHORITY_LEVEL_AUTH_PASS = "auth-pass";
	public static final String USER_SESSION_KEY = "login-user";
	
	
	// SQL数据库类型
	public static final String DATABASE_TYPE_MYSQL = "mysql";
	
	
	/**
	 ****************************************************************************************************
	 ****************************************************************************************************
	 ********************************************配置文件配置项*******************************************
	 ****************************************************************************************************
	 ****************************************************************************************************
	 */
	public static final String SYSTEM_BASE_ENVIRONMENT ="base-envi";
	/**
	 * Names from the configuration-file section; a renamed value here stops matching wherever the
	 * old string is still in use.
	 */
	public static final String SYSTEM_ENVIRONMENT ="envi";
	public static final String SYSTEM_PRODUCTION_ENVIRONMENT ="pro";
}
