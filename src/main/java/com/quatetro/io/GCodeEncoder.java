package com.quatetro.io;

import java.util.Base64;

/**
 * Writes a GCode zone, a MIME-like text zone made of lines ended by '\n':
 * <pre>
 * GCode-Version: &lt;coder version&gt;
 * Content-Type: &lt;content type&gt;
 * Content-Transfer-Encoding: base64
 * Content-Description: &lt;content description&gt;
 * (an empty line)
 * &lt;the decoded string in base64, on one line&gt;
 * &lt;the varchar remainder, kept as given, up to the end of the zone&gt;
 * </pre>
 * The decoded string is turned into bytes with the charset of the content type
 * ("text/xml; charset=UTF-8"), UTF-8 when it names none. Each header value holds on one line.
 * A zone may be cut into segments and joined again in the same order: {@link GCodeDecoder} reads
 * the joined zone.
 */
public class GCodeEncoder {

	public static final String	DEFAULT_CODER_VERSION		= "1.0";

	public static final String	DEFAULT_CONTENT_TYPE		= "text/plain; charset=UTF-8";

	public static final String	BASE64						= "base64";

	static final String			HEADER_CODER_VERSION		= "GCode-Version";

	static final String			HEADER_CONTENT_TYPE			= "Content-Type";

	static final String			HEADER_TRANSFER_ENCODING	= "Content-Transfer-Encoding";

	static final String			HEADER_DESCRIPTION			= "Content-Description";

	static final String			HEADER_SEPARATOR			= ": ";

	static final char			EOL							= '\n';

	private final String		coderVersion;

	private final String		contentType;

	private final String		contentTransfertEncoding;

	private final String		contentDescription;

	private final String		decodedString;

	private final String		varcharRemainder;

	public GCodeEncoder(String coderVersion, String contentType, String contentTransfertEncoding,
			String contentDescription, String decodedString, String varcharRemainder) {
		this.coderVersion = coderVersion;
		this.contentType = contentType;
		this.contentTransfertEncoding = contentTransfertEncoding;
		this.contentDescription = contentDescription;
		this.decodedString = decodedString;
		this.varcharRemainder = varcharRemainder;
	}

	/**
	 * Encodes a string in a zone of the default version and content type, without description
	 * nor remainder.
	 */
	public static String encode(String decodedString) {
		return new GCodeEncoder(DEFAULT_CODER_VERSION, DEFAULT_CONTENT_TYPE, BASE64, "",
				decodedString, "").getCodedZone();
	}

	/**
	 * @return the coded zone
	 * @throws IllegalArgumentException if the transfer encoding is not base64
	 */
	public String getCodedZone() {
		if (!BASE64.equalsIgnoreCase(contentTransfertEncoding)) {
			throw new IllegalArgumentException("Unsupported content transfer encoding <"
					+ contentTransfertEncoding + ">");
		}
		StringBuilder zone = new StringBuilder();
		appendHeader(zone, HEADER_CODER_VERSION, coderVersion);
		appendHeader(zone, HEADER_CONTENT_TYPE, contentType);
		appendHeader(zone, HEADER_TRANSFER_ENCODING, contentTransfertEncoding);
		appendHeader(zone, HEADER_DESCRIPTION, contentDescription);
		zone.append(EOL);
		byte[] bytes = decodedString.getBytes(GCodeDecoder.getCharset(contentType));
		zone.append(Base64.getEncoder().encodeToString(bytes)).append(EOL);
		return zone.append(varcharRemainder).toString();
	}

	private static void appendHeader(StringBuilder zone, String name, String value) {
		zone.append(name).append(HEADER_SEPARATOR).append(value).append(EOL);
	}
}
