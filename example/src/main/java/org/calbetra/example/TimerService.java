/*
 * Holds the timer list that the core schedules from and records what each run did. For one run,
 * startTimer adds the id to started, saveTimerExecute adds a run log, and finishTimer adds the id
 * to finished. The tests read these lists to tell which timers actually ran and how often. All
 * lists are copy-on-write because the timers test changes them while the server is running.
 */
package org.calbetra.example;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.calbetra.example.pojo.SysTimer;
import org.calbetra.example.pojo.TimerExecute;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The example's timer-service bean: the timer records and their run logs, kept in memory.
 */
public class TimerService {

	private static final Logger logger = LoggerFactory.getLogger(TimerService.class);

	/**
	 * The timers test inserts and removes entries here while the app is live.
	 */
	private List<SysTimer> timers = new CopyOnWriteArrayList<SysTimer>();
	/**
	 * One entry per start, duplicates kept, so the test can count the runs of a timer with
	 * Collections.frequency.
	 */
	private List<String> started = new CopyOnWriteArrayList<String>();
	private List<String> finished = new CopyOnWriteArrayList<String>();
	private List<TimerExecute> executes = new CopyOnWriteArrayList<TimerExecute>();

	public TimerService() {
		// handled by the core's default handler, at start and then every 5 seconds
		timers.add(new SysTimer("1", "demo", "timerHandlerService", "each 5ss", 1, 0));
	}

	public void initExeCount() {
		logger.info("timers: {}", timers);
	}

	/**
	 * type is not used. The live list is returned, so timers that the test adds later are part of
	 * it.
	 */
	public List<SysTimer> findAllList(String type) {
		return timers;
	}

	/**
	 * time is epoch milliseconds and becomes the last run time. id must belong to a timer in the
	 * list, since find returns null otherwise.
	 */
	public void startTimer(String id, long time) {
		SysTimer timer = find(id);
		// Status 1 marks the timer as running. Timer 2 in the test is created with status 1 and is
		// expected never to start.
		timer.setExeStatus(1);
		timer.setExeLastTime(new Date(time));
		started.add(id);
	}

	/**
	 * The new log starts with status 1 and the current time. The run fills in the rest, and the
	 * test expects status 2 and result 1 afterwards.
	 */
	public TimerExecute saveTimerExecute(String id) {
		TimerExecute execute = new TimerExecute(id);
		executes.add(execute);
		return execute;
	}

	public void updateTimerExecute(TimerExecute execute) {
		logger.info("{}", execute);
	}

	public void finishTimer(String id) {
		// Back to 0, so the timer is no longer marked running.
		find(id).setExeStatus(0);
		finished.add(id);
	}

	private SysTimer find(String id) {
		for (SysTimer timer : timers) {
			if (timer.getId().equals(id)) {
				return timer;
			}
		}
		return null;
	}

	public List<SysTimer> getTimers() {
		return timers;
	}
	public List<String> getStarted() {
		return started;
	}
	public List<String> getFinished() {
		return finished;
	}
	public List<TimerExecute> getExecutes() {
		return executes;
	}
}
