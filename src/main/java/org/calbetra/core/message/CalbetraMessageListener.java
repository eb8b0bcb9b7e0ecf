/*
 * Receives AMQP messages whose UTF-8 body is JSON for a CalbetraMessage, looks up the Spring bean
 * the message names, and passes the message's content string to that bean's messageHandler.
 */
package org.calbetra.core.message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageListener;
import org.calbetra.core.utils.JsonUtils;
import org.calbetra.core.utils.SpringUtils;

public class CalbetraMessageListener implements MessageListener{

	private static final Logger logger = LoggerFactory
			.getLogger(CalbetraMessageListener.class);
	
	@Override
	public void onMessage(Message message) {
		String content;
		try {
			content = new String(message.getBody(), "UTF-8");
			CalbetraMessage calbetraMessage = JsonUtils.toJava(content, CalbetraMessage.class);
			
			logger.debug(calbetraMessage.getBean());
			logger.debug(calbetraMessage.getContent());
			IMessageBean messageBean = (IMessageBean) SpringUtils.getBean(calbetraMessage.getBean());
			messageBean.messageHandler(calbetraMessage.getContent());
			
		} catch (Exception e) {
			// Any failure, from decoding to a missing or non-IMessageBean bean to the handler
			// itself, is printed and the listener returns normally.
			e.printStackTrace();
		}
		
	}

}
