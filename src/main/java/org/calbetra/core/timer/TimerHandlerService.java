/*
 * Default handler registered as bean timerHandlerService; its execute only logs a fixed message
 * and leaves the record untouched.
 */
package org.calbetra.core.timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("timerHandlerService")
public class TimerHandlerService<T extends ITimerExecute> implements ITimerHandlerService<T> {
	
	protected static final Logger logger = LoggerFactory
			.getLogger(TimerHandlerService.class);
	
	@Override
	public void execute(T exeLogger) {
		logger.info("执行默认定时器");
	}

}
