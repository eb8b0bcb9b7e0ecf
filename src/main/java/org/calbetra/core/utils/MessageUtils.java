/*
 * Sends content over AMQP: it takes the Spring bean named template as an AmqpTemplate and sends a
 * CalbetraMessage carrying the bean string and the content as JSON, using the template's default
 * exchange and routing key.
 */
package org.calbetra.core.utils;

import org.springframework.amqp.core.AmqpTemplate;
import org.calbetra.core.exception.CalbetraException;
import org.calbetra.core.message.CalbetraMessage;

public class MessageUtils {

	/**
	 * 发送消息
	 * @param bean
	 * @param content
	 */
	public static void sendMessage(String bean, Object content){
		try {
			AmqpTemplate template = (AmqpTemplate) SpringUtils.getBean("template");
			template.convertAndSend(new CalbetraMessage(bean, JsonUtils.toJson(content)));
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		}
	}
}
