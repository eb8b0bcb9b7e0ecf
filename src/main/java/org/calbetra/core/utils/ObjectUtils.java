/*
 * Null and emptiness tests, default-value helpers, small array builders, and a joiner that reads
 * one field from each list element through ClassUtils. Empty means null, an empty string, an empty
 * List or Map, or any other object whose toString is empty.
 */
package org.calbetra.core.utils;

import java.util.List;
import java.util.Map;

import org.calbetra.core.exception.CalbetraException;

/**
 * Object工具类
 */
public final class ObjectUtils {

	/**
	 * 判断是否为NULL
	 * @param source
	 * @return
	 */
	public static boolean isNull(Object source){
		if(source == null){
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否不为NULL
	 * @param source
	 * @return
	 */
	public static boolean isNotNull(Object source){
		if(source == null){
			return false;
		}
		return true;
	}
	
	/**
	 * 判断是否为空
	 * 可以传递null、或者【""】空字符串、或者空List、空Map
	 * @param source
	 * @return
	 */
	public static boolean isEmpty(Object source){
		if(source == null){
			return true;
		}
		if(source instanceof String){
			if(source.equals("")){
				return true;
			}
		}else if(source instanceof List){
			if(((List<?>) source).size() <= 0){
				return true;
			}
		}else if(source instanceof Map){
			if(((Map<?, ?>) source).size() <= 0){
				return true;
			}
		}else if(source.toString().equals("")){
			return true;
		}
		return false;
	}
	
	/**
	 * 判断不为空
	 * 可以传递null、或者【""】空字符串、或者空List、空Map
	 * @param source
	 * @return
	 */
	public static boolean isNotEmpty(Object source){
		return !isEmpty(source);
	}
	
	/**
	 * 为空的时候返回初始值
	 * @param source
	 * @param initValue
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T init(Object source, Object initValue){
		// Uses isEmpty, so an empty string, List or Map is replaced too, unlike initNull, which
		// replaces only null.
		if(isEmpty(source)){
			return (T)initValue;
		}
		return (T)source;
	}
	
	/**
	 * 快速创建一个数组，如new String[]
	 * 【String[] array = array("aa", "bb")】
	 * @param args
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static final <T> T[] array(T... args) {  
		return args;
	} 
	
	/**
	 * 快速创建一个数组，如new String[]
	 * 【Object[] array = array("aa", 1, listObject)】
	 * @param args
	 * @return
	 */
	public static final Object[] array2(Object... args) {  
		return args;
	} 
	
	/**
	 * 安全获取某个数组的元素
	 * 当数组为NULL时，或者index超出数组长度时，返回NULL
	 * @param array
	 * @param index
	 * @return
	 */
	public static <T> T getArrayIndex(T[] array, int index){
		if(ObjectUtils.isEmpty(array)){
			return null;
		}
		// index must not be negative; a null array or an index at or past the end gives null.
		if(array.length <= index){
			return null;
		}
		return array[index];
	}
	
	/**
	 * 为NULL的时候返回初始值
	 * @param source
	 */
	public static <T> T initNull(T source, T init){
		if(isNull(source)){
			return init;
		}
		return source;
	}
	
	/**
	 * 初始化可能的空值
	 */
	public static <T> T initEmpty(T source, T init){
		if(isEmpty(source)){
			return init;
		}
		return source;
	}
	
	/**
	 * 从指定列表中整合出指定属性的字符串，如【aa,bb,cc】
	 * 指定哪个字段，获取其值，如：id，如果是其他类型函数，请修改
	 * @param list
	 * @return
	 */
	public static <T> String listToString(List<T> list, String field){
		try {
			StringBuilder result = new StringBuilder();
			if (isNotEmpty(list)) {
				for (T t : list) {
					// getField returns null for a null element, which appends the text null.
					result.append((Object) ClassUtils.getField(t, field)).append(",");
				}
				// Drops the trailing comma, so a list with ids 1 and 2 gives 1,2. A null or empty
				// list returns null rather than an empty string.
				result.deleteCharAt(result.length() - 1);
				return result.toString();
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		}
	}
}
