/*
 * Defines the operations both cache backends implement: existence check, store, integer counters,
 * read, delete, clear and close. Callers get an implementation from CacheFactory.
 */
package org.calbetra.core.cache;

public interface CacheSession {
	/**
	 * 判断缓存是否存在
	 * @param key
	 * @return
	 */
	public boolean exists(String key);
	/**
	 * 压入缓存
	 * @param key
	 * @param value
	 */
	public <T> void push(String key, T value);
	/**
	 * 对整型的缓存对象+1
	 * @param key
	 */
	public void add(String key);
	/**
	 * 对整型的缓存对象-1
	 * @param key
	 */
	public void sub(String key);
	/**
	 * 获取缓存
	 * @param key
	 * @return
	 */
	public <T> T get(String key);
	/**
	 * 删除缓存
	 * @param key
	 */
	public void remove(String key);
	/**
	 * 清空缓存
	 */
	public void clean();
	/**
	 * 关闭缓存
	 */
	public void close();
}
