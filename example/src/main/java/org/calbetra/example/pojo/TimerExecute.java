/*
 * One run log for a timer. It is created open, with its start time and status 1. The result,
 * message, end time and final status are filled in after the run, and toString prints all of them
 * for TimerService to log.
 */
package org.calbetra.example.pojo;

import java.util.Date;

import org.calbetra.core.timer.ITimerExecute;

/**
 * 定时器执行日志，结果字段由TimerRunnable按名称设置
 */
public class TimerExecute implements ITimerExecute {
	private String timerId;
	/**
	 * Stamped when the object is built, which is when saveTimerExecute is called.
	 */
	private Date exeStartTime = new Date();
	/** 1：成功，-1：失败 */
	private Integer exeResult;
	private String exeMsg;
	/** 2：已结束 */
	private Integer exeStatus = 1;
	private Date exeEndTime;

	public TimerExecute(String timerId) {
		this.timerId = timerId;
	}

	public Integer getExeResult() {
		return exeResult;
	}
	public Integer getExeStatus() {
		return exeStatus;
	}
	public String toString() {
		return "timer " + timerId + " started " + exeStartTime + ", ended " + exeEndTime + ", status " + exeStatus + ", result " + exeResult + (exeMsg == null ? "" : ", " + exeMsg);
	}
}
