/*
 * Parses a timer expression and decides whether a tick is due. The expression is the type word,
 * one space, then colon-separated items that each end in a unit suffix. An each expression sums to
 * a millisecond period, which SysTimerTask compares with the time since the last run. A timing
 * expression fills the year-to-second fields; matchTiming checks them against the current Calendar
 * and the last run so that each slot fires once.
 */
package org.calbetra.core.timer;

import java.util.Calendar;

import org.calbetra.core.exception.CalbetraException;
import org.calbetra.core.utils.ObjectUtils;

/**
 * 定时器执行频率对象
 *   格式：
 *     周期模式：each 1DD:15HH:20mm:1ss
 *     时间模式：timing 12YY:12MM:12DD:12HH:12mm:12ss
 */
public class TimerPeriod {
	
	//表达式
	private String period;
	//表达式类型 each-周期，timing-定时
	private String type;
	//执行周期，单位：毫秒
	private long exePeriod;
	//数据：年，月，日，时，分，秒
	private Integer year, month, day, hour, minute, second;
	
	/**
	 * The expression is parsed at once. A bad unit suffix throws CalbetraException.
	 */
	public TimerPeriod(String period)
	{
		this.period = period;
		this.init(period);
	}
	
	private void init(String period)
	{
		// Without a space indexOf gives -1 and substring throws; a type other than each or timing
		// leaves every field unset and exePeriod 0.
		int start = period.indexOf(" ");
		this.type = period.substring(0, start);
		String[] periodArray = period.substring(start + 1).split("\\:");
		
		if (this.type.equals("each")){
			//时间周期，毫秒
			exePeriod = 0;
			// Items add up: each 1DD:15HH:20mm:1ss gives 86,400,000 + 54,000,000 + 1,200,000 +
			// 1,000 = 141,601,000 ms. YY counts 365.24 days and MM 30.4 days, all in long
			// arithmetic; an item without a known suffix throws.
			for (String item : periodArray) {
				if (item.endsWith("YY")){
					exePeriod += Long.parseLong(item.substring(0, item.length() - 2)) * 36524 * 24 * 60 * 60 * 10;
				}else if (item.endsWith("MM")){
					exePeriod += Long.parseLong(item.substring(0, item.length() - 2)) * 304 * 24 * 60 * 60 * 100;
				}else if (item.endsWith("DD")){
					exePeriod += Long.parseLong(item.substring(0, item.length() - 2)) * 24 * 60 * 60 * 1000;
				}else if (item.endsWith("HH")){
					exePeriod += Long.parseLong(item.substring(0, item.length() - 2)) * 60 * 60 * 1000;
				}else if (item.endsWith("mm")){
					exePeriod += Long.parseLong(item.substring(0, item.length() - 2)) * 60 * 1000;
				}else if (item.endsWith("ss")){
					exePeriod += Long.parseLong(item.substring(0, item.length() - 2)) * 1000;
				}else {
					throw new CalbetraException("定时器频率错误");
				}
			}
		}else if (this.type.equals("timing")){
			//定点
			for (String item : periodArray) {
				if (item.endsWith("YY")){
					year = Integer.parseInt(item.substring(0, item.length() - 2));
				}else if (item.endsWith("MM")){
					month = Integer.parseInt(item.substring(0, item.length() - 2));
				}else if (item.endsWith("DD")){
					day = Integer.parseInt(item.substring(0, item.length() - 2));
				}else if (item.endsWith("HH")){
					hour = Integer.parseInt(item.substring(0, item.length() - 2));
				}else if (item.endsWith("mm")){
					minute = Integer.parseInt(item.substring(0, item.length() - 2));
				}else if (item.endsWith("ss")){
					second = Integer.parseInt(item.substring(0, item.length() - 2));
				}else {
					throw new CalbetraException("定时器频率错误");
				}
			}
		}
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getExePeriod() {
		return exePeriod;
	}

	public void setExePeriod(Long exePeriod) {
		this.exePeriod = exePeriod;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public Integer getHour() {
		return hour;
	}

	public void setHour(Integer hour) {
		this.hour = hour;
	}

	public Integer getMinute() {
		return minute;
	}

	public void setMinute(Integer minute) {
		this.minute = minute;
	}

	public Integer getSecond() {
		return second;
	}

	public void setSecond(Integer second) {
		this.second = second;
	}
	
	/**
	 * exedTime is the last run in milliseconds, or null when there has been none, which lets any
	 * matching tick fire.
	 */
	public boolean matchTiming(Calendar calendar, Long exedTime)
	{
		Calendar exedCalendar = null;
		if (ObjectUtils.isNotNull(exedTime)){
			exedCalendar = Calendar.getInstance();
			exedCalendar.setTimeInMillis(exedTime);
		}
		
		
		// The smallest configured unit bounds the slot that one run covers: the year, when only it is set.
		int slot = Calendar.YEAR;
		if (ObjectUtils.isNotNull(year)){
			if (!(calendar.get(Calendar.YEAR) == year)){
				return false;
			}
		}
		if (ObjectUtils.isNotNull(month)){
			// Calendar months count from 0, hence the + 1 to compare with 1 to 12 in the
			// expression.
			if (!(calendar.get(Calendar.MONTH) + 1 == month)){
				return false;
			}
			slot = Calendar.MONTH;
		}
		if (ObjectUtils.isNotNull(day)){
			if (!(calendar.get(Calendar.DAY_OF_MONTH) == day)){
				return false;
			}
			slot = Calendar.DAY_OF_MONTH;
		}
		if (ObjectUtils.isNotNull(hour)){
			if (!(calendar.get(Calendar.HOUR_OF_DAY) == hour)){
				return false;
			}
			slot = Calendar.HOUR_OF_DAY;
		}
		if (ObjectUtils.isNotNull(minute)){
			if (!(calendar.get(Calendar.MINUTE) == minute)){
				return false;
			}
			slot = Calendar.MINUTE;
		}
		if (ObjectUtils.isNotNull(second)){
			// Seconds match once the given second is reached, so a tick at 12:30:07 meets 5ss.
			if (!(calendar.get(Calendar.SECOND) >= second)){
				return false;
			}
			// One run covers the minute, since each later tick in it is past the second too.
			slot = Calendar.MINUTE;
		}
		// The timer has already run in this slot when the last run agrees with now on every unit
		// from the year down to the slot's.
		boolean isExed = ObjectUtils.isNotNull(exedCalendar);
		// This relies on the Calendar constants rising in this order (YEAR 1, MONTH 2,
		// DAY_OF_MONTH 5, HOUR_OF_DAY 11, MINUTE 12), so field <= slot picks the units down to the
		// slot's. E.g. for timing 12HH:30mm, a tick at 12:30:40 after a run at 12:30:00 the same
		// day agrees on all five, so false; the next day the day differs, so true.
		for (int field : new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE}){
			if (field <= slot && isExed && calendar.get(field) != exedCalendar.get(field)){
				isExed = false;
			}
		}
		if (isExed){
			return false;
		}
		
		return true;
	}
	
}
