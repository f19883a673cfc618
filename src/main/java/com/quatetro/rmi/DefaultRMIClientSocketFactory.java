package com.quatetro.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

/**
 * Serializable because RMI sends client socket factories to clients along with the stub;
 * serialVersionUID must stay fixed for existing clients to deserialize it.
 */
public class DefaultRMIClientSocketFactory 
implements RMIClientSocketFactory, Serializable {

	private static final long serialVersionUID = -8975951803695056493L;
	private String m_sHostName = null;

	public DefaultRMIClientSocketFactory(){
		this(null);
	}

	/**
	 * This constructor set what hostname should be used in createSocket call, if null is passed
	 * server address is taken from host String request. 
	 * @param _sHostName
	 */
	public DefaultRMIClientSocketFactory(String _sHostName){
		m_sHostName = _sHostName;
	}

	public Socket createSocket(String host, int port) throws IOException {
		
		String sHostName = m_sHostName;
		// A configured host name overrides the host that RMI asks for.
		if (sHostName == null){
			sHostName = host;
		}	
		
		return new Socket(sHostName,port);
	}

}
