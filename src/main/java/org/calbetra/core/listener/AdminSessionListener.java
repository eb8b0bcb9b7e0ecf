/*
 * Keeps a running count of admin HTTP sessions in the shared cache, adding one when the container
 * creates a session and subtracting one when it destroys one.
 */
package org.calbetra.core.listener;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.calbetra.core.cache.CacheFactory;
import org.calbetra.core.cache.CacheSession;
import org.calbetra.core.constant.CoreConstant;
import org.calbetra.core.utils.SystemUtils;

public class AdminSessionListener implements HttpSessionListener ,CoreConstant {
	
	/**
	 * Adds one to the admin session counter, which CalbetraAdminListener seeds with 0 at startup.
	 * sessionDestroyed subtracts one.
	 */
	@Override
	public void sessionCreated(HttpSessionEvent se) {
		CacheSession session = null;
		try{
			// Each event opens its own cache session and closes it in finally, so no cache session
			// outlives a single counter update.
			session = CacheFactory.createCache();
			session.add(SystemUtils.getKey(CACHE_ADMIN_SESSION_COUNT_KEY));
		}finally{
			session.close();
		}
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		CacheSession session = null;
		try{
			session = CacheFactory.createCache();
			session.sub(SystemUtils.getKey(CACHE_ADMIN_SESSION_COUNT_KEY));
		}finally{
			session.close();
		}
	}
}
