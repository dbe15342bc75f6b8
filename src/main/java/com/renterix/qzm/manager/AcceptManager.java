/*
 * Sends an accept request for one record on a background thread and reports to a Handler. The
 * request XML holds baseid, baseSchema and taskId and is sent under service code G2001. A legal
 * reply sends what 1 with a map holding baseid. No network, an illegal reply or any exception
 * sends what 2 with an errorMessage. paramMap is filled with the username, password and baseid but
 * is not part of the request sent. Every message reuses the map field, so running one instance
 * twice keeps keys from the first run.
 */
package com.renterix.qzm.manager;

import android.os.Handler;

import com.renterix.qzm.common.HttpPostXml;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.common.XMLUtil;
import com.renterix.qzm.utils.HttpUtil;
import com.renterix.qzm.utils.NetWork;

import java.util.HashMap;
import java.util.Map;

public class AcceptManager implements Runnable {

	private static final String TAG = "AcceptManager";

	public Map<String, String> paramMap = new HashMap<String, String>();
	Map<String, Object> map = new HashMap<String, Object>();
	private String baseid;
	private String taskId;
	private String baseSchema;
	private Handler handler;
	private UltraApplication ultraApplication;

	public AcceptManager(String baseid, String baseSchema, String taskId,
			Handler handler, UltraApplication ultraApplication) {
		this.baseid = baseid;
		this.taskId = taskId;
		this.baseSchema = baseSchema;
		this.handler = handler;
		this.ultraApplication = ultraApplication;
	}

	@Override
	public void run() {
			try {
				// This default text becomes the errorMessage when the network check is not 1.
				String result = "访问失败";
				paramMap.put("username", ultraApplication.getConfig()
						.getUserName());
				paramMap.put("password", ultraApplication.getConfig()
						.getPassWord());
				paramMap.put("baseid", baseid);

				// Only network type 1 sends the request. Any other value reports what 2 without
				// contacting the server.
				int tempNetType = NetWork.checkWork(ultraApplication);
				if (tempNetType == 1) {
					HttpUtil hc = new HttpUtil(ultraApplication);
					HttpPostXml tc = new HttpPostXml(ultraApplication);
					tc.addElement(tc.recordInfo, "baseid", baseid);
					tc.addElement(tc.recordInfo, "baseSchema", baseSchema);
					tc.addElement(tc.recordInfo, "taskId", taskId);
					Map<String, String> parmas = new HashMap<String, String>();
					parmas.put("serviceCode", "G2001");
					parmas.put("inputXml", tc.doc.asXML());
					System.out.println("登陆请求地址。。。。。。"+tc.doc.asXML());
					result = hc.Sent(parmas);
					
					System.out.println("服务器返回xml========="+result);

				} else {
					map.put("errorMessage", result);
					handler.sendMessage(handler.obtainMessage(2, map));
					return;
				}

				// The request goes out only for network type 1, and only its reply reaches this
				// check.
				XMLUtil xml = new XMLUtil(result);
				boolean isLegal = xml.getIsLegal();
				if (isLegal) {
					map.put("baseid", baseid);
					handler.sendMessage(handler.obtainMessage(1, map));
				} else {
					map.put("errorMessage", "受理失败!");
					handler.sendMessage(handler.obtainMessage(2, map));
				}
			} catch (Exception e) {
				e.printStackTrace();
				map.put("errorMessage", "受理失败!");
				handler.sendMessage(handler.obtainMessage(2, map));
			}
	}
}
