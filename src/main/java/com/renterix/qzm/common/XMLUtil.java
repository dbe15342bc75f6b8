/*
 * Parses an XML reply with dom4j into a legality flag and a token. isLegal is true only when the
 * root's isLegal child has exactly the trimmed text true.
 */
package com.renterix.qzm.common;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * Reads an XML reply: &lt;response&gt;&lt;isLegal&gt;true|false&lt;/isLegal&gt;&lt;BppTokenId&gt;...
 * A reply that is not XML, or none, is not legal and has no token.
 */
public class XMLUtil {
	private boolean isLegal;
	private String bppTokenId;

	public XMLUtil(String reply) {
		try {
			Document doc = DocumentHelper.parseText(reply);
			isLegal = "true".equals(doc.getRootElement().elementTextTrim("isLegal"));
			bppTokenId = doc.getRootElement().elementTextTrim("BppTokenId");
		} catch (Exception e) {
			isLegal = false;
			bppTokenId = null;
		}
	}

	public boolean getIsLegal() {
		return isLegal;
	}

	public String getBppTokenId() {
		return bppTokenId;
	}
}
