/*
 * Starts the front webapp in its own server and checks that its cache keys have no project prefix,
 * unlike the admin ones. It also checks that one session opened and then invalidated moves
 * webSessionCount from 0 to 1 and back. Stopping in finally frees the port and the app even when
 * an assertion fails.
 */
package org.calbetra.example;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.calbetra.core.cache.BaseCacheApplication;
import org.calbetra.core.utils.SpringUtils;
import org.junit.Test;

/**
 * The front side (web-front.xml): start and session counting.
 */
public class FrontAppTest {

	@Test
	public void startAndSessionCounting() throws Exception {
		ExampleServer server = new ExampleServer("web-front.xml");
		try {
			Map<String, Object> cache = ((BaseCacheApplication) SpringUtils.getBean("baseCacheApplication")).getCache();
			assertEquals("示例项目", cache.get("projectCnName"));
			assertEquals(0, cache.get("webSessionCount"));
			server.get("/demo/list");
			assertEquals(1, cache.get("webSessionCount"));
			server.get("/demo/logout");
			assertEquals(0, cache.get("webSessionCount"));
		} finally {
			server.stop();
		}
	}
}
