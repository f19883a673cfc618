/*
 * Builds a prompt document from an ordered map of parameter names to values and flattens it with
 * dump() to check the tree shape. The checks cover how one value splits into several HRVALUE
 * elements at semicolons, how the escape markers are replaced, and that a builder with no
 * parameters gives an empty root.
 */
package com.quatetro.query;

import static org.junit.Assert.*;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PromptDocumentBuilderTest
{
	@Test
	public void buildsPromptDocumentFromParameters() throws Exception
	{
		Map<String, String> parameters = new LinkedHashMap<>();
		parameters.put("YEAR", "2001");
		// The four pieces split at ';' yield three values: a, one empty value covering the bare
		// gap and $(BLANK), and x;y$(BLANK), where each escape is replaced once and the trailing
		// spaces are gone.
		parameters.put("LIST", "a;;$(BLANK);x$(SEMICOLON)y$(DOLLAR)(BLANK)  ");
		// A null value gives a prompt element with no HRVALUE children.
		parameters.put("NONE", null);
		assertEquals("ONGETPROMPTVALUE{HRQPROMPT[YEAR]{HRVALUE{2001}}HRQPROMPT[LIST]{HRVALUE{a}HRVALUE{}HRVALUE{x;y$(BLANK)}}HRQPROMPT[NONE]{}}",
				dump(new PromptDocumentBuilder(parameters).createPromptDocument().getDocumentElement()));
		assertEquals("ONGETPROMPTVALUE{}", dump(new PromptDocumentBuilder().createPromptDocument().getDocumentElement()));
	}

	/**
	 * Prints a text node as its value and an element as its name, an optional [NAME], then its
	 * children in braces; any other node type is cast to Element, so the tree must hold only
	 * elements and text.
	 */
	private static String dump(Node node)
	{
		if (node.getNodeType() == Node.TEXT_NODE)
			return node.getNodeValue();
		StringBuilder text = new StringBuilder(node.getNodeName());
		if (((Element) node).hasAttribute("NAME"))
			text.append('[').append(((Element) node).getAttribute("NAME")).append(']');
		text.append('{');
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			text.append(dump(child));
		return text.append('}').toString();
	}
}
