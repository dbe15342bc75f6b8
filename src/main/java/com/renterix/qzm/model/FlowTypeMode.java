/*
 * Holds one flow type. MainActivity's search sends wftype as the filter and treats the row whose
 * wftype is 工单类型 as no filter.
 */
package com.renterix.qzm.model;

/**
 * A flow type as the server lists it: wftype is its code, wfvalue its name.
 */
public class FlowTypeMode {
	private String wftype;
	private String wfvalue;

	public String getWftype() {
		return wftype;
	}

	public String getWfvalue() {
		return wfvalue;
	}
}
