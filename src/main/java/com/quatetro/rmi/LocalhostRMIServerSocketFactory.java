package com.quatetro.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class LocalhostRMIServerSocketFactory implements HRRMIServerSocketFactory{
	private int m_iPort;
	private InetAddress m_inetAddress;
	
	/**
	 * Listens on loopback only, so just clients on the same host can connect; 50 is ServerSocket's
	 * default backlog.
	 */
	public ServerSocket createServerSocket(int port) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress
				.getByName("127.0.0.1")); 
		m_iPort = server.getLocalPort();
		m_inetAddress = server.getInetAddress();
		return server;
	}

	public int getPort() {
		return m_iPort;
	}

	public InetAddress getInetAddress() {
		return m_inetAddress;
	}

}
