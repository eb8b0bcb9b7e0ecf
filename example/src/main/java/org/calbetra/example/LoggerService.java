/*
 * Collects request log entries in an in-memory list and writes each one to the application log.
 * backupLogger only reports how many entries there are.
 */
package org.calbetra.example;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.calbetra.core.pojo.Logger;
import org.slf4j.LoggerFactory;

/**
 * The example's logger-service bean: keeps the request log entries in memory.
 */
public class LoggerService {

	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(LoggerService.class);

	/**
	 * Copy-on-write, so tests can stream over it while new requests add entries.
	 */
	private List<Logger> loggers = new CopyOnWriteArrayList<Logger>();

	public void saveLogger(Logger entry) {
		loggers.add(entry);
		// Any field left unset by the core prints as null here.
		logger.info("request logged: {} {} from {}, data {}", entry.getUrl(), entry.getLoggerTitle(), entry.getRequestIp(), entry.getLoggerData());
	}

	/**
	 * Nothing is copied or cleared, so the list keeps growing for the life of the bean.
	 */
	public void backupLogger() {
		logger.info("request log backed up: {} entries", loggers.size());
	}

	public List<Logger> getLoggers() {
		return loggers;
	}
}
