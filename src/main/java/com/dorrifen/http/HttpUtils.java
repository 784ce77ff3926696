/*
 * Helpers that pull parts out of a raw HTTP response string: the status line, its numeric code,
 * the body after the header block, and XML read from that body. getResponseCode reads the first
 * line through getHeadLine, while the two XML methods parse with a reader whose external entities
 * resolve to empty input. No state is shared between calls.
 */
package com.dorrifen.http;

import com.dorrifen.bean.ResponseStatus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class HttpUtils {
	public static final int HTTP_200 = 200;
	public static final int HTTP_401 = 401;
	public static final int HTTP_404 = 404;

	/**
	 * 把字符串转变成InputStream流
	 */
	public static InputStream str2Is(String result) {
		InputStream is = null;
		is = new ByteArrayInputStream(result.getBytes());
		return is;
	}
	
	/**
	 * 获取响应状态码
	 */
	public static int getResponseCode(String response) {
		String sLine = getHeadLine(response);
		if (null == sLine || sLine.length() == 0) {
			return -1;
		}
		// Trimming drops the '\r' that getHeadLine leaves on CRLF lines.
		sLine = sLine.trim();
		int indx = sLine.indexOf(" ");
		int code = -1;
		// indexOf gives -1 when there is no space, so the increment makes 0 mean no code; e.g.
		// "HTTP/1.1 200 OK" has its space at 8, so digits 9 to 12 give "200".
		if (++indx == 0) {
			code = -1;
		} else {
			int endIndex = indx + 3;
			// Short lines are clamped, and non-digit text makes parseInt throw
			// NumberFormatException.
			if (endIndex > sLine.length()) {
				endIndex = sLine.length();
			}
			String sCode = sLine.substring(indx, endIndex);
			code = Integer.parseInt(sCode);
		}
		return code;
	}
	
	public static String getHeadLine(String result) {
		String line = "";
		int indx = result.indexOf("\n");
		// With no newline, or a newline at index 0, the head line is "".
		if (indx > 0) {
			line = result.substring(0, indx);
		}
		return line;
	}
	
	/**
	 * 截取响应头之后的xml内容
	 */
	public static String getResponseXML(String response) {
		int indexStart = response.indexOf("\r\n\r\n");
		// An empty body after the headers gives "".
		return indexStart > 0 ? response.substring(indexStart + 4) : "";
	}

	public static String defaultValue(String value) {
		if (null == value) {
			return "";
		}
		return value;
	}

	/**
	 * 创建不解析外部实体的SAXReader
	 */
	private static SAXReader newSafeReader() {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Every external entity or DTD reads as empty text, so nothing outside the string
				// is loaded.
				return new InputSource(new StringReader(""));
			}
		});
		return reader;
	}

	/**
	 * 获取xml根节点名称
	 */
	public static String getHttpXmlInfo(String response) {
		String tag = null;

		SAXReader reader = newSafeReader();

		try {
			// str2Is encodes with the platform default charset.
			Element element = reader.read(HttpUtils.str2Is(response)).getRootElement();
			tag = element.getName();
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return tag;
	}

	public static boolean compareXmlAndTag(String response, String tag) {
		boolean ret = false;
		if (null != response && null != tag) {
			// This is a plain substring match, not an XML element check.
			if (response.contains(tag)) {
				ret = true;
			}
		}
		return ret;
	}

	public static boolean checkInvalid(String response) {
		boolean ret = true;
		// Only text containing "invalid" gives false; null or empty gives true.
		if (null != response && response.length() > 0 && response.contains("invalid")) {
			ret = false;
		}

		return ret;
	}
	
	/**
	 * 解析返回的响应信息
	 */
	public static ResponseStatus parseResponse(String response){
		ResponseStatus rs = null;
		Element root = null;
		
		SAXReader reader = newSafeReader();

		try {
			root = reader.read(HttpUtils.str2Is(response)).getRootElement();

			// A root with another name and a parse error both return null.
			if (!"ResponseStatus".equalsIgnoreCase(root.getName())) {
				return null;
			}
			rs = new ResponseStatus();

		 @SuppressWarnings("unchecked")
		Iterator<Element> its = root.elementIterator();
		// Only direct children are read, and a repeated tag overwrites the earlier value.
		while (its.hasNext()) {
			Element ele = its.next();
			if ("requestURL".equalsIgnoreCase(ele.getName())) {
				rs.requestURL = ele.getText();
			} else if ("statusCode".equalsIgnoreCase(ele.getName())) {
				rs.statusCode = ele.getText();
			}
		}
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return rs;
	}
	
	public static int defaultValue(int value) {
		// Negative values clamp to 0.
		if (value < 0) {
			return 0;
		}
		return value;
	}
}
