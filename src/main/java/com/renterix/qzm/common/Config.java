/*
 * Wraps the private preferences file named config with a getter and setter per key. Every setter
 * writes through commit, so the value is on disk before the call returns. Getters return null for
 * a key never written, except the server address, which falls back to the server_url resource.
 * UltraApplication builds one instance and hands it out.
 */
package com.renterix.qzm.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.renterix.hz.R;

/**
 * The user's settings and session, kept in the app's preferences so that they outlive a run.
 */
public class Config {
	private final SharedPreferences preferences;
	private final String defaultServerUrl;

	public Config(Context context) {
		preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		defaultServerUrl = context.getString(R.string.server_url);
	}

	private String get(String key) {
		// Null, not empty, for a missing key, so callers must check for null.
		return preferences.getString(key, null);
	}

	private void put(String key, String value) {
		// commit writes synchronously on the calling thread. Putting null is the same as removing
		// the key, so the getter returns null again.
		preferences.edit().putString(key, value).commit();
	}

	/** The work-order server's address; the resource server_url until it is changed. */
	public String getServerUrl() {
		// Read directly instead of through get, so the resource default applies while no address
		// is stored.
		return preferences.getString("serverUrl", defaultServerUrl);
	}

	public void setServerUrl(String serverUrl) {
		put("serverUrl", serverUrl);
	}

	public String getUserName() {
		return get("userName");
	}

	public void setUserName(String userName) {
		put("userName", userName);
	}

	public String getPassWord() {
		return get("passWord");
	}

	public void setPassWord(String passWord) {
		put("passWord", passWord);
	}

	/** The push service's device token; null while the push service has given none. */
	public String getDeviceToken() {
		return get("deviceToken");
	}

	public String getAssessToken() {
		// LoginActivity reads it to decide on a token login, and the no-argument HttpPostXml sends
		// it as the token of every call.
		return get("assessToken");
	}

	public void setAssessToken(String assessToken) {
		put("assessToken", assessToken);
	}

	public String getUmengShareid() {
		return get("umengShareid");
	}

	public void setUmengShareid(String umengShareid) {
		put("umengShareid", umengShareid);
	}

	public void setUpopenid(String upopenid) {
		put("upopenid", upopenid);
	}

	public void setVersionId(String versionId) {
		put("versionId", versionId);
	}

	public String getVersionMsg() {
		return get("versionMsg");
	}

	public void setVersionMsg(String versionMsg) {
		put("versionMsg", versionMsg);
	}
}
