/*
 * Checks each request's handler before it runs. When the target controller method carries
 * @JLogger, it passes the request, the reflected method and the mark on for logging.
 */
package org.calbetra.example;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.calbetra.core.annotations.JLogger;
import org.calbetra.core.logger.LoggerHandler;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Hands every handler method that carries @JLogger to LoggerHandler.
 */
public class LoggerInterceptor implements HandlerInterceptor {

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
		// Handlers that are not controller methods, such as static resources, pass through without
		// logging.
		if (handler instanceof HandlerMethod) {
			Method method = ((HandlerMethod) handler).getMethod();
			JLogger jlogger = method.getAnnotation(JLogger.class);
			if (jlogger != null) {
				LoggerHandler.parseLogger(request, method, jlogger);
			}
		}
		// Always true, so the chain continues whether or not anything was logged.
		return true;
	}
}
