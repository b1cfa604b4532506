/*
 * Emptiness checks that treat null the same as an empty string or list.
 */
package com.obnerel.commonsurport.util;

import java.util.List;

public class NullUtil {

	/** null 或空串 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/** null 或空列表 */
	public static boolean isNull(List<?> list) {
		return list == null || list.isEmpty();
	}
}
