package com.quatetro.hrkernel;

import com.quatetro.logging.Log;
import com.quatetro.logging.LogFactory;

/**
 * Loggers of the module "KERNEL". Their message ids are looked up in kernel_messages.properties.
 */
public final class KERNLLogger
{
	public static final String MODULE_ID = "KERNEL";

	public static final Log main = LogFactory.getLog(MODULE_ID);
	public static final Log blob = LogFactory.getLog(MODULE_ID, "blob");
	public static final Log sql = LogFactory.getLog(MODULE_ID, "sql");
	public static final Log ssl = LogFactory.getLog(MODULE_ID, "ssl");

	private KERNLLogger()
	{
	}
}
