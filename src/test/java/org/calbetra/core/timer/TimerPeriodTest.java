/*
 * Checks how TimerPeriod parses "each" and "timing" specs. An "each" spec sums its unit parts into
 * a period in milliseconds. A "timing" spec matches a calendar once per slot, given the time of
 * the last run.
 */
package org.calbetra.core.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.calbetra.core.exception.CalbetraException;
import org.junit.Test;

public class TimerPeriodTest {

	@Test
	public void eachSumsItsParts() {
		TimerPeriod period = new TimerPeriod("each 1DD:15HH:20mm:1ss:1ss");
		assertEquals("each", period.getType());
		// 1 day, 15 hours and 20 minutes give 86400000 + 54000000 + 1200000 ms, and the two 1ss
		// parts add 2000, for 141202000 in total.
		assertEquals(Long.valueOf(86400000L + 54000000L + 1200000L + 2000L), period.getExePeriod());
		// A year counts as 365.24 days and a month as 30.4 days, in milliseconds.
		assertEquals(Long.valueOf(31556736000L + 2626560000L), new TimerPeriod("each 1YY:1MM").getExePeriod());
	}

	@Test
	public void timingMatchesItsUnitsOncePerSlot() {
		TimerPeriod period = new TimerPeriod("timing 12HH:30mm");
		Calendar now = Calendar.getInstance();
		now.set(2026, Calendar.DECEMBER, 15, 12, 30, 10);
		// At 12:30:10 the hour and minute match; the seconds are not checked, and null means no
		// earlier run.
		assertTrue(period.matchTiming(now, null));
		Calendar other = (Calendar) now.clone();
		other.set(Calendar.MINUTE, 31);
		assertFalse(period.matchTiming(other, null));
		// already run in this slot
		assertFalse(period.matchTiming(now, now.getTimeInMillis() - 5000));
		// last run earlier, at another hour and minute
		Calendar earlier = (Calendar) now.clone();
		earlier.set(Calendar.HOUR_OF_DAY, 9);
		earlier.set(Calendar.MINUTE, 0);
		assertTrue(period.matchTiming(now, earlier.getTimeInMillis()));
		// last run at the same hour and minute the day before: a new day, a new slot
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		assertTrue(period.matchTiming(now, yesterday.getTimeInMillis()));
	}

	@Test(expected = CalbetraException.class)
	public void badUnitThrows() {
		new TimerPeriod("each 5xx");
	}
}
