/*
 * Handles connectivity broadcasts at most once per three seconds: after one is handled, a static
 * flag blocks further calls until a one-shot Timer clears it.
 */
package com.renterix.qzm.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Timer;
import java.util.TimerTask;

public class NetStatusReceiver extends BroadcastReceiver {
	private static final String TAG = "NetStatusReceiver";
	/**
	 * Static so the window holds across receiver instances, since the system may create a new
	 * receiver for each broadcast.
	 */
	private static boolean canReceive = true;

	@Override
	public void onReceive(Context context, final Intent intent) {
		// 3秒内只处理一次网络变化
		if (!canReceive) {
			return;
		}
		changeRongStatus(context, intent);
		canReceive = false;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				canReceive = true;
				// Its one task done, the timer ends its thread.
				timer.cancel();
			}
		}, 3 * 1000);

	}

	private void changeRongStatus(Context context, Intent intent) {
		String action = intent.getAction();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

	}

}
