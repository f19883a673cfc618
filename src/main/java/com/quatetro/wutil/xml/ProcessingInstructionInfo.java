/*
 * Holds a processing instruction's name and its attributes as string name/value pairs in a
 * Properties table. Equality and the hash both cover the name and the whole attribute table, so
 * two instances match only when both agree.
 */
package com.quatetro.wutil.xml;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Contruct info about an XML Processing Instruction
 */
public class ProcessingInstructionInfo implements Serializable
{
	private static final long serialVersionUID = -3543942252888592210L;

	/**
	 * Contruct info about an XML Processing Instruction
	 * @param _sName The name of this info
	 */
	public ProcessingInstructionInfo(String _sName)
	{
		 m_sName = _sName;
	}

	public String getName()
	{
		return m_sName;
	}

	public String getAttributeValue(String _sAttrName)
	{
		return m_oAttributes.getProperty(_sAttrName);
	}

	/**
	 * Copies the current keys into a new array in the table's iteration order, which need not be
	 * the order the attributes were set; with no attributes the array is empty.
	 */
	public String[] getAttributeNames()
	{
		Set<Object> oKeys = m_oAttributes.keySet();
		String[] aKeys = new String[oKeys.size()];
		int nIdx = 0;
		Iterator<Object> oIter = oKeys.iterator();
		while (oIter.hasNext())
		{
			String sKey = (String)oIter.next();
			aKeys[nIdx++] = sKey;
		}
		return aKeys;
	}

	/**
	 * Setting a name that already exists replaces its earlier value.
	 */
	public void setAttribute(String _sAttrName, String _sAttrValue)
	{
		m_oAttributes.setProperty(_sAttrName, _sAttrValue);
	}

	public boolean equals(Object obj) 
	{
	  if (this == obj) 
	  {
	    return true;
	  }
	  if (!(obj instanceof ProcessingInstructionInfo))
	  {
	    return false;
	  }
	  ProcessingInstructionInfo oRHS = (ProcessingInstructionInfo) obj;
	  if (!m_sName.equals(oRHS.m_sName)) 
  	{
    	return false;
  	}
	  if (!m_oAttributes.equals(oRHS.m_oAttributes)) 
	  {
	    return false;
	  }
	  return true;
	}
	
	public int hashCode() 
	{
		// Built from the same two fields that equals compares, so equal instances get equal
		// hashes.
		return new HashCodeBuilder()
	    .append(m_sName)
	    .append(m_oAttributes)
	    .toHashCode();
	}
	
	private String m_sName;
	
	/**
	 * Starts empty for every instance, so getAttributeValue returns null until the name is set.
	 */
	private Properties m_oAttributes = new Properties();
}
