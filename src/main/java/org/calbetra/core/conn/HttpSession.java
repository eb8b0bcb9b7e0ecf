/*
 * Runs database operations against a remote service over HTTP instead of a local connection. Each
 * public call builds a SQL string or JSON payload and passes it to requestData. requestData
 * encodes the payload with EncryFactory.BASE64E, adds a check value from EncryFactory.MD5 of the
 * encoded text and optional JSON bind arguments, and posts it as a form to url/transfer/<name>
 * with the authorization header. The service replies with JSON, and the caller parses or
 * deserializes its data field after a prefix up to the first colon. All calls share one HTTP
 * client until close.
 */
package org.calbetra.core.conn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.calbetra.core.exception.CalbetraException;
import org.calbetra.core.utils.EncryFactory;
import org.calbetra.core.utils.JsonUtils;
import org.calbetra.core.utils.ObjectUtils;
import org.calbetra.core.utils.SerializeUtils;

public class HttpSession implements Session {

	private Logger logger = LoggerFactory.getLogger(HttpSession.class);
	private String type;
	private CloseableHttpClient client;
	private String url;
	/** 远端的账号，以HTTP Basic认证随每个请求发送 */
	private String authorization;

	public HttpSession(String type, String url, String user, String password) {
		this.type = type;
		this.client = HttpClients.createDefault();
		this.url = url;
		// The header value is computed once here from user and password joined by a colon and
		// encoded with EncryFactory.BASE64E.
		this.authorization = "Basic " + EncryFactory.BASE64E(user + ":" + password);
	}

	@Override
	public boolean test() {
		// Picks a trivial probe query for each database type, and an unknown type throws before
		// any request is sent. The reply is read as a boolean, so anything other than true
		// (case-insensitive) gives false.
		String sql;
		if (type.equals("mysql")) {
			sql = "SELECT 1";
		} else if (type.equals("oracle")) {
			sql = "SELECT 1 FROM DUAL";
		} else if (type.equals("sql-server")) {
			sql = "SELECT 1";
		} else {
			throw new CalbetraException("产品未上线");
		}
		String result = requestData("test", sql);
		return Boolean.parseBoolean(result);
	}

	/**
	 * Every failure, including a non-2xx status or a success field other than true, is rethrown as
	 * CalbetraException carrying only the message.
	 */
	private String requestData(String requestName, String data, Object... args) {
		HttpPost post = null;
		CloseableHttpResponse response = null;
		try {
			logger.debug(new StringBuilder(String.valueOf(requestName)).append(":").append(data).toString());
			data = EncryFactory.BASE64E(data);
			logger.debug(new StringBuilder("send data:").append(data).toString());
			post = new HttpPost(new StringBuilder(String.valueOf(url)).append("/transfer/").append(requestName).toString());
			post.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64)");
			post.setHeader("Authorization", authorization);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			// The check value is computed over the encoded data, so it must match what the server
			// receives in the data field.
			params.add(new BasicNameValuePair("v", EncryFactory.MD5(data)));
			// the SQL's bind arguments, in order, as a JSON array
			if (args != null && args.length > 0) {
				params.add(new BasicNameValuePair("args", JsonUtils.toJson(args)));
			}
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params);
			post.setEntity(formEntity);
			response = this.client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if (status >= 200 && status < 300) {
				String content = EntityUtils.toString(response.getEntity());
				@SuppressWarnings("unchecked")
				Map<String, String> resultData = (Map<String, String>) JsonUtils.toJavaMap(content, String.class, String.class);
				if (resultData.get("success").equals("true")) {
					data = resultData.get("data");
					if(ObjectUtils.isEmpty(data)){
						return null;
					}
					// the returned data carries a prefix up to the first ':'
					int splitIndex = data.indexOf(":");
					return data.substring(splitIndex + 1);
				} else {
					throw new CalbetraException(resultData.get("msg"));
				}
			} else {
				throw new CalbetraException(EntityUtils.toString(response.getEntity()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		} finally {
			// Closing the response releases its connection back to the shared client.
			if (ObjectUtils.isNotEmpty(response)) {
				try {
					response.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new CalbetraException(e.getMessage());
				}
			}
		}
	}

	@Override
	public List<Map<String, String>> searchFields(String type, String tableName) {
		Map<String, String> data = new HashMap<>();
		data.put("type", type);
		data.put("tableName", tableName);
		String result = requestData("searchFields", JsonUtils.toJson(data));
		// An empty reply or the text "null" means no columns and yields an empty list.
		if(ObjectUtils.isEmpty(result) || "null".equals(result)){
			return new ArrayList<>();
		}
		return (List<Map<String, String>>) SerializeUtils.unserialize(result, true);
	}

	@Override
	public long searchCount(String sql, Object... args) {
		String result = requestData("findCount", sql, args);
		// The reply must be a decimal count; a null reply or any other text makes parseLong throw.
		return Long.parseLong(result);
	}
	@Override
	public List<Map<String, Object>> search(String sql, Object... args) {
		String result = requestData("findList", sql, args);
		if(ObjectUtils.isEmpty(result) || "null".equals(result)){
			return new ArrayList<>();
		}
		return (List<Map<String,Object>>) SerializeUtils.unserialize(result,true);
	}

	
	@Override
	public int update(String sql, Object... args) {
		String result = requestData("update", sql, args);
		// The reply is the affected row count as decimal text.
		return Integer.parseInt(result);
	}

	@Override
	public int[] updateBatch(List<String> sqlList) {
		// Sends the statements as one JSON array. An empty reply returns null rather than an empty
		// array.
		String result = requestData("updateBatch", JsonUtils.toJson(sqlList));
		if(ObjectUtils.isEmpty(result)){
			return null;
		}
		return (int[]) SerializeUtils.unserialize(result, false);
	}

	@Override
	public int[] updateBatch(String sql, List<Object[]> argsList) {
		throw new CalbetraException("开发中");
	}

	@Override
	public void commit() {

	}

	@Override
	public void rollback() {
	}

	@Override
	public void close() {
		if (ObjectUtils.isNotEmpty(this.client)) {
			try {
				this.client.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw new CalbetraException(e.getMessage());
			}
		}
	}

	@Override
	public String getType() {
		return this.type;
	}

}
