/*
 * Keeps a static reference to the web app's root Spring context, so code outside Spring can look
 * up beans by name or type. setApplicationContext must run before getBean or getBeans.
 * CacheSessionTest does that by hand with a mock servlet context.
 */
package org.calbetra.core.utils;

import java.util.Map;

import javax.servlet.ServletContext;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Spring上下文工具类
 */
public final class SpringUtils {

	/**
	 * One per loaded class. A second setApplicationContext replaces it, so when two apps run in
	 * one JVM, lookups go to the last one set.
	 */
	private static WebApplicationContext applicationContext;

	/**
	 * 保存Servlet上下文中的Spring根上下文（由ContextLoaderListener创建）
	 * @param context
	 */
	public static void setApplicationContext(ServletContext context){
		// Spring throws IllegalStateException when the servlet context holds no root context.
		applicationContext = WebApplicationContextUtils.getRequiredWebApplicationContext(context);
	}

	/**
	 * 按名称获取Bean
	 * @param name
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getBean(String name){
		// Unchecked cast, so a wrong target type fails at the caller's assignment with a
		// ClassCastException.
		return (T) applicationContext.getBean(name);
	}

	/**
	 * 获取某类型的所有Bean，键为Bean名称
	 * @param source
	 * @return
	 */
	public static <T> Map<String, T> getBeans(Class<T> source){
		// Keyed by bean name; an empty map when no bean has that type.
		return applicationContext.getBeansOfType(source);
	}
}
