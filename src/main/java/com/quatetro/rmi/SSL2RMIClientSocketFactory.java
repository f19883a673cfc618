package com.quatetro.rmi;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.util.TException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * This is Client Socket Factory replacement for creating SSL sockets.
 */

public class SSL2RMIClientSocketFactory implements RMIClientSocketFactory,
		Serializable {

	private static final long serialVersionUID = -4643144399000385568L;

	/**
	 * PARAM_DIRECTORY is used to identify file name directory to be used to
	 * store client configuration files from.
	 */
	public static String PARAM_DIRECTORY = "";

	/**
	 * Host name to connect to; if null, the requested host is used.
	 */
	public String m_sHostName = null;

	/**
	 * @param _sslClientCertFileName
	 * @param _sslCertPassword
	 * @param _sslCACert_FileName
	 * @param _sslCAPassword
	 */
	public SSL2RMIClientSocketFactory(String _sslClientCertFileName,
			String _sslCertPassword, String _sslCACert_FileName,
			String _sslCAPassword) {
		this(_sslClientCertFileName, _sslCertPassword, _sslCACert_FileName,
				_sslCAPassword, null);
	}

	/**
	 * 
	 * @param _sslClientCertFileName
	 *            - JKS based client certificate file name
	 * @param _sslCertPassword
	 *            - password for client certificate
	 * @param _sslCACert_FileName
	 *            - CA certificate file name
	 * @param _sslCAPassword
	 *            - CA certificate password
	 * @param _sHostName
	 *            - host name to connect to, or null to use the requested host
	 */
	public SSL2RMIClientSocketFactory(String _sslClientCertFileName,
			String _sslCertPassword, String _sslCACert_FileName,
			String _sslCAPassword, String _sHostName) {
		// set names
		sslClientCertFileName = _sslClientCertFileName;
		sslCertPassword = _sslCertPassword;
		sslCACert_FileName = _sslCACert_FileName;
		sslCAPassword = _sslCAPassword;
		m_sHostName = _sHostName;

	}

	/**
	 * 
	 * @see java.rmi.server.RMIClientSocketFactory#createSocket(java.lang.String,
	 *      int)
	 */
	public Socket createSocket(String host, int port) throws IOException {
		// open() runs on every call, so the key stores are reread from disk for each socket.
		try {
			// kreate SSL factory
			open();

			String sHostName = m_sHostName;
			if (sHostName == null) {
				sHostName = host;
			}
			SSLSocket sslSocket = (SSLSocket) sslFact.createSocket(
					sHostName, port);
			HCL h = new HCL();

			// The listener only logs handshake details at debug level.
			sslSocket.addHandshakeCompletedListener(h);
			return sslSocket;

		} catch (TException e) {
			// A TException from open() is logged and passed on as an IOException.
			KERNLLogger.main.error("9999", e);
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * creates all necessary copmonents for creating SSL socket Factory
	 * 
	 * @throws TException
	 */
	public void open() throws TException {
		try {
			// Create SSL context
			SSLContext sslCtx = SSLContext.getInstance("TLS");

			// A null password is passed on as null; KeyStore.load then loads the store without
			// checking its integrity.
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
			// ks holds this side's key and certificate, presented when the server demands client
			// authentication; ts holds the CA certificates used to check the server.
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			KeyStore ts = KeyStore.getInstance(KeyStore.getDefaultType());

			// Path is PARAM_DIRECTORY + separator + name; with the default "", the name
			// "client.jks" resolves to "/client.jks" on Unix.
			try (FileInputStream ksIn = new FileInputStream(PARAM_DIRECTORY + File.separator
					+ sslClientCertFileName);
					FileInputStream tsIn = new FileInputStream(PARAM_DIRECTORY + File.separator
					+ sslCACert_FileName)) {
				ks.load(ksIn, certpass);
				ts.load(tsIn, capass);
			}

			// The key manager uses the client certificate password to recover the private key, so
			// it must match the key entry's password.
			kmf.init(ks, certpass);
			tmf.init(ts);

			// A null randomness source makes the context use the default SecureRandom.
			sslCtx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

			sslFact = sslCtx.getSocketFactory();
		}

		catch (Exception excpt) {
			// Any failure while building the context is wrapped with only its message text.
			TException texcpt = new TException("SSLSocket Factory error:"
					+ excpt.getMessage());
			throw texcpt;
		}

	}

	private String sslClientCertFileName = null;
	private String sslCACert_FileName;
	private String sslCertPassword = null;
	private String sslCAPassword;
	/**
	 * Transient, so it is not serialized with the stub; open() rebuilds it on every createSocket
	 * from the key stores under the receiving side's PARAM_DIRECTORY.
	 */
	private transient SSLSocketFactory sslFact;

	/**
	 * This is debugging handshake listener.
	 */
	public static class HCL implements HandshakeCompletedListener {
		/**
		 * Logs the cipher suite and each peer certificate; the log strings are built even when
		 * debug output is off.
		 */
		public void handshakeCompleted(HandshakeCompletedEvent event) {
			KERNLLogger.ssl.debug("SSL2 Handshake completed successfully");

			KERNLLogger.ssl.debug("Used cypher = " + event.getCipherSuite());

			X509Certificate cert[];
			try {
				Certificate[] peerCertificates = event.getPeerCertificates();
				cert = Arrays.copyOf(peerCertificates, peerCertificates.length, X509Certificate[].class);
				for (int i = 0; i < cert.length; i++) { // Display the
														// current
														// certificate
					KERNLLogger.ssl.debug("Certificate number " + i);
					KERNLLogger.ssl.debug("IssuerDN = "
							+ cert[i].getIssuerDN().toString());
					KERNLLogger.ssl.debug("Not After Date = "
							+ cert[i].getNotAfter().toString());
					KERNLLogger.ssl.debug("Not Before Date = "
							+ cert[i].getNotBefore().toString());
					KERNLLogger.ssl.debug("Serial Number = "
							+ cert[i].getSerialNumber().toString());
					KERNLLogger.ssl.debug("Signature Algorithm OID = "
							+ cert[i].getSigAlgOID());
					KERNLLogger.ssl.debug("DER-Encoded Signature = "
							+ cert[i].getSigAlgParams());
					KERNLLogger.ssl.debug("Subject DN= "
							+ cert[i].getSubjectDN().toString());
					KERNLLogger.ssl.debug("Version = "
							+ cert[i].getVersion());
				}
			} catch (SSLPeerUnverifiedException e) {
				// Raised when the peer's identity was not verified; it is logged, not rethrown,
				// and the handshake result is unaffected.
				KERNLLogger.ssl.error("9999", e);
			}
		}
	}

}
