/*
 * Contract for a timer's work: execute receives that run's execution record.
 */
package org.calbetra.core.timer;

import org.springframework.stereotype.Service;

@Service
public interface ITimerHandlerService<T extends ITimerExecute> {
	
	public void execute(T exeLogger);

}
