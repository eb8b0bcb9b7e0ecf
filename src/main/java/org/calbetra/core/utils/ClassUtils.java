/*
 * Reflection helpers that load classes by name, create instances, read and write fields across a
 * class's superclass chain, and call public methods by name. Field lookups start at the given
 * class and walk upward, stopping before Object. The get and set helpers open non-public fields
 * with setAccessible before using them. Most failures are printed and rethrown as unchecked
 * project exceptions, but the Field-based and invoke variants let reflection exceptions propagate.
 */
package org.calbetra.core.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.calbetra.core.exception.ClassHandlerException;
import org.calbetra.core.exception.CalbetraException;

/**
 * 类文件相关的工具类
 */
public class ClassUtils {

	/**
	 * 由类名的字符串转换为类
	 * @param source
	 * @return
	 */	
	public static Class<?> forClass(String source){
		// Any loading failure, such as an unknown name, is printed and rethrown wrapped in
		// ClassHandlerException, so callers need no checked handling.
		try {
			return Class.forName(source);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ClassHandlerException(e);
		}
	}
	
	/**
	 * new一个类的实例
	 * @param source
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newInstance(String source){
		try {
			// Class.newInstance needs a no-argument constructor the caller can reach. The cast to
			// T is unchecked, so a wrong type shows up later as a ClassCastException at the
			// caller.
			return (T)Class.forName(source).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ClassHandlerException(e);
		} 
	}
	
	/**
	 * new一个类的实例
	 * @param source
	 * @return
	 */
	public static <T> T newInstance(Class<T> source){
		try {
			return source.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ClassHandlerException(e);
		} 
	}
	
	/**
	 * 获取Class的所有属性
	 * @param source
	 * @return
	 */
	public static Field[] fields(Class<?> source){
		// Collects declared fields of every access level, static ones included, subclass first:
		// for B extends A the result holds B's fields followed by A's. A class whose fields cannot
		// be read is skipped silently.
		List<Field> fieldList = new ArrayList<Field>();
		while (!source.equals(Object.class)) {
			try {
				Field[] fields = source.getDeclaredFields();
				if(ObjectUtils.isNotEmpty(fields)){
					for (Field field : fields) {
						fieldList.add(field);
					}
				}
			} catch (Exception e) {
			}
	        source = source.getSuperclass(); //得到父类,然后赋给自己
		}
		return fieldList.toArray(new Field[fieldList.size()]);
	}
	
	/**
	 * 获取Class的所有属性
	 * @param source
	 * @return
	 */
	public static Field[] fields(Object source){
		return fields(source.getClass());
	}
	
	/**
	 * 获取属性
	 * @param source
	 * @param fieldName
	 * @return
	 * @throws Exception
	 */
	public static Field field(Class<?> source, String fieldName) throws Exception{
		// Returns the nearest declaration, so a subclass field hides one of the same name further
		// up. When getDeclaredField throws, the search moves on to the superclass, and null means
		// no class below Object declares the name.
		while (!source.equals(Object.class)) {
			try {
				return source.getDeclaredField(fieldName);
			} catch (Exception e) {
			}
	        source = source.getSuperclass(); //得到父类,然后赋给自己
		}
		return null;
	}
	
	/**
	 * 设置属性值
	 * @param source
	 * @param field
	 * @throws Exception
	 */
	public static void setField(Object source, Field field, Object value) throws Exception{
		// setAccessible lets private and protected fields be written; a null source works only for
		// static fields.
		field.setAccessible(true);
		field.set(source, value);
	}
	
	/**
	 * 设置属性值
	 * @param source
	 * @param field
	 * @throws Exception
	 */
	public static void setField(Object source, String field, Object value) throws Exception{
		setField(source, field(source.getClass(), field), value);
	}
	
	/**
	 * 获取属性值
	 * @param source
	 * @param field
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getField(Object source, Field field) throws Exception{
		field.setAccessible(true);
		return (T)field.get(source);
	}
	
	/**
	 * 获取属性值
	 * @param source
	 * @param field
	 * @return
	 */
	public static <T> T getField(Object source, String field){
		// A null source yields null rather than an exception, and reflection failures become a
		// CalbetraException carrying only the message.
		if(ObjectUtils.isNull(source)){
			return null;
		}
		try {
			return getField(source, field(source.getClass(), field));
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		}
	}

	/**
	 * 执行object的某个方法
	 * @param source
	 * @param method
	 * @return
	 * @throws Exception
	 */
	public static <T> T invokeMethod(Object source, String method) throws Exception {
		// Reflection treats null parameter types and arguments as empty, so this finds and calls a
		// public no-argument method.
		return invokeMethod(source, method, null, null);
	}
	
	/**
	 * 执行object的某个方法
	 * @param source
	 * @param method
	 * @param paramsClass
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static <T> T invokeMethod(Object source, String method, Class<?>[] paramsClass, Object[] params) throws Exception {
		// getMethod sees only public methods, inherited ones included, and needs the exact
		// parameter types. An exception thrown by the target arrives wrapped in
		// InvocationTargetException.
		return (T)source.getClass().getMethod(method, paramsClass).invoke(source, params);
	}
	
	/**
	 * 执行类的某个静态方法
	 * @param source
	 * @param method
	 * @param paramsClass
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static <T> T invokeMethod(Class<?> source, String method, Class<?>[] paramsClass, Object[] params) throws Exception {
		return (T)source.getMethod(method, paramsClass).invoke(null, params);
	}
	
	/**
	 * 执行类的某个静态方法
	 * @param source
	 * @param method
	 * @param paramsClass
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static <T> T invokeMethod(String source, String method, Class<?>[] paramsClass, Object[] params) throws Exception {
		return invokeMethod(Class.forName(source), method, paramsClass, params);
	} 
}
