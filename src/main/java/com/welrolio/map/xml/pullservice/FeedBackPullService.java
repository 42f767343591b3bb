package com.welrolio.map.xml.pullservice;

import android.util.Xml;

import com.welrolio.map.types.FeedBack;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedBackPullService {

	/**
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static FeedBack getFeedBack(InputStream inputStream)
			throws IOException, XmlPullParserException {
		// Stays null until welrolio_tuangou starts, so code and message outside it are ignored.
		FeedBack feedBack = null;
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
				if ("welrolio_tuangou".equals(parser.getName())) {// 是lashou_tuangou标签
					// 初始化FeedBack对象
					feedBack = new FeedBack();
				}

				// A second welrolio_tuangou replaces the object, and only the last one is returned.
				if (feedBack != null) {
					if ("code".equals(parser.getName())) {// 是code标签
						// parseInt accepts no surrounding whitespace, so "  0 " throws
						// NumberFormatException.
						int code = Integer.parseInt(parser.nextText());
						feedBack.setCode(code);

				}else if ("message".equals(parser.getName())) {// 是message标签
					String message = parser.nextText();
					feedBack.setMessage(message);
				}
				}
				break;
			case XmlPullParser.END_TAG:
				// 是lashou_tuangou标签结束
				if ("welrolio_tuangou".equals(parser.getName())) {

				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return feedBack;
	}
}
