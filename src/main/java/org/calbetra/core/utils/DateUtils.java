/*
 * Formats Date values as text and parses text back into Dates, building a new SimpleDateFormat on
 * each call. When no pattern is given, the parse pattern is picked from the input's length.
 */
package org.calbetra.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.calbetra.core.exception.CalbetraException;

/**
 * 时间相关工具类
 */
public class DateUtils {
	
	/**
	 * 获取日期的字符串，格式为yyyy-MM-dd
	 * @param date：Date类型
	 * @return
	 */
	public static String toString(Object date){
		return toString(date, "yyyy-MM-dd");
	}
	
	/**
	 * 获取日期的字符串
	 * @param date：Date类型
	 * @param format：格式化，如：yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String toString(Object date, String format){
	    SimpleDateFormat dateFormat = new SimpleDateFormat();
	    dateFormat.applyPattern(format);
	    return dateFormat.format(date);
	}
	
	
	/**
	 * 按字符串长度选择格式（yyyy-MM-dd、yyyy-MM-dd HH:mm:ss或yyyy-MM-dd HH:mm:ss:SSS），将字符串转为Date对象
	 * @param date
	 * @return
	 */
	public static Date toDate(String date){
		if(ObjectUtils.isEmpty(date)){
			return null;
		}
		// Length picks the pattern: exactly 10 characters uses the date-only form, 11 to 19
		// characters (a full seconds timestamp is 19) the seconds form, and 20 or more the form
		// with milliseconds after a colon.
		if(date.length() == 10){
			return toDate(date, "yyyy-MM-dd");
		}else if(date.length() < 20){
			return toDate(date, "yyyy-MM-dd HH:mm:ss");
		}else{
			return toDate(date, "yyyy-MM-dd HH:mm:ss:SSS");
		}
	}
	
	/**
	 * 日期转Date对象
	 * @param date：日期
	 * @param format：格式，如：yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static Date toDate(String date, String format){
		// Null or empty text gives null, and text that does not match the pattern is rethrown as a
		// CalbetraException.
		if(ObjectUtils.isEmpty(date)){
			return null;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat();
	    dateFormat.applyPattern(format);
	    try {
			return dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new CalbetraException(e);
		}
	}
}
