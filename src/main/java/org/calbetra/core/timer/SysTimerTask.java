/*
 * Scans every timer record on each tick and hands the due ones to a thread pool. The list comes
 * from the service bean's findAllList by reflection. Each timer's run limit, expression and
 * last-run time decide whether it fires; a firing timer gets startTimer called on the bean and a
 * TimerRunnable queued. Counts and last-run times live in static maps keyed by coding, and the
 * first run follows different rules from later ones.
 */
package org.calbetra.core.timer;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.calbetra.core.utils.ClassUtils;
import org.calbetra.core.utils.ObjectUtils;
import org.calbetra.core.utils.SpringUtils;

public class SysTimerTask extends TimerTask{
	
	private Logger logger = LoggerFactory.getLogger(SysTimerTask.class);
	
	/**
	 * Runs per coding: seeded from exeNumberd on the first tick, then raised by addCount before
	 * each dispatch.
	 */
	private static Map<String, Integer> exeCountMap = new HashMap<String, Integer>();
	//每个定时器上次执行时间
	private static Map<String, Long> lastExeTimeMap = new HashMap<String, Long>();
	
	/**
	 * Set by TimerHandler.start before this task is scheduled.
	 */
	public static ExecutorService timerThreadPool;
	
	private static boolean init = true;
	
	private Object bean;
	
	public SysTimerTask(Object bean)
	{
		this.bean = bean;
	}
	
	public static void initCache()
	{
		exeCountMap = new HashMap<String, Integer>();
		lastExeTimeMap = new HashMap<String, Long>();
	}
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public void run() {
		try{
			//获取当前时间
			Calendar calendar = Calendar.getInstance();
			long currTime = calendar.getTimeInMillis();
			//获取所有定时器
			List<?> timerList = (List<?>) ClassUtils.invokeMethod(bean, "findAllList", new Class[]{String.class}, ObjectUtils.array("timer"));
			if (ObjectUtils.isNotEmpty(timerList)){
				String period = null;
				//遍历
				for (Object timer : timerList) {
					// A timer that fails is skipped, so the timers after it still run.
					try {
						String coding = (String) ClassUtils.getField(timer, "coding");
						// exeLastTime seeds the map only while it has no entry for this coding;
						// after that the map decides.
						if (ObjectUtils.isEmpty(lastExeTimeMap.get(coding))){
							Date date = (Date) ClassUtils.getField(timer, "exeLastTime");
							if (ObjectUtils.isNotEmpty(date)){
								lastExeTimeMap.put(coding, date.getTime());
							}
						}
						int exeNumber = (int) ClassUtils.getField(timer, "exeNumber");
						String id = (String) ClassUtils.getField(timer, "id");
						//是否触发
						boolean exe = false;
						// On the first tick only startExe == 1 timers fire, and their expression
						// is not checked; the rest wait for later ticks.
						if (init) {
							//首次加载
							int exeNumberd = (int) ClassUtils.getField(timer, "exeNumberd");
							exeCountMap.put(coding, exeNumberd);
							int startExe = (int) ClassUtils.getField(timer, "startExe");
							// exeNumber -1 means no limit; e.g. exeNumber 3 with exeNumberd 3 does
							// not fire.
							if (startExe == 1 && (exeNumber == -1 || exeNumber > exeNumberd)){
								//启动时立即执行
								//调整最后执行时间为当前时间
								lastExeTimeMap.put(coding, currTime);
								exe = true;
							}
						}else{
							//第二次以后
							//判断执行次数，达到执行次数后不运行
							if (exeNumber == -1 || exeNumber > getCount(coding)){
								//获取表达式
								period = (String) ClassUtils.getField(timer, "exeTime");
								// A bad expression throws and skips only this timer; a type other
								// than each or timing is never due here.
								TimerPeriod timerPeriod = new TimerPeriod(period);
								if (timerPeriod.getType().equals("each")){
									boolean exeFlag = isEachExe(coding, currTime, timerPeriod.getExePeriod());
									if (exeFlag){
										lastExeTimeMap.put(coding, currTime);
										exe = true;
									}
								}else if (timerPeriod.getType().equals("timing")){
									boolean exeFlag = timerPeriod.matchTiming(calendar, lastExeTimeMap.get(coding));
									if (exeFlag){
										lastExeTimeMap.put(coding, currTime);
										exe = true;
									}
								}
							}
						}
						if (exe){
							Integer exeStatus = (Integer) ClassUtils.getField(timer, "exeStatus");
							// With exeStatus 1 nothing is queued or counted, yet the last-run time
							// is already now, so the next period counts from this tick.
							if (exeStatus != null && exeStatus == 1) {
								//如果正在进行，不进行执行
							}else{
								addCount(coding);
								logger.info(new StringBuilder("exe timer[").append(coding).append("]：curr：").append(currTime).append(",period：").append(period).toString());
								// startTimer runs on this timer thread before the work is queued.
								ClassUtils.invokeMethod(bean, "startTimer", new Class[]{String.class, long.class}, ObjectUtils.array2(id, currTime));
								//执行定时器操作
								timerThreadPool.execute(new TimerRunnable((ITimerHandlerService<ITimerExecute>) SpringUtils.getBean((String) ClassUtils.getField(timer, "bean")), bean, timer));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (init) {
			init = false;
		}
		
	}
	
	private void addCount(String coding)
	{
		Integer c = exeCountMap.get(coding);
		if (ObjectUtils.isNull(c)){
			exeCountMap.put(coding, 1);
		}else{
			exeCountMap.put(coding, c + 1);
		}
	}
	
	private int getCount(String coding)
	{
		Integer c = exeCountMap.get(coding);
		if (ObjectUtils.isNull(c)){
			return 0;
		}else{
			return c;
		}
	}
	
	/**
	 * E.g. period 90000 (each 1mm:30ss), last run 1,000,000, now 1,090,000: 90,000 ≥ 90,000, so
	 * true; a null last run is always true.
	 */
	private boolean isEachExe(String coding, long currTime, long period)
	{
		Long lastTime = lastExeTimeMap.get(coding);
		if (lastTime == null){
			//如果最后执行时间为null，该定时器之前没有执行过直接执行
			return true;
		}else{
			if (currTime - lastTime >= period){
				return true;
			}
		}
		
		return false;
	}
}
