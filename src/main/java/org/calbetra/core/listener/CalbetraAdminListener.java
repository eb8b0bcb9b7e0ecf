/*
 * Runs the admin application's startup sequence when the servlet context starts. It loads system
 * settings, records the key context parameter, points SpringUtils at the context, then cleans the
 * cache and seeds the project name and a zero admin session count. Next come optional MySQL setup,
 * authority initialisation and loading, optional timers, and finally every IStartupListener bean;
 * reflective and timer failures become CalbetraException and abort startup.
 */
package org.calbetra.core.listener;

import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.calbetra.core.authority.AuthorityHandler;
import org.calbetra.core.authority.IAuthorityInit;
import org.calbetra.core.bean.ConfigBean;
import org.calbetra.core.cache.CacheFactory;
import org.calbetra.core.cache.CacheSession;
import org.calbetra.core.constant.CoreConstant;
import org.calbetra.core.exception.CalbetraException;
import org.calbetra.core.timer.TimerHandler;
import org.calbetra.core.utils.ClassUtils;
import org.calbetra.core.utils.ObjectUtils;
import org.calbetra.core.utils.SpringUtils;
import org.calbetra.core.utils.SystemUtils;

/**
* @Title: CalbetraAdminListener.java
* @Package org.calbetra.core.listener
* @Description: 后台系统启动监听
*/
public class CalbetraAdminListener implements ServletContextListener ,CoreConstant {
	private final static Logger logger = LoggerFactory.getLogger(CalbetraAdminListener.class);
	
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext context = sce.getServletContext();
		
		// 初始化系统配置文件和项目信息
        SystemUtils.init();
        SystemUtils.PROJECT_KEY = context.getInitParameter("key");
        
		SpringUtils.setApplicationContext(context);
		CacheSession session = null;
		try{
			session = CacheFactory.createCache();
			session.clean();
			session.push(SystemUtils.getKey(CACHE_ADMIN_PROJECT_CN_NAME_KEY), context.getInitParameter("projectCnName"));
			// Seeds the counter that AdminSessionListener adds to and subtracts from, so it starts
			// at 0 on every startup.
			session.push(SystemUtils.getKey(CoreConstant.CACHE_ADMIN_SESSION_COUNT_KEY), 0);
		}finally{
			session.close();
		}
		
		try{
			Thread.sleep(1000L);
			Object bean = SpringUtils.getBean("systemService");
	        ConfigBean config = (ConfigBean)SpringUtils.getBean("configBean");
	        // Exact, case-sensitive match. A null database type throws here and surfaces as
	        // CalbetraException.
	        if(config.getDatabaseType().equals(DATABASE_TYPE_MYSQL)){
	            logger.info("Set Mysql Param");
	        	// Calls initMySqlParam on the systemService bean by name through reflection, so
	        	// renaming that method breaks only at run time.
	        	ClassUtils.invokeMethod(bean, "initMySqlParam");
	        }
			
			//初始化权限
			AuthorityHandler.init();
			
			// Authority analysis runs only when getInit reports true after init; every
			// IAuthorityInit bean in the context is passed as a name-to-bean map.
			if(AuthorityHandler.getInit()){
				logger.info("Initializing UCms Authority");
				Map<String, IAuthorityInit> authorityMap = SpringUtils.getBeans(IAuthorityInit.class);
				AuthorityHandler.analysisAuthority(authorityMap);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		}
		
		logger.info("Loading UCms Authority");
		//加载权限
		AuthorityHandler.loadPurviews();
		
		
		try{
			// Boolean.parseBoolean accepts only a case-insensitive true, so a missing or other
			// timer-start value leaves the timers off.
			if(Boolean.parseBoolean(SystemUtils.system("timer-start"))){// 启动任务
				TimerHandler.start();
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		}
		
		// Startup hooks run last, after authority and timers, in the map's iteration order.
		Map<String, IStartupListener> listenerMap = SpringUtils.getBeans(IStartupListener.class);
		if(ObjectUtils.isNotEmpty(listenerMap)){
			Set<String> keys = listenerMap.keySet();
			for (String key : keys) {
				IStartupListener listener = listenerMap.get(key);
				listener.process(sce);
			}
		}
	}
}
