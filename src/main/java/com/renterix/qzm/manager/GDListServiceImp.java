/*
 * Fetches one page of work orders. It checks connectivity, builds an HttpPostXml with the user's
 * credentials and the paging and filter fields in recordInfo, and posts it as inputXml with
 * serviceCode L001 through HttpUtil. The JSON reply is parsed with Gson into ListModel. Every
 * failure is thrown, never returned as null, so callers get either a ListModel with a non-null
 * listInfo or an exception.
 */
package com.renterix.qzm.manager;

import com.google.gson.Gson;
import com.renterix.qzm.common.HttpPostXml;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.model.ListModel;
import com.renterix.qzm.servier.GDListService;
import com.renterix.qzm.utils.HttpUtil;
import com.renterix.qzm.utils.NetWork;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for one page of work orders with service code L001.
 */
public class GDListServiceImp implements GDListService {

	@Override
	public ListModel getWaitList(UltraApplication ultraApplication, int isWait, int pageNum,
			int pageSize, String category, String queryCondition, String searchV, String fwtype)
			throws Exception {
		// Fails at once without a connection instead of waiting out HttpUtil's timeouts.
		if (NetWork.checkWork(ultraApplication) != 1) {
			throw new IOException("no network");
		}
		HttpPostXml tc = new HttpPostXml(ultraApplication);
		tc.addElement(tc.recordInfo, "isWait", String.valueOf(isWait));
		tc.addElement(tc.recordInfo, "pageNum", String.valueOf(pageNum));
		tc.addElement(tc.recordInfo, "pageSize", String.valueOf(pageSize));
		// A null category, queryCondition, searchV or fwtype goes out as an empty element.
		tc.addElement(tc.recordInfo, "category", category);
		tc.addElement(tc.recordInfo, "queryCondition", queryCondition);
		tc.addElement(tc.recordInfo, "searchV", searchV);
		tc.addElement(tc.recordInfo, "fwtype", fwtype);
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("serviceCode", "L001");
		parmas.put("inputXml", tc.doc.asXML());
		String result = new HttpUtil(ultraApplication).Sent(parmas);
		// HttpUtil returns null on a network or HTTP error. Gson throws on malformed JSON, and
		// that exception reaches the caller.
		ListModel listModel = result == null ? null : new Gson().fromJson(result, ListModel.class);
		// A reply without listInfo, such as an error object, counts as refused; the raw reply goes
		// into the message.
		if (listModel == null || listModel.getListInfo() == null) {
			throw new IOException("list refused: " + result);
		}
		return listModel;
	}
}
