/*
 * Carries a message's target bean name and its content. The empty constructor and setters allow
 * building it field by field.
 */
package org.calbetra.core.message;

/**
 * 消息：处理Bean名称与内容
 */
public class CalbetraMessage {

	private String bean;
	private String content;

	public CalbetraMessage() {
	}

	public CalbetraMessage(String bean, String content) {
		this.bean = bean;
		this.content = content;
	}

	public String getBean() {
		return bean;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
