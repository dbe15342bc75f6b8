/*
 * Logs in on a background thread and reports to a Handler with what 1 on success or what 2 with an
 * errorMessage. It logs in either with a username and password ("app") or with a saved token
 * ("me"). The request body is paramMap serialized by Gson, holding the credentials, token, code
 * C001, device token and device id. The reply is read as a flat string map. A non-blank token
 * saves the access token and username in the config and sends what 1, and the returned
 * umengShareId is stored for ShareManager to read later.
 */
package com.renterix.qzm.manager;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renterix.qzm.common.HttpPostXml;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.utils.HttpUtil;
import com.renterix.qzm.utils.NetWork;
import com.renterix.qzm.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginManager implements Runnable {

	private static final String TAG = "LoginManager";
	private String username;
	private String password;
	private String token;
	/**
	 * "app" for a password login. The token constructor switches it to "me". It reaches only the
	 * HttpPostXml object.
	 */
	private String logintype = "app";
	public Map<String, String> paramMap = new HashMap<String, String>();
	Map<String, Object> map = new HashMap<String, Object>();
	private Handler mHandler;
	private UltraApplication ultraApplication;
	
	/**
	 * In this mode token stays null.
	 */
	public LoginManager(String username, String password ,Handler mHandler, UltraApplication ultraApplication) {
		this.username = username;
		this.password = password;
		this.mHandler = mHandler;
		this.ultraApplication = ultraApplication;
	}
	
	/**
	 * password stays null in this mode; username is the saved name of the login that gave the token.
	 */
	public LoginManager(String token ,Handler mHandler, UltraApplication ultraApplication) {
		this.logintype = "me";
		this.token = token;
		this.username = ultraApplication.getConfig().getUserName();
		this.mHandler = mHandler;
		this.ultraApplication = ultraApplication;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
			try {
				String result = "访问失败";
				paramMap.put("username", username);
				paramMap.put("password", password);
				paramMap.put("token", token);
				paramMap.put("code", "C001");
				paramMap.put("ce", "android");
				String device_token = ultraApplication.getConfig().getDeviceToken();
				paramMap.put("devicetoken", device_token);
				TelephonyManager tm = (TelephonyManager)ultraApplication.getSystemService(Context.TELEPHONY_SERVICE);
				// getDeviceId needs phone-state permission. Without it, it throws, and the catch
				// below sends what 2.
				paramMap.put("deviceId", tm.getDeviceId());
				
				int tempNetType = NetWork.checkWork(ultraApplication);
				Gson gson = new Gson();
				if (tempNetType == 1) {
					String input = gson.toJson(paramMap).toString();
					HttpUtil hc = new HttpUtil(ultraApplication);
					// tc is only printed. The body actually sent is parmas with the JSON input.
					HttpPostXml tc = new HttpPostXml(ultraApplication, username, password, token, logintype);
					Map<String, String> parmas = new HashMap<String, String>();
					parmas.put("input", input);
					System.out.println("登陆请求地址。。。。。。"+tc.doc.asXML());
					result = hc.Sent(parmas);
				} else {
					map.put("errorMessage", result);
					mHandler.sendMessage(mHandler.obtainMessage(2, map));
					return;
				}
				// A null result gives a null infoMap and the fixed error message. Non-JSON text
				// throws, and the catch sends what 2.
				Map<String, String> infoMap = gson.fromJson(result, new TypeToken<Map<String, String>>(){}.getType());
				if(infoMap != null){
					// Success needs the token key both present and not blank. An empty token
					// counts as a failure and goes to the errmsg branch.
					if(infoMap.get("token") != null && StringUtils.isNotBlank(infoMap.get("token"))){
						ultraApplication.getConfig().setAssessToken(infoMap.get("token"));
						ultraApplication.getConfig().setUserName(username);
						// The success message is sent before umengShareId is saved to the config.
						mHandler.sendMessage(mHandler.obtainMessage(1, map));
						ultraApplication.getConfig().setUmengShareid(infoMap.get("umengShareId"));
					}else{
						// If the reply has no errmsg key, errorMessage is null.
						map.put("errorMessage", infoMap.get("errmsg"));
						mHandler.sendMessage(mHandler.obtainMessage(2, map));
					}
				}else{
					map.put("errorMessage", "手机号或密码不正确!");
					mHandler.sendMessage(mHandler.obtainMessage(2, map));
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception replaces whatever errorMessage was set with the same text used as
				// the default result.
				map.put("errorMessage", "访问失败");
				mHandler.sendMessage(mHandler.obtainMessage(2, map));
			}
	}
}
