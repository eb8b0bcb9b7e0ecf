/*
 * Tracks the number of live web sessions in the shared cache: each created session adds one to the
 * counter under the web session key, and each destroyed session subtracts one.
 */
package org.calbetra.core.listener;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.calbetra.core.cache.CacheFactory;
import org.calbetra.core.cache.CacheSession;
import org.calbetra.core.constant.CoreConstant;
import org.calbetra.core.utils.SystemUtils;

public class WebSessionListener implements HttpSessionListener,CoreConstant {
	/**
	 * Adds one to the web session counter seeded with 0 by CalbetraWebListener. sessionDestroyed
	 * subtracts one.
	 */
	@Override
	public void sessionCreated(HttpSessionEvent se) {
		CacheSession session = null;
		try{
			// A fresh cache session is opened for this single update and closed in finally.
			session = CacheFactory.createCache();
			session.add(SystemUtils.getKey(CACHE_WEB_SESSION_COUNT_KEY));
		}finally{
			session.close();
		}
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		CacheSession session = null;
		try{
			session = CacheFactory.createCache();
			session.sub(SystemUtils.getKey(CACHE_WEB_SESSION_COUNT_KEY));
		}finally{
			session.close();
		}
	}
}
