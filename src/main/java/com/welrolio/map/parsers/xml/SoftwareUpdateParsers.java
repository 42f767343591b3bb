/*
 * Reads an update answer through AndroidSaxXml.readSoftwareUpdate and turns I/O errors, XML syntax
 * errors and null pointers into a null result. Any other runtime exception still propagates.
 */
package com.welrolio.map.parsers.xml;

import com.welrolio.map.types.SoftwareUpdate;
import com.welrolio.map.xml.AndroidSaxXml;
import com.welrolio.map.xml.ParserString;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the update server's XML answer; null when it is not one.
 */
public class SoftwareUpdateParsers implements ParserString<SoftwareUpdate> {

	/**
	 * A null returned here is reported as a parse exception by AbstractHttpApi.doHttpRequestXml.
	 */
	@Override
	public SoftwareUpdate parse(InputStream is) {
		try {
			return AndroidSaxXml.readSoftwareUpdate(is);
		} catch (IOException e) {
			return null;
		} catch (XmlPullParserException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}
}
