package com.quatetro.wutil.xml;

import com.quatetro.io.GCodeDecoder;
import com.quatetro.io.GCodeEncoder;

/**
 * Cette classe est un wrapper du mime représentant le XML dmpitem_content avec
 * quelques utilitaires
 */
public class WXMLTableContent {

	public static final String	VERSION_XML				= "1.2";

	/**
	 * coderVersion
	 */
	public String				coderVersion;

	/**
	 * contentType
	 */
	public String				contentType;

	/**
	 * contentTransfertEncoding
	 */
	public String				contentTransfertEncoding;

	/**
	 * contentDescription
	 */
	public String				contentDescription;

	public String				mimedXML;

	/**
	 * decodedXML
	 */
	public String				decodedXML;

	public String				varcharRemainder;

	/**
	 * Le constructeur réinitialise l'ensemble
	 */
	public WXMLTableContent() {

		mimedXML = "";
		decodedXML = "";
		varcharRemainder = "";

		// These defaults are what reCode writes if deCode has never run; deCode overwrites all
		// four from the decoded header.
		coderVersion = "1.0";
		contentDescription = "Comment";
		contentTransfertEncoding = "base64";
		contentType = "text/xml; charset=UTF-8";

	}

	/**
	 * On ajoute les segments les uns aux autres
	 * 
	 * @param segmentXML
	 */
	public void addSegment(String segmentXML) {

		// Segments are joined in call order with no separator, so they must be added in sequence
		// before deCode reads the whole string.
		mimedXML += segmentXML;

	}

	/**
	 * @throws Exception
	 */
	public void deCode() throws Exception {

		GCodeDecoder xmlDecoder = new GCodeDecoder(this.mimedXML);

		coderVersion = xmlDecoder.getCoderVersion();
		contentType = xmlDecoder.getContentType();

		contentTransfertEncoding = xmlDecoder.getContentTransfertEncoding();
		contentDescription = xmlDecoder.getContentDescription();

		decodedXML = xmlDecoder.getDecodedString();
		varcharRemainder = xmlDecoder.getVarcharRemainder();

	}

	/**
	 * @throws Exception
	 */
	public void reCode() throws Exception {

		GCodeEncoder xmlEncoder = new GCodeEncoder(coderVersion, contentType,
				contentTransfertEncoding, contentDescription, decodedXML, varcharRemainder);

		// This replaces mimedXML entirely, so any segments added earlier are discarded.
		mimedXML = xmlEncoder.getCodedZone();

	}

}
