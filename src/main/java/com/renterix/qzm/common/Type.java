/*
 * Holder for a category entry: display text, ids and a parameter field/value pair, plus a joined
 * key built from three of them.
 */
package com.renterix.qzm.common;

public class Type {

	String type;
    String text;//界面显示文字
    String type_id;
    String categoryType;
    String paramfield;//参数1
    String paramvalue;//参数2
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getType_id() {
        return type_id;
    }
    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
    public String getCategoryType() {
        return categoryType;
    }
    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }
    public String getParamfield() {
        return paramfield;
    }
    public void setParamfield(String paramfield) {
        this.paramfield = paramfield;
    }
    public String getParamvalue() {
        return paramvalue;
    }
    public void setParamvalue(String paramvalue) {
        this.paramvalue = paramvalue;
    }
    /**
     * Joins type, paramfield and paramvalue with "#Ultra#", e.g. "order", "status", "open" gives
     * "order#Ultra#status#Ultra#open"; a null field appears as "null", and text, type_id and
     * categoryType are left out.
     */
    public String getTypeCollection(){
    	 StringBuffer sp = new StringBuffer("#Ultra#");
    	 StringBuffer sb = new StringBuffer();
    	 sb.append(getType()).append(sp)
    	   .append(getParamfield()).append(sp)
	   	   .append(getParamvalue());
    	 return sb.toString();
    }
}
