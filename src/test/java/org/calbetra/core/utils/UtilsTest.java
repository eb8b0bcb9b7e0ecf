/*
 * Exercises the static helpers in the utils package. It covers JSON and Java serialization round
 * trips, parsing dates by string length, arithmetic from a string and rounding, writing, reading
 * and copying files with a charset, reflection on fields and methods, emptiness checks, and
 * session values read through Spring's request context.
 */
package org.calbetra.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.calbetra.core.exception.CalbetraException;
import org.calbetra.core.exception.ClassHandlerException;
import org.calbetra.core.message.CalbetraMessage;
import org.calbetra.core.pojo.OrderNoMovePojo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class UtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void jsonRoundTrips() {
		String json = JsonUtils.toJson(new CalbetraMessage("bean", "内容"));
		CalbetraMessage message = JsonUtils.toJava(json, CalbetraMessage.class);
		assertEquals("bean", message.getBean());
		assertEquals("内容", message.getContent());
		// With null as the element type, numbers come back as Integer, so the list equals [1,
		// "a"].
		List<Object> list = JsonUtils.toJavaList("[1,\"a\"]", null);
		assertEquals(Arrays.asList(1, "a"), list);
		Map<String, Integer> map = JsonUtils.toJavaMap("{\"a\":2}", String.class, Integer.class);
		assertEquals(Integer.valueOf(2), map.get("a"));
	}

	@Test(expected = CalbetraException.class)
	public void badJsonThrows() {
		JsonUtils.toJava("{bad", CalbetraMessage.class);
	}

	@Test
	public void serializeRoundTrips() {
		List<String> list = new ArrayList<String>(Arrays.asList("a", "中"));
		// The flag picks the shape of the result: true gives the object back, as a List here,
		// while false gives an Object array.
		List<String> back = SerializeUtils.unserialize(SerializeUtils.serialize(list), true);
		assertEquals(list, back);
		Object[] array = SerializeUtils.unserialize(SerializeUtils.serialize(list), false);
		assertArrayEquals(list.toArray(), array);
		OrderNoMovePojo pojo = SerializeUtils.unserialize(SerializeUtils.serialize(new OrderNoMovePojo("a", 1, "b", 2)), true);
		assertEquals("a", pojo.getId());
		assertEquals(2, pojo.getOrderNo2());
		// An empty list serializes to null, not to bytes.
		assertNull(SerializeUtils.serialize(Collections.emptyList()));
	}

	@Test
	public void dateFormatByLength() {
		Calendar calendar = Calendar.getInstance();
		// The format is chosen by length: 10 characters give a date at midnight, 19 add seconds,
		// and 23 add milliseconds after a colon.
		calendar.setTime(DateUtils.toDate("2026-12-15"));
		assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY));
		calendar.setTime(DateUtils.toDate("2026-12-15 08:09:10"));
		assertEquals(10, calendar.get(Calendar.SECOND));
		calendar.setTime(DateUtils.toDate("2026-12-15 08:09:10:123"));
		assertEquals(123, calendar.get(Calendar.MILLISECOND));
		// Without a pattern, toString writes only the date part.
		assertEquals("2026-12-15", DateUtils.toString(calendar.getTime()));
		assertNull(DateUtils.toDate(""));
	}

	@Test(expected = CalbetraException.class)
	public void badDateThrows() {
		// A layout that none of the lengths or patterns fits throws rather than returning null.
		DateUtils.toDate("15/12/2026");
	}

	@Test
	public void numberCalcAndRound() {
		assertEquals(Double.valueOf(60000.0), NumberUtils.calc("1000*60"));
		// Division is not integer division: 5/2 gives 2.5.
		assertEquals(Double.valueOf(2.5), NumberUtils.calc("5/2"));
		assertEquals("2.35", NumberUtils.round(2.345, 2));
		// 1.005 rounds up to "1.01", so rounding works on the written decimal value, not on the
		// slightly smaller binary double.
		assertEquals("1.01", NumberUtils.round(1.005, 2));
		// A tie rounds half up ("3"), not half to even, and no decimal point is written when 0
		// places are asked for.
		assertEquals("3", NumberUtils.round(2.5, 0));
	}

	@Test
	public void fileWriteReadCopy() throws Exception {
		File source = new File(folder.getRoot(), "a/b/source.txt");
		// createFile makes the missing a/b folders as well.
		FileUtils.createFile(source, false);
		FileUtils.write(source, "中文 text", "GBK");
		assertEquals("中文 text", FileUtils.reader(source.getPath(), "GBK"));
		File copy = new File(folder.getRoot(), "c/copy.txt");
		FileUtils.copy(source, copy);
		// The plain copy is byte for byte, so the GBK bytes are unchanged.
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
		File converted = new File(folder.getRoot(), "d/converted.txt");
		// Copying with a charset still reads back as GBK text.
		FileUtils.copy(source, converted, "GBK");
		assertEquals("中文 text", FileUtils.reader(converted.getPath(), "GBK"));
		// Reading a file that does not exist gives an empty string, not an exception.
		assertEquals("", FileUtils.reader(new File(folder.getRoot(), "none.txt").getPath(), "UTF-8"));
		// bare names, with no parent folder, are in the working folder
		File bare = new File("calbetra-bare.txt");
		File bareCopy = new File("calbetra-bare-copy.txt");
		try {
			FileUtils.createFile(bare, false);
			FileUtils.write(bare, "中文", "GBK");
			FileUtils.copy(bare, bareCopy);
			// The copy is deleted so that the charset copy below writes a fresh file.
			bareCopy.delete();
			FileUtils.copy(bare, bareCopy, "GBK");
			assertEquals("中文", FileUtils.reader(bareCopy.getPath(), "GBK"));
		} finally {
			bare.delete();
			bareCopy.delete();
		}
	}

	@Test
	public void classFieldsAndMethodsThroughSuperclasses() throws Exception {
		OrderNoMovePojo pojo = ClassUtils.newInstance(OrderNoMovePojo.class);
		// Fields are set by name through reflection, including orderNo, which getOrderNo reads
		// back as 3.
		ClassUtils.setField(pojo, "id", "x");
		ClassUtils.setField(pojo, "orderNo", 3);
		assertEquals("x", ClassUtils.getField(pojo, "id"));
		assertEquals(Integer.valueOf(3), ClassUtils.invokeMethod(pojo, "getOrderNo"));
		ClassUtils.invokeMethod(pojo, "setId2", new Class[] { String.class }, new Object[] { "y" });
		assertEquals("y", pojo.getId2());
		// Six fields are counted for this pojo.
		assertEquals(6, ClassUtils.fields(pojo).length);
		// A static method is found by class name and exact parameter types; the varargs parameter
		// of join must be given as CharSequence[].
		assertEquals("1,2", ClassUtils.invokeMethod("java.lang.String", "join", new Class[] { CharSequence.class, CharSequence[].class }, new Object[] { ",", new String[] { "1", "2" } }));
		// A null target gives null instead of throwing.
		assertNull(ClassUtils.getField(null, "id"));
	}

	@Test(expected = ClassHandlerException.class)
	public void unknownClassThrows() {
		ClassUtils.forClass("org.calbetra.None");
	}

	@Test
	public void objectEmptiness() {
		assertTrue(ObjectUtils.isEmpty(null));
		assertTrue(ObjectUtils.isEmpty(""));
		assertTrue(ObjectUtils.isEmpty(new ArrayList<Object>()));
		assertTrue(ObjectUtils.isEmpty(Collections.emptyMap()));
		// Only null, empty strings and empty collections or maps count as empty; a space and 0 do
		// not.
		assertFalse(ObjectUtils.isEmpty(" "));
		assertFalse(ObjectUtils.isEmpty(0));
		assertEquals("b", ObjectUtils.init("", "b"));
		// An index past the end gives null, not ArrayIndexOutOfBoundsException.
		assertNull(ObjectUtils.getArrayIndex(new String[] { "a" }, 1));
		// The id property of each element is joined with commas; an empty list gives null.
		assertEquals("a,b", ObjectUtils.listToString(Arrays.asList(new OrderNoMovePojo("a", 1, null, 0), new OrderNoMovePojo("b", 2, null, 0)), "id"));
		assertNull(ObjectUtils.listToString(new ArrayList<Object>(), "id"));
	}

	@Test
	public void requestSessionValues() {
		// With no request bound to the thread, both lookups give null.
		assertNull(RequestUtils.getRequest());
		assertNull(RequestUtils.getSession("key"));
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Binding the mock request to the current thread is what lets RequestUtils reach its
		// session.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		try {
			RequestUtils.putSession("key", new Date(0));
			assertEquals(new Date(0), RequestUtils.getSession("key"));
			assertEquals(request.getSession(), RequestUtils.getSession());
			RequestUtils.removeSession("key");
			assertNull(RequestUtils.getSession("key"));
		} finally {
			// Resetting unbinds the request, so later tests on this thread see no request again.
			RequestContextHolder.resetRequestAttributes();
		}
	}
}
