/*
 * Empty marker type bounding the execution records handed to timer handlers.
 */
package org.calbetra.core.timer;

public interface ITimerExecute{
}
