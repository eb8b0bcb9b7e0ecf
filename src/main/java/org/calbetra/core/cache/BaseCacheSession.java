/*
 * Implements the cache session over a map taken from the Spring bean baseCacheApplication, so
 * every instance reads and writes the same entries. Counter updates lock on the class so that
 * concurrent increments and decrements in one JVM do not lose updates.
 */
package org.calbetra.core.cache;

import java.util.Map;

import org.calbetra.core.utils.SpringUtils;

public class BaseCacheSession implements CacheSession {

	private Map<String, Object> cache;

	public BaseCacheSession() {
		BaseCacheApplication cacheApplication = (BaseCacheApplication) SpringUtils.getBean("baseCacheApplication");
		cache = cacheApplication.getCache();
	}

	@Override
	public boolean exists(String key) {
		return cache.containsKey(key);
	}

	@Override
	public <T> void push(String key, T value) {
		cache.put(key, value);

	}

	@Override
	public void add(String key) {
		// Read and write happen under one lock. A missing key starts the counter at 1.
		synchronized (BaseCacheSession.class) {
			Integer value = (Integer) cache.get(key);
			if(value==null){
				cache.put(key, 1);
			}else{
				cache.put(key, value+1);
			}
		}

	}

	@Override
	public void sub(String key) {
		synchronized (BaseCacheSession.class) {
			Integer value = (Integer) this.cache.get(key);
			// A missing key is set to 0. This differs from Redis, where DECR on a missing key
			// gives -1.
			if (value == null) {
				cache.put(key, 0);
			} else {
				cache.put(key, value - 1);
			}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(String key) {
		return (T) cache.get(key);
	}

	@Override
	public void remove(String key) {
		cache.remove(key);

	}

	@Override
	public void clean() {
		cache.clear();

	}

	@Override
	public void close() {
	}

}
