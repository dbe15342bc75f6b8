/*
 * Checks whether a newer app version is available. When the network type is 1 it sends code C004
 * and reads "version" and "message" from the JSON reply. The version is compared as a whole number
 * with the installed versionCode. Only when the server's number is greater does it save the
 * version and message to the config and return true; every other case, including errors, returns
 * false. stringVersionToLong splits a dotted version string into three numbers and is not used by
 * isUpdate.
 */
package com.renterix.qzm.manager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renterix.qzm.common.HttpPostXml;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.servier.VersionService;
import com.renterix.qzm.utils.HttpUtil;
import com.renterix.qzm.utils.NetWork;
import com.renterix.qzm.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class VersionManager implements VersionService{

	@SuppressWarnings("unchecked")
	@Override
	public boolean isUpdate(UltraApplication ultraApplication) {
		boolean neadUpgrade = false;
		try{
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("code", "C004");
			parmas.put("ce", "android");
			
			// Stays empty without network, which skips the comparison and returns false.
			String result = "";
			Gson gson = new Gson();
			if (NetWork.checkWork(ultraApplication) == 1) {
				String input = gson.toJson(parmas).toString();
				HttpUtil hc = new HttpUtil(ultraApplication);
				HttpPostXml tc = new HttpPostXml(ultraApplication);
				Map<String, String> parmasinput = new HashMap<String, String>();
				parmasinput.put("input", input);
				System.out.println("登陆请求地址。。。。。。" + tc.doc.asXML());
				result = hc.Sent(parmasinput);
			}
			
			long versionOnServer = 0;
			String versionNewest = null;
			String versionmsg = null;

			if (StringUtils.isNotEmpty(result)) {
				try {
					Map<String,String> infoMap = gson.fromJson(result,
							new TypeToken<Map<String, String>>() {
							}.getType());
					versionNewest = infoMap.get("version");
					versionmsg = infoMap.get("message");
					// The version must be a plain integer. "15" parses, but "1.2.3" throws here,
					// is caught, and leaves versionOnServer at 0, so no upgrade is reported.
					versionOnServer = Long.parseLong(versionNewest);
				} catch (Exception e) {

					e.printStackTrace();
				}
				
				PackageManager pm = ultraApplication.getPackageManager();
				PackageInfo p = pm.getPackageInfo(ultraApplication.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				long versionOnClient = p.versionCode;
				// Both numbers must be positive. For example, installed 12 and server 15 gives
				// true; installed 15 and server 15 gives false.
				if(versionOnClient > 0 && versionOnServer > 0 && versionOnClient < versionOnServer){
					neadUpgrade = true;
				}
				
			}
			if(neadUpgrade){
				ultraApplication.getConfig().setVersionId(versionNewest);
				ultraApplication.getConfig().setVersionMsg(versionmsg);
			}

		 } catch (Exception e) {
          e.printStackTrace();
		 }
		 return neadUpgrade;
	}
	
	/**
	 * Returns three numbers from "major.minor.patch"; for example, "2.10.3" gives {2, 10, 3}.
	 * Empty input or any count of parts other than three gives {0, 0, 0}. A non-numeric part keeps
	 * the parts parsed before it: "2.x.3" gives {2, 0, 0}.
	 */
	public long[] stringVersionToLong(String version){
		long[] longVersion = new long[3];
		try {
			if(StringUtils.isNotEmpty(version)){
				String [] temp = version.split("\\.");
				if(temp != null && temp.length == 3){
					longVersion[0] = Long.parseLong(temp[0]);
					longVersion[1] = Long.parseLong(temp[1]);
					longVersion[2] = Long.parseLong(temp[2]);
				}
				
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return longVersion;
	}

	@Override
	public String download() {
		return null;
	}

}
