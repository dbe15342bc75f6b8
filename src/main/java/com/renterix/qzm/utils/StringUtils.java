/*
 * String checks that accept null. isEmpty treats null and length 0 alike, while isNotBlank also
 * rejects whitespace, so " " is not empty but is blank.
 */
package com.renterix.qzm.utils;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** False for null, empty and whitespace only. */
	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}
}
