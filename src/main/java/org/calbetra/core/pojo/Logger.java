/*
 * Holds one request log entry: who sent it (session, IP, user id), when, which url, a title and
 * the request data. It is Serializable, so entries can be stored or sent in serialized form. In
 * the example, LoggerService keeps and logs these entries.
 */
package org.calbetra.core.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 请求日志
 */
public class Logger implements Serializable {

	/**
	 * A fixed value, so serialized entries stay readable as long as it is unchanged.
	 */
	private static final long serialVersionUID = -6034563915346512704L;
	private String id;
	private String sessionId;
	private String requestIp;
	private Date loggerTime;
	private String userId;
	private String url;
	private String loggerTitle;
	/**
	 * The request parameters as JSON; for example, ?word=hi gives {"word":["hi"]}.
	 */
	private String loggerData;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getRequestIp() {
		return requestIp;
	}
	public void setRequestIp(String requestIp) {
		this.requestIp = requestIp;
	}
	public Date getLoggerTime() {
		return loggerTime;
	}
	public void setLoggerTime(Date loggerTime) {
		this.loggerTime = loggerTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLoggerTitle() {
		return loggerTitle;
	}
	public void setLoggerTitle(String loggerTitle) {
		this.loggerTitle = loggerTitle;
	}
	public String getLoggerData() {
		return loggerData;
	}
	public void setLoggerData(String loggerData) {
		this.loggerData = loggerData;
	}
}
