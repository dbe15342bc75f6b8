/*
 * Fetches the list of flow types (service code L008) on a background thread. The reply is read as
 * a top-level JSON array of FlowTypeMode objects and posted to the Handler with what 1. No
 * network, a blank reply or any exception posts what 2. Before the JSON is parsed, the same reply
 * is also read by XMLUtil, and its token is stored in the static Contants.BppTokenId, which is
 * global state. The list field keeps its items across runs, so running one instance twice appends
 * to the first results.
 */
package com.renterix.qzm.manager;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renterix.qzm.common.HttpPostXml;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.common.XMLUtil;
import com.renterix.qzm.model.FlowTypeMode;
import com.renterix.qzm.utils.Contants;
import com.renterix.qzm.utils.HttpUtil;
import com.renterix.qzm.utils.NetWork;
import com.renterix.qzm.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlowTypeManager implements Runnable {

	private static final String TAG = "FlowTypeManager";

	public Map<String, String> paramMap = new HashMap<String, String>();
	/**
	 * A list, despite its name. The same list object goes with every message, so a what 2 after an
	 * exception partway through the loop carries the items added up to that point.
	 */
	List<FlowTypeMode> map = new ArrayList<FlowTypeMode>();
	private Handler mHandler;
	private UltraApplication ultraApplication;

	public FlowTypeManager(Handler mHandler, UltraApplication ultraApplication) {
		this.mHandler = mHandler;
		this.ultraApplication = ultraApplication;
	}

	@Override
	public void run() {
			try {
				String result = "访问失败";
				int tempNetType = NetWork.checkWork(ultraApplication);
				
				if (tempNetType == 1) {
					HttpUtil hc = new HttpUtil(ultraApplication);
					HttpPostXml tc = new HttpPostXml(ultraApplication);
					Map<String, String> parmas = new HashMap<String, String>();
					parmas.put("serviceCode", "L008");
					parmas.put("inputXml", tc.doc.asXML());
					System.out.println("登陆请求地址。。。。。。"+tc.doc.asXML());
					result = hc.Sent(parmas);
					System.out.println("服务器返回xml========="+result);

				} else {
					mHandler.sendMessage(mHandler.obtainMessage(2, map));
					return;
				}
				
				// A blank result goes to the what-2 branch.
				if(StringUtils.isNotBlank(result)){
					XMLUtil xmlVal = new XMLUtil(result);
					String bppTokenId = xmlVal.getBppTokenId();
					// Stored before any JSON parsing, so the global token is replaced even when
					// the reply later fails to parse as an array.
					Contants.BppTokenId = bppTokenId;
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					// The same reply text is read once as XML above and once as JSON here.
					JsonElement el = parser.parse(result);
					JsonArray infoArray = null;
					
				    if (el.isJsonArray()) {       
				        infoArray = el.getAsJsonArray();      
				    } 
					
		            // Only a top-level JSON array yields items. Otherwise infoArray stays null and
		            // this call throws, and the catch sends what 2.
		            Iterator<JsonElement> it = infoArray.iterator();
					while(it.hasNext()){
						JsonElement e = it.next();
						
						// Each array element is mapped by Gson onto FlowTypeMode by field name.
						FlowTypeMode flowTypeMode = gson.fromJson(e, FlowTypeMode.class);
						map.add(flowTypeMode);
					}
		            mHandler.sendMessage(mHandler.obtainMessage(1, map));  
				}else{
					mHandler.sendMessage(mHandler.obtainMessage(2, map));
				}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(2, map));
			}
	}
}
