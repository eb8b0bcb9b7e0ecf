package org.calbetra.core.listener;

import javax.servlet.ServletContextEvent;

/**
* @Title: IStartupListener.java
* @Package org.calbetra.core.listener
* @Description: 系统启动监听
*/
public interface IStartupListener {
	/**
	 * Called on each bean at the end of admin startup, after authorities and timers.
	 */
	public void process(ServletContextEvent sce);
}
