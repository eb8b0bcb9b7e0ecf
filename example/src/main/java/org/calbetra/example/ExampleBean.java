/*
 * Records two callbacks from the core. process flags that the startup hook ran, and messageHandler
 * appends each delivered message in arrival order. The tests poll isStarted and getMessages to see
 * both happen.
 */
package org.calbetra.example;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.ServletContextEvent;

import org.calbetra.core.listener.IStartupListener;
import org.calbetra.core.message.IMessageBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Called at the end of the admin start, and the bean that the example's messages are sent to.
 */
public class ExampleBean implements IStartupListener, IMessageBean {

	private static final Logger logger = LoggerFactory.getLogger(ExampleBean.class);

	private boolean started;
	/**
	 * Copy-on-write, so a test can read the list while messages are still being added, without a
	 * ConcurrentModificationException.
	 */
	private List<String> messages = new CopyOnWriteArrayList<String>();

	@Override
	public void process(ServletContextEvent sce) {
		started = true;
		logger.info("startup listener called for {}", sce.getServletContext().getServletContextName());
	}

	@Override
	public void messageHandler(String message) {
		// Stored exactly as delivered; the messages test expects the JSON-encoded text, quotes
		// included.
		messages.add(message);
		logger.info("message received: {}", message);
	}

	public boolean isStarted() {
		return started;
	}
	public List<String> getMessages() {
		return messages;
	}
}
