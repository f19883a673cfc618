package com.quatetro.rmi;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.util.TException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 
 * This is Server Socket Factory replacement for creating SSL server sockets
 * that require client authentication.
 * 
 */
public class SSL2RMIServerSocketFactory implements
		HRRMIServerSocketFactory {
	/**
	 * PARAM_DIRECTORY is used to identify file name directory to be used to
	 * store server configuration files from.
	 */
	public static String PARAM_DIRECTORY = "";
	/**
	 * null binds to all interfaces; otherwise only the named one listens, with a backlog of 50.
	 */
	private String m_sBoundAddress = null;

	public SSL2RMIServerSocketFactory(String _sslServerCertFileName,
			String _sslCertPassword, String _sslCACert_FileName,
			String _sslCAPassword) {
		this(_sslServerCertFileName, _sslCertPassword, _sslCACert_FileName,
				_sslCAPassword, null);
	}

	/**
	 * Constructor for SSL2RMIServerSocketFactory
	 * 
	 * @param _sslServerCertFileName -
	 *            local name with path
	 * @param _sslCertPassword -
	 *            password for server certificate
	 * @param _sslCACert_FileName -
	 *            local name with path
	 * @param _sslCAPassword -
	 *            password of CA certificate
	 * @param _sBoundAddress -
	 *            Host for binding the socket
	 */
	public SSL2RMIServerSocketFactory(String _sslServerCertFileName,
			String _sslCertPassword, String _sslCACert_FileName,
			String _sslCAPassword, String _sBoundAddress) {
		// set names
		sslServerCertFileName = _sslServerCertFileName;
		sslCertPassword = _sslCertPassword;
		sslCACert_FileName = _sslCACert_FileName;
		sslCAPassword = _sslCAPassword;
		m_sBoundAddress = _sBoundAddress;
	}

	/**
	 * @throws IOException
	 * @see java.rmi.server.RMIServerSocketFactory#createServerSocket(int)
	 */
	public ServerSocket createServerSocket(int port) throws IOException {
		// open() runs on every call, so each new server socket rereads the key stores from disk.
		try {
			// kreate SSL factory
			open();
			SSLServerSocket serverSocket;
			if (m_sBoundAddress != null) {
				serverSocket = (SSLServerSocket) sslFact.createServerSocket(
						port, 50, InetAddress.getByName(m_sBoundAddress));
			} else {
				serverSocket = (SSLServerSocket) sslFact
						.createServerSocket(port);
			}
			// The handshake fails unless the client presents a certificate trusted by the CA store
			// loaded in open().
			serverSocket.setNeedClientAuth(true);
			// Records the port actually bound, which matters when port 0 is requested. The getters
			// describe the last socket created, or give 0 and null before any.
			m_iPort = serverSocket.getLocalPort();
			m_inetAddress = serverSocket.getInetAddress();
			return serverSocket;

		} catch (TException e) {
			// A TException from open() is logged and passed on as an IOException.
			KERNLLogger.main.error("9999", e);
			throw new IOException(e.getMessage(), e);
		}
	}

	public void open() throws TException {
		try {
			// Create SSL context
			SSLContext sslCtx = SSLContext.getInstance("TLS");

			char[] certpass = null;
			if (sslCertPassword != null)
				certpass = sslCertPassword.toCharArray();
			char[] capass = null;
			if (sslCAPassword != null)
				capass = sslCAPassword.toCharArray();

			String algCert = KeyManagerFactory
					.getDefaultAlgorithm();
			String algCA = TrustManagerFactory
					.getDefaultAlgorithm();

			KeyManagerFactory kmf = KeyManagerFactory
					.getInstance(algCert);
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(algCA);
			// ks holds the server's key and certificate; ts holds the CA certificates used to
			// check client certificates.
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			KeyStore ts = KeyStore.getInstance(KeyStore.getDefaultType());

			// Path is PARAM_DIRECTORY + separator + name; this PARAM_DIRECTORY is separate from
			// the client factory's.
			try (FileInputStream ksIn = new FileInputStream(PARAM_DIRECTORY + File.separator
					+ sslServerCertFileName);
					FileInputStream tsIn = new FileInputStream(PARAM_DIRECTORY + File.separator
					+ sslCACert_FileName)) {
				ks.load(ksIn, certpass);
				ts.load(tsIn, capass);
			}

			// The server certificate password must also unlock the private key entry.
			kmf.init(ks, certpass);
			tmf.init(ts);

			sslCtx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

			sslFact = sslCtx.getServerSocketFactory();

		}

		catch (Exception excpt) {
			TException texcpt = new TException("SSLSocket Factory error:"
					+ excpt.getMessage());
			throw texcpt;
		}

	}

	private String sslServerCertFileName = null;
	private String sslCACert_FileName;
	private String sslCertPassword = null;
	private String sslCAPassword;
	private SSLServerSocketFactory sslFact;
	private int m_iPort;
	private InetAddress m_inetAddress;

	public int getPort() {
		return m_iPort;
	}

	public InetAddress getInetAddress() {
		return m_inetAddress;
	}

}
