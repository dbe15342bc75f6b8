/*
 * The application singleton. instance is set in onCreate and read by the static getters, so it is
 * null before the application is created. It owns a cached thread pool for background jobs, a
 * Config built on first use and a list of open activities for AppExit. It also keeps a
 * layoutId-to-fragment map and the search listeners that MainActivity's dialog reaches through
 * search. The lists and the map have no locking; only getConfig is synchronized.
 */
package com.renterix.qzm.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.renterix.qzm.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: keeps the live activities, the config, the list fragments by layoutId and the
 * search listeners, and runs the managers off the main thread.
 */
public class UltraApplication extends Application {
	private static UltraApplication instance;
	private final List<Activity> activityList = new ArrayList<Activity>();
	private final Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();
	private final List<OnSearchListener> onSearchListenerList = new ArrayList<OnSearchListener>();
	/**
	 * Threads are created as needed and reused, so runOnOtherThread never waits behind a slow job.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private Config config;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static UltraApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * Synchronized because pool threads and the main thread may call it together; without it two
	 * Config objects could be built.
	 */
	public synchronized Config getConfig() {
		if (config == null) {
			config = new Config(this);
		}
		return config;
	}

	public void runOnOtherThread(Runnable runnable) {
		executor.execute(runnable);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void finishActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Finishes every activity in the list; the process itself is left to the system.
	 */
	public void AppExit() {
		// Iterates a copy, so an activity that removes itself while finishing cannot break the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	public static void setFragment(BaseFragment fragment) {
		// One fragment per layoutId; a later fragment with the same layoutId replaces the earlier
		// one.
		instance.fragmentMap.put(fragment.layoutId, fragment);
	}

	public static BaseFragment getFragment(int layoutId) {
		return instance.fragmentMap.get(layoutId);
	}

	public void addOnRefreshListenerList(OnSearchListener listener) {
		onSearchListenerList.add(listener);
	}

	/**
	 * Hands a search to every registered listener; each one decides by layoutId whether it is
	 * meant.
	 */
	public void search(int layoutId, String searchV, String fwtype) {
		// Iterates a copy, so a listener that registers another during onSearch cannot break the
		// loop.
		for (OnSearchListener listener : new ArrayList<OnSearchListener>(onSearchListenerList)) {
			listener.onSearch(layoutId, searchV, fwtype);
		}
	}

	public interface OnSearchListener {
		void onSearch(int layoutId, String searchV, String fwtype);
	}
}
