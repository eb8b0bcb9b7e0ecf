/*
 * Queues one log record per annotated request and writes the queue out on a background timer.
 * parseLogger fills a Logger from the request, the current user and the method's annotations, and
 * its first call starts the timer. LoggerTimerTask then calls handlerLogger, which hands each
 * queued record to saveLogger on the bean named by the logger-service setting, and backupLogger,
 * which calls that bean's backupLogger.
 */
package org.calbetra.core.logger;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.servlet.http.HttpServletRequest;

import org.calbetra.core.annotations.Authority;
import org.calbetra.core.annotations.JLogger;
import org.calbetra.core.exception.CalbetraException;
import org.calbetra.core.pojo.Logger;
import org.calbetra.core.utils.ClassUtils;
import org.calbetra.core.utils.JsonUtils;
import org.calbetra.core.utils.NumberUtils;
import org.calbetra.core.utils.ObjectUtils;
import org.calbetra.core.utils.SpringUtils;
import org.calbetra.core.utils.StringUtils;
import org.calbetra.core.utils.SystemUtils;
import org.calbetra.core.utils.UrlUtils;
import org.calbetra.core.utils.UserSession;

/**
* @Title: LoggerHandler.java
* @Package org.calbetra.core.logger
* @Description: 日志处理工具
*/
public class LoggerHandler {
	/**
	 * Request threads add entries and the timer thread removes them, hence a concurrent queue.
	 * Entries come out first-in first-out.
	 */
	private static Queue<Logger> loggerQueue = new ConcurrentLinkedQueue<Logger>(); 
	/**
	 * Read and set under the class lock in parseLogger so only one timer is started; calling init
	 * directly bypasses this flag.
	 */
	private static boolean init = false;
	
	/**
	 * 解析日志
	 * @param request
	 * @param method
	 * @param jlogger
	 * @return void
	 */
	public static void parseLogger(HttpServletRequest request, Method method, JLogger jlogger){
		synchronized (LoggerHandler.class) {
			if(!init){
				init = true;
				init();
			}
		}
		Logger logger = new Logger();
		logger.setId(StringUtils.uuid());
		logger.setSessionId(request.getSession().getId());
		logger.setRequestIp(UrlUtils.getRequestIp(request));
		logger.setLoggerTime(new Date());
		logger.setUserId((String)UserSession.getUser("id"));
		logger.setUrl(request.getServletPath());
		
		String title = jlogger.value();
		// A title of exactly this makes the entry take the handler method's Authority name, so
		// such a method must carry that annotation.
		if(title.equals("this")){
			
			Authority authority = method.getAnnotation(Authority.class);
			title = authority.name();
		}
		logger.setLoggerTitle(title);
		
		// Parameters are stored as JSON only when both the global logger-record-data setting and
		// the annotation's recordData flag are true.
		if(Boolean.parseBoolean(SystemUtils.system("logger-record-data"))){
			if(jlogger.recordData()){
				logger.setLoggerData(JsonUtils.toJson(request.getParameterMap()));
			}
		}
		
		loggerQueue.offer(logger);
	}
	
	
	/**
	 * 初期化任务调度
	 * @return void
	 */
	public static void init(){
		Timer timer = new Timer("logger-timer");
        LoggerTimerTask timerTask = new LoggerTimerTask();
        timer.schedule(timerTask, new Date(), NumberUtils.calc(SystemUtils.system("logger-period")).longValue());
	}
	
	public static void handlerLogger(){
		Object bean = SpringUtils.getBean(SystemUtils.system("logger-service"));
		
		try {
			Logger logger = null;
			// Drains until the queue is empty; if one save fails, that record has already been
			// removed, and later records stay queued for the next run.
			while((logger = loggerQueue.poll()) != null){
				ClassUtils.invokeMethod(bean, "saveLogger", ObjectUtils.array(Logger.class), ObjectUtils.array(logger));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		}
	}
	
	public static void backupLogger(){
		Object bean = SpringUtils.getBean(SystemUtils.system("logger-service"));
		
		try {
			ClassUtils.invokeMethod(bean, "backupLogger");
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		}
	}
}
