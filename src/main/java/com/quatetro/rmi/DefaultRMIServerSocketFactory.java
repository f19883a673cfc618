package com.quatetro.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class DefaultRMIServerSocketFactory implements HRRMIServerSocketFactory {
	private String m_sBoundAddress = null;
	private int m_iPort;
	private InetAddress m_inetAddress;
	
	public DefaultRMIServerSocketFactory() {
		this(null);
	}
	
	/**
	 * this constructor allows to specify interface name that the socket 
	 * will be bound to
	 * @param _sBoundAddress
	 */
	public DefaultRMIServerSocketFactory(String _sBoundAddress) {
		m_sBoundAddress = _sBoundAddress;
	}

	public ServerSocket createServerSocket(int port) throws IOException {
		ServerSocket server;
		// With a bound address only that interface listens; otherwise all interfaces do.
		if (m_sBoundAddress != null) {
			// set backlog do default Value == 50 (like other constructors in
			// ServerSocket)
			server = new ServerSocket(port, 50, InetAddress
					.getByName(m_sBoundAddress));
		} else {
			server = new ServerSocket(port);
		}
		// Records the port actually bound, which differs from the argument when port 0 asks for
		// any free port. Before the first call getPort returns 0 and getInetAddress null; after
		// several calls they describe the last socket.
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
