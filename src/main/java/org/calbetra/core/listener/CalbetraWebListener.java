/*
 * Prepares the shared cache when the public web application starts: it points SpringUtils at the
 * servlet context, then stores the projectCnName context parameter and a web session count of 0,
 * which WebSessionListener later adds to and subtracts from on each session event.
 */
package org.calbetra.core.listener;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.calbetra.core.cache.CacheFactory;
import org.calbetra.core.cache.CacheSession;
import org.calbetra.core.constant.CoreConstant;
import org.calbetra.core.utils.SpringUtils;
import org.calbetra.core.utils.SystemUtils;

/**
* @Title: CalbetraWebListener.java
* @Package org.calbetra.core.listener
* @Description: 前台系统启动监听
*/
public class CalbetraWebListener implements ServletContextListener ,CoreConstant {
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext context = sce.getServletContext();
		SpringUtils.setApplicationContext(context);
		
		CacheSession session = null;
		try{
			session = CacheFactory.createCache();
			session.push(SystemUtils.getKey(CACHE_ADMIN_PROJECT_CN_NAME_KEY), context.getInitParameter("projectCnName"));
			session.push(SystemUtils.getKey(CoreConstant.CACHE_WEB_SESSION_COUNT_KEY), 0);
		}finally{
			session.close();
		}
	}
	
}
