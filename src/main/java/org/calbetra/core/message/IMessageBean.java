package org.calbetra.core.message;

/**
 * Implementations are Spring beans chosen by name from each incoming message.
 */
public interface IMessageBean {

	/**
	 * 消息处理接口
	 * @param message	消息内容
	 */
	public abstract void messageHandler(String message);
	
}
