/*
 * Evaluates arithmetic text through one JavaScript script engine shared by all callers, and rounds
 * numbers half up to a given scale.
 */
package org.calbetra.core.utils;

import java.math.BigDecimal;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.calbetra.core.exception.CalbetraException;

/**
 * 关于数字的工具类
 */
public final class NumberUtils {
	
	/**
	 * 脚本执行引擎，类似JS，返回值类型为Object
	 */
	private static ScriptEngine script = new ScriptEngineManager().getEngineByName("JavaScript");
	
	
	/**
	 * 计算JAVASCRITP表达式字符串的值
	 * @param expression
	 * @return
	 */
	public static Double calc(String expression) {
		try {
			// Multiplying by 1.0 makes the engine work in floating point before the result is cast
			// to Double.
			return (Double)script.eval("1.0*(" + expression + ")");
		} catch (ScriptException e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		}
	}
	

	/**
	 * 四舍五入运算，scale：几位
	 * @param source：运算数字，可以为小数，也可以为整数
	 * @param scale：运算位数，可以是 0、1、2之类的
	 * @return
	 */
	public static String round(double source, int scale){
		// valueOf goes through the double's shortest text form, so 1.005 rounds to 1.01 at scale
		// 2, not the 1.00 the raw binary value would give.
		BigDecimal decimal = BigDecimal.valueOf(source);
		decimal = decimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return decimal.toString();
	}
}
