/*
 * Turns a URL into a 32-character lowercase hex MD5, so the same URL always gives the same file
 * name.
 */
package com.obnerel.commonsurport.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	/** 由网址得到可作文件名的字符串：网址的 MD5，同一网址得到同一名字 */
	public static String urlToFileName(String url) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
				// %02x pads each byte to two digits, and a negative byte prints as its unsigned
				// value; for example, -1 gives ff.
				name.append(String.format("%02x", b));
			}
			return name.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
