/*
 * Builds the XML document each service call posts as inputXml. It has a request root, a userInfo
 * element with username, password, token and logintype, and then an empty recordInfo. The caller
 * fills recordInfo through addElement and serialises doc with asXML afterwards, as
 * GDListServiceImp does.
 */
package com.renterix.qzm.common;

import android.content.Context;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The inputXml of a service call: the user's credentials in userInfo, the call's own values in
 * recordInfo.
 */
public class HttpPostXml {
	public Document doc;
	public Element recordInfo;

	/** Signed with the logged-in user from the config. */
	public HttpPostXml(Context context) {
		// Reads the stored user name, password and access token on every construction, so a login
		// saved in between is picked up; logintype is always app here.
		this(context, UltraApplication.getInstance().getConfig().getUserName(),
				UltraApplication.getInstance().getConfig().getPassWord(),
				UltraApplication.getInstance().getConfig().getAssessToken(), "app");
	}

	public HttpPostXml(Context context, String username, String password, String token,
			String logintype) {
		doc = DocumentHelper.createDocument();
		Element root = doc.addElement("request");
		Element userInfo = root.addElement("userInfo");
		addElement(userInfo, "username", username);
		addElement(userInfo, "password", password);
		addElement(userInfo, "token", token);
		addElement(userInfo, "logintype", logintype);
		recordInfo = root.addElement("recordInfo");
	}

	/** A null value is written as an empty element. */
	public Element addElement(Element parent, String name, String value) {
		Element element = parent.addElement(name);
		// Empty text keeps the element present, so every field is always sent.
		element.setText(value == null ? "" : value);
		return element;
	}
}
