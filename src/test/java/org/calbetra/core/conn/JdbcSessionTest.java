/*
 * Tests the JDBC Session against a MariaDB or MySQL database chosen by system properties. One test
 * covers plain updates, batches, counts, searches and field metadata on an auto-commit session.
 * Others cover rollback and commit on a transaction session, check that updates release their
 * server-side prepared statements, and check that bad SQL throws. The connection settings and the
 * jdbc and fill helpers are shared with HttpSessionTest.
 */
package org.calbetra.core.conn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.calbetra.core.exception.SessionException;
import org.junit.Test;

public class JdbcSessionTest {

	/**
	 * Each setting can be overridden with a -D system property; the defaults point at a local
	 * database named test.
	 */
	static final String DRIVER = System.getProperty("jdbc.driver", "org.mariadb.jdbc.Driver");
	static final String URL = System.getProperty("jdbc.url", "jdbc:mariadb://127.0.0.1:3306/test");
	static final String USER = System.getProperty("jdbc.user", "root");
	static final String PASSWORD = System.getProperty("jdbc.password", "");

	/**
	 * Every call opens a new auto-commit session, which the caller must close.
	 */
	static Session jdbc() {
		return SessionFactory.newJdbcSession("mysql", DRIVER, URL, USER, PASSWORD);
	}

	/**
	 * Makes the table and fills it with update (with parameters) and both updateBatch forms.
	 */
	static void fill(Session session, String table) {
		// Dropping first means a rerun starts from an empty table, even if an earlier run left
		// rows behind.
		session.update("DROP TABLE IF EXISTS " + table);
		session.update("CREATE TABLE " + table + " (id INT NOT NULL PRIMARY KEY, name VARCHAR(20) NULL)");
		assertEquals(1, session.update("INSERT INTO " + table + " VALUES (?, ?)", 1, "one"));
		assertArrayEquals(new int[] { 1, 1 }, session.updateBatch(Arrays.asList(
				"INSERT INTO " + table + " VALUES (2, 'two')", "INSERT INTO " + table + " VALUES (3, NULL)")));
		// The two-argument form runs one statement once per parameter row, giving one count per
		// row and five rows in total.
		assertArrayEquals(new int[] { 1, 1 }, session.updateBatch("INSERT INTO " + table + " VALUES (?, ?)",
				Arrays.asList(new Object[] { 4, "four" }, new Object[] { 5, "five" })));
	}

	@Test
	public void autoCommitSession() {
		Session session = jdbc();
		try {
			assertTrue(session.test());
			fill(session, "calbetra_jdbc");
			assertEquals(5, session.searchCount("SELECT COUNT(*) FROM calbetra_jdbc"));
			// Ids 4 and 5 are above 3 and have names; id 3 is excluded by the bound 3 and its name
			// is NULL anyway, so the count is 2.
			assertEquals(2, session.searchCount("SELECT COUNT(*) FROM calbetra_jdbc WHERE id > ? AND name IS NOT NULL", 3));
			List<Map<String, Object>> rows = session.search("SELECT id, name FROM calbetra_jdbc WHERE id = ?", 2);
			assertEquals(1, rows.size());
			// Column keys come back upper-cased even though the query wrote them in lower case.
			assertEquals(2, rows.get(0).get("ID"));
			assertEquals("two", rows.get(0).get("NAME"));

			List<Map<String, String>> fields = session.searchFields("table", "calbetra_jdbc");
			assertEquals(2, fields.size());
			// The order of the returned fields is not assumed, so the NAME entry is picked out by
			// its name.
			Map<String, String> name = fields.get(0).get("fieldName").equals("NAME") ? fields.get(0) : fields.get(1);
			assertEquals("VARCHAR", name.get("fieldType"));
			// The metadata values are strings, so the length is "20", not a number, and a nullable
			// column gives "Y".
			assertEquals("20", name.get("dataLength"));
			assertEquals("Y", name.get("nullAble"));
			// the sql-server query reads the standard INFORMATION_SCHEMA, which MariaDB has too
			Session sqlServer = SessionFactory.newJdbcSession("sql-server", DRIVER, URL, USER, PASSWORD);
			try {
				assertEquals(fields, sqlServer.searchFields("table", "calbetra_jdbc"));
			} finally {
				sqlServer.close();
			}
			fields = session.searchFields("query", "SELECT id AS code, name FROM calbetra_jdbc");
			assertEquals("CODE", fields.get(0).get("fieldName"));
			// Aliases come back upper-cased too. An INT column reads as Integer 5, while COUNT(*)
			// reads as Long 1, as the next two asserts show.
			Map<String, Object> row = session.search("SELECT id AS code, COUNT(*) AS total FROM calbetra_jdbc WHERE id = 5").get(0);
			assertEquals(5, row.get("CODE"));
			assertEquals(1L, row.get("TOTAL"));
			assertEquals("VARCHAR", fields.get(1).get("fieldType"));
		} finally {
			session.close();
		}
	}

	@Test
	public void transactionSession() {
		Session session = SessionFactory.newJdbcTransactionSession("mysql", DRIVER, URL, USER, PASSWORD);
		Session reader = jdbc();
		try {
			reader.update("DROP TABLE IF EXISTS calbetra_tx");
			// InnoDB is needed because a non-transactional engine would keep the insert after
			// rollback.
			reader.update("CREATE TABLE calbetra_tx (id INT) ENGINE=InnoDB");
			session.update("INSERT INTO calbetra_tx VALUES (1)");
			// The transaction session sees its own uncommitted row.
			assertEquals(1, session.searchCount("SELECT COUNT(*) FROM calbetra_tx"));
			session.rollback();
			assertEquals(0, reader.searchCount("SELECT COUNT(*) FROM calbetra_tx"));
			session.update("INSERT INTO calbetra_tx VALUES (2)");
			// The second insert is still invisible to the separate reader connection, because it
			// is not yet committed.
			assertEquals(0, reader.searchCount("SELECT COUNT(*) FROM calbetra_tx"));
			session.close();
			// Row 2 appears only after close, so closing the transaction session commits its
			// pending work.
			assertEquals(1, reader.searchCount("SELECT COUNT(*) FROM calbetra_tx WHERE id = 2"));
		} finally {
			reader.close();
		}
	}

	@Test
	public void updatesCloseTheirStatements() {
		// server-side prepared statements, so that each one left open counts on the server
		Session session = SessionFactory.newJdbcSession("mysql", DRIVER, URL + (URL.contains("?") ? "&" : "?")
				+ "useServerPrepStmts=true&cachePrepStmts=false", USER, PASSWORD);
		try {
			String count = "SHOW GLOBAL STATUS LIKE 'Prepared_stmt_count'";
			// SHOW STATUS returns Variable_name and Value columns, read here through the
			// upper-cased VALUE key.
			Object before = session.search(count).get(0).get("VALUE");
			fill(session, "calbetra_close");
			// An unchanged global count means every statement that fill prepared was closed again.
			assertEquals(before, session.search(count).get(0).get("VALUE"));
		} finally {
			session.close();
		}
	}

	@Test(expected = SessionException.class)
	public void badSqlThrows() {
		Session session = jdbc();
		try {
			session.search("SELECT * FROM calbetra_no_such_table");
		} finally {
			session.close();
		}
	}
}
