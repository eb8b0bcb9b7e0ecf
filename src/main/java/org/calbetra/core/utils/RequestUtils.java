/*
 * Reaches the current HTTP request, response and session through Spring's RequestContextHolder,
 * which binds them to the thread handling the request. Outside such a thread the attributes are
 * null, and every helper returns null or does nothing.
 */
package org.calbetra.core.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public final class RequestUtils {

	/**
	 * 获取设置的Request
	 * @return
	 */
	public static HttpServletRequest getRequest(){
		// The cast expects servlet-based attributes; a null value passes through the cast and is
		// caught by the emptiness check.
		ServletRequestAttributes attributes = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes());
		if(ObjectUtils.isNotEmpty(attributes)){
			return attributes.getRequest();
		}
		return null;
	}
	
	/**
	 * 获取Response
	 * @return
	 */
	public static HttpServletResponse getResponse(){
		ServletRequestAttributes attributes = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes());
		if(ObjectUtils.isNotEmpty(attributes)){
			return attributes.getResponse();
		}
		return null;
	}
	
	/**
	 * 获取当前Request的Session
	 * @return
	 */
	public static HttpSession getSession(){
		HttpServletRequest request = getRequest();
		if(ObjectUtils.isNotEmpty(request)){
			// getSession() creates a session when none exists, so calling this starts one; the
			// key-based helpers below do the same.
			return request.getSession();
		}
		return null;
	}
	
	/**
	 * 获取某个Session值
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getSession(String key){
		HttpServletRequest request = getRequest();
		if(ObjectUtils.isNotEmpty(request)){
			return (T)request.getSession().getAttribute(key);
		}
		return null;
	}
	
	/**
	 * 设置某个Session值
	 * @param key
	 * @param value
	 */
	public static void putSession(String key, Object value){
		HttpServletRequest request = getRequest();
		if(ObjectUtils.isNotEmpty(request)){
			request.getSession().setAttribute(key, value);
		}
	}
	
	/**
	 * 移出某个Session值
	 * @param key
	 */
	public static void removeSession(String key){
		HttpServletRequest request = getRequest();
		if(ObjectUtils.isNotEmpty(request)){
			request.getSession().removeAttribute(key);
		}
	}
}
