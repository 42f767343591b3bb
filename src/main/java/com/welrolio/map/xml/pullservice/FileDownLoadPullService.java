/*
 * Reads a file description from a UTF-8 XML stream into one Persion, filled from the children of a
 * profile element. Recognised start tags are matched case-insensitively. Their text is read with
 * nextText and converted to int or double where the setter needs it; other tags are skipped.
 * Nothing is recorded before profile opens, null is returned without one, and a second profile
 * replaces the first.
 */
package com.welrolio.map.xml.pullservice;

import com.welrolio.map.setting.Persion;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Pull解析XML数据实体类
 * 
 * @see Persion
 */
public class FileDownLoadPullService {

	/**
	 * Pull解析XML
	 *            <profile></>其中包含文件信息数据
	 * @see Persion 返回解析结果
	 */
	public static Persion getDownloadPullParseXML(InputStream is)
			throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); // 获取解析工厂
		factory.setNamespaceAware(true);
		Persion persion = null;
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventtype = parser.getEventType(); // 获取文档读取事件
		while (eventtype != XmlPullParser.END_DOCUMENT) {// 循环读取文本数据
			String name = parser.getName();

			switch (eventtype) {
			case XmlPullParser.START_DOCUMENT: 

				break;
			case XmlPullParser.START_TAG: // 读取节点开始事件
				if ("profile".equals(name)) { // 判断是不是profile节点
					persion = new Persion();
				}
				// persion is never cleared at an end tag, so matching tags after profile closes
				// still overwrite its fields.
				if (persion != null) { // 如有当前profile存在
					// Matching ignores case, so FileSize or FILESIZE also match. name is never
					// null on a START_TAG event.
					if (name.equalsIgnoreCase("filesize")) { // 判断当前读取到的是profile节点下的哪个属性
						// Integer.parseInt rejects empty, non-numeric or decimal text such as
						// "12.5" with NumberFormatException, which ends the parse with no result.
						persion.setFileSize(Integer.parseInt(parser.nextText())); // 读取属性内容
					} else if (name.equalsIgnoreCase("database")) {
						persion.setPageName(parser.nextText());
					} else if (name.equalsIgnoreCase("cityId")) {
						persion.setCityId(Integer.parseInt(parser.nextText()));
					} else if (name.equalsIgnoreCase("provinceId")) {
						persion.setProvinceId(Integer
								.parseInt(parser.nextText()));
					} else if (name.equalsIgnoreCase("cityname")) {
						persion.setCityName(parser.nextText());
					} else if (name.equalsIgnoreCase("provinceName")) {
						persion.setProvinceName(parser.nextText());
					} else if (name.equalsIgnoreCase("minlongitude")) {
						// The bounding box and centre come from six separate elements, each parsed
						// with Double.parseDouble, which accepts forms such as "1e2".
						persion.setMinLongitude(Double.parseDouble(parser
								.nextText()));
					} else if (name.equalsIgnoreCase("minlatitude")) {
						persion.setMinLatitude(Double.parseDouble(parser
								.nextText()));
					} else if (name.equalsIgnoreCase("maxlongitude")) {
						persion.setMaxLongitude(Double.parseDouble(parser
								.nextText()));
					} else if (name.equalsIgnoreCase("maxlatitude")) {
						persion.setMaxLatitude(Double.parseDouble(parser
								.nextText()));
					} else if (name.equalsIgnoreCase("centerlongitude")) {
						persion.setCenterLongitude(Double.parseDouble(parser
								.nextText()));
					} else if (name.equalsIgnoreCase("centerlatitude")) {
						persion.setCenterLatitude(Double.parseDouble(parser
								.nextText()));
					} else if (name.equalsIgnoreCase("minzoom")) {
						persion.setMinZoom(Integer.parseInt(parser.nextText()));
					} else if (name.equalsIgnoreCase("maxzoom")) {
						persion.setMaxZoom(Integer.parseInt(parser.nextText()));					}
				}
				break;

			case XmlPullParser.END_TAG:
				break;

			default:
				break;
			}
			eventtype = parser.next(); // 进入下一个元素并触发相应事件
		}

		return persion; // 返回解析结果
	}
}
