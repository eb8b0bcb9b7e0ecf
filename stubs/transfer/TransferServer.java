/*
 * Stand-in for the remote transfer server that HttpSession posts to (the real one can't be had here).
 * It answers POST /transfer/{test,findCount,findList,update,updateBatch,searchFields}: it refuses a
 * request whose v is not the MD5 of its data, decodes data, binds the JSON array args when there is
 * one, and does the work on the database through the project's own JdbcSession, logged in with the
 * request's Basic credentials (the database account). Settings (Java system properties):
 * transfer.port (8089), jdbc.driver, jdbc.url (the local MariaDB database test).
 */
package transfer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.calbetra.core.conn.Session;
import org.calbetra.core.conn.SessionFactory;
import org.calbetra.core.utils.EncryFactory;
import org.calbetra.core.utils.JsonUtils;
import org.calbetra.core.utils.SerializeUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TransferServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.getInteger("transfer.port", 8089));
		System.out.println("transfer server on port " + server.getAddress().getPort());
	}

	/**
	 * Starts the server on the port (0 picks a free one).
	 */
	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/transfer/", TransferServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> result = new HashMap<String, String>();
		try {
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			String data = form.get("data");
			if (data == null || !EncryFactory.MD5(data).equals(form.get("v"))) {
				throw new IllegalArgumentException("bad signature");
			}
			String name = exchange.getRequestURI().getPath().substring("/transfer/".length());
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization == null || !authorization.startsWith("Basic ")) {
				throw new IllegalArgumentException("no credentials");
			}
			String[] account = new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())), StandardCharsets.UTF_8).split(":", 2);
			Object[] args = form.containsKey("args") ? JsonUtils.toJavaList(form.get("args"), Object.class).toArray() : new Object[0];
			result.put("data", name + ":" + work(name, new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8), args, account));
			result.put("success", "true");
		} catch (Exception e) {
			result.put("success", "false");
			result.put("msg", e.getMessage());
		}
		byte[] answer = JsonUtils.toJson(result).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private static Object work(String name, String data, Object[] args, String[] account) {
		Session session = SessionFactory.newJdbcSession("mysql",
				System.getProperty("jdbc.driver", "org.mariadb.jdbc.Driver"),
				System.getProperty("jdbc.url", "jdbc:mariadb://127.0.0.1:3306/test"), account[0], account[1]);
		try {
			switch (name) {
			case "test":
				return session.searchCount(data) == 1;
			case "findCount":
				return session.searchCount(data, args);
			case "update":
				return session.update(data, args);
			case "findList":
				return SerializeUtils.serialize(session.search(data, args));
			case "updateBatch":
				return SerializeUtils.serialize(session.updateBatch(JsonUtils.toJavaList(data, String.class)));
			case "searchFields":
				Map<String, String> request = JsonUtils.toJavaMap(data, String.class, String.class);
				return SerializeUtils.serialize(session.searchFields(request.get("type"), request.get("tableName")));
			default:
				throw new IllegalArgumentException("unknown request " + name);
			}
		} finally {
			session.close();
		}
	}
}
