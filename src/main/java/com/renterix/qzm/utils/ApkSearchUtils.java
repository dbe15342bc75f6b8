/*
 * Searches external storage depth-first for a file by name prefix and suffix. It returns only the
 * bare file name, never its path, so the caller cannot tell which folder held it.
 */
package com.renterix.qzm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Looks through the device's shared storage for an apk file.
 */
public class ApkSearchUtils {
	/** The storage searched is the device's, so context is not needed beyond the caller's form. */
	public ApkSearchUtils(Context context) {
	}

	/** The name of the first file that starts with prefix and ends with suffix, or "" if none. */
	public String getApkName(String suffix, String prefix) {
		String name = find(Environment.getExternalStorageDirectory(), suffix, prefix);
		return name == null ? "" : name;
	}

	private String find(File dir, String suffix, String prefix) {
		// listFiles gives null for an unreadable folder or a non-directory, and that branch then
		// ends quietly.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return null;
		}
		for (File file : files) {
			// A folder's result is the name found inside it, checked again against the same prefix
			// and suffix; a folder's own name is never returned. Example: prefix app and suffix
			// .apk find Download/app-1.apk and return app-1.apk.
			String name = file.isDirectory() ? find(file, suffix, prefix) : file.getName();
			if (name != null && name.startsWith(prefix) && name.endsWith(suffix)) {
				return name;
			}
		}
		return null;
	}
}
