// Stand-in for the Umeng push SDK, which cannot be had here (see the class comment and README).
package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's PushAgent, which can't be had here: it keeps the calls the app
 * makes (getInstance, onAppStart) and only counts the app starts it is told of. No push service
 * is reached and no device token is given.
 */
public class PushAgent {
	private static PushAgent instance;
	private int appStarts;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/** Told on every screen's creation; the real SDK reports the start to its server. */
	public void onAppStart() {
		appStarts++;
	}
}
