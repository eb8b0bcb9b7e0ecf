/*
 * Runs the HTTP Session against a TransferServer started once for the class on a local free port.
 * The first test checks that updates, counts, searches and field lookups match a direct JDBC
 * session on the same database. The second checks that SQL errors, an unsupported type and a wrong
 * password all end in CalbetraException. The server is shared static state: startServer must run
 * before any session is built, because http reads the port it bound.
 */
package org.calbetra.core.conn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.calbetra.core.exception.CalbetraException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import transfer.TransferServer;

public class HttpSessionTest {

	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so the test never clashes with anything already
		// listening on a fixed one.
		server = TransferServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		// A delay of 0 stops the server at once, without waiting for exchanges still in progress.
		server.stop(0);
	}

	private static Session http(String type, String password) {
		// The user and password come from JdbcSessionTest, so the direct JDBC session these
		// results are compared against uses the same account.
		return SessionFactory.newHttpSession(type, "http://127.0.0.1:" + server.getAddress().getPort(), JdbcSessionTest.USER, password);
	}

	private static Session http(String type) {
		return http(type, JdbcSessionTest.PASSWORD);
	}

	@Test
	public void answersAsTheJdbcSession() {
		Session session = http("mysql");
		Session jdbc = JdbcSessionTest.jdbc();
		try {
			assertTrue(session.test());
			session.update("DROP TABLE IF EXISTS calbetra_http");
			session.update("CREATE TABLE calbetra_http (id INT NOT NULL PRIMARY KEY, name VARCHAR(20) NULL)");
			// A non-ASCII name checks that a bound parameter survives the trip to the server and
			// back; the comparison with the JDBC result below reads this row.
			assertEquals(1, session.update("INSERT INTO calbetra_http VALUES (?, ?)", 1, "一"));
			assertArrayEquals(new int[] { 1, 1 }, session.updateBatch(Arrays.asList(
					"INSERT INTO calbetra_http VALUES (2, 'two')", "INSERT INTO calbetra_http VALUES (3, NULL)")));
			// Three rows: one from update and two from the batch. Only id 2 is above 1 with a
			// non-null name, so the next count is 1.
			assertEquals(3, session.searchCount("SELECT COUNT(*) FROM calbetra_http"));
			assertEquals(1, session.searchCount("SELECT COUNT(*) FROM calbetra_http WHERE id > ? AND name IS NOT NULL", 1));
			// The id is written into the JDBC query but bound as a parameter over HTTP, so equal
			// results show the argument reached the server.
			assertEquals(jdbc.search("SELECT name FROM calbetra_http WHERE id = 1"), session.search("SELECT name FROM calbetra_http WHERE id = ?", 1));
			String query = "SELECT id, name FROM calbetra_http ORDER BY id";
			assertEquals(jdbc.search(query), session.search(query));
			assertEquals(jdbc.searchFields("table", "calbetra_http"), session.searchFields("table", "calbetra_http"));
			assertEquals(jdbc.searchFields("query", query), session.searchFields("query", query));
			// An empty result must come back as an empty list, not null or an error.
			assertEquals(0, session.search("SELECT id FROM calbetra_http WHERE id > 9").size());
		} finally {
			// Both sessions are closed even when an assertion fails, so no connection outlives the
			// test.
			jdbc.close();
			session.close();
		}
	}

	@Test
	public void failuresEndInCalbetraException() {
		Session session = http("mysql");
		try {
			session.search("SELECT * FROM calbetra_no_such_table");
			fail();
		} catch (CalbetraException e) {
			// The database error text is carried back to the client, which is why it still names
			// the missing table.
			assertTrue(e.getMessage(), e.getMessage().contains("calbetra_no_such_table"));
		} finally {
			session.close();
		}
		try {
			http("db2").test();
			fail();
		} catch (CalbetraException e) {
			// An unsupported session type fails with this exact fixed message.
			assertEquals("产品未上线", e.getMessage());
		}
		// the remote logs in with the session's own account
		try {
			http("mysql", JdbcSessionTest.PASSWORD + "wrong").test();
			fail();
		} catch (CalbetraException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("denied"));
		}
	}
}
