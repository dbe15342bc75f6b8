/*
 * Asks the server for share data (code C003) on a background thread. It sends the saved username,
 * device id and one share package name. The package is chosen from the comma-separated
 * umengShareId that LoginManager stored in the config. The reply, read as a string map, is posted
 * with what 1. No network, a null parse result or any exception posts what 2; the no-network case
 * carries an errorMessage map and the other two carry null.
 */
package com.renterix.qzm.manager;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renterix.qzm.common.ShareUtils;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.utils.HttpUtil;
import com.renterix.qzm.utils.NetWork;
import com.renterix.qzm.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareManager implements Runnable {

	private static final String TAG = "ShareManager";
	private String token;
	public Map<String, String> paramMap = new HashMap<String, String>();
	Map<String, Object> map = new HashMap<String, Object>();
	private Handler mHandler;
	private UltraApplication ultraApplication;
	
	public ShareManager(Handler mHandler, UltraApplication ultraApplication) {
		this.mHandler = mHandler;
		this.ultraApplication = ultraApplication;
	}

	//share

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
			try {
				String result = "访问失败";
				paramMap.put("username", ultraApplication.getConfig().getUserName());
				paramMap.put("token", token);
				paramMap.put("code", "C003");
				paramMap.put("ce", "android");
				
				TelephonyManager tm = (TelephonyManager)ultraApplication.getSystemService(Context.TELEPHONY_SERVICE);
				paramMap.put("deviceId", tm.getDeviceId());
				
				String umengShareid = ultraApplication.getConfig().getUmengShareid();
				// Stays empty when the config has no share id or no listed package passes the
				// check. For example, with "a,b" where getPackage returns true only for b, the
				// value sent is "b".
				String sharepackage = "";
				if (StringUtils.isNotEmpty(umengShareid)) {
					String[] sharePackageArray = umengShareid.split(",");
					// The first package for which ShareUtils.getPackage returns true wins, and the
					// loop stops.
					for (String spackage : sharePackageArray) {
						boolean checkIsInstall = ShareUtils.getPackage(
								UltraApplication.getContext(), spackage);
						if (checkIsInstall) {
							sharepackage = spackage;
							break;
						}
					}

				}
				
				paramMap.put("sharepackage", sharepackage);
				int tempNetType = NetWork.checkWork(ultraApplication);
				Gson gson = new Gson();
				if (tempNetType == 1) {
					String input = gson.toJson(paramMap).toString();
					HttpUtil hc = new HttpUtil(ultraApplication);
					Map<String, String> parmas = new HashMap<String, String>();
					parmas.put("input", input);
					result = hc.Sent(parmas);
				} else {
					// Only this branch uses the map field. The other failure paths send null as
					// the message object.
					map.put("errorMessage", result);
					mHandler.sendMessage(mHandler.obtainMessage(2, map));
					return;
				}
				
				Map<String, String> infoMap = gson.fromJson(result, new TypeToken<Map<String, String>>(){}.getType());
				if(infoMap != null){
					mHandler.sendMessage(mHandler.obtainMessage(1, infoMap));
				}else{
					mHandler.sendMessage(mHandler.obtainMessage(2, null));
				}
				// The reply is printed only after the message has been posted.
				System.out.println("服务器返回xml========="+result);

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(2, null));
			}
	}
}
