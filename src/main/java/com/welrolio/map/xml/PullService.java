/*
 * Reads an update description from a UTF-8 XML stream with the Android pull parser into one
 * Upadate. Fields are filled only once a version start tag has created the object, so matching
 * tags before it are skipped. A later version tag starts a fresh object, and null comes back when
 * no version tag appears.
 */
package com.welrolio.map.xml;

import android.util.Xml;

import com.welrolio.map.setting.Upadate;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullService {

	/**
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static Upadate getUpdate(InputStream inputStream)
			throws IOException, XmlPullParserException {
		Upadate update = null;
		// 得到XmlPullParser解析器
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流，并指明编码方式
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		// 开始解析
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// 标签解析开始
				if ("version".equals(parser.getName())) {// 是version标签
					// 初始化Upadate对象
					update = new Upadate();

				}

				// nextText reads the element's text and leaves the parser on its end tag, so the
				// next() at the loop bottom moves past that element.
				if (update != null) {
					if ("android_version".equals(parser.getName())) {// 是版本号标签
						update.setAndroid_version(parser.nextText());
					} else if ("android_download_url".equals(parser.getName())) {// 是下载地址标签
						update.setAndroid_download_url(parser.nextText());
					} else if ("android_updata_description".equals(parser
							.getName())) {// 是更新说明标签
						update.setAndroid_updata_description(parser.nextText());
					}
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return update;
	}
}
