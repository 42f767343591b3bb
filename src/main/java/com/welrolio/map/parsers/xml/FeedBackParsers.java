package com.welrolio.map.parsers.xml;

import com.welrolio.map.parsers.json.FeedBackParser;
import com.welrolio.map.types.FeedBack;
import com.welrolio.map.xml.AndroidSaxXml;
import com.welrolio.map.xml.ParserString;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the feedback server's XML answer; null when it is not one.
 */
public class FeedBackParsers implements ParserString<FeedBack> {

	/**
	 * The server answers in XML; the JSON form's parser is not needed for it.
	 */
	public FeedBackParsers(FeedBackParser jsonParser) {
	}

	@Override
	public FeedBack parse(InputStream is) {
		try {
			return AndroidSaxXml.readCustomUpdata(is);
		} catch (IOException e) {
			return null;
		} catch (XmlPullParserException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
