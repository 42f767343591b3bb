/*
 * Parses a city list from a UTF-8 XML stream into MapDate records, one per city element. Inside a
 * city, a start tag for a known child is remembered in currents. The TEXT event that follows is
 * passed through clearSpecialChar into the matching setter. Every end tag clears currents, and a
 * city end tag appends the record to the list.
 */
package com.welrolio.map.xml.pullservice;

import com.welrolio.map.setting.MapDate;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Pull解析XML数据实体类
 * 
 * @see MapDate
 * @see DownPullService
 */
public class DownPullService {

	/**
	 * Pull解析XML
	 * 
	 * @arg is 输入流需要解析的文件
	 * @see MapDate 返回一个数据解析结果的集合
	 */
	public static List<MapDate> getDownloadPullParseXML(InputStream is)
			throws IOException, XmlPullParserException {
		List<MapDate> mapDates = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); // 获取解析工厂
		// With namespace processing on, getName gives the local name, so a prefixed tag such as
		// m:city still matches "city".
		factory.setNamespaceAware(true);
		MapDate mapdate = null;
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventtype = parser.getEventType(); // 获取文档读取事件

		String currents = null;
		while (eventtype != XmlPullParser.END_DOCUMENT) {// 循环读取文本数据
			// For TEXT events getName returns null, which is why the TEXT branch keys on currents
			// and not on name.
			String name = parser.getName();

			switch (eventtype) {
			case XmlPullParser.START_DOCUMENT: // 开始读取文档事件
				// The pull parser's first event is START_DOCUMENT, so the list exists from the
				// start and a document without cities yields an empty list, not null.
				mapDates = new ArrayList<MapDate>();

				break;
			case XmlPullParser.START_TAG: // 读取节点开始事件
				if ("city".equals(name)) { // 判断是不是city节点
					mapdate = new MapDate();

				}

				// Child tags outside a city leave currents null, so their text never reaches a
				// setter.
				if (mapdate != null) { // 如有当前city存在，记录当前读取的子标签
					if ("cityId".equals(name)) {
						currents = name;
					} else if ("provinceId".equals(name)) {
						currents = name;
					} else if ("cityName".equals(name)) {
						currents = name;
					} else if ("provinceName".equals(name)) {
						currents = name;
					} else if ("bounds".equals(name)) {
						currents = name;
					} else if ("center".equals(name)) {
						currents = name;
					} else if ("minzoom".equals(name)) {
						currents = name;
					} else if ("maxzoom".equals(name)) {
						currents = name;
					} else if ("provider".equals(name)) {
						currents = name;
					} else if ("mapfilesize".equals(name)) {
						currents = name;
					} else if ("spotfilesize".equals(name)) {
						currents = name;
					} else if ("mapdownloadUrl".equals(name)) {
						currents = name;
					} else if ("spotdownloadUrl".equals(name)) {
						currents = name;
					}
				}
				break;

			case XmlPullParser.END_TAG:
				// 标签结束后不再把后面的文本归到该标签
				currents = null;
				if ("city".equals(name)) { // 判断是不是city节点
					// Only a city that has closed reaches the list. Resetting mapdate keeps child
					// tags after this city from being recorded into it.
					mapDates.add(mapdate); // 将解析完的节点对象添加
					mapdate = null;
				}
				break;

			// Whitespace between tags also arrives as TEXT, but currents is null then, so it is
			// dropped.
			case XmlPullParser.TEXT: // 文本内容节点
				if ("cityId".equals(currents)) {
					mapdate.setCityId(clearSpecialChar(parser.getText()));
				} else if ("provinceId".equals(currents)) {
					mapdate.setProvinceId(clearSpecialChar(parser.getText()));
				} else if ("cityName".equals(currents)) {
					mapdate.setName(clearSpecialChar(parser.getText()));
				} else if ("provinceName".equals(currents)) {
					mapdate.setProvinceName(clearSpecialChar(parser.getText()));
				} else if ("bounds".equals(currents)) {
					mapdate.setBounds(clearSpecialChar(parser.getText()));
				} else if ("center".equals(currents)) {
					mapdate.setCenter(clearSpecialChar(parser.getText()));
				} else if ("minzoom".equals(currents)) {
					mapdate.setMinzoom(clearSpecialChar(parser.getText()));
				} else if ("maxzoom".equals(currents)) {
					mapdate.setMaxzoom(clearSpecialChar(parser.getText()));
				} else if ("provider".equals(currents)) {
					mapdate.setProvider(clearSpecialChar(parser.getText()));
				} else if ("mapfilesize".equals(currents)) {
					mapdate.setMapfilesize(clearSpecialChar(parser.getText()));
				} else if ("spotfilesize".equals(currents)) {
					mapdate.setSpotfilesize(clearSpecialChar(parser.getText()));
				} else if ("mapdownloadUrl".equals(currents)) {
					mapdate.setMapdownloadUrl(clearSpecialChar(parser.getText()));
				} else if ("spotdownloadUrl".equals(currents)) {
					mapdate.setSpotfileDownloadUrl(clearSpecialChar(parser.getText()));
				}

				break;

			}
			eventtype = parser.next(); // 进入下一个元素并触发相应事件
		}

		return mapDates; // 返回解析完后的数据集合
	}

	/**
	 * Removes every [ and ] and turns each space into a comma, so "[116.3 39.9]" becomes
	 * "116.3,39.9". replaceAll takes a regex, but a single space has no special meaning in one.
	 */
	private static String clearSpecialChar(String text) {
		return text.replace("[", "").replace("]", "")
				.replaceAll(" ", ",");
	}
}
