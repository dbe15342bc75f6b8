/*
 * Static state shared by the network code and the list screens; it lives only as long as the
 * process and is not kept in preferences.
 */
package com.renterix.qzm.utils;

import java.util.HashMap;
import java.util.Map;

public class Contants {
	/** The token of the latest XML reply that carried one. */
	public static String BppTokenId;
	/** Each list tab's search text, by the tab's layoutId. */
	public static Map<Integer, String> SearchMap = new HashMap<Integer, String>();
}
