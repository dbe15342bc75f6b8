/*
 * Empties the app's internal cache folder recursively.
 */
package com.renterix.qzm.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

	/** Deletes everything in the app's cache folder; the folder itself stays. */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Contents go first, because File.delete fails on a folder that is not empty; failed
			// deletes are ignored.
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
