/*
 * Wraps a Jedis connection pool for one host and port; each getJedis call hands out a pooled
 * connection.
 */
package org.calbetra.core.cache;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Redis缓存配置，由应用以redisCacheConfig声明
 */
public class RedisApplication {

	private JedisPool pool;

	public RedisApplication(String host, int port) {
		// Default pool settings.
		pool = new JedisPool(host, port);
	}

	/**
	 * 从连接池获取连接，close时归还
	 * @return
	 */
	public Jedis getJedis() {
		return pool.getResource();
	}
}
