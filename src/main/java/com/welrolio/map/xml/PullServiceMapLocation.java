/*
 * Turns a UTF-8 XML stream, read with the Android pull parser, into a MapLocation built from the
 * x, y and gridcode elements. The object exists only after an rgc_result start tag, so those tags
 * are ignored before it. With no rgc_result the method returns null. A later rgc_result replaces
 * the object, so the last one wins.
 */
package com.welrolio.map.xml;

import android.util.Xml;

import com.welrolio.map.setting.MapLocation;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullServiceMapLocation {

	/**
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static MapLocation getMapLocation(InputStream inputStream)
			throws IOException, XmlPullParserException {
		MapLocation mapLocation = null;
		// 得到XmlPullParser解析器
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流，并指明编码方式
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		// 开始解析
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// 标签解析开始
				if ("rgc_result".equals(parser.getName())) {// 是rgc_result标签
					// 初始化MapLocation对象
					mapLocation = new MapLocation();
				}

				if (mapLocation != null) {
					if ("x".equals(parser.getName())) {// 是经度标签
						// x becomes the longitude and y the latitude. Empty or non-numeric text
						// makes parseDouble throw NumberFormatException, which leaves the method
						// with no result.
						double x = Double.parseDouble(parser.nextText());
						mapLocation.setLongitude(x);

					} else if ("y".equals(parser.getName())) {// 是纬度标签
						double y = Double.parseDouble(parser.nextText());
						mapLocation.setLatitude(y);

					} else if ("gridcode".equals(parser.getName())) {// 是gridcode标签
						String gridcode = parser.nextText();
						mapLocation.setGridcode(gridcode);

					}
				}
				break;
			case XmlPullParser.TEXT:

				break;
			case XmlPullParser.END_TAG:
				// 是rgc_result标签结束
				if ("rgc_result".equals(parser.getName())) {

				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return mapLocation;
	}
}
