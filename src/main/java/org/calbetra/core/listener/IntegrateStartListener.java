/*
 * Servlet context listener whose start and stop callbacks are both empty, so registering it
 * changes nothing at startup or shutdown.
 */
package org.calbetra.core.listener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.calbetra.core.constant.CoreConstant;

public class IntegrateStartListener implements ServletContextListener ,CoreConstant {
	
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		
	}
}
