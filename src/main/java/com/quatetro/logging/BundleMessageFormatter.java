/*
 * Builds log text for one module by looking up message ids in a properties bundle and filling in
 * parameters with MessageFormat. The constructors load the bundle by ResourceBundle lookup for the
 * default locale, from a "<module>_messages.properties" resource, or from a named file. When
 * loading fails they fall back to an empty bundle, so format never works on a null bundle. Each
 * result starts with the upper-cased module id followed directly by the message id.
 */
package com.quatetro.logging;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.commons.io.IOUtils;

final class BundleMessageFormatter implements IMessageFormatter 
{
	private final ResourceBundle bundle;
	private final String moduleID;
	
	private final char SPACE =' ';

	/**
	 * Has no keys, so every lookup throws MissingResourceException and format takes its fallback
	 * path.
	 */
	private class EmptyBundle extends ListResourceBundle 
	{
		@Override
		public Object[][] getContents() 
		{
			return(new Object[0][0]);
		}
	}

	public BundleMessageFormatter(String moduleID,boolean _bUseStdMechanism) 
	{
		this(moduleID,_bUseStdMechanism,null);
	}
	
	public BundleMessageFormatter(String moduleID, boolean _bUseStdMechanism,ClassLoader classLoader) 
	{
		// English-locale case mapping keeps the result independent of the default locale, so
		// module "Kernel" prints as KERNEL and its resource is looked up as kernel_messages.
		this.moduleID = moduleID.toUpperCase(Locale.ENGLISH);
		
		if (classLoader == null)
			classLoader = getClass().getClassLoader();
		
		ResourceBundle b = null;
		if (_bUseStdMechanism)
		{		
			try 
			{
				b = ResourceBundle.getBundle(this.moduleID.toLowerCase(Locale.ENGLISH)+"_messages",
						Locale.getDefault(), classLoader);
			} catch (MissingResourceException e) 
			{
				System.err.println("WARN: logs messages file not found in classpath for module '"+moduleID+"' ("+e.getLocalizedMessage()+")");
				b = new BundleMessageFormatter.EmptyBundle();
			}
		}
		else
		{
			InputStream is = null;
			try
			{
				is = classLoader.getResourceAsStream(this.moduleID.toLowerCase(Locale.ENGLISH)+"_messages.properties");
				if (is != null)
					b = new PropertyResourceBundle(is);
				else
				{
					System.err.println("WARN: logs messages file not found in classpath for module '"+moduleID+"'");
					b = new BundleMessageFormatter.EmptyBundle();
				}
				
			} catch (IOException e)
			{
				e.printStackTrace();
				b = new BundleMessageFormatter.EmptyBundle();
			} catch (SecurityException se)
			{
				se.printStackTrace();
				b = new BundleMessageFormatter.EmptyBundle();
			} finally
			{
				IOUtils.closeQuietly(is);
			}
		}
		bundle = b;
	}
	public BundleMessageFormatter(String moduleID, String filename) 
	{
		this.moduleID = moduleID.toUpperCase(Locale.ENGLISH);
		ResourceBundle b = null;
		FileInputStream in = null;	
		if (filename != null) 
		{
			try 
			{
				in = new FileInputStream(filename);
				b = new PropertyResourceBundle(in);
			} catch (IOException e) 
			{
			} finally
			{
				IOUtils.closeQuietly(in);
			}
		}

		// A null filename and an unreadable file both leave b null, and either case gets the empty
		// bundle.
		if (b == null)
			b = new BundleMessageFormatter.EmptyBundle();
		bundle = b;
	}


	private final StringBuffer doFormat(String errorId, String msg) 
	{
		return new StringBuffer(moduleID).append(errorId).append(SPACE).append(msg);
	}

	public final String format(String messageID, Object... params) 
	{
		String msg = null;
		try 
		{
			msg = bundle.getString(messageID);			
		} catch (MissingResourceException e) 
		{ 
		} catch (IllegalArgumentException e) 
		{ 
		}
		// A found pattern has its {0}, {1} slots filled from params; for example "E001=Bad {0}"
		// with "x" gives "KERNELE001 Bad x".
		if (msg != null)
			return(doFormat(messageID,MessageFormat.format(msg, params)).toString());

		// For an unknown id, the id becomes the text and "????" takes its place, so format("E001",
		// "x") yields "KERNEL???? E001 [{0}=x]".
		msg = messageID;
		messageID = "????";
		for(int i=0;i<params.length;i++)
			msg += (" [{"+i+"}="+params[i]+"]");
		return(doFormat(messageID,msg).toString());
	}

	public String getID() 
	{
		return(moduleID);
	}
}
