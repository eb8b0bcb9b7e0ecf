/*
 * Chooses the cache backend from the system-cache setting. Exactly "redis" gives a Redis session;
 * anything else, including empty, gives the in-memory map session.
 */
package org.calbetra.core.cache;

import org.calbetra.core.utils.ObjectUtils;
import org.calbetra.core.utils.SystemUtils;

public final class CacheFactory {

	public static CacheSession createCache(){
		String cacheType=SystemUtils.system("system-cache");
		if (ObjectUtils.isNotEmpty(cacheType) && cacheType.equals("redis")){
			return new RedisSession();
		}else{
			return new BaseCacheSession();
		}
	}

}
