/*
 * Describes one scheduled job: the handling bean, a period expression, a run-count limit and a
 * running flag. The constructor always sets the limit to unlimited, and setExeNumber narrows it,
 * as the timers test does to run timer 4 only once.
 */
package org.calbetra.example.pojo;

import java.util.Date;

/**
 * 定时器记录，字段由SysTimerTask按名称读取
 */
public class SysTimer {
	private String id;
	private String coding;
	/** 处理Bean名称 */
	private String bean;
	/** TimerPeriod表达式 */
	private String exeTime;
	/** 执行次数上限，-1不限 */
	private int exeNumber;
	/** 已执行次数 */
	private int exeNumberd;
	/** 1：启动时立即执行 */
	private int startExe;
	/** 1：执行中 */
	private Integer exeStatus;
	private Date exeLastTime;

	/**
	 * exeNumberd starts at 0 and exeLastTime at null.
	 */
	public SysTimer(String id, String coding, String bean, String exeTime, int startExe, Integer exeStatus) {
		this.id = id;
		this.coding = coding;
		this.bean = bean;
		this.exeTime = exeTime;
		// The constructor never takes a limit; setExeNumber is the only way to cap runs.
		this.exeNumber = -1;
		this.startExe = startExe;
		// Integer rather than int, although the tests only pass 0 or 1.
		this.exeStatus = exeStatus;
	}

	public String getId() {
		return id;
	}
	public void setExeNumber(int exeNumber) {
		this.exeNumber = exeNumber;
	}
	public void setExeStatus(Integer exeStatus) {
		this.exeStatus = exeStatus;
	}
	public void setExeLastTime(Date exeLastTime) {
		this.exeLastTime = exeLastTime;
	}
	public String toString() {
		return coding + " (" + exeTime + ")";
	}
}
