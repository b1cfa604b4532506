/*
 * Random integer in [0, n) from one shared Random; n must be positive, or nextInt throws.
 */
package com.obnerel.commonsurport.util;

import java.util.Random;

public class MathUtil {
	private static final Random RANDOM = new Random();

	/** 0 到 n-1 之间的随机整数 */
	public static int getRandomInt(int n) {
		return RANDOM.nextInt(n);
	}
}
