package com.quatetro.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Writes each event, formatted by the layout, at the end of the file that the subclass names for
 * it, creating the file when needed. The file is opened for each event and closed right after, so
 * events of different contexts go to different files. A null file means the event is not written
 * by this appender.
 */
public abstract class ContextualFileAppender extends AppenderSkeleton
{
	/**
	 * @return the file the event goes to, or null when this appender does not write it
	 */
	public abstract File getContextualFile(LoggingEvent event);

	@Override
	protected void append(LoggingEvent event)
	{
		if (layout == null)
		{
			errorHandler.error("No layout set for the appender named [" + name + "].");
			return;
		}
		File file = getContextualFile(event);
		if (file == null)
			return;

		Writer writer = null;
		try
		{
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();
			writer = new FileWriter(file, true);
			writer.write(layout.format(event));
			// The layout leaves the throwable to the appender when it ignores it.
			String[] throwableLines = layout.ignoresThrowable() ? event.getThrowableStrRep() : null;
			if (throwableLines != null)
			{
				for (int i = 0; i < throwableLines.length; i++)
					writer.write(throwableLines[i] + Layout.LINE_SEP);
			}
		}
		catch (IOException e)
		{
			errorHandler.error("Unable to write to the file [" + file + "]", e, ErrorCode.WRITE_FAILURE, event);
		}
		finally
		{
			IOUtils.closeQuietly(writer);
		}
	}

	public void close()
	{
		closed = true;
	}

	public boolean requiresLayout()
	{
		return true;
	}
}
