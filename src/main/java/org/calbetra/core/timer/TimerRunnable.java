/*
 * Runs one timer's work on a pool thread and records the outcome. It creates an execution record
 * through the service bean's saveTimerExecute and calls the handler with it. It writes exeResult
 * 1, or -1 with the error message. Then, in finally, it sets exeStatus 2 and exeEndTime before
 * saving the record and calling finishTimer with the timer id.
 */
package org.calbetra.core.timer;

import java.util.Date;

import org.calbetra.core.utils.ClassUtils;
import org.calbetra.core.utils.ObjectUtils;

public class TimerRunnable implements Runnable{
	
	private ITimerHandlerService<ITimerExecute> exeBean;
	private Object bean;
	private Object pojo;
	
	public TimerRunnable(ITimerHandlerService<ITimerExecute> exeBean, Object bean, Object pojo)
	{
		this.exeBean = exeBean;
		this.bean = bean;
		this.pojo = pojo;
	}

	@Override
	public void run() {
		ITimerExecute exeLogger = null;
		try {
			String id = (String) ClassUtils.getField(pojo, "id");
			//保存开始日志
			exeLogger = (ITimerExecute) ClassUtils.invokeMethod(bean, "saveTimerExecute", new Class[]{String.class}, ObjectUtils.array(id));
			this.exeBean.execute(exeLogger);
			ClassUtils.setField(exeLogger, "exeResult", 1);
			
		}catch (Exception e) {
			e.printStackTrace();
			try {
				ClassUtils.setField(exeLogger, "exeResult", -1);
				ClassUtils.setField(exeLogger, "exeMsg", e.getMessage());
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}finally{
			try {
				ClassUtils.setField(exeLogger, "exeStatus", 2);
				ClassUtils.setField(exeLogger, "exeEndTime", new Date());
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		try {
			String id = (String) ClassUtils.getField(pojo, "id");
			// The record's runtime class is given as the parameter type when updateTimerExecute is
			// looked up.
			ClassUtils.invokeMethod(bean, "updateTimerExecute", new Class[]{exeLogger.getClass()}, ObjectUtils.array(exeLogger));
			ClassUtils.invokeMethod(bean, "finishTimer", new Class[]{String.class}, ObjectUtils.array2(id));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
