/*
 * Reads one named field of the logged-in user object that the session holds under
 * USER_SESSION_KEY.
 */
package org.calbetra.core.utils;

import org.calbetra.core.constant.CoreConstant;

/**
 * 当前登录用户工具类
 */
public final class UserSession implements CoreConstant {

	/**
	 * 获取当前登录用户的某个属性，无请求或未登录时返回null
	 * @param field
	 * @return
	 */
	public static <T> T getUser(String field){
		Object user = RequestUtils.getSession(USER_SESSION_KEY);
		// The field is read by name; the caller's type T is not checked here.
		return ClassUtils.getField(user, field);
	}
}
