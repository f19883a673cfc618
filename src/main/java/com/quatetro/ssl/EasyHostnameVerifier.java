package com.quatetro.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks host names with the platform's default host name verifier.
 * 
 */
public class EasyHostnameVerifier implements HostnameVerifier {

	/**
	 * Captured once when the class loads. Later changes to the HttpsURLConnection default are not
	 * seen by this verifier.
	 */
	private static final HostnameVerifier DEFAULT_VERIFIER =
			HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String hostname, SSLSession session) {
		return DEFAULT_VERIFIER.verify(hostname, session);
	}

}
