/*
 * Small string helpers: splitting on commas and making 32-character random ids.
 */
package org.calbetra.core.utils;

import java.util.UUID;

/**
 * 字符串工具类
 */
public final class StringUtils {

	/**
	 * 按逗号拆分
	 * @param source
	 * @return
	 */
	public static String[] split(String source){
		// String.split drops trailing empty pieces: 'a,b,' gives [a, b], while 'a,,b' keeps the
		// empty middle piece.
		return source.split(",");
	}

	/**
	 * 生成32位随机ID
	 * @return
	 */
	public static String uuid(){
		// A random UUID's 36 characters minus its 4 dashes leave 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
