/*
 * Gson target for the L001 reply; listInfo stays null when the reply has no listInfo key, which
 * GDListServiceImp treats as refused.
 */
package com.renterix.qzm.model;

import java.util.List;
import java.util.Map;

/**
 * One page of a work-order list, as the server sends it: {"listInfo":[{row}, ...]}.
 */
public class ListModel {
	private List<Map<String, String>> listInfo;

	public List<Map<String, String>> getListInfo() {
		return listInfo;
	}
}
