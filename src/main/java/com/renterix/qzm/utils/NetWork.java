/*
 * Reports connectivity as 1 or 0 from the active network. No active network counts as 0, and
 * GDListServiceImp compares the result with 1.
 */
package com.renterix.qzm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWork {

	/** 1 when a network is connected, else 0. */
	public static int checkWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? 1 : 0;
	}
}
