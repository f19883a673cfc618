/*
 * Indexes processing instruction infos by name, so adding one whose name is already present
 * replaces the earlier entry, and looking up an absent name returns null.
 */
package com.quatetro.wutil.xml;

import java.util.Hashtable;

/**
 * XML Processing Instruction Info Set
 *
 */
public class ProcessingInstructionInfoSet
{
	public ProcessingInstructionInfoSet()
	{
		
	}

	public void addProcessingInstructionInfo(ProcessingInstructionInfo processingInstructionInfo)
	{
		// Hashtable throws NullPointerException if the info's name is null.
		m_oHashtable.put(processingInstructionInfo.getName(), processingInstructionInfo);
	}

	public ProcessingInstructionInfo getProcessingInstructionInfo(String processingInstructionName)
	{
		return m_oHashtable.get(processingInstructionName);
	}

	public boolean isEmpty()
	{
		return m_oHashtable.keySet().isEmpty();
	}

	private Hashtable<String, ProcessingInstructionInfo> m_oHashtable = new Hashtable<String,ProcessingInstructionInfo>();
	
}
