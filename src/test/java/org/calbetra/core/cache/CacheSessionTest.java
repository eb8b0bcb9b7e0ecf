package org.calbetra.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;

import org.calbetra.core.utils.SpringUtils;
import org.calbetra.core.utils.SystemUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

import redis.clients.jedis.Jedis;

public class CacheSessionTest {

	@BeforeClass
	public static void context() {
		MockServletContext servletContext = new MockServletContext();
		GenericWebApplicationContext context = new GenericWebApplicationContext(servletContext);
		context.registerBean("baseCacheApplication", BaseCacheApplication.class);
		context.registerBean("redisCacheConfig", RedisApplication.class,
				System.getProperty("redis.host", "127.0.0.1"), Integer.getInteger("redis.port", 6379));
		context.refresh();
		// Publishes the context under the attribute ContextLoaderListener would use, so
		// getRequiredWebApplicationContext finds it.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		SpringUtils.setApplicationContext(servletContext);
	}

	@Test
	public void inMemoryCacheSharesTheApplicationMap() {
		CacheSession session = CacheFactory.createCache();
		assertTrue(session instanceof BaseCacheSession);
		// Cleaning first keeps leftovers in the shared map from skewing the counts.
		session.clean();
		session.push("name", "calbetra");
		// A null value still leaves the key present.
		session.push("none", null);
		session.add("count");
		session.add("count");
		session.sub("count");
		// sub on a key not yet present yields 0, as the assertion below expects.
		session.sub("fresh");
		session.close();

		CacheSession other = CacheFactory.createCache();
		assertEquals("calbetra", other.get("name"));
		assertTrue(other.exists("none"));
		assertNull(other.get("none"));
		// Two adds and one sub leave 1.
		assertEquals(Integer.valueOf(1), other.get("count"));
		assertEquals(Integer.valueOf(0), other.get("fresh"));
		other.remove("name");
		assertFalse(other.exists("name"));
		other.clean();
		assertFalse(other.exists("count"));
	}

	@Test
	public void redisCacheBySetting() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// With a null parent, only /redis/ is visible, so system.properties comes from there and
		// not from the test classpath.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { getClass().getResource("/redis/") }, null));
		SystemUtils.init();
		// Restored right away; config keeps what init has already read.
		Thread.currentThread().setContextClassLoader(loader);
		CacheSession session = CacheFactory.createCache();
		Jedis other = new Jedis(System.getProperty("redis.host", "127.0.0.1"), Integer.getInteger("redis.port", 6379));
		try {
			assertTrue(session instanceof RedisSession);
			session.push("calbetra:text", "abc");
			// Redis stores strings, so 12 reads back as '12'.
			session.push("calbetra:number", 12);
			session.push("calbetra:list", Arrays.asList("a", "b"));
			session.push("calbetra:null", null);
			// Removed first, so the count starts from nothing even if an earlier run left it set.
			session.remove("calbetra:count");
			session.add("calbetra:count");
			session.add("calbetra:count");
			session.sub("calbetra:count");

			assertEquals("abc", session.get("calbetra:text"));
			assertEquals("12", session.get("calbetra:number"));
			assertEquals(Arrays.asList("a", "b"), (List<?>) session.get("calbetra:list"));
			assertTrue(session.exists("calbetra:null"));
			assertNull(session.get("calbetra:null"));
			// Same add, add, sub as in memory, read back as the string '1'.
			assertEquals("1", session.get("calbetra:count"));
			session.remove("calbetra:text");
			assertFalse(session.exists("calbetra:text"));

			// clean empties the cache's own database, not the others on the server
			other.select(1);
			// Written through a separate client, to be checked after clean.
			other.set("calbetra:other", "kept");
			session.clean();
			assertFalse(session.exists("calbetra:count"));
			assertEquals("kept", other.get("calbetra:other"));
		} finally {
			// Removed by hand, because clean does not reach this key.
			other.del("calbetra:other");
			other.close();
			session.close();
			// Reloads the default system.properties, so later tests get the in-memory cache again.
			SystemUtils.init();
		}
	}
}
