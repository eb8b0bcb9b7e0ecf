/*
 * Holds one synchronized map as the in-memory cache. CacheSessionTest shows separate sessions from
 * CacheFactory seeing the same data, so entries outlive each session.
 */
package org.calbetra.core.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 内存缓存容器，应用内唯一
 */
@Service("baseCacheApplication")
public class BaseCacheApplication {

	/**
	 * Single calls are atomic; iterating over the map needs a lock on the map itself.
	 */
	private Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());

	public Map<String, Object> getCache() {
		return cache;
	}
}
