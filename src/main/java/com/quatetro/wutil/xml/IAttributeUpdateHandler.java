/*
 * Callback that receives an element attribute's name and value, plus a list of attribute names.
 */
package com.quatetro.wutil.xml;

import org.w3c.dom.Element;

public interface IAttributeUpdateHandler {
	void handleAttribute(Element elem, String attrName, String attrValue);
	String[] getAttributeList();
}
