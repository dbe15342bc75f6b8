/*
 * List helper whose addAll ignores a null source instead of throwing.
 */
package com.renterix.qzm.utils;

import java.util.List;

public class Tools {

	/** Appends src to dest; a null src adds nothing. */
	public static <T> void listAddAll(List<T> dest, List<T> src) {
		if (src != null) {
			dest.addAll(src);
		}
	}
}
