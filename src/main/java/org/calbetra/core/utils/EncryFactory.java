/*
 * Static helpers that turn a string into Base64 text or into an MD5 hex digest, both computed over
 * its UTF-8 bytes.
 */
package org.calbetra.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.calbetra.core.exception.CalbetraException;

/**
 * 编码与摘要工具类
 */
public final class EncryFactory {

	/**
	 * UTF-8字节的Base64编码
	 * @param source
	 * @return
	 */
	public static String BASE64E(String source){
		// Standard Base64 with padding; for example, 'abc' gives 'YWJj'.
		return Base64.getEncoder().encodeToString(source.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * UTF-8字节的MD5摘要，小写十六进制
	 * @param source
	 * @return
	 */
	public static String MD5(String source){
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
			StringBuilder result = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros, so 16 digest bytes always give 32 characters. For
				// example, a byte of 10 gives '0a', and a negative byte prints as its unsigned
				// two-digit value.
				result.append(String.format("%02x", b));
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown as CalbetraException carrying only the cause's message.
			throw new CalbetraException(e.getMessage());
		}
	}
}
