/*
 * Builds request messages for a device as XML and reads its XML replies back into plain values,
 * maps and Struct objects. Leaf values travel as strings of the form "TYPE,args|value", for
 * example "S32,0,10|5". The set*Value helpers build these strings, and getStrValue,
 * getResultString and getLabelResult take them apart again. Request builders start from
 * getDocument, create element paths with setXmlNodeValue and setXmlNodeEmpty, serialize with
 * getXml and return UTF8 bytes. Parsers take a parsed Document, find nodes with the XPath helpers
 * getNode and getNodeList, and copy Total, Offset, Ln, L0..Ln-1 and Err into result objects. Every
 * member is static and shares no state; each call makes its own parser, XPath and transformer
 * objects.
 */
package com.tech.xml;

import android.text.TextUtils;

import com.MaApplication;
import com.dorrifen.bean.OsdInfo;
import com.dorrifen.bean.Point;
import com.midelin.R;
import com.tech.struct.StructDeviceAction;
import com.tech.struct.StructFskWirelessDev;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructSettingListString;
import com.tech.struct.StructSettingWireless;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Stateless utility; every method builds or reads a Document passed in or created locally, so
 * calls may be made in any order.
 */
public class XmlDevice {

	/**
	 * Returns a new empty Document with no document element; the first path written by
	 * setXmlNodeValue or setXmlNodeEmpty creates it.
	 */
	public static Document getDocument() {
		// 获得一个DocumentBuilderFactory的实例对象
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			// 获得一个DocumentBuilder实例对象
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		// 创建一个新的Document实例对象
		return builder.newDocument();
	}

	// 禁止解析外部实体
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		// Features on a DocumentBuilderFactory only affect builders created after they are set, so
		// SetDocument and parseInStreamToDoc call this before newDocumentBuilder.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性时沿用默认设置
		}
		// getLabelResult recognises elements by the class name ElementImpl; a Xerces parser builds
		// deferred elements unless node expansion is turned off.
		try {
			factory.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
		} catch (ParserConfigurationException e) {
			// 其它解析器(Android)本就生成 ElementImpl
		}
	}

	/**
	 * Parses an XML string into a Document; setRuiShiPara uses it both for the base message and
	 * for a fragment whose elements it copies in.
	 */
	public static Document SetDocument(String strXmlDoc) {
		Document dom;
		// 获得一个DocumentBuilderFactory的实例对象
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		try {
			// 获得一个DocumentBuilder实例对象
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The string is handed to the parser as its UTF-8 bytes, so non-ASCII text in the
			// reply keeps its characters when the markup carries no other encoding.
			dom = builder.parse(new ByteArrayInputStream(strXmlDoc.getBytes("UTF-8")));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		} catch (IOException | SAXException e) {
			// Malformed markup or a read failure surfaces as an unchecked RuntimeException, while
			// a parser configuration error returns null, so callers have to be ready for both.
			throw new RuntimeException(e);
		}
		return dom;
	}

	/**
	 * Serializes a node to a string with no XML declaration, so a bare root comes out as
	 * "<Root/>"; returns null if the transform throws anything.
	 */
	private static String getXml(DOMSource source) {
		String result = null;
		Transformer transformer;
		try {
			// new一个属性配置对象
			Properties outputProperties = new Properties();
			outputProperties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			// 获得一个工厂类的实例对象
			TransformerFactory factory = TransformerFactory.newInstance();
			// 获得一个Transformer类实例对象
			transformer = factory.newTransformer();
			transformer.setOutputProperties(outputProperties);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// 将某格式转换为XML格式，采用新建一个源设置，以Dom文档设置数据源
			StreamResult xmlResult = new StreamResult(stream);
			// 将XML格式
			transformer.transform(source, xmlResult);
			// ByteArrayOutputStream.toString() decodes the bytes with the platform default
			// charset.
			result = stream.toString();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 如果是瑞视的节点为空可用此添加
	private static void setXmlRuishiNodeEmpty(Document document, String nodeName, String version) {
		// Makes sure every element on a slash path such as "/PolygonConfig/Point" exists, creating
		// only the missing ones and leaving existing text alone; setRuiShiPara calls it for empty
		// values and for the group path itself.
		String[] nodesName = nodeName.split("/");
		Element nodeWalk = document.getDocumentElement();
		XPath xPath = XPathFactory.newInstance().newXPath();
		Element node = null;
		String nodePath = "/";
		Element nodeTemp;
		for (int i = 1; i < nodesName.length; i++) {
			// The path grows one segment per pass: "//A", then "//A/B". The leading "//" lets the
			// first segment match at any depth, and the first match in document order is reused.
			nodePath = nodePath + "/" + nodesName[i];
			try {
				node = (Element) xPath.evaluate(nodePath, document, XPathConstants.NODE);
				if (node == null) {
					nodeTemp = document.createElement(nodesName[i]);
					// With no match at the first segment, the new element is appended to the
					// Document itself and becomes the document element.
					if (i == 1)
						document.appendChild(nodeTemp);
					else
						nodeWalk.appendChild(nodeTemp);
					nodeWalk = nodeTemp;
					continue;
				}
				nodeWalk = node;
			} catch (Exception e) {
				// If XPath cannot evaluate the path, for example for a name that is not valid in
				// XPath, a new element is appended under the current one without checking for an
				// existing one.
				e.printStackTrace();
				nodeTemp = document.createElement(nodesName[i]);
				nodeWalk.appendChild(nodeTemp);
				nodeWalk = nodeTemp;
			}
		}
	}

	/**
	 * Same transform as getXml, except the output is indented and keeps the XML declaration; only
	 * setRuiShiPara uses it.
	 */
	private static String getRuishiXml(DOMSource source) {
		String result = null;
		Transformer transformer;
		try {
			// new一个属性配置对象
			Properties outputProperties = new Properties();
			outputProperties.setProperty(OutputKeys.INDENT, "yes");
			// 获得一个工厂类的实例对象
			TransformerFactory factory = TransformerFactory.newInstance();
			// 获得一个Transformer类实例对象
			transformer = factory.newTransformer();
			transformer.setOutputProperties(outputProperties);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// 将某格式转换为XML格式，采用新建一个源设置，以Dom文档设置数据源
			StreamResult xmlResult = new StreamResult(stream);
			// 将XML格式
			transformer.transform(source, xmlResult);
			result = stream.toString();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Looks up a single node by path. "/Root/Host/Err" becomes the XPath "//Root/Host/Err", so the
	 * first match in document order wins. The result is null when nothing matches or the
	 * expression fails.
	 */
	private static Node getNode(Document document, String nodeName) {
		XPath xPath = XPathFactory.newInstance().newXPath();
		Node node = null;
		StringBuilder sNodeName = new StringBuilder();
		sNodeName.append("/").append(nodeName);

		try {
			node = (Node)xPath.evaluate(sNodeName.toString(), document, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

		return node;
	}

	/**
	 * Reads the number after the "|" of the node's first child, for example 5 from "S32,0,10|5".
	 * It returns 0 for a null node, an empty value such as "S32,0,0|" or a non-numeric value.
	 */
	public static int getResultInt(Node node) {
		int result = 0;
		String strRet = getResultString(node);
		if (null != strRet) {
			try {
				result = Integer.parseInt(strRet);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Finds the first node on the path and returns its child nodes, or null when nothing matches.
	 * The children include whitespace text nodes if the reply has any.
	 */
	private static NodeList getNodeList(Document document, String nodeName) {
		XPath xPath = XPathFactory.newInstance().newXPath();
		NodeList node = null;
		StringBuilder sNodeName = new StringBuilder();
		sNodeName.append("/").append(nodeName);

		try {
			node = (NodeList)xPath.evaluate(sNodeName.toString(), document, XPathConstants.NODESET);
			if (node != null) {
				// With XPathConstants.NODESET the list itself is non-null even when it is empty,
				// so an absent element shows up as a null item(0).
				Node firstNode = node.item(0);
				if (firstNode != null) {
					node = firstNode.getChildNodes();
				} else {
					node = null;
				}
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

		return node;
	}

	/**
	 * Writes value as the text of the last element on a slash path, creating any missing elements
	 * on the way. For example, "/Root/Host/Reset/Ret" with "BOL|T" gives
	 * <Root><Host><Reset><Ret>BOL|T</Ret>... Intermediate elements get no text.
	 */
	private static void setXmlNodeValue(Document document, String nodeName, String value) {
		// The leading slash makes the first array entry empty ("/Root/X" gives ["", "Root", "X"]),
		// which is why the loop starts at index 1.
		String[] nodesName = nodeName.split("/");
		Element nodeWalk = document.getDocumentElement();
		XPath xPath = XPathFactory.newInstance().newXPath();
		Element node = null;
		String nodePath = "/";
		Element nodeTemp;
		for (int i = 1; i < nodesName.length; i++) {
			nodePath = nodePath + "/" + nodesName[i];
			try {
				node = (Element) xPath.evaluate(nodePath, document, XPathConstants.NODE);
				if (node == null) {
					nodeTemp = document.createElement(nodesName[i]);
					// Only the final segment gets the text; a segment created in the middle of the
					// path stays an empty container.
					if (i + 1 == nodesName.length) {
						nodeTemp.appendChild(document.createTextNode(value));
					}
					// Index 1 is the root segment; in a new document it has no parent element, so
					// it goes onto the Document itself.
					if (i == 1)
						document.appendChild(nodeTemp);
					else
						nodeWalk.appendChild(nodeTemp);
					nodeWalk = nodeTemp;
					continue;
				}
				// An existing leaf keeps its element and has its first child's text replaced, or
				// gains a text node when it has none.
				if (i + 1 == nodesName.length) {
					if (node.getFirstChild() == null)
						node.appendChild(document.createTextNode(value));
					else
						node.getFirstChild().setNodeValue(value);
				}
				nodeWalk = node;
			} catch (XPathExpressionException e) {
				e.printStackTrace();
				// When the path cannot be evaluated, an empty element is appended without the
				// value, and the walk continues from it.
				nodeTemp = document.createElement(nodesName[i]);
				nodeWalk.appendChild(nodeTemp);
				nodeWalk = nodeTemp;
			}
		}
	}

	/**
	 * Works like setXmlNodeValue, but when it creates the top element it also gives it a version
	 * attribute if version is non-null. A document element that already exists keeps its
	 * attributes.
	 */
	private static void setXmlRuishiNodeValue(Document document, String nodeName, String value, String version) {
		String[] nodesName = nodeName.split("/");
		Element nodeWalk = document.getDocumentElement();
		XPath xPath = XPathFactory.newInstance().newXPath();
		Element node = null;
		String nodePath = "/";
		Element nodeTemp;
		for (int i = 1; i < nodesName.length; i++) {
			nodePath = nodePath + "/" + nodesName[i];
			try {
				node = (Element) xPath.evaluate(nodePath, document, XPathConstants.NODE);
				if (node == null) {
					nodeTemp = document.createElement(nodesName[i]);
					if (i + 1 == nodesName.length) {
						nodeTemp.appendChild(document.createTextNode(value));
					}
					if (i == 1) {
						if (version != null)
							nodeTemp.setAttribute("version", version);
						document.appendChild(nodeTemp);
					} else
						nodeWalk.appendChild(nodeTemp);
					nodeWalk = nodeTemp;
					continue;
				}
				if (i + 1 == nodesName.length) {
					if (node.getFirstChild() == null)
						node.appendChild(document.createTextNode(value));
					else
						node.getFirstChild().setNodeValue(value);
				}
				nodeWalk = node;
			} catch (XPathExpressionException e) {
				e.printStackTrace();
				nodeTemp = document.createElement(nodesName[i]);
				nodeWalk.appendChild(nodeTemp);
				nodeWalk = nodeTemp;
			}
		}
	}

	/**
	 * Creates the elements of a slash path that do not exist yet and never adds text. It is
	 * idempotent, so calling it again for an existing path, such as an Err written twice, adds
	 * nothing.
	 */
	private static void setXmlNodeEmpty(Document document, String nodeName) {
		Element nodeWalk = document.getDocumentElement();
		XPath xPath = XPathFactory.newInstance().newXPath();
		Element node = null;
		String nodePath = "/";
		Element nodeTemp;
		String[] nodesName = nodeName.split("/");
		for (int i = 1; i < nodesName.length; i++) {
			nodePath = nodePath + "/" + nodesName[i];
			try {
				node = (Element) xPath.evaluate(nodePath, document, XPathConstants.NODE);
				if (node == null) {
					nodeTemp = document.createElement(nodesName[i]);
					if (i == 1)
						document.appendChild(nodeTemp);
					else
						nodeWalk.appendChild(nodeTemp);
					nodeWalk = nodeTemp;
					continue;
				}
				nodeWalk = node;
			} catch (Exception e) {
				e.printStackTrace();
				nodeTemp = document.createElement(nodesName[i]);
				nodeWalk.appendChild(nodeTemp);
				nodeWalk = nodeTemp;
			}
		}
	}

	/**
	 * Returns the part after "|": "S32,0,10|5" gives "5". "STR,0|" gives "" because String.split
	 * drops the trailing empty string and leaves one part. Input with more than one "|", or an
	 * empty or null input, also gives "".
	 */
	public static String getStrValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		String[] val = value.split("\\|");
		if (val.length == 2) {
			return val[1];
		} else if (val.length == 1) {
			boolean b = value.endsWith("|");
			return "";
		} else {
			return "";
		}
	}

	/**
	 * getStrValue followed by Integer.parseInt: "S32,0,10|7" gives 7. An empty or non-numeric
	 * value gives 0 after printing the stack trace.
	 */
	public static int getS32Value(String value) {
		int result = 0;
		String strRet = getStrValue(value);
		if (!TextUtils.isEmpty(strRet)) {
			try {
				result = Integer.parseInt(strRet);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Same as getS32Value with Long.parseLong, for "S64" values beyond the int range.
	 */
	public static long getS64Value(String value) {
		long result = 0;
		String strRet = getStrValue(value);
		if (!TextUtils.isEmpty(strRet)) {
			try {
				result = Long.parseLong(strRet);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Parses a bare number with no type prefix; empty, null or non-numeric input gives 0.
	 */
	public static int changeStrToS32(String strValue) {
		int result = 0;
		if (!TextUtils.isEmpty(strValue)) {
			try {
				result = Integer.parseInt(strValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Long counterpart of changeStrToS32, with the same 0 fallback.
	 */
	public static long changeStrToS64(String strValue) {
		long result = 0;
		if (!TextUtils.isEmpty(strValue)) {
			try {
				result = Long.parseLong(strValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String changeS32ToStr(int value) {
		return String.valueOf(value);
	}

	public static String changeS64ToStr(long value) {
		return String.valueOf(value);
	}

	/**
	 * Number after the "|" via getLabelResult; a null node, a missing text child or non-numeric
	 * text gives 0. Callers such as parseDeviceInfoList rely on this to pass a possibly null node.
	 */
	private static int getS32Result(Node node) {

		int result = 0;
		String strResult = getLabelResult(node);
		if (!TextUtils.isEmpty(strResult)) {
			try {
				result = Integer.parseInt(strResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the type header before "|": "S32,0,10|5" gives "S32,0,10". Input with more than one
	 * "|" or a null input gives null.
	 */
	public static String getXmlStrPrefix(String xmlStr) {

		if (xmlStr != null) {
			String[] val = xmlStr.split("\\|");

			if (val.length == 2 || val.length == 1) {
				return val[0];
			}
		}
		return null;
	}

	/**
	 * Reads the lower bound of a range header. "S32,0,10|5" splits on both "," and "|" into
	 * ["S32","0","10","5"], and index 1 gives 0. "S32,0,10|" has three parts and gives the same
	 * result. The node itself must not be null.
	 */
	private static int getResultMinValue(Node node) {

		int result = 0;

		Node firstNode = node.getFirstChild();
		String value;
		if (firstNode != null) {
			value = firstNode.getNodeValue();
			if (value != null) {
				String type[] = value.split(",|\\|");
				if (type.length == 4 || type.length == 3) {
					result = Integer.parseInt(type[1]);
				}
			}
		}

		return result;
	}

	/**
	 * Upper bound from the same split as getResultMinValue; index 2 of ["S32","0","10","5"] gives
	 * 10.
	 */
	private static int getResultMaxValue(Node node) {

		int result = 0;

		Node firstNode = node.getFirstChild();
		String value;
		if (firstNode != null) {
			value = firstNode.getNodeValue();
			if (value != null) {
				String type[] = value.split(",|\\|");
				if (type.length == 4 || type.length == 3) {
					result = Integer.parseInt(type[2]);
				}
			}
		}

		return result;
	}

	/**
	 * Like getStrValue, but returns null instead of "" for a null node, a missing or empty text
	 * child, or text without exactly one non-empty part after "|". For example "STR,0|" gives null
	 * and "STR,2|00" gives "00".
	 */
	private static String getResultString(Node node) {

		String result = null;

		if (node != null) {
			Node firstNode = node.getFirstChild();

			String value;
			if (firstNode != null) {
				value = firstNode.getNodeValue();
				if (!TextUtils.isEmpty(value)) {
					// Only the first child is read, so the value must be the element's first text
					// node.
					String type[] = value.split("\\|");
					if (type.length == 2) {
						result = type[1];
					}
				}
			}
		}

		return result;
	}

	/**
	 * Reads the declared length from a string header. "STR,32|abc" splits into ["STR","32","abc"]
	 * and gives 32; "STR,32|" has two parts and gives 32 too. The node must not be null.
	 */
	private static int getResultStrLen(Node node) {

		int result = 0;

		Node firstNode = node.getFirstChild();
		String value;
		if (firstNode != null) {
			value = firstNode.getNodeValue();
			if (value != null) {
				String type[] = value.split(",|\\|");
				if (type.length == 3 || type.length == 2) {
					result = Integer.parseInt(type[1]);
				}
			}
		}

		return result;
	}

	/**
	 * Decodes a value from either a DOM element or a raw string. Other object types, a null input
	 * or an element with no child all give null.
	 */
	public static String getLabelResult(Object object) {

		if (object == null) {
			return null;
		}
		// The type is told apart by the runtime class's simple name rather than by instanceof, so
		// it depends on the DOM implementation naming its element class ElementImpl.
		String implName = object.getClass().getSimpleName();
		String labelResult = null;

		if ("ElementImpl".equals(implName)) {
			Node node = (Node) object;
			try {
				labelResult = node.getFirstChild().getNodeValue();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return getStrValue(labelResult);
		} else if ("String".equals(implName)) {
			// A raw string is decoded the same way, so getLabelResult("S32,0,0|3") gives "3".
			labelResult = (String) object;

			return getStrValue(labelResult);
		}

		return null;
	}

	/**
	 * @return 根节点、第二级第一个元素节点、第三级第一个元素节点的名称，数组长度为3
	 */
	public static String[] getXmlLabel(Document doc) {
		// Entries stay null when the document has no root, no element child or no element
		// grandchild. For <Root><Host><Reset/></Host></Root> the result is
		// {"Root","Host","Reset"}.
		String[] labelResult = new String[3];
		Element rootElement = doc.getDocumentElement();

		if (rootElement != null) {
			labelResult[0] = rootElement.getNodeName();
		} else {
			return labelResult;
		}

		if (rootElement.getChildNodes() == null
				|| rootElement.getChildNodes().getLength() <= 0) {
			return labelResult;
		}
		int i = 0;
		// Text and other non-element children are skipped. Only the first element child is
		// followed, and the method returns from inside that branch, so the inner loop reusing i
		// does not resume the outer loop.
		for (i = 0; i < rootElement.getChildNodes().getLength(); i++) {
			Node tempNode = rootElement.getChildNodes().item(i);
			if (tempNode.getNodeType() == Node.ELEMENT_NODE) {

				Element tempElement = (Element) tempNode;
				labelResult[1] = tempElement.getNodeName();

				if (tempElement.getChildNodes() == null
						|| tempElement.getChildNodes().getLength() <= 0) {
					return labelResult;
				}

				for (i = 0; i < tempElement.getChildNodes().getLength(); i++) {
					Node resultNode = tempElement.getChildNodes().item(
							i);
					if (resultNode.getNodeType() == Node.ELEMENT_NODE) {
						Element element = (Element) resultNode;
						labelResult[2] = element.getNodeName();
						return labelResult;
					}
				}
				return labelResult;
			}
		}

		return labelResult;
	}

	/**
	 * Produces the bytes of an empty "<Root/>" message.
	 */
	public static byte[] root() {
		byte[] data = null;
		try {
			Document doc = getDocument();
			setXmlNodeEmpty(doc, "/Root");
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Builds a playback request under /Root/Client/Playback. The file name is sent with its byte
	 * length, so "a.mp4" becomes "STR,5|a.mp4", and the offset becomes "S32,0,0|offset".
	 */
	public static byte[] playbackOpen(String file, int offset) {
		byte[] data = null;
		try {
			Document doc = getDocument();
			setXmlNodeValue(doc, "/Root/Client/Playback/FileName", "STR," + file.getBytes().length + "|" + file);
			setXmlNodeValue(doc, "/Root/Client/Playback/Offset", "S32,0,0|" + offset);
			setXmlNodeValue(doc, "/Root/Client/Playback/Ctrl", "TYP,OpenV|0");
			// An empty Err element goes with the request; the parsers in this class read the
			// reply's result code from an Err element at the same path.
			setXmlNodeEmpty(doc, "/Root/Client/Playback/Err");
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Close counterpart of playbackOpen, with an empty file name ("STR,0|") and a zero offset.
	 */
	public static byte[] playbackClose() {
		byte[] data = null;
		try {
			Document doc = getDocument();
			setXmlNodeValue(doc, "/Root/Client/Playback/FileName", "STR,0|");
			setXmlNodeValue(doc, "/Root/Client/Playback/Offset", "S32,0,0|0");
			setXmlNodeValue(doc, "/Root/Client/Playback/Ctrl", "TYP,CloseV|1");
			setXmlNodeEmpty(doc, "/Root/Client/Playback/Err");
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Builds a PolygonConfig document with one Point (Version="1.0") per list entry, each holding
	 * PosX and PosY. An empty list gives "<PolygonConfig/>", and any exception gives "".
	 */
	public static String RuishiDetectArea(ArrayList<Point> list) {
		try {
			Document doc = getDocument();
			Element linkElement = doc.createElement("PolygonConfig");
			doc.appendChild(linkElement);

			for (int i = 0; i < list.size(); i++) {
				Point p = list.get(i);

				Element News = doc.createElement("Point");
				News.setAttribute("Version","1.0");
				linkElement.appendChild(News);

				// Coordinates are cast to int, so 12.9 is sent as 12.
				Element Link = doc.createElement("PosX");
				Link.appendChild(doc.createTextNode(String.valueOf(
						(int)p.getPointX())));
				News.appendChild(Link);

				Element LinkTitle = doc.createElement("PosY");
				LinkTitle.appendChild(doc.createTextNode(String.valueOf(
						(int)p.getPointY())));
				News.appendChild(LinkTitle);

			}
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}



	/**
	 * Builds a PolygonDetectPlan whose TimeBlockList holds TimeBlock_0 through TimeBlock_6, all
	 * seven with the same text; returns "" if anything throws.
	 */
	public static String RuishiDetectTime(String timeString) {
		try {
			Document doc = getDocument();
			Element linkElement = doc.createElement("PolygonDetectPlan");
			doc.appendChild(linkElement);
			Element News = doc.createElement("TimeBlockList");
			News.setAttribute("Version","1.0");
			linkElement.appendChild(News);

			for (int i = 0; i < 7; i++) {
				Element time = doc.createElement("TimeBlock_"+i);
				time.appendChild(doc.createTextNode(timeString));
				News.appendChild(time);
			}



			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds an OSD document with a DisplayTime block for pass 0 and a DisplayName block for pass
	 * 1. Each block has a boolean Enable written as "true" or "false" and int PosX and PosY;
	 * DisplayName also has Name.
	 */
	public static String RuishiOSD(OsdInfo info) {
		try {
			Document doc = getDocument();
			Element linkElement = doc.createElement("OSD");
			doc.appendChild(linkElement);
			for (int i = 0; i < 2; i++) {
				if(i == 0){
					Element timeNews = doc.createElement("DisplayTime");
					timeNews.setAttribute("Version","1.0");
					linkElement.appendChild(timeNews);

					Element Link = doc.createElement("Enable");
					Link.appendChild(doc.createTextNode(String.valueOf(
							info.isTimeEnble())));
					timeNews.appendChild(Link);

					Element LinkTitle = doc.createElement("PosX");
					LinkTitle.appendChild(doc.createTextNode(String.valueOf(
							(int)info.getTimePox())));
					timeNews.appendChild(LinkTitle);

					Element Link2 = doc.createElement("PosY");
					Link2.appendChild(doc.createTextNode(String.valueOf(
							(int)info.getTimePoY())));
					timeNews.appendChild(Link2);

				}else{
					Element timeNews = doc.createElement("DisplayName");
					timeNews.setAttribute("Version","1.0");
					linkElement.appendChild(timeNews);

					Element Link = doc.createElement("Enable");
					Link.appendChild(doc.createTextNode(String.valueOf(
							info.isChEnble())));
					timeNews.appendChild(Link);

					Element LinkTitle = doc.createElement("PosX");
					LinkTitle.appendChild(doc.createTextNode(String.valueOf(
							(int)info.getChPox())));
					timeNews.appendChild(LinkTitle);

					Element Link2 = doc.createElement("PosY");
					Link2.appendChild(doc.createTextNode(String.valueOf(
							(int)info.getChPoY())));
					timeNews.appendChild(Link2);

					Element Link3 = doc.createElement("Name");
					Link3.appendChild(doc.createTextNode(String.valueOf(
							info.getChName())));
					timeNews.appendChild(Link3);

				}

			}
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Maps the tag names of the children of the root's first child's first child to their
	 * first-child text. For <Root><Host><Grp><A>x</A></Grp></Host></Root> this gives {A="x"}. The
	 * root's first child must exist and have a child, and a whitespace text node at either level
	 * would be taken in place of an element.
	 */
	public static HashMap parseThird(Document doc){
		HashMap<String, String>  map = new HashMap<>();

		Node items = doc.getDocumentElement().getChildNodes().item(0).getFirstChild();
		NodeList mapResultList = items.getChildNodes();
		for (int j = 0; j < mapResultList.getLength(); j++) {
			Node item = mapResultList.item(j);
			if(item != null && item.getFirstChild() != null){
				map.put(item.getNodeName(),item.getFirstChild().getNodeValue());
			}

		}
		return  map;
	}


	/**
	 * Builds or patches an indented XML message. With no xmlData it starts from an empty document.
	 * Otherwise it parses xmlData and, when facePlGroup is itself markup, copies its Point,
	 * DisplayTime and DisplayName, or TimeBlockList elements under the first element named
	 * nodeXml. Then each mapVal entry is written under the nodeXml path. Any exception returns
	 * null.
	 */
	@SuppressWarnings("unchecked")
	public static byte[] setRuiShiPara(String nodeXml, String facePlGroup, String version, HashMap<String, String> mapVal, String xmlData) {
		byte[] data = null;
		try {
			Document doc;
			if (xmlData == null || xmlData.isEmpty()) {
				doc = getDocument();
			} else {
				doc = SetDocument(xmlData);
				// A "<" in facePlGroup marks it as an XML fragment, such as one produced by
				// RuishiDetectArea, RuishiOSD or RuishiDetectTime, rather than a path segment.
				if (facePlGroup != null && facePlGroup.contains("<")) {
					Document docNew = SetDocument(facePlGroup);
					NodeList nodeList = doc.getElementsByTagName(nodeXml);
					// The first element named nodeXml in xmlData receives the copied elements, so
					// xmlData has to contain it.
					Element parentNode = (Element) nodeList.item(0);
					if (facePlGroup.contains("Point")) {
						NodeList n = docNew.getElementsByTagName("Point");
						for (int i = 0; i < n.getLength(); i++){
							Node item = n.item(i);
							// Nodes from another Document cannot be appended directly; importNode
							// makes a deep copy owned by doc.
							parentNode.appendChild(doc.importNode(item, true));
						}
					}else if(facePlGroup.contains("DisplayTime") && facePlGroup.contains("DisplayName")){

						NodeList n = docNew.getElementsByTagName("DisplayTime");
						NodeList m = docNew.getElementsByTagName("DisplayName");
						for (int i = 0; i < n.getLength(); i++){
							Node item = n.item(i);
							parentNode.appendChild(doc.importNode(item, true));
						}
						for (int i = 0; i < m.getLength(); i++){
							Node item = m.item(i);
							parentNode.appendChild(doc.importNode(item, true));
						}

					}else if(facePlGroup.contains("TimeBlockList")){
						NodeList n = docNew.getElementsByTagName("TimeBlockList");
						for (int i = 0; i < n.getLength(); i++){
							Node item = n.item(i);
							parentNode.appendChild(doc.importNode(item, true));
						}
					}

				}
			}

			// With nodeXml "OSD" and a plain facePlGroup "Cfg", the prefix becomes "/OSD/Cfg/",
			// and a key "Enable" is written at "/OSD/Cfg/Enable".
			String nodeName = "";
			if (nodeXml != null && !nodeXml.isEmpty()) {
				nodeName = nodeName + "/" + nodeXml;
			}
			if (facePlGroup != null && !facePlGroup.isEmpty() && !facePlGroup.contains("<")) {
				nodeName = nodeName + "/" + facePlGroup;
			}
			// The trailing slash leaves an empty last part, which split drops, so the final
			// setXmlRuishiNodeEmpty(doc, nodeName, ...) only makes sure the group path exists.
			// With nodeXml and facePlGroup both empty, "/" splits to no parts and nothing is
			// created.
			nodeName = nodeName + "/";

			if (mapVal != null) {
				// HashMap iteration order is unspecified, so sibling elements come out in hash
				// order rather than insertion order.
				Iterator<HashMap.Entry<String, String>> it = mapVal.entrySet().iterator();
				while (it.hasNext()) { //遍历
					HashMap.Entry<String, String> entry = it.next(); //返回下一个元素
					String key = entry.getKey();
					String value = entry.getValue();
					String node = nodeName + key;
					if (TextUtils.isEmpty(value)) {
						setXmlRuishiNodeEmpty(doc, node, version);
					} else {
						setXmlRuishiNodeValue(doc, node, value, version);
					}
				}
			}
			setXmlRuishiNodeEmpty(doc, nodeName, version);
			String strXml = getRuishiXml(new DOMSource(doc.getDocumentElement()));
			data = strXml.getBytes("UTF8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Builds a request at /Root/nodeXml/group/ with one child per mapVal key plus every label. A
	 * null or empty value becomes an empty element. Err comes last in the group, and DevId is
	 * added after the group when devId is non-empty. Any exception returns null.
	 */
	@SuppressWarnings("unchecked")
	public static byte[] setSimplePara(String devId, String nodeXml,
			String group, HashMap<String, String> mapVal, String[] labels) {
		byte[] data = null;

		try {
			Document doc = getDocument();

			// mapVal中缺少的标签以空值补全
			if (labels != null) {
				// Missing labels are added to the caller's own map with null values, so the map
				// passed in is changed.
				if (mapVal != null) {
					for (int i = 0; i < labels.length; i++) {
						if (!mapVal.containsKey(labels[i])) {
							mapVal.put(labels[i], null);
						}
					}
				} else {
					mapVal = new HashMap<>();
					for (int i = 0; i < labels.length; i++) {
						mapVal.put(labels[i], null);
					}
				}
			}
			StringBuilder nodeName = new StringBuilder();
			// For nodeXml "Host" and group "Reset" the prefix is "/Root/Host/Reset/", and a key
			// "Ret" lands at "/Root/Host/Reset/Ret".
			nodeName.append("/Root/").append(nodeXml).append("/").append(group).append("/");

			if (mapVal != null) {
				Iterator<HashMap.Entry<String, String>> it = mapVal.entrySet()
						.iterator();
				while (it.hasNext()) { // 遍历
					HashMap.Entry<String, String> entry = it.next(); // 返回下一个元素
					String key = entry.getKey();
					String value = entry.getValue();
					StringBuilder node = new StringBuilder(nodeName.toString());
					node.append(key);
					// TextUtils.isEmpty treats "" like null, so an empty string also becomes an
					// empty element rather than one with empty text.
					if (TextUtils.isEmpty(value)) {
						setXmlNodeEmpty(doc, node.toString());
					} else {
						setXmlNodeValue(doc, node.toString(), value);
					}
				}
			}

			// nodeName is appended to in place here; it is no longer needed as a prefix after this
			// point.
			setXmlNodeEmpty(doc, nodeName.append("Err").toString());
			// DevId is written with its byte length, so "abc" becomes "STR,3|abc"; it goes under
			// Root, beside the nodeXml element.
			if(!TextUtils.isEmpty(devId)) {
				setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			}
			String strXml = getXml(new DOMSource(doc.getDocumentElement()));
			data = strXml.getBytes("UTF8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Labels come from a string-array resource looked up through the application context, and no
	 * DevId is written.
	 */
	public static byte[] setSimplePara(String nodeXml, String group, HashMap<String, String> mapVal, int resId) {
		return setSimplePara(null, nodeXml, group, mapVal, MaApplication.getContext().getResources().getStringArray(resId));
	}

	/**
	 * No labels and no DevId: only the mapVal keys and Err are written.
	 */
	public static byte[] setSimplePara(String nodeXml, String group, HashMap<String, String> mapVal) {
		return setSimplePara(null, nodeXml, group, mapVal, null);
	}

	/**
	 * Every label from the resource array becomes an empty element, forming a pure query request.
	 */
	public static byte[] setSimplePara(String nodeXml, String group, int resId) {
		return setSimplePara(null, nodeXml, group, null, MaApplication.getContext().getResources().getStringArray(resId));
	}

	public static byte[] setSimplePara(String devId, String nodeXml, String group, HashMap<String, String> mapVal, int resId) {
		return setSimplePara(devId, nodeXml, group, mapVal, MaApplication.getContext().getResources().getStringArray(resId));
	}

	public static byte[] setSimplePara(String devId, String nodeXml, String group, HashMap<String, String> mapVal) {
		return setSimplePara(devId, nodeXml, group, mapVal, null);
	}

	/**
	 * Produces only the group path with Err, plus DevId when devId is non-empty.
	 */
	public static byte[] setSimplePara(String devId, String nodeXml, String group) {
		return setSimplePara(devId, nodeXml, group, null, null);
	}

	public static byte[] setSimplePara(String devId, String nodeXml, String group, String[] labels) {
		return setSimplePara(devId, nodeXml, group, null, labels);
	}

	public static byte[] setSimplePara(String devId, String nodeXml, String group, int resId) {
		return setSimplePara(devId, nodeXml, group, null, MaApplication.getContext().getResources().getStringArray(resId));
	}

	/**
	 * Parses a reply stream; a null stream or any parse failure returns null instead of throwing.
	 */
	public static Document parseInStreamToDoc(InputStream inStream) {
		if (inStream == null) {
			return null;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		try {
			return factory.newDocumentBuilder().parse(inStream);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses value as both bounds, so setU32Value(5) gives "U32,5,5|5".
	 */
	public static String setU32Value(int value) {
		return "U32," + value + "," + value + "|" + value;
	}

	/**
	 * setS32Value(3) gives "S32,3,3|3"; getList uses it for Offset.
	 */
	public static String setS32Value(int value) {
		return "S32," + value + "," + value + "|" + value;
	}

	/**
	 * setS32Value(5, 0, 10) gives "S32,0,10|5", which getResultMinValue and getResultMaxValue read
	 * back as 0 and 10.
	 */
	public static String setS32Value(int value, int min, int max) {
		return "S32," + min + "," + max + "|" + value;
	}

	/**
	 * setTemValue(25, -20, 60) gives "Tem,-20,60|25".
	 */
	public static String setTemValue(int value, int min, int max) {
		return "Tem," + min + "," + max + "|" + value;
	}

	/**
	 * Returns the integer after the "|", or 0 for an empty input or for anything other than
	 * exactly one non-empty part after it. Non-numeric text throws NumberFormatException to the
	 * caller, unlike getS32Value.
	 */
	public static int getTemValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		String[] val = value.split("\\|");
		if (val.length == 2) {
			return Integer.parseInt(val[1]);
		} else if (val.length == 1) {
			boolean b = value.endsWith("|");
		}
		return 0;
	}

	public static String setS64Value(long value) {
		return "S64," + value + "," + value + "|" + value;
	}

	/**
	 * The length is the byte count in the platform default charset, so "ab" gives "GBA,2|ab";
	 * empty or null gives "GBA,0|".
	 */
	public static String setGBAValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return "GBA,0|";
		}
		return "GBA," + value.getBytes().length + "|" + value;
	}

	/**
	 * The caller gives the length, which is written without checking it against value.
	 */
	public static String setGBAValue(String value, int len) {
		if (TextUtils.isEmpty(value)) {
			return "GBA,0|";
		}
		return "GBA," + len + "|" + value;
	}

	/**
	 * Same layout as setGBAValue with the "UTF" tag and the default-charset byte count.
	 */
	public static String setUTFValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return "UTF,0|";
		}
		return "UTF," + value.getBytes().length + "|" + value;
	}

	public static String setUTFValue(String value, int len) {
		if (TextUtils.isEmpty(value)) {
			return "UTF,0|";
		}
		return "UTF," + len + "|" + value;
	}

	/**
	 * setStrValue("abc") gives "STR,3|abc", and empty or null gives "STR,0|"; trimXmlTextLen
	 * recomputes the same length form.
	 */
	public static String setStrValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return "STR,0|";
		}
		return "STR," + value.getBytes().length + "|" + value;
	}

	/**
	 * The length field is always 0 here, so 1.5f gives "STR,0|1.5".
	 */
	public static String setStrValue(float value) {
		return "STR,0|" + value;
	}

	public static String setStrValue(String value, int len) {
		if (TextUtils.isEmpty(value)) {
			return "STR,0|";
		}
		return "STR," + len + "|" + value;
	}

	/**
	 * setTypValue("3", "NO") gives "TYP,NO|3"; an empty value leaves nothing after the "|".
	 */
	public static String setTypValue(String value, String type) {
		if (TextUtils.isEmpty(value)) {
			return "TYP," + type + "|";
		}
		return "TYP," + type + "|" + value;
	}

	/**
	 * "DTA" form with the value's default-charset byte count, or "DTA,0|" when it is empty.
	 */
	public static String setDtaValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return "DTA,0|";
		}
		return "DTA," + value.getBytes().length + "|" + value;
	}

	/**
	 * "HMA" form with the value's default-charset byte count, or "HMA,0|" when it is empty.
	 */
	public static String setHmaValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return "HMA,0|";
		}
		return "HMA," + value.getBytes().length + "|" + value;
	}

	public static String setIpValue(String value) {
		StringBuilder result = new StringBuilder("IPA,");
		if (!TextUtils.isEmpty(value)) {
			result.append(value.getBytes().length).append("|").append(value);
		} else {
			result.append("0|");
		}
		return result.toString();
	}

	/**
	 * True only when the part after "|" is "T" or "t", so "BOL|T" gives true; "BOL|F", "BOL|" and
	 * null give false.
	 */
	public static boolean getBolValue(String value) {
		return "T".equalsIgnoreCase(getStrValue(value));
	}

	/**
	 * The bit count is the binary string's length, so 5 gives "BIT,3|101". A negative value gives
	 * all 32 bits of its two's complement.
	 */
	public static String setBitValue(int value) {
		String bits = Integer.toBinaryString(value);
		return "BIT," + bits.length() + "|" + bits;
	}

	/**
	 * The caller's bit string is sent as it is, with its character count as the length.
	 */
	public static String setBitValue(String bits) {
		return "BIT," + bits.length() + "|" + bits;
	}

	/**
	 * Writes the same "BOL|T" and "BOL|F" forms that getBolValue reads.
	 */
	public static String setBolValue(boolean value) {
		if (value) {
			return "BOL|T";
		}
		return "BOL|F";
	}

	/**
	 * setPwdValue("1234") gives "PWD,4|1234"; empty or null gives "PWD,0|".
	 */
	public static String setPwdValue(String value) {
		StringBuilder result = new StringBuilder();
		if (TextUtils.isEmpty(value)) {
			result.append("PWD,0|");
		} else {
			result.append("PWD,").append(value.getBytes().length).append("|").append(value);
		}
		return result.toString();
	}

	public static String setPwdValue(String value, int len) {
		if (TextUtils.isEmpty(value)) {
			return "PWD,0|";
		}
		return "PWD," + len + "|" + value;
	}

	/**
	 * The value is written after the fixed header "TYP,TYP", so 2 gives "TYP,TYP|2".
	 */
	public static String setTypValue(int value) {
		return "TYP,TYP|" + value;
	}

	/**
	 * Like setSimplePara, but walks labels in array order, so the children come out in that order
	 * instead of in hash order. Keys in mapVal that are not among the labels are ignored. labels
	 * must be non-null, and only UnsupportedEncodingException is caught here.
	 */
	@SuppressWarnings("unchecked")
	public static byte[] setSimpleParaOrderly(String devId, String nodeXml, String group, HashMap<String, String> mapVal, String[] labels) {
		byte[] data = null;
		try {
			Document doc = getDocument();
			StringBuilder nodeName = new StringBuilder();
			nodeName.append("/Root/").append(nodeXml).append("/").append(group).append("/");

			if (mapVal != null) {
				for (int i = 0; i < labels.length; i++) {
					StringBuilder node = new StringBuilder(nodeName.toString());
					node.append(labels[i]);
					// Only a null value gives an empty element; unlike setSimplePara, an empty
					// string is written as text.
					if (mapVal.get(labels[i]) != null) {
						setXmlNodeValue(doc, node.toString(), mapVal.get(labels[i]));
					} else {
						setXmlNodeEmpty(doc, node.toString());
					}
				}
			} else {
				for (int i = 0; i < labels.length; i++) {
					setXmlNodeEmpty(doc, nodeName.toString() + labels[i]);
				}
			}

			setXmlNodeEmpty(doc, nodeName.append("Err").toString());
			if(!TextUtils.isEmpty(devId)) {
				setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			}
			String strXml = getXml(new DOMSource(doc.getDocumentElement()));
			data = strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Builds a paged list query under /Root/Host/group: empty Total, Ln and Err, and the requested
	 * Offset. The reply carries Total, Offset, Ln and L0..Ln-1, which parseGetListType and
	 * parseMultilList read.
	 */
	public static byte[] getList(String devId, int offset, String group) {
		byte[] data = null;
		try {
			Document doc = getDocument();

			setXmlNodeEmpty(doc, "/Root/Host/" + group + "/Total");
			setXmlNodeValue(doc, "/Root/Host/" + group + "/Offset",
					setS32Value(offset));
			setXmlNodeEmpty(doc, "/Root/Host/" + group + "/Ln");
			setXmlNodeEmpty(doc, "/Root/Host/" + group + "/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Like the simpler getList, but the root child is named by mythName and each label from the
	 * resource array first gets an empty element. This places the labels before Total, Offset, Ln
	 * and Err in the output.
	 */
	public static byte[] getList(String devId, int offset, String mythName,
			String group, int resId) {
		byte[] data = null;
		try {
			Document doc = getDocument();
			String[] labels = MaApplication.getContext().getResources().getStringArray(resId);

			for (int i = 0; i < labels.length; i++) {
				setXmlNodeEmpty(doc, "/Root/" + mythName + "/" + group + "/"
						+ labels[i]);
			}

			setXmlNodeEmpty(doc, "/Root/" + mythName + "/" + group + "/Total");
			setXmlNodeValue(doc, "/Root/" + mythName + "/" + group + "/Offset",
					setS32Value(offset));
			setXmlNodeEmpty(doc, "/Root/" + mythName + "/" + group + "/Ln");
			setXmlNodeEmpty(doc, "/Root/" + mythName + "/" + group + "/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * onoroff is placed after "BOL|" as it is given, so it should be one of the values getBolValue
	 * tests, for example "T".
	 */
	public static byte[] setByway(String devId, int chNo, String onoroff) {
		byte[] data = null;
		try {
			Document doc = getDocument();
			setXmlNodeValue(doc, "/Root/Host/SetByWay/Pos", setS32Value(chNo));
			setXmlNodeValue(doc, "/Root/Host/SetByWay/En",
					"BOL|" + onoroff);
			setXmlNodeEmpty(doc, "/Root/Host/SetByWay/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Reads a paged list at /Root/group/mythName. Each L{i} is added as its raw text, type header
	 * included, with "" when the element is empty; a missing L{i} is skipped. A null argument
	 * returns null.
	 */
	public static StructMuxList parseListDataThirdLabel(Document doc,
			String group, String mythName) {
		if (doc == null || group == null || mythName == null) {
			return null;
		}
		StructMuxList dataList = new StructMuxList();

		String nodeXml = "/Root/"+group+"/"+mythName;
		Node tempNode = getNode(doc, nodeXml + "/Total");
		if (tempNode != null) {
			dataList.setTotal(getResultInt(tempNode));
		}
		tempNode = null;
		tempNode = getNode(doc, nodeXml + "/Offset");
		if (tempNode != null) {
			dataList.setOffset(getResultInt(tempNode));
		}

		tempNode = null;
		tempNode = getNode(doc, nodeXml + "/Ln");
		String result = null;
		int strLen = 0;
		if (tempNode != null) {
			// A missing or unreadable Ln counts as 0, so no items are read.
			strLen = getResultInt(tempNode);
			for (int i = 0; i < strLen; i++) {
				tempNode = null;
				tempNode = getNode(doc, nodeXml + "/L" + i);
				if (tempNode != null) {
					result = "";
					if (tempNode.getFirstChild() != null) {
						result = tempNode.getFirstChild().getNodeValue();
					}
					dataList.getStringData().add(result);
				}
			}
		}

		tempNode = null;
		tempNode = getNode(doc, nodeXml + "/Err");
		if (tempNode != null) {
			// Err comes back as the string after "|", for example "00", or null when it is empty.
			dataList.setErrNum(getResultString(tempNode));
		}
		tempNode = null;
		return dataList;
	}

	/**
	 * Like parseListDataThirdLabel, but each L{i} holds Flag and Name children. Their raw texts go
	 * into two parallel lists in the order they appear.
	 */
	public static StructMuxList parseListDataThirdLabelEx(Document doc, String group, String mythName)
	{
		if (doc == null || group == null || mythName == null)
			return null;

		StructMuxList dataList = new StructMuxList();

		Node tempNode = null;
		tempNode = getNode(doc, "/Root/" + group + "/" + mythName + "/Total");
		if (null != tempNode)
		{
			dataList.setTotal(getResultInt(tempNode));
		}

		tempNode = null;
		tempNode = getNode(doc, "/Root/" + group + "/" + mythName + "/Offset");
		if (null != tempNode)
		{
			dataList.setOffset(getResultInt(tempNode));
		}

		tempNode = null;
		tempNode = getNode(doc, "/Root/" + group + "/" + mythName + "/Ln");
		int strLen = 0;
		if (tempNode != null)
		{
			strLen = getResultInt(tempNode);
			for (int i = 0; i < strLen; i++)
			{
				NodeList rootNode = getNodeList(doc, "/Root/" + group + "/" + mythName + "/L" + i);
				// A missing L{i} (a null list) or a child with no text throws here. The rest of
				// that entry is skipped, but values it already added stay, so the two lists can
				// differ in length.
				try {
					for (int j = 0; j < rootNode.getLength(); j++) {
						Node firstNode = rootNode.item(j);
						if (firstNode.getNodeName().equals("Flag")) {
							String result = firstNode.getFirstChild().getNodeValue();
							dataList.getStringData().add(result);
						} else if (firstNode.getNodeName().equals("Name")) {
							String result = firstNode.getFirstChild().getNodeValue();
							dataList.getStringName().add(result);
						}
					}
				}catch (Exception e){
					continue;
				}
			}
		}

		tempNode = null;
		tempNode = getNode(doc, "/Root/" + group + "/" + mythName + "/Err");
		if (null != tempNode)
		{
			dataList.setErrNum(getResultString(tempNode));
		}
		tempNode = null;
		return dataList;
	}

	/**
	 * 解析获取列表返回结果
	 */
	public static StructMuxList parseListDataFourLabel(Document doc,
			String group, String mythName) {
		// Besides Total, Offset, Ln and Err, this fills a label map through parseThird, which
		// always reads the document's first branch whatever group and mythName are. Each L{i}
		// becomes a map from child tag to raw text.
		if (doc == null || group == null || mythName == null) {
			return null;
		}

		List resultArray = new ArrayList<>();
		StructMuxList dataList = new StructMuxList();

		Node tempNode = null;
		tempNode = getNode(doc, "/Root/" + group + "/" + mythName
				+ "/Total");
		if (null != tempNode) {
			dataList.setTotal(getResultInt(tempNode));
		}
		tempNode = null;
		tempNode = getNode(doc, "/Root/" + group + "/" + mythName
				+ "/Offset");
		if (null != tempNode) {
			dataList.setOffset(getResultInt(tempNode));
		}

		tempNode = null;
		dataList.setMapLabel(parseThird(doc));

		tempNode = null;
		tempNode = getNode(doc, "/Root/" + group + "/" + mythName + "/Ln");
		if (tempNode != null) {
			int strLen = getResultInt(tempNode);
			for (int i = 0; i < strLen; i++) {
				tempNode = null;
				// Every L{i} up to Ln has to exist; a null list from getNodeList makes
				// parseNodeList throw, and the exception reaches the caller.
				NodeList itemList = getNodeList(doc, "/Root/" + group + "/"
						+ mythName + "/L" + i);

				resultArray.add(parseNodeList(itemList));
			}

			dataList.setLabelData(resultArray);
		}

		tempNode = null;
		tempNode = getNode(doc, "/Root/" + group + "/" + mythName
				+ "/Err");
		if (null != tempNode) {
			dataList.setErrNum(getResultString(tempNode));
		}

		tempNode = null;
		return dataList;
	}

	/**
	 * Reads a paged list under /Root/Host/mythName into a list of maps, one per L{i}, with raw
	 * text values. A missing L{i} is skipped, so the list can be shorter than Ln.
	 */
	@SuppressWarnings("unchecked")
	public static StructMutilList parseMultilList(Document doc, String mythName){
		StructMutilList dataList = new StructMutilList();
		List<HashMap<String, String>> list = new ArrayList<>();

		String nodeXml = "/Root/Host/" + mythName;
		Node tempNode = getNode(doc, nodeXml + "/Total");
		if (tempNode != null) {
			dataList.setTotal(getS32Result(tempNode));
		}

		tempNode = null;
		tempNode = getNode(doc, nodeXml + "/Offset");
		if (tempNode != null) {
			dataList.setOffset(getS32Result(tempNode));
		}

		tempNode = getNode(doc, nodeXml + "/Ln");

		if (tempNode != null) {
			// getS32Result decodes through getStrValue, so "S32,0,0|" counts as 0 items.
			int length = getS32Result(tempNode);
			for (int i = 0 ; i < length; i++){
				NodeList nodeLn = getNodeList(doc, nodeXml + "/L" + i);
				if(nodeLn != null){
					list.add(parseNodeList(nodeLn));
				}
			}
			dataList.setList(list);

		}

		tempNode = getNode(doc, nodeXml + "/Err");
		if (tempNode != null) {
			dataList.setErrNo(getResultString( tempNode));
		}

		return dataList;
	}


	/**
	 * Maps each child's tag name to its first child's text, raw and with the type header. A
	 * whitespace text node shows up as the key "#text", because DOM gives text nodes that name,
	 * with a null value. The list must not be null.
	 */
	private static HashMap<String, String> parseNodeList(NodeList itemList) {

		HashMap<String, String> data = new HashMap<>();
		for (int i = 0; i < itemList.getLength(); i++) {
			String name = itemList.item(i).getNodeName();
			String value = null;
			if (itemList.item(i).getFirstChild() != null) {
				value = itemList.item(i).getFirstChild().getNodeValue();
			}
			data.put(name, value);
		}

		return data;
	}

	/**
	 * Extracts the options of an enumeration value: "ENU,Off,On|On" gives ["Off","On"]. It returns
	 * null for other type tags, for no options, or when the part after "|" is missing.
	 */
	public static String[] getEnumResultArray(String xmlResult) {
		if(xmlResult == null || xmlResult.equals("")) {
			return null;
		} else {
			String[] xmlResultArr = xmlResult.split("\\|");
			if(xmlResultArr.length == 2) {
				// The split on "," is done twice; element 0 is the type tag, and the rest of the
				// second split are the options.
				String enumResultStr = xmlResultArr[0].split(",")[0];
				String[] enumResultArr = xmlResultArr[0].split(",");
				if(enumResultArr.length > 1) { // 包含enum选项
					if(enumResultStr != null && enumResultStr.equals("ENU")) {
						String[] args = new String[enumResultArr.length - 1];
						for(int i = 0; i < args.length; i++) {
							args[i] = enumResultArr[i + 1];
						}
						return args;
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns the zero-based index of the chosen option: "ENU,Off,On|On" gives 1. It returns -1
	 * when the choice is not listed or the input is not an ENU value with one "|".
	 */
	public static int getEnumSelectPos(String xmlResult) {
		if(xmlResult == null || xmlResult.equals("")) {
			return -1;
		} else {
			String[] xmlResultArr = xmlResult.split("\\|");
			if(xmlResultArr.length == 2) {
				String choise_str = xmlResultArr[1];
				String enumResultStr = xmlResultArr[0].split(",")[0];
				String[] enumResultArr = xmlResultArr[0].split(",");
				if(choise_str != null && enumResultArr.length > 1) { // 包含enum选项
					if(enumResultStr != null && enumResultStr.equals("ENU")) {
						int count = 1;
						for(; count < enumResultArr.length; count++ ) {
							String currentStr = enumResultArr[count];
							if(currentStr != null && currentStr.equals(choise_str)) {
								// count starts at 1 because element 0 is the "ENU" tag, so the
								// option index is count - 1.
								return count - 1;
							}
						}
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Joins paths into "/Root/Host/Reset" and checks its Err. Success means the decoded value is
	 * exactly "00". A missing Err node, an empty value or any other code is reported as failure.
	 */
	public static boolean parseReqIsSuccess(Document docResult,String[]paths){
		StringBuilder nodePath = new StringBuilder();
		for(int i = 0; i < paths.length; i++){
			nodePath.append("/").append(paths[i]);
		}
		Node itemNode = getNode(docResult, nodePath.append("/Err").toString());
		String errCode = getResultString(itemNode);
		if ("00".equals(errCode)){
			return true;
		}else {
			return false;
		}

	}

	/**
	 * Shows a success or failure toast depending on parseReqIsSuccess for the same paths.
	 */
	public static void showXmlResultToastTips(Document docResult, String[]paths){
		boolean result = parseReqIsSuccess(docResult, paths);
		int tipsResId = result ? R.string.all_ctrl_success : R.string.all_ctrl_fail;
		ToastUtil.showTips(tipsResId);
	}

	/**
	 * Reads a paged string list under /Root/Host/labelName and works out the next page. A null
	 * label, an empty label or a missing list node returns null.
	 */
	public static StructSettingListString parseGetListType(Document docResult, String labelName) {

		if (labelName == null || labelName.length() == 0) {
			return null;
		}
		if (getNode(docResult, "/Root/Host/" + labelName) == null) {
			return null;
		}

		StructSettingListString dataOut = new StructSettingListString();
		Node tempNode = getNode(docResult, "/Root/Host/" + labelName + "/Total");
		if (tempNode != null) {
			dataOut.setTotal(getS32Result(tempNode));
		}

		tempNode = null;
		int offSetRet = 0;
		tempNode = getNode(docResult, "/Root/Host/" + labelName + "/Offset");
		if (tempNode != null) {
			offSetRet = getS32Result(tempNode);
		}
		dataOut.setOffset(offSetRet);

		tempNode = null;
		tempNode = getNode(docResult, "/Root/Host/" + labelName + "/Ln");
		if (tempNode != null) {
			int lnCount = getS32Result(tempNode);
			// Example: Total 25, Offset 10 and Ln 10 give 20, which is below 25, so the continue
			// flag is set and the stored offset moves to 20 for the next getList call. With Ln 15
			// the sum reaches 25, the flag is cleared and the stored offset stays at 10.
			offSetRet += lnCount;

			if (offSetRet < dataOut.getTotal()) {
				dataOut.setM_bReqContinue(true);
				dataOut.setOffset(offSetRet);
			} else {
				dataOut.setM_bReqContinue(false);
			}

			for (int i = 0; i < lnCount; i++) {
				tempNode = null;
				tempNode = getNode(docResult, "/Root/Host/" + labelName + "/L" + i);

				// A missing L{i} or an empty value adds null, which keeps positions in the list
				// aligned with i.
				String CodeStr = getResultString(tempNode);
				dataOut.getList().add(CodeStr);
			}
		}

		tempNode = null;
		tempNode = getNode(docResult, "/Root/Host/" + labelName + "/Err");
		if (tempNode != null) {
			dataOut.setErrNum(getS32Result(tempNode));
		}

		return dataOut;
	}

	/**
	 * Reads a paged wireless list with the same continuation rule as parseGetListType. With
	 * isSwitch false, each L{i} contributes its value string and the range bounds from its header.
	 * With isSwitch true, each L{i} holds Num and Mac children, which go to addWifiSwitch.
	 */
	public static StructSettingWireless parseWireless(Document docResult, String labelName, boolean isSwitch) {
		if (labelName == null) {
			return null;
		}
		if (getNode(docResult, "/Root/Host/" + labelName) == null) {
			return null;
		}

		StructSettingWireless dataNode = new StructSettingWireless();
		Node tempNode = getNode(docResult, "/Root/Host/" + labelName + "/Total"); // 总个数
		if (tempNode != null) {
			dataNode.setTotal(getS32Result(tempNode));
		}

		tempNode = null;
		int offSetRet = 0;
		tempNode = getNode(docResult, "/Root/Host/" + labelName + "/Offset");
		if (tempNode != null) {
			offSetRet = getS32Result(tempNode);
			dataNode.setOffset(offSetRet);
		}

		tempNode = null;
		tempNode = getNode(docResult, "/Root/Host/" + labelName + "/Ln"); // 返回个数
		if (tempNode != null) {
			int lnCount = getS32Result(tempNode);
			offSetRet += lnCount;
			if (offSetRet < dataNode.getTotal()) {
				dataNode.setIsReqContinue(true);
				dataNode.setOffset(offSetRet);
			} else {
				dataNode.setIsReqContinue(false);
			}

			for (int i = 0; i < lnCount; i++) {
				if (!isSwitch) {
					tempNode = null;
					tempNode = getNode(docResult, "/Root/Host/" + labelName + "/L" + i);
					if (tempNode != null) {
						dataNode.getList().add(getResultString(tempNode));
						// The bounds are set again for each item, so the ones kept come from the
						// last L{i} present.
						dataNode.setNumMaxLen(getResultMaxValue(tempNode));
						dataNode.setNumMinLen(getResultMinValue(tempNode));
					}
				} else {
					NodeList rootNodeModeList = getNodeList(docResult, "/Root/Host/" + labelName + "/L" + i);
					if(rootNodeModeList != null){
						String ssid = null;
						int sw = 0;
						for (int j=0;j<rootNodeModeList.getLength();j++){
							if (rootNodeModeList.item(j).getNodeName().equals("Num")) {
								sw = getS32Result(rootNodeModeList.item(j));
							}else if (rootNodeModeList.item(j).getNodeName().equals("Mac")){
								ssid = getResultString(rootNodeModeList.item(j));
							}
						}
						// A pair is added even when Num or Mac is absent, with 0 or null standing
						// in for the missing one.
						dataNode.addWifiSwitch(ssid, sw);
					}
				}

			}
		}

		tempNode = null;
		tempNode = getNode(docResult, "/Root/Host/" + labelName + "/Err");
		if (tempNode != null) {
			dataNode.setErrNo(getS32Result(tempNode));
		}

		return dataNode;
	}

	/**
	 * Reads a wireless learning reply: Type, Num as the position, Code with its declared maximum
	 * length, and Err. It returns null when there is no WlsStudy element.
	 */
	public static StructSettingWirelessAutoCode parseWlsStudy(Document docResult) {

		if (getNode(docResult, "/Root/Host/WlsStudy") == null) {
			return null;
		}

		StructSettingWirelessAutoCode wireless = new StructSettingWirelessAutoCode();

		Node tempNode = getNode(docResult, "/Root/Host/WlsStudy/Type");
		if (tempNode != null) {
			wireless.setType(getS32Result(tempNode));
		}

		tempNode = null;
		tempNode = getNode(docResult, "/Root/Host/WlsStudy/Num");
		if (tempNode != null) {
			wireless.setPosition(getS32Result(tempNode));
		}

		tempNode = null;
		tempNode = getNode(docResult, "/Root/Host/WlsStudy/Code");
		if (tempNode != null) {
			wireless.setCode(getResultString(tempNode));
			// The maximum length comes from the header, so "STR,16|abc" gives code "abc" and max
			// length 16.
			wireless.setCodeMaxLen(getResultStrLen(tempNode));
		}

		tempNode = null;
		tempNode = getNode(docResult, "/Root/Host/WlsStudy/Err");
		if (tempNode != null) {
			wireless.setErrNo(getS32Result(tempNode));
		}

		return wireless;
	}

	/**
	 * xml请求错误专用通用解析
	 */
	public static int parseErrNo(Document docResult, String mythName, String group) {
		// Returns 0 both when the group is missing and when Err decodes as 0 (for example "00"),
		// so 0 alone does not tell a success from an absent reply.
		if (getNode(docResult, "/Root/" + mythName + "/" + group) == null) {
			return 0;
		}
		Node tempNode = getNode(docResult, "/Root/" + mythName + "/" + group + "/Err");
		if (tempNode != null) {
			return getS32Result(tempNode);
		}
		return 0;
	}

	/**
	 * Builds a WlsSave request from a learned code. Type is written as "TYP,NO|type", Num as
	 * "S32,1,1|position", and Code only when it is non-null.
	 */
	public static byte[] setWirelessSave(String devId, StructSettingWirelessAutoCode wlsCode) {
		byte[] data = null;

		try {
			Document doc = getDocument();

			setXmlNodeValue(doc, "/Root/Host/WlsSave/Type",
					"TYP,NO|" + wlsCode.getType());

			setXmlNodeValue(doc, "/Root/Host/WlsSave/Num",
					"S32,1,1|" + wlsCode.getPosition());

			if (wlsCode.getCode() != null) {
				// The length here is String.length(), the character count, so "A1B2" gives
				// "STR,4|A1B2".
				setXmlNodeValue(doc, "/Root/Host/WlsSave/Code",
						"STR," + wlsCode.getCode().length() + "|" + wlsCode.getCode());
			}

			setXmlNodeEmpty(doc, "/Root/Host/WlsSave/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			String strXml = getXml(new DOMSource(doc.getDocumentElement()));
			data = strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Writes a position and an optional code into the named group; a null group returns null at
	 * once.
	 */
	public static byte[] setWireless(String devId, String group, int position, String code) {
		if (group == null) {
			return null;
		}

		byte[] data = null;

		try {
			Document doc = getDocument();

			setXmlNodeValue(doc, "/Root/Host/" + group + "/Pos", "S32,1,1|"
					+ position);
			if (code != null) {
				setXmlNodeValue(doc, "/Root/Host/" + group + "/Code", "STR,"
						+ code.length() + "|" + code);
			}
			setXmlNodeEmpty(doc, "/Root/Host/" + group + "/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			String strXml = getXml(new DOMSource(doc.getDocumentElement()));
			data = strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Builds a GetSendby query with one empty element per resource label, except Cid, which gets
	 * codeId when one is given.
	 */
	public static byte[] getSendby(String devId, String codeId) {
		byte[] data = null;
		try {
			String[] labels = MaApplication.getContext().getResources().getStringArray(R.array.GetSendbyLabel);
			Document doc = getDocument();

			for (int i = 0; i < labels.length; i++) {
				if (labels[i].equals("Cid") && codeId != null) {
					setXmlNodeValue(doc, "/Root/Host/GetSendby/Cid",
							"STR," + codeId.length() + "|" + codeId);
				} else {
					setXmlNodeEmpty(doc, "/Root/Host/GetSendby/" + labels[i]);
				}
			}

			// Since setXmlNodeEmpty reuses existing elements, a label list that already has Err
			// does not produce a second Err.
			setXmlNodeEmpty(doc, "/Root/Host/GetSendby/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Reset request with Ret set to "BOL|T", plus the usual empty Err and DevId.
	 */
	public static byte[] reqRebootHost(String devId) {
		byte[] data = null;
		try {
			Document doc = getDocument();
			setXmlNodeValue(doc, "/Root/Host/Reset/Ret", "BOL|T");
			setXmlNodeEmpty(doc, "/Root/Host/Reset/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Scan request that carries only an empty Err and DevId.
	 */
	public static byte[] scanWirelessSwitch(String devId) {
		byte[] data = null;

		try {
			Document doc = getDocument();
			setXmlNodeEmpty(doc, "/Root/Host/SwScan/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Starts learning with Study "BOL|T", or stops it with "BOL|F".
	 */
	public static byte[] startFskWirelessStudy(String devId, boolean isStudy) {
		byte[] data = null;
		try {
			Document doc = getDocument();
			setXmlNodeValue(doc, "/Root/Host/FskStudy/Study", "BOL|" + (isStudy ? "T" : "F"));
			setXmlNodeEmpty(doc, "/Root/Host/FskStudy/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));

			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Reads the paged GetWlsList reply with the same continuation rule as parseGetListType. Each
	 * L{i} becomes a device from its Type, Code and Num children.
	 */
	public static StructFskWirelessDev parseFskWirelessDevList(Document doc) {

		if (getNode(doc, "/Root/Host/GetWlsList") == null) {
			return null;
		}

		StructFskWirelessDev dataNode = new StructFskWirelessDev();

		Node tempNode = getNode(doc, "/Root/Host/GetWlsList/Total");
		if (tempNode != null) {
			dataNode.setS32total(getS32Result(tempNode)); // 总个数
		}

		int offSetRet = 0;
		tempNode = null;
		tempNode = getNode(doc, "/Root/Host/GetWlsList/Offset");
		if (tempNode != null) {
			offSetRet = getS32Result(tempNode);
			dataNode.setS32ReqOffset(offSetRet);
		}

		tempNode = null;
		tempNode = getNode(doc, "/Root/Host/GetWlsList/Ln"); // 返回个数
		if (tempNode != null) {
			int lnCount = getS32Result(tempNode);
			offSetRet += lnCount;
			if (offSetRet < dataNode.getS32total()) {
				dataNode.setbReqContinue(true);
				dataNode.setS32ReqOffset(offSetRet);
			} else {
				dataNode.setbReqContinue(false);
			}

			for (int i = 0; i < lnCount; i++) {
				// Every L{i} up to Ln has to exist; a null list throws at getLength.
				NodeList rootNodeModeList = getNodeList(doc,"/Root/Host/GetWlsList/L" + i);
				// Defaults keep their values when a child is absent: Num stays -1, Code null and
				// Type 0.
				int num = -1;
				String code = null;
				int type = 0;
				for (int j=0;j<rootNodeModeList.getLength();j++){
					if (rootNodeModeList.item(j).getNodeName().equals("Num")) {
						num = getS32Result(rootNodeModeList.item(j));
					}else if (rootNodeModeList.item(j).getNodeName().equals("Code")){
						code = getResultString(rootNodeModeList.item(j));
					}else if (rootNodeModeList.item(j).getNodeName().equals("Type")){
						type = getS32Result(rootNodeModeList.item(j));
					}
				}

				dataNode.addFskWirelessDev(type, code,num);
			}
		}

		tempNode = getNode(doc, "/Root/Host/GetWlsList/Err");
		if (tempNode != null) {
			dataNode.setStrErrNo(getResultString(tempNode));
		}

		return dataNode;
	}

	/**
	 * Reads a FskStudy reply: Status, Type, Num as the position, Code and its declared maximum
	 * length.
	 */
	public static StructSettingWirelessAutoCode parseFskWlsStudy(Document doc) {
		if (getNode(doc, "/Root/Host/FskStudy") == null) {
			return null;
		}
		StructSettingWirelessAutoCode wireless = new StructSettingWirelessAutoCode();

		Node tempNode = null;
		tempNode = getNode(doc, "/Root/Host/FskStudy/Status");
		if (tempNode != null) {
			wireless.setStatus(getS32Result(tempNode));
		}

		tempNode = null;
		tempNode = getNode(doc, "/Root/Host/FskStudy/Type");
		if (tempNode != null) {
			wireless.setType(getS32Result(tempNode));
		}

		tempNode = null;
		tempNode = getNode(doc, "/Root/Host/FskStudy/Num");
		if (tempNode != null) {
			wireless.setPosition(getS32Result(tempNode));
		}

		tempNode = null;
		tempNode = getNode(doc, "/Root/Host/FskStudy/Code");
		if (tempNode != null) {
			wireless.setCode(getResultString(tempNode));
			wireless.setCodeMaxLen(getResultStrLen(tempNode));
		}

		tempNode = null;
		tempNode = getNode(doc, "/Root/Host/FskStudy/Err");
		// Err is reduced to 0 only for "00"; any other code, an empty value or a missing Err
		// becomes -1.
		if (tempNode != null && getResultString(tempNode) != null
				&& getResultString(tempNode).equals("00")) {
			wireless.setErrNo(0);
		} else {
			wireless.setErrNo(-1);
		}

		return wireless;
	}

	/**
	 * Delete request for the device at the given number, written as "S32,n,n|n".
	 */
	public static byte[] deleteFskWirelessDev(String devId, int num) {
		byte[] data = null;
		try {
			Document doc = getDocument();
			setXmlNodeValue(doc, "/Root/Host/DelWlsDev/Num", setS32Value(num));
			setXmlNodeEmpty(doc, "/Root/Host/DelWlsDev/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));

			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Shutdown request that carries only an empty Err and DevId.
	 */
	public static byte[] hostShutDown(String devId) {
		byte[] data = null;

		try {
			Document doc = getDocument();
			setXmlNodeEmpty(doc, "/Root/Host/ShutDown/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));

			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Status query for one channel: Num is filled, and Bat, Tamp, Status and Err are left empty
	 * for the reply.
	 */
	public static byte[] getFskSingleDevStatus(String devId, int chNo) {
		byte[] data = null;
		try {
			Document doc = getDocument();
			setXmlNodeValue(doc, "/Root/Host/GetWlsStatus/Num",
					setS32Value(chNo));
			setXmlNodeEmpty(doc, "/Root/Host/GetWlsStatus/Bat");
			setXmlNodeEmpty(doc, "/Root/Host/GetWlsStatus/Tamp");
			setXmlNodeEmpty(doc, "/Root/Host/GetWlsStatus/Status");
			setXmlNodeEmpty(doc, "/Root/Host/GetWlsStatus/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Builds a new map holding only the given keys that are present in src, with each value's
	 * length field recomputed by trimXmlTextLen. Missing keys and null values are left out, and a
	 * null keys array gives an empty map.
	 */
	public static HashMap<String, String> trimXmlData(HashMap<String, String> src, String[] keys) {
		HashMap<String, String> result = new HashMap<String, String>();
		String value;
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				if (src.containsKey(keys[i])) {
					value = trimXmlTextLen(src.get(keys[i]));
					if (value != null) {
						result.put(keys[i], value);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Rewrites the length of text-like types from the value itself: "STR,32|abc" becomes
	 * "STR,3|abc", and "PWD,64|" becomes "PWD,0|". Other type tags and values with more than one
	 * "|" are returned unchanged.
	 */
	private static String trimXmlTextLen(String src) {
		if (src == null) {
			return null;
		}
		String[] tmp = src.split("\\|");
		String[] tmpr;
		// A value with nothing after "|" splits to one part, so an empty value is filled in to
		// keep the two-part shape.
		if (tmp.length == 1) {
			tmpr = new String[2];
			tmpr[0] = tmp[0];
			tmpr[1] = "";
		} else if (tmp.length == 2) {
			tmpr = tmp;
		} else {
			return src;
		}

		tmp = tmpr[0].split(",");
		if (tmp.length > 0
				&& (tmp[0].equals("MAC")
						|| tmp[0].equals("IPA")
						|| tmp[0].equals("STR")
						||tmp[0].equals("PWD")
						||tmp[0].equals("GBA")
						||tmp[0].equals("UTF")
						)) {
			// The new length is the default-charset byte count, matching setStrValue and the other
			// length-bearing set*Value helpers.
			return tmp[0] + "," + tmpr[1].getBytes().length + "|" + tmpr[1];
		}
		return src;
	}

	/**
	 * Same as the single-name parseMultilList, with the parent element named by group instead of
	 * fixed to Host.
	 */
	public static StructMutilList parseMultilList(Document doc,String group,String mythName){
		StructMutilList dataList = new StructMutilList();
		List<HashMap<String, String>> list = new ArrayList<>();

		String nodeXml = "/Root/" + group +"/" + mythName;
		Node tempNode = getNode(doc, nodeXml + "/Total");
		if (tempNode != null) {
			dataList.setTotal(getS32Result(tempNode));
		}

		tempNode = null;
		tempNode = getNode(doc, nodeXml + "/Offset");
		if (tempNode != null) {
			dataList.setOffset(getS32Result(tempNode));
		}

		tempNode = getNode(doc, nodeXml + "/Ln");

		if (tempNode != null) {
			int length = getS32Result(tempNode);
			for (int i = 0 ; i < length; i++){
				NodeList nodeLn = getNodeList(doc, nodeXml + "/L" + i);
				if(nodeLn != null){
					list.add(parseNodeList(nodeLn));
				}
			}
			dataList.setList(list);

		}

		tempNode = getNode(doc, nodeXml + "/Err");
		if (tempNode != null) {
			dataList.setErrNo(getResultString( tempNode));
		}

		return dataList;
	}

	/**
	 * Reads the action list of one device under /Root/Home/devName. A missing DevNo returns null.
	 * Each L{i} supplies Fun, DevActionNo, SubDevSel, StatusInt and StatusStr, and Err is kept as
	 * its string code.
	 */
	public static StructDeviceAction parseDeviceInfoList(Document doc, String devName)
	{
		StructDeviceAction deviceAction = new StructDeviceAction();

		Node tempNode = null;
		tempNode = getNode(doc, "/Root/Home/" + devName
				+ "/DevNo");
		// This runs before the null check, which is fine: getS32Result returns 0 for a null node.
		int mDevNo = getS32Result(tempNode);
		if (null != tempNode) {
			deviceAction.setmDevNo(mDevNo);
		}else {
			return null;
		}

		tempNode = null;
		tempNode = getNode(doc, "/Root/Home/" + devName + "/Ln");
		if (tempNode != null) {
			String strLen = getResultString(tempNode);
			if (null != strLen){
				// Ln is parsed directly, so a non-numeric count throws NumberFormatException to
				// the caller.
				int nLen = Integer.parseInt(strLen);
				for(int i = 0; i< nLen; i++){
					NodeList itemList = getNodeList(doc, "/Root/Home/" + devName + "/L" + i);
					String fun = null;
					int deveActionNo = -1;
					int nMultiPointSel = 0;
					int nStatusNo = -1;
					String strStatusNo = null;
					String chName = "";


					// Each L{i} up to Ln has to exist; getNodeList returns null for a missing one
					// and getLength would throw.
					for (int j=0;j<itemList.getLength();j++){
						if (itemList.item(j).getNodeName().equals("Fun")) {
							fun = getResultString(itemList.item(j));
						}else if (itemList.item(j).getNodeName().equals("DevActionNo")) {
							deveActionNo = getS32Result(itemList.item(j));
						}else if (itemList.item(j).getNodeName().equals("SubDevSel")) {
							nMultiPointSel = getS32Result(itemList.item(j));
						}else if (itemList.item(j).getNodeName().equals("StatusInt")) {
							nStatusNo = getS32Result(itemList.item(j));
						}else if (itemList.item(j).getNodeName().equals("StatusStr")) {
							strStatusNo = getResultString(itemList.item(j));
						}
					}
					deviceAction.addDeviceAction(mDevNo, fun, deveActionNo, nStatusNo,strStatusNo, chName);
					// The entry just added is taken as the last element of getActionList, and its
					// sub-device selection is set there.
					StructDeviceAction.DeviceAction deviceNew = deviceAction.getActionList().get(deviceAction.getActionList().size() - 1);
					deviceNew.setMultiPointSel(nMultiPointSel);
				}
			}
		}

		tempNode = null;
		tempNode = getNode(doc, "/Root/Home/" + devName
				+ "/Err");
		if (null != tempNode) {
			deviceAction.setErrNo(getResultString(tempNode));
		}
		tempNode = null;

		return deviceAction;
	}

	/**
	 * Collects the children of the element at mythPath as tag-to-raw-text pairs and reads Ln as
	 * the item count. It then adds "Ln" with one map per L{i}, stopping early at the first missing
	 * L{i}. The element at mythPath must exist.
	 */
	public static HashMap<String, Object> parseLnListLabel(Document doc, String[] mythPath) {

		StringBuilder nodeName = new StringBuilder();
		for(String s : mythPath){
			nodeName.append("/").append(s);
		}
		Node itemNodeLn = getNode(doc, nodeName.toString());
		NodeList itemLnList = itemNodeLn.getChildNodes();
		HashMap<String, Object> map = new HashMap<>();
		int count = 0;
		for (int j=0;j<itemLnList.getLength();j++){

			Node item = itemLnList.item(j);
			if ( item.getFirstChild()!= null){
				String firstName = item.getNodeName();
				String firstValue = item.getFirstChild().getNodeValue();
				if ("Ln".equals(firstName)){
					count = XmlDevice.getS32Value(firstValue);
				}else
					map.put(firstName, firstValue);
			}
		}
		// The path becomes a format template. Locale.ENGLISH keeps the index in ASCII digits
		// whatever the device locale is, so "L0", "L1" and so on match the element names.
		nodeName.append("/L%d");
		List<HashMap<String, String>> lnList = new ArrayList<>();
		for (int i=0;i<count;i++){
			Node rootNodeLn = getNode(doc, String.format(Locale.ENGLISH, nodeName.toString(), i));
			if (rootNodeLn == null)
				break;
			HashMap<String, String> data = new HashMap<>();
			NodeList rootLnList = rootNodeLn.getChildNodes();
			for (int o=0;o<rootLnList.getLength();o++){
				Node item = rootLnList.item(o);
				if (item.getFirstChild() != null)
					data.put(item.getNodeName(), item.getFirstChild().getNodeValue());
			}
			lnList.add(data);

		}
		map.put("Ln", lnList);
		return map;
	}


	/**
	 * Same as parseLnListLabel but without the early stop, so every L{i} up to Ln has to exist.
	 */
	public static HashMap parseLnList(Document doc, String[] mythPath) {

		StringBuilder nodeName = new StringBuilder();
		for(String s : mythPath){
			nodeName.append("/").append(s);
		}
		Node itemNodeLn = getNode(doc, nodeName.toString());
		NodeList itemLnList = itemNodeLn.getChildNodes();
		HashMap<String, Object> map = new HashMap<>();
		int count = 0;
		for (int j=0;j<itemLnList.getLength();j++){

			Node item = itemLnList.item(j);
			if ( item.getFirstChild()!= null){
				String firstName = item.getNodeName();
				String firstValue = item.getFirstChild().getNodeValue();
				if ("Ln".equals(firstName)){
					count = XmlDevice.getS32Value(firstValue);
				}else
					map.put(firstName, firstValue);
			}
		}
		nodeName.append("/L%d");
		List<HashMap<String, String>> lnList = new ArrayList<>();
		for (int i=0;i<count;i++){
			// A missing L{i} gives a null node here, and getChildNodes would throw.
			Node rootNodeLn = getNode(doc, String.format(Locale.ENGLISH, nodeName.toString(), i));
			HashMap<String, String> data = new HashMap<>();
			NodeList rootLnList = rootNodeLn.getChildNodes();
			for (int o=0;o<rootLnList.getLength();o++){
				Node item = rootLnList.item(o);
				if (item.getFirstChild() != null)
					data.put(item.getNodeName(), item.getFirstChild().getNodeValue());
			}
			lnList.add(data);

		}
		map.put("Ln", lnList);
		return map;
	}

	/**
	 * Same as parseLnList, except every value, top-level and per item, is reduced to its part
	 * after "|" through getStrValue, so "S32,0,0|4" is stored as "4".
	 */
	public static HashMap parseLnListNoType(Document doc, String[] mythPath) {

		StringBuilder nodeName = new StringBuilder();
		for(String s : mythPath){
			nodeName.append("/").append(s);
		}
		Node itemNodeLn = getNode(doc, nodeName.toString());
		NodeList itemLnList = itemNodeLn.getChildNodes();
		HashMap<String, Object> map = new HashMap<>();
		int count = 0;
		for (int j=0;j<itemLnList.getLength();j++){

			Node item = itemLnList.item(j);
			if ( item.getFirstChild()!= null){
				String firstName = item.getNodeName();
				String firstValue = item.getFirstChild().getNodeValue();
				if ("Ln".equals(firstName)){
					count = XmlDevice.getS32Value(firstValue);
				}else
					map.put(firstName, XmlDevice.getStrValue(firstValue));
			}
		}
		nodeName.append("/L%d");
		List<HashMap<String, String>> lnList = new ArrayList<>();
		for (int i=0;i<count;i++){
			Node rootNodeLn = getNode(doc, String.format(Locale.ENGLISH, nodeName.toString(), i));
			HashMap<String, String> data = new HashMap<>();
			NodeList rootLnList = rootNodeLn.getChildNodes();
			for (int o=0;o<rootLnList.getLength();o++){
				Node item = rootLnList.item(o);
				if (item.getFirstChild() != null)
					data.put(item.getNodeName(), XmlDevice.getStrValue(item.getFirstChild().getNodeValue()));
			}
			lnList.add(data);

		}
		map.put("Ln", lnList);
		return map;
	}

	/**
	 * Returns one map per L{i} under mythPath with header-stripped values. An L{i} with a positive
	 * Sn count also gets "Sn", a list of maps built from its S0..S{n-1} children. A missing Ln
	 * gives an empty list.
	 */
	public static List<HashMap<String, Object>> parseLnSnNoTypeList(Document doc, String[] mythPath) {

		StringBuilder nodeName = new StringBuilder();
		for(String s : mythPath){
			nodeName.append("/").append(s);
		}

		// getS32Result takes a null node, so an absent Ln reads as 0 rather than throwing.
		int lnCount = getS32Result(getNode(doc, nodeName.toString() + "/Ln"));

		nodeName.append("/L%d");

		List<HashMap<String, Object>> lnList = new ArrayList<>();

		for (int i=0;i<lnCount;i++){
			HashMap<String, Object> map = new HashMap<>();
			String lnName = String.format(Locale.ENGLISH, nodeName.toString(), i);
			Node itemNodeLn = getNode(doc, lnName);
			NodeList rootLnList = itemNodeLn.getChildNodes();
			int snCount = 0;
			for (int o=0;o<rootLnList.getLength();o++){
				Node item = rootLnList.item(o);
				if ( item.getFirstChild()!= null){
					String firstName = item.getNodeName();
					String firstValue = item.getFirstChild().getNodeValue();
					if ("Sn".equals(firstName)){
						snCount = XmlDevice.getS32Value(firstValue);
					}else
						map.put(firstName, XmlDevice.getStrValue(firstValue));
				}
			}
			// Each S{j} up to Sn has to exist under its L{i}; a missing one makes getChildNodes
			// throw.
			if (snCount > 0) {
				StringBuilder snNames = new StringBuilder();
				snNames.append(lnName).append("/S%d");
				HashMap<String, String> data;
				List<HashMap<String, String>> snList = new ArrayList<>();
				for (int j = 0; j < snCount; j++) {
					Node rootSnNode = getNode(doc, String.format(Locale.ENGLISH, snNames.toString(), j));
					data = new HashMap<>();
					NodeList rootSnList = rootSnNode.getChildNodes();
					for (int k = 0; k < rootSnList.getLength(); k++) {
						Node item = rootSnList.item(k);
						if (item.getFirstChild() != null)
							data.put(item.getNodeName(), XmlDevice.getStrValue(item.getFirstChild().getNodeValue()));
					}
					snList.add(data);
				}
				map.put("Sn", snList);
			}
			lnList.add(map);

		}

		return lnList;
	}

	/**
	 * Same traversal as parseLnSnNoTypeList with raw values, but the items go into a map keyed by
	 * the decoded value of each item's key child. Items with the same key replace earlier ones,
	 * and an item without that child is stored under "".
	 */
	public static HashMap parseLnSnList(Document doc, String[] mythPath, String key) {

		StringBuilder nodeName = new StringBuilder();
		for(String s : mythPath){
			nodeName.append("/").append(s);
		}

		int lnCount = getS32Result(getNode(doc, nodeName.toString() + "/Ln"));

		nodeName.append("/L%d");

		HashMap<String, Object> lnList = new HashMap<>();

		for (int i=0;i<lnCount;i++){
			HashMap<String, Object> map = new HashMap<>();
			String lnName = String.format(Locale.ENGLISH, nodeName.toString(), i);
			Node itemNodeLn = getNode(doc, lnName);
			NodeList rootLnList = itemNodeLn.getChildNodes();
			int snCount = 0;
			for (int o=0;o<rootLnList.getLength();o++){
				Node item = rootLnList.item(o);
				if ( item.getFirstChild()!= null){
					String firstName = item.getNodeName();
					String firstValue = item.getFirstChild().getNodeValue();
					if ("Sn".equals(firstName)){
						snCount = XmlDevice.getS32Value(firstValue);
					}else
						map.put(firstName, firstValue);
				}
			}
			if (snCount > 0) {
				StringBuilder snNames = new StringBuilder();
				snNames.append(lnName).append("/S%d");
				HashMap<String, String> data;
				List<HashMap<String, String>> snList = new ArrayList<>();
				for (int j = 0; j < snCount; j++) {
					Node rootSnNode = getNode(doc, String.format(Locale.ENGLISH, snNames.toString(), j));
					data = new HashMap<>();
					NodeList rootSnList = rootSnNode.getChildNodes();
					for (int k = 0; k < rootSnList.getLength(); k++) {
						Node item = rootSnList.item(k);
						if (item.getFirstChild() != null)
							data.put(item.getNodeName(), item.getFirstChild().getNodeValue());
					}
					snList.add(data);
				}
				map.put("Sn", snList);
			}

			// The stored value is raw, so "STR,2|05" is decoded to "05" before it becomes the map
			// key.
			String keyName = getStrValue((String)map.get(key));
			lnList.put(keyName, map);
		}

		return lnList;
	}

	/**
	 * Ordered build with no DevId, using the given labels.
	 */
	public static byte[] setSimpleParaOrderly(String nodeXml, String group, HashMap<String, String> mapVal, String[] labels) {
		return setSimpleParaOrderly(null, nodeXml, group, mapVal, labels);
	}
	/**
	 * Ordered build with no DevId, with labels from a string-array resource.
	 */
	public static byte[] setSimpleParaOrderly(String nodeXml, String group, HashMap<String, String> mapVal, int resId) {
		return setSimpleParaOrderly(null, nodeXml, group, mapVal, MaApplication.getContext().getResources().getStringArray(resId));
	}
	/**
	 * Ordered query: every label becomes an empty element, in array order.
	 */
	public static byte[] setSimpleParaOrderly(String devId, String nodeXml, String group, String[] labels) {
		return setSimpleParaOrderly(devId, nodeXml, group, null, labels);
	}
	public static byte[] setSimpleParaOrderly(String devId, String nodeXml, String group, int resId) {
		return setSimpleParaOrderly(devId, nodeXml, group, null, MaApplication.getContext().getResources().getStringArray(resId));
	}
	public static byte[] setSimpleParaOrderly(String devId, String nodeXml, String group, HashMap<String, String> mapVal, int resId) {
		return setSimpleParaOrderly(devId, nodeXml, group, mapVal, MaApplication.getContext().getResources().getStringArray(resId));
	}

	/**
	 * Same paged query as getList(devId, offset, group), but under /Root/Client instead of
	 * /Root/Host.
	 */
	public static byte[] getWifiList(String devId, int offset, String group) {
		byte[] data = null;
		try {
			Document doc = getDocument();

			setXmlNodeEmpty(doc, "/Root/Client/" + group + "/Total");
			setXmlNodeValue(doc, "/Root/Client/" + group + "/Offset", setS32Value(offset));
			setXmlNodeEmpty(doc, "/Root/Client/" + group + "/Ln");
			setXmlNodeEmpty(doc, "/Root/Client/" + group + "/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Builds a Wi-Fi setting request under /Root/Client/group. Ssid and Pwd are filled, and the
	 * other network fields are sent empty so the reply can fill them.
	 */
	public static byte[] setSettingWifiCtrl(String devId, String ssid, String pwd ,String group) {
		byte[] data = null;

		try {
			Document doc = getDocument();

			// The headers carry fixed lengths, 32 for Ssid and 64 for Pwd, rather than the values'
			// own lengths; trimXmlTextLen can recompute these if needed.
			setXmlNodeValue(doc, "/Root/Client/" + group + "/Ssid", "STR,32|" + ssid);
			setXmlNodeEmpty(doc, "/Root/Client/" + group + "/AuthMode");
			setXmlNodeEmpty(doc, "/Root/Client/" + group + "/Mask");
			setXmlNodeEmpty(doc, "/Root/Client/" + group + "/Dns1");
			setXmlNodeEmpty(doc, "/Root/Client/" + group + "/GateWay");
			setXmlNodeEmpty(doc, "/Root/Client/" + group + "/Dhcp");
			setXmlNodeEmpty(doc, "/Root/Client/" + group + "/Ip");
			setXmlNodeEmpty(doc, "/Root/Client/" + group + "/Mac");
			setXmlNodeEmpty(doc, "/Root/Client/" + group + "/Dns2");
			setXmlNodeValue(doc, "/Root/Client/" + group + "/Pwd", "PWD,64|" + pwd);
			setXmlNodeEmpty(doc, "/Root/Client/" + group + "/Err");
			setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			String xml = getXml(new DOMSource(doc.getDocumentElement()));
			data = xml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Builds a request with scalar fields from mapVal plus a repeated list. Ln is set to the list
	 * size and each map becomes an L{i} element. Err is added last, and DevId only when devId is
	 * non-empty. Any exception returns null.
	 */
	@SuppressWarnings("unchecked")
	public static byte[] setSimpleParaLn(String devId, String nodeXml,
								  String group, HashMap<String, String> mapVal, List<HashMap<String, String>> lnList) {
		byte[] data = null;

		try {
			Document doc = getDocument();

			StringBuilder nodeName = new StringBuilder();
			nodeName.append("/").append("Root").append("/").append(nodeXml).append("/").append(group).append("/");

			if (mapVal != null) {
				Iterator<HashMap.Entry<String, String>> it = mapVal.entrySet()
						.iterator();
				while (it.hasNext()) { // 遍历
					HashMap.Entry<String, String> entry = it.next(); // 返回下一个元素
					String key = entry.getKey();
					String value = entry.getValue();
					StringBuilder node = new StringBuilder(nodeName.toString());
					node.append(key);

					// Only null becomes an empty element here; an empty string is written as text,
					// unlike in setSimplePara.
					if (value != null) {
						setXmlNodeValue(doc, node.toString(), value);
					} else {
						setXmlNodeEmpty(doc, node.toString());
					}
				}
			}

			if (lnList != null && lnList.size() > 0) {
				int len = lnList.size();
				// Two items give "S32,2,2|2", so the reply side can read the count with
				// getS32Result or getResultInt.
				setXmlNodeValue(doc, nodeName.toString() + "Ln", setS32Value(len));
				StringBuilder lnString = new StringBuilder();
				lnString.append(nodeName.toString()).append("L");
				for (int i = 0; i < len; i++) {
					StringBuilder ln;
					ln = new StringBuilder(lnString.toString());
					// Each item's fields go under "/Root/nodeXml/group/L{i}/", for example
					// "/Root/Host/Grp/L0/Name". Within an item the fields come out in hash order.
					ln.append(i).append("/");
					HashMap<String, String> valueMap =lnList.get(i);
					Iterator<HashMap.Entry<String, String>> it = valueMap.entrySet().iterator();
					while (it.hasNext()) { // 遍历
						HashMap.Entry<String, String> entry = it.next(); // 返回下一个元素
						String key = entry.getKey();
						String value = entry.getValue();
						StringBuilder node = new StringBuilder(ln.toString());
						node.append(key);
						if (value != null) {
							setXmlNodeValue(doc, node.toString(), value);
						} else {
							setXmlNodeEmpty(doc, node.toString());
						}
					}
				}
			}

			// Err is created after Ln and every L{i}, so it is the last child of the group.
			setXmlNodeEmpty(doc, nodeName.append("Err").toString());
			if (!TextUtils.isEmpty(devId)) {
				setXmlNodeValue(doc, "/Root/DevId", setStrValue(devId));
			}
			String strXml = getXml(new DOMSource(doc.getDocumentElement()));
			data = strXml.getBytes("UTF8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}
}
