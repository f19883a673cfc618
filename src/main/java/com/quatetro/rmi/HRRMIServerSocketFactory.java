package com.quatetro.rmi;

import java.net.InetAddress;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Interface defining additional methods not included in RMIServerSocketFactory which are needed
 * for monitoring connections
 */
public interface HRRMIServerSocketFactory extends RMIServerSocketFactory {
	/**
	 * Implementations here report the local port and address of the last server socket they
	 * created.
	 */
	public int getPort();
	public InetAddress getInetAddress();
}
