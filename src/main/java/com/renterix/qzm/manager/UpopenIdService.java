/*
 * A one-shot Service that reports the installed apk name to the server. onCreate starts a
 * background task that sends code C006, the apk name and the saved username as openid. The task
 * reads the reply as a string map and posts it to mHandler with what 2. The handler stops the
 * service and stores the reply's upopenid value in the config. The service cannot be bound, since
 * onBind returns null.
 */
package com.renterix.qzm.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.utils.ApkSearchUtils;
import com.renterix.qzm.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class UpopenIdService extends Service{
	/**
	 * Filled by the task and serialized whole as the request input.
	 */
	public Map<String, String> paramMap = new HashMap<String, String>();
    UltraApplication ultraApplication = null;
	   public void onCreate() {
			super.onCreate();
			ultraApplication = UltraApplication.getInstance();
			ultraApplication.runOnOtherThread(new sendUpopenId(mHandler, ultraApplication));
	   	}

	   	public void onStart(Intent intent, int startId) {
	   		super.onStart(intent, startId);
	   	}

	   	public void onDestroy() {
	   		super.onDestroy();
	   	}

	   	public IBinder onBind(Intent intent) {
	   		return null;
	   	}
	   	public class sendUpopenId implements Runnable {
			Handler mHandler;
			UltraApplication ultraApplication;

		

			public sendUpopenId(Handler mHandler, UltraApplication ultraApplication) {
				super();
				this.mHandler = mHandler;
				this.ultraApplication = ultraApplication;
			}

			@Override
			public void run() {
				ApkSearchUtils sea = new ApkSearchUtils(UpopenIdService.this);
				// The apk name comes from ApkSearchUtils, given the ".apk" suffix and the name
				// prefix shown.
				String apkname = sea.getApkName(".apk", "zzz-mobile-");
				
				paramMap.put("code", "C006");
				paramMap.put("apkname", apkname);
				paramMap.put("openid",ultraApplication.getConfig().getUserName());
				// This HttpUtil gets null instead of the application object that the other callers
				// pass.
				HttpUtil hc = new HttpUtil(null);
				Map<String, String> parmas = new HashMap<String, String>();
				Gson gson = new Gson();
				String input = gson.toJson(paramMap).toString();
				parmas.put("input", input);
				String result = hc.Sent(parmas);
				//接收
				Map<String, String> infoMap = gson.fromJson(result,
						new TypeToken<Map<String, String>>() {
						}.getType());
				// The handler ignores what, so 2 has no meaning here. The service stops only when
				// this message is handled.
				mHandler.sendMessage(mHandler.obtainMessage(2, infoMap));
			}

		}
	 	/**
	 	 * Created when the service object is built on the main thread, so handleMessage runs
	 	 * there.
	 	 */
	 	private Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				// stopSelf runs before the map is read. No map (no reply, or an empty one) leaves the
				// saved upopenid as it was.
				UpopenIdService.this.stopSelf();
				Map<String, Object> out = (Map<String, Object>) msg.obj;
				if (out != null) {
					ultraApplication.getConfig().setUpopenid((String)out.get("upopenid"));
				}
			}
		};
}
