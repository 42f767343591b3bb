package com.welrolio.map.xml;

import com.welrolio.map.setting.MapDate;
import com.welrolio.map.setting.MapLocation;
import com.welrolio.map.setting.Persion;
import com.welrolio.map.types.FeedBack;
import com.welrolio.map.types.SoftwareUpdate;
import com.welrolio.map.xml.pullservice.DownPullService;
import com.welrolio.map.xml.pullservice.FeedBackPullService;
import com.welrolio.map.xml.pullservice.FileDownLoadPullService;
import com.welrolio.map.xml.pullservice.SoftwareUpdatePullService;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 各类XML数据解析的入口
 */
public class AndroidSaxXml {

	/**
	 * Pull解析XML
	 * 
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @arg is 输入流需要解析的文件
	 * @see MapDate 返回一个数据解析结果的集合
	 */
	public static List<MapDate> DownloadPullParseXML(InputStream is)
			throws ParserConfigurationException, SAXException,
			IOException, XmlPullParserException {
		// Returns one MapDate per closed city element, or an empty list if there is none.
		return DownPullService.getDownloadPullParseXML(is);
	}

	/***
	 * 解析XML文件返回MapLocation类
	 * 
	 * @param inStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException 
	 */
	public static MapLocation readCustom(InputStream inStream)
			throws IOException, XmlPullParserException {
		// Returns null when the stream has no rgc_result element.
		return PullServiceMapLocation.getMapLocation(inStream);
	}
	/***
	 * 解析XML文件返回FeedBack类
	 * 
	 * @param inStream
	 * @return
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public static FeedBack readCustomUpdata(InputStream inStream) throws IOException, XmlPullParserException {
		// Returns null without a welrolio_tuangou element. A non-numeric code throws
		// NumberFormatException.
		return FeedBackPullService.getFeedBack(inStream);
	}
	
	

	/**
	 * Pull解析XML
	 * 
	 * @arg is 输入流需要解析的文件
	 * @see Persion 返回解析选项
	 */
	public static Persion getDownloadPullParseXML(InputStream is)
			throws ParserConfigurationException, SAXException, IOException, XmlPullParserException {
		// Returns null without a profile element. If there are several profiles, the last one
		// wins.
		return FileDownLoadPullService.getDownloadPullParseXML(is);
	}
	
	public static SoftwareUpdate readSoftwareUpdate(InputStream inStream)
			throws IOException, XmlPullParserException {
		// Returns null when the stream has no version element.
		return SoftwareUpdatePullService.getSoftwareUpdate(inStream);
	}
}
