/*
 * Implements the cache session on a Jedis connection taken from the Spring bean redisCacheConfig.
 * Strings, characters and numbers are stored as their text, so counters work with INCR and DECR.
 * Other objects are serialized and tagged with a prefix, and get uses that prefix to decide
 * whether to deserialize. close releases the connection.
 */
package org.calbetra.core.cache;

import org.calbetra.core.utils.ObjectUtils;
import org.calbetra.core.utils.SerializeUtils;
import org.calbetra.core.utils.SpringUtils;

import redis.clients.jedis.Jedis;

public class RedisSession implements CacheSession {

	/**
	 * get strips this prefix before deserializing. Values without it come back as the raw string.
	 */
	private static final String SERIALIZE_KEY = "serialize:";
	private Jedis jedis;

	public RedisSession() {
		RedisApplication redisCacheConfig = (RedisApplication) SpringUtils.getBean("redisCacheConfig");
		jedis = redisCacheConfig.getJedis();
	}

	/**
	 * 判断缓存对象是否存在
	 * @param key 缓存键值
	 * @return
	 */
	@Override
	public boolean exists(String key) {
		return jedis.exists(key);
	}

	/**
	 * 压入缓存对象，非字符、数字类型的对象序列化后加前缀保存
	 * @param key 缓存键值
	 * @param value 缓存键值对应的对象
	 */
	@Override
	public <T> void push(String key, T value) {
		// Keeping numbers as plain text lets add and sub count them in place. For example, push 5
		// followed by add gives 6.
		if (value instanceof String || value instanceof Character || value instanceof Number) {
			jedis.set(key, new StringBuilder().append(value).toString());
		} else {
			jedis.set(key, new StringBuilder(SERIALIZE_KEY).append(SerializeUtils.serialize(value)).toString());
		}
	}

	/**
	 * 计数器缓存模式 对整型缓存对象+1
	 * @param key 缓存键值
	 */
	@Override
	public void add(String key) {
		jedis.incr(key);
	}

	/**
	 * 计数器缓存模式 对整型缓存对象-1
	 * @param key 缓存键值
	 */
	@Override
	public void sub(String key) {
		jedis.decr(key);
	}

	/**
	 * 获取缓存
	 * @param key 缓存键值
	 * @return
	 */
	@Override
	public <T> T get(String key) {
		String value = jedis.get(key);
		if (ObjectUtils.isNotEmpty(value) && value.startsWith(SERIALIZE_KEY)) {
			value = value.substring(value.indexOf(SERIALIZE_KEY) + SERIALIZE_KEY.length());
			if (value.equals("null")) {
				return null;
			}
			return SerializeUtils.unserialize(value, true);
		}
		// Numbers stored through push come back as a String, not as their original type.
		return (T) value;
	}

	/**
	 * 删除缓存
	 * @param key 缓存键值
	 */
	@Override
	public void remove(String key) {
		jedis.del(key);
	}

	/**
	 * 清空缓存：只清空本缓存所在的库
	 */
	@Override
	public void clean() {
		jedis.flushDB();
	}

	/**
	 * 关闭链接
	 */
	@Override
	public void close() {
		if(ObjectUtils.isNotEmpty(jedis)){
			jedis.close();
		}
	}
}
