/*
 * Starts the admin web app once for the whole class and checks what its start left behind and how
 * it reacts to requests, reading bean state through SpringUtils. All tests share one server and
 * one cookie store, so counts are measured against values read inside each test. The cache
 * snapshot is taken right after start, before any request. Timers, request logs and messages
 * arrive asynchronously, so those tests poll with ExampleServer.await.
 */
package org.calbetra.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.calbetra.core.authority.AuthorityHandler;
import org.calbetra.core.authority.IAuthorityInit;
import org.calbetra.core.cache.BaseCacheApplication;
import org.calbetra.core.pojo.Logger;
import org.calbetra.core.utils.JsonUtils;
import org.calbetra.core.utils.SpringUtils;
import org.calbetra.example.pojo.Purview;
import org.calbetra.example.pojo.SysTimer;
import org.calbetra.example.pojo.TimerExecute;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin side (web.xml): start, authority registration, session counting, timers, request
 * logging and messages.
 */
public class AdminAppTest {

	private static ExampleServer server;
	private static Map<String, Object> cacheAtStart;

	@BeforeClass
	public static void start() throws Exception {
		server = new ExampleServer("web.xml");
		// Copied at once, because the live map changes as sessions open and close.
		cacheAtStart = new HashMap<String, Object>(cache());
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static Map<String, Object> cache() {
		return ((BaseCacheApplication) SpringUtils.getBean("baseCacheApplication")).getCache();
	}

	@Test
	public void startSeedsTheCacheAndCallsTheApp() {
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("calbetra-admin:projectCnName", "示例项目");
		expected.put("calbetra-admin:adminSessionCount", 0);
		// An exact map match: any extra cache key written at start fails this test.
		assertEquals(expected, cacheAtStart);
		MemoryStore store = SpringUtils.getBean("systemService");
		assertTrue(store.isMySqlParamSet());
		// Start loads the full purview list exactly once.
		assertEquals(1, store.getPurviewLoads());
		assertTrue(((ExampleBean) SpringUtils.getBean("exampleBean")).isStarted());
	}

	@Test
	public void authorityRegistration() throws Exception {
		MemoryStore store = SpringUtils.getBean("purviewService");
		List<Purview> purviews = store.getPurviews();
		// Four, not five, because /demo/save only joins edit's list of paths.
		assertEquals(4, purviews.size());
		assertEquals("/demo", purviews.get(0).getUrl());
		assertEquals("/demo/edit", purviews.get(3).getUrl());
		// Saved shallowest first: depth never decreases along the list.
		for (int i = 1; i < purviews.size(); i++) {
			assertTrue(purviews.get(i - 1).getDepth() <= purviews.get(i).getDepth());
		}
		Purview edit = store.findByUrl("/demo/edit");
		assertEquals("/demo/list", edit.getParentPath());
		assertEquals("/demo/save", edit.getPurviews());
		assertEquals("/demo", store.findByUrl("/demo/list").getParentPath());
		assertEquals(1, store.getRoles().size());
		assertEquals(1, store.getUsers().size());
		assertEquals("admin", store.getUsers().get(0).getUsername());
		assertEquals("default", store.getUsers().get(0).getStyle());
		assertArrayEquals(new String[] { store.getRoles().get(0).getId() }, store.getUsers().get(0).getRoleIds());

		// a later start with nothing new, then one with a new purview: the role and the user stay single
		AuthorityHandler.analysisAuthority(SpringUtils.getBeans(IAuthorityInit.class));
		// A rerun with nothing new adds no purview.
		assertEquals(4, purviews.size());
		// Removing edit from the live list makes it new again for the next run.
		purviews.remove(edit);
		AuthorityHandler.analysisAuthority(SpringUtils.getBeans(IAuthorityInit.class));
		// Back to four: edit is saved again with /demo/save in its paths, and the role and user
		// are not created twice.
		assertEquals(4, purviews.size());
		assertEquals("/demo/save", store.findByUrl("/demo/edit").getPurviews());
		assertEquals(1, store.getRoles().size());
		assertEquals(1, store.getUsers().size());
	}

	@Test
	public void sessionCounting() throws Exception {
		// Logging out first leaves this cookie with no session, so the next request is sure to
		// open a new one.
		server.get("/demo/logout");
		int before = (Integer) cache().get("calbetra-admin:adminSessionCount");
		server.get("/demo/list");
		// /demo/list opened exactly one new session.
		assertEquals(before + 1, cache().get("calbetra-admin:adminSessionCount"));
		server.get("/demo/logout");
		assertEquals(before, cache().get("calbetra-admin:adminSessionCount"));
	}

	@Test
	public void timers() throws Exception {
		TimerService service = SpringUtils.getBean("timerService");
		// Timer 1 has startExe 1, so its first run comes right after start; the test waits for it
		// to finish.
		assertTrue(ExampleServer.await(() -> service.getFinished().contains("1")));
		// The first log belongs to timer 1, because no other timer exists until below.
		TimerExecute execute = service.getExecutes().get(0);
		assertEquals(Integer.valueOf(2), execute.getExeStatus());
		assertEquals(Integer.valueOf(1), execute.getExeResult());

		// a timer still marked as running is not started; one with a broken period ahead of the others
		// is skipped, and one limited to a single run runs once
		service.getTimers().add(new SysTimer("2", "running", "timerHandlerService", "each 1ss", 0, 1));
		SysTimer broken = new SysTimer("3", "broken", "timerHandlerService", "each 5xx", 0, 0);
		SysTimer once = new SysTimer("4", "once", "timerHandlerService", "each 1ss", 0, 0);
		once.setExeNumber(1);
		// Inserted at the front, so it comes up before the working timers in the list.
		service.getTimers().add(0, broken);
		service.getTimers().add(once);
		// 3.5 seconds gives the 1-second timers several chances, so a second run of timer 4 would
		// show up.
		Thread.sleep(3500);
		// Removed from the shared list before the checks, so it does not stay for other tests.
		service.getTimers().remove(broken);
		assertFalse(service.getStarted().contains("2"));
		assertEquals(1, Collections.frequency(service.getStarted(), "4"));
	}

	@Test
	public void requestLogging() throws Exception {
		// The query parameter should come back as the logged data, a JSON map of value arrays, as
		// the predicate below expects.
		server.get("/demo/list?word=hi");
		LoggerService service = SpringUtils.getBean("loggerService");
		Predicate<Logger> withData = entry -> "{\"word\":[\"hi\"]}".equals(entry.getLoggerData());
		assertTrue(ExampleServer.await(() -> service.getLoggers().stream().anyMatch(withData)));
		Logger logger = service.getLoggers().stream().filter(withData).findFirst().get();
		assertEquals("/demo/list", logger.getUrl());
		// The title is the @Authority name on DemoController.list.
		assertEquals("列表", logger.getLoggerTitle());
	}

	@Test
	public void messages() throws Exception {
		// nanoTime makes the text unique, so a message from an earlier run cannot satisfy the
		// wait.
		String content = "hello " + System.nanoTime();
		// Spaces go out as + in the query string, and the servlet decodes them back to spaces.
		assertEquals("sent", server.get("/demo/send?content=" + content.replace(" ", "+")));
		ExampleBean bean = SpringUtils.getBean("exampleBean");
		assertTrue(ExampleServer.await(() -> bean.getMessages().contains(JsonUtils.toJson(content))));
	}
}
