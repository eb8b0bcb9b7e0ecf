/*
 * Loads system.properties through the thread's context class loader on first use and answers
 * lookups from it. It also builds project-prefixed cache keys. init can be called again to reload;
 * CacheSessionTest uses that to switch settings by swapping the context class loader.
 */
package org.calbetra.core.utils;

import java.io.InputStreamReader;
import java.util.Properties;

import org.calbetra.core.exception.CalbetraException;

/**
 * 系统配置工具类，读取classpath下的system.properties
 */
public final class SystemUtils {

	/**
	 * 项目缓存KEY前缀，由后台启动监听从上下文参数key设置
	 */
	public static String PROJECT_KEY;

	/**
	 * null until a load succeeds, which is how system knows it must load first.
	 */
	private static Properties config;

	/**
	 * 加载配置
	 */
	public static void init() {
		InputStreamReader reader = null;
		try {
			Properties properties = new Properties();
			// Read as UTF-8, so non-ASCII values load intact. A missing file gives a null stream,
			// and the failure becomes a CalbetraException.
			reader = new InputStreamReader(Thread.currentThread()
					.getContextClassLoader()
					.getResourceAsStream("system.properties"), "UTF-8");
			properties.load(reader);
			// Assigned only after a complete load, so a failed reload keeps the settings loaded
			// before.
			config = properties;
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		} finally {
			FileUtils.close(reader);
		}
	}

	/**
	 * 获取配置项，不存在时返回null；未加载时先加载
	 * @param key
	 * @return
	 */
	public static String system(String key) {
		if (ObjectUtils.isNull(config)) {
			init();
		}
		return config.getProperty(key);
	}

	/**
	 * 加上项目前缀的缓存KEY
	 * @param key
	 * @return
	 */
	public static String getKey(String key) {
		if (ObjectUtils.isEmpty(PROJECT_KEY)) {
			return key;
		}
		// With PROJECT_KEY 'calbetra-admin', 'adminSessionCount' becomes
		// 'calbetra-admin:adminSessionCount'. On the front side the keys are read bare, with no
		// prefix.
		return new StringBuilder(PROJECT_KEY).append(":").append(key).toString();
	}
}
