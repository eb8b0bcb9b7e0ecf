/*
 * Reads the client address of a request.
 */
package org.calbetra.core.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求地址工具类
 */
public final class UrlUtils {

	/**
	 * 获取客户端IP
	 * @param request
	 * @return
	 */
	public static String getRequestIp(HttpServletRequest request){
		// The direct peer's address; forwarding headers are not consulted.
		return request.getRemoteAddr();
	}
}
