package com.welrolio.map.xml.pullservice;

import android.util.Xml;

import com.welrolio.map.types.SoftwareUpdate;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoftwareUpdatePullService {

	/**
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static SoftwareUpdate getSoftwareUpdate(InputStream inputStream)
			throws IOException, XmlPullParserException {
		// Stays null until a version tag is seen, and null is returned if none appears.
		SoftwareUpdate update = null;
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
					// 初始化SoftwareUpdate对象
					update = new SoftwareUpdate();

				}
				// update is not checked here, so the version tag must open before any of these child
				// tags.
				if ("android_version".equals(parser.getName())) {// 是版本号标签
					// nextText() moves the parser to this element's END_TAG, and the next() below
					// moves past it.
					update.setAndroid_version(parser.nextText());

				} else if ("android_download_url".equals(parser.getName())) {// 是下载地址标签
					update.setAndroid_download_url(parser.nextText());
				} else if ("android_updata_description".equals(parser
						.getName())) {// 是更新说明标签
					update.setAndroid_updata_description(parser.nextText());
				}

				break;
			case XmlPullParser.END_TAG:
				// 是version标签结束
				if ("version".equals(parser.getName())) {
					
				}
				break;

			}
			eventType = parser.next();
		}
		return update;
	}
}
