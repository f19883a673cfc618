package com.quatetro.wutil.xml;

import java.io.InputStream;
import java.io.OutputStream;

public interface IXMLEncodingConverter {	
	/**
	 * 
	 * @param _sEncoding An IANA encoding name (showed in the xml header)
	 * @throws Exception if the _sEncoding is bad.
	 */
	void setTargetEncoding(String _sEncoding) throws Exception;
	/**
	 * setTargetEncoding must be called first. convert writes _oOS in that encoding.
	 */
	void convert(InputStream _oIS, OutputStream _oOS) throws Exception;
}
