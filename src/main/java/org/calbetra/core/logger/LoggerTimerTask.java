/*
 * Timer job: each run flushes queued log entries, then backs up logs on the first run and whenever
 * over 24 hours have passed since the last backup; either step's failure is only printed.
 */
package org.calbetra.core.logger;

import java.util.TimerTask;

/**
* @Title: LoggerTimerTask.java
* @Package org.calbetra.core.logger
* @Description: 日志处理线程
*/
public class LoggerTimerTask extends TimerTask {
	
	private static long lastBackupTime = 0;
	
	@Override
	public void run() {
		try{
			LoggerHandler.handlerLogger();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			long currTime = System.currentTimeMillis();
			if(currTime - lastBackupTime > 24*60*60*1000){
				lastBackupTime = currTime;
				LoggerHandler.backupLogger();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
