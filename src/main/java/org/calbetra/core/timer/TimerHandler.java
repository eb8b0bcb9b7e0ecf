/*
 * Starts the timer system. It builds the worker pool sized by timer-pool and calls initExeCount on
 * the timer-service bean. It then schedules SysTimerTask on a new Timer; the pool is assigned
 * first because each tick submits to it.
 */
package org.calbetra.core.timer;

import java.util.Date;
import java.util.Timer;
import java.util.concurrent.Executors;

import org.calbetra.core.exception.CalbetraException;
import org.calbetra.core.utils.ClassUtils;
import org.calbetra.core.utils.NumberUtils;
import org.calbetra.core.utils.SpringUtils;
import org.calbetra.core.utils.SystemUtils;

public final class TimerHandler {
	
	public static void start()
	{
		//加载timer线程池
		SysTimerTask.timerThreadPool = Executors.newFixedThreadPool(Integer.parseInt(SystemUtils.system("timer-pool")));
		
		//加载timer执行扫描器
		Object bean = SpringUtils.getBean(SystemUtils.system("timer-service"));
		try {
			ClassUtils.invokeMethod(bean, "initExeCount");
		} catch (Exception e) {
			e.printStackTrace();
			// A failed initExeCount stops startup before any timer is scheduled.
			throw new CalbetraException(e.getMessage());
		}
		
		Timer timer = new Timer("sys-timer");
		SysTimerTask timerTask = new SysTimerTask(bean);
		// Fixed-delay schedule starting now, with the timer-period value as milliseconds.
		timer.schedule(timerTask, new Date(), NumberUtils.calc(SystemUtils.system("timer-period")).longValue());
	}
	
}
