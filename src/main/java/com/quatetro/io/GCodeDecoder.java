package com.quatetro.io;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reads a GCode zone written by {@link GCodeEncoder}, whose comment describes the format.
 */
public class GCodeDecoder {

	private static final String	CHARSET_PARAMETER	= "charset=";

	private String				coderVersion;

	private String				contentType;

	private String				contentTransfertEncoding;

	private String				contentDescription;

	private final String		decodedString;

	private final String		varcharRemainder;

	/**
	 * @param zone the coded zone, its segments joined in order
	 * @throws IOException if the zone is malformed
	 */
	public GCodeDecoder(String zone) throws IOException {
		int start = 0;
		int end;
		// Header lines up to the empty line
		while ((end = zone.indexOf(GCodeEncoder.EOL, start)) != start) {
			if (end < 0) {
				throw new IOException("Malformed GCode zone: no end of header");
			}
			readHeader(zone.substring(start, end));
			start = end + 1;
		}
		if (coderVersion == null || contentType == null || contentTransfertEncoding == null
				|| contentDescription == null) {
			throw new IOException("Malformed GCode zone: missing header");
		}
		if (!GCodeEncoder.BASE64.equalsIgnoreCase(contentTransfertEncoding)) {
			throw new IOException("Unsupported content transfer encoding <"
					+ contentTransfertEncoding + ">");
		}
		start = end + 1;
		end = zone.indexOf(GCodeEncoder.EOL, start);
		if (end < 0) {
			throw new IOException("Malformed GCode zone: no end of body");
		}
		try {
			byte[] bytes = Base64.getDecoder().decode(zone.substring(start, end));
			decodedString = new String(bytes, getCharset(contentType));
		}
		catch (IllegalArgumentException e) {
			throw new IOException("Malformed GCode zone: " + e.getMessage(), e);
		}
		varcharRemainder = zone.substring(end + 1);
	}

	/**
	 * Decodes the string of a zone.
	 * @throws IOException if the zone is malformed
	 */
	public static String decode(String zone) throws IOException {
		return new GCodeDecoder(zone).getDecodedString();
	}

	private void readHeader(String line) throws IOException {
		int index = line.indexOf(GCodeEncoder.HEADER_SEPARATOR);
		if (index < 0) {
			throw new IOException("Malformed GCode header <" + line + ">");
		}
		String name = line.substring(0, index);
		String value = line.substring(index + GCodeEncoder.HEADER_SEPARATOR.length());
		if (GCodeEncoder.HEADER_CODER_VERSION.equals(name)) {
			coderVersion = value;
		}
		else if (GCodeEncoder.HEADER_CONTENT_TYPE.equals(name)) {
			contentType = value;
		}
		else if (GCodeEncoder.HEADER_TRANSFER_ENCODING.equals(name)) {
			contentTransfertEncoding = value;
		}
		else if (GCodeEncoder.HEADER_DESCRIPTION.equals(name)) {
			contentDescription = value;
		}
		else {
			throw new IOException("Unknown GCode header <" + name + ">");
		}
	}

	/**
	 * @return the charset named by the content type, UTF-8 when it names none
	 * @throws IllegalArgumentException if the charset is not supported
	 */
	static Charset getCharset(String contentType) {
		int index = contentType.toLowerCase().indexOf(CHARSET_PARAMETER);
		if (index < 0) {
			return StandardCharsets.UTF_8;
		}
		String name = contentType.substring(index + CHARSET_PARAMETER.length()).split(";")[0];
		return Charset.forName(name.trim().replace("\"", ""));
	}

	public String getCoderVersion() {
		return coderVersion;
	}

	public String getContentType() {
		return contentType;
	}

	public String getContentTransfertEncoding() {
		return contentTransfertEncoding;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public String getDecodedString() {
		return decodedString;
	}

	public String getVarcharRemainder() {
		return varcharRemainder;
	}
}
