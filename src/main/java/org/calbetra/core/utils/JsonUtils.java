/*
 * Converts between Java objects and JSON text with Jackson, creating a fresh ObjectMapper with
 * default settings on every call. The readers accept a target class, element or key and value
 * classes, or a TypeReference for nested generic types. Every failure is printed and rethrown as
 * CalbetraException with only the original message.
 */
package org.calbetra.core.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.calbetra.core.exception.CalbetraException;

public final class JsonUtils {
	
	/**
	 * 转JSON
	 * @param object
	 * @return
	 */
	public static String toJson(Object object){
		try {
			return new ObjectMapper().writeValueAsString(object);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		}
	}
	
	/**
	 * json串 转java LIST对象
	 * @param json
	 * @param source：元素类型，为NULL时不指定元素类型
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> toJavaList(String json, Class<T> source){
		ObjectMapper mapping = new ObjectMapper();
		try {
			// Without an element class, Jackson fills the list with its defaults, such as maps for
			// objects and strings or numbers for scalars. With one, constructParametricType binds
			// ArrayList to that type, so each entry is converted to it.
			if(ObjectUtils.isNull(source)){
				return (List<T>)mapping.readValue(json, ArrayList.class); 
			}else{
				JavaType javaType = mapping.getTypeFactory().constructParametricType(ArrayList.class, source);
				return (List<T>)mapping.readValue(json, javaType); 
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		} 
	}
	
	/**
	 * json串 转JAVA Map对象
	 * @param json
	 * @param key
	 * @param value
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toJavaMap(String json, Class<?> key, Class<?> value){
		ObjectMapper mapping = new ObjectMapper();
		try {
			// Keys and values are converted to the given classes and the result is a HashMap; the
			// cast to T is unchecked.
			JavaType javaType = mapping.getTypeFactory().constructParametricType(HashMap.class, key, value);
			return (T)mapping.readValue(json, javaType);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		} 
	}
	
	/**
	 * json串 转JAVA 对象
	 * @param json
	 * @param type
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toJava(String json, TypeReference<?> type){
		ObjectMapper mapping = new ObjectMapper();
		try {
			return (T)mapping.readValue(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		} 
	}
	
	/**
	 * json串 转JAVA 对象
	 * @param json
	 * @param pojo
	 * @return
	 */
	public static <T> T toJava(String json, Class<T> pojo){
		ObjectMapper mapping = new ObjectMapper();
		try {
			return mapping.readValue(json, pojo);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		} 
	}
}
