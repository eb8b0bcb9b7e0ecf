/*
 * Turns serializable objects into strings with Java serialization, and back. The bytes are carried
 * as ISO-8859-1 text, which maps each byte value from 0 to 255 to exactly one character, so
 * encoding the string with the same charset restores the original bytes.
 */
package org.calbetra.core.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

import org.calbetra.core.exception.CalbetraException;

/**
 * 序列化类
 */
public class SerializeUtils {

	/**
	 * 序列化
	 * @param t
	 * @return
	 */
	public static <T> String serialize(T t) {
		// Null, an empty string, or an empty List or Map serializes to null rather than to a
		// stream.
		if (ObjectUtils.isEmpty(t)) {
			return null;
		}
		ObjectOutputStream oos = null;
		ByteArrayOutputStream baos = null;
		try {
			// 序列化
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			if (t instanceof List) { // 如果是List类型的集合，将其转换为数组形式
				oos.writeObject(((List<?>) t).toArray());
			} else {// 普通对象类型
				oos.writeObject(t);
			}
			// 将序列化的数据以ISO-8859-1编码转为字符串保存
			return baos.toString("ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		} finally {
			FileUtils.close(baos);
			FileUtils.close(oos);
		}
	}

	/**
	 * 反序列化，序列化时List类型已转为数组类型，如需批量操作，请将其转为集合实现
	 * @param objectSerialize
	 * @param arrayToList：是否将数组对象直接转为List，如果为true，类型为数组的对象将直接转为List
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T unserialize(String objectSerialize, boolean arrayToList) {
		if (ObjectUtils.isEmpty(objectSerialize)) {
			return null;
		}
		ObjectInputStream ois = null;
		ByteArrayInputStream bais = null;
		try {
			//反序列化为对象  
			byte[] bytes = objectSerialize.getBytes("ISO-8859-1");
			bais = new ByteArrayInputStream(bytes);  
			ois = new ObjectInputStream(new BufferedInputStream(bais));  
			T t = (T)ois.readObject();
			// Lists were written as Object arrays, so this is how callers get a List back.
			// Array.get boxes primitive elements, so an int array yields Integer entries, and
			// Arrays.asList gives a fixed-size list.
			if(arrayToList && t.getClass().isArray()){
				// 基本类型数组逐个装箱
				Object[] array = new Object[Array.getLength(t)];
				for (int i = 0; i < array.length; i++) {
					array[i] = Array.get(t, i);
				}
				return (T)Arrays.asList(array);
			}
			return t;
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		} finally {
			FileUtils.close(bais);
			FileUtils.close(ois);
		}
	}
}
