/*
 * Places the app's folders under external storage when it is mounted and under the system data
 * directory otherwise, creating "caldario" and "caldario/database" on demand, and reads two XML
 * files from them. config.xml in the root answers getUrl lookups by key and is parsed afresh on
 * each call; url.xml in the database folder is parsed by getList into urlType/urlPath pairs cached
 * in list for getLocalUrl. CONFIG_PATH is fixed when the class initializes, which also creates the
 * root folder at that moment.
 */
package com.caldario.libs.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LocalConfigUtils {
	/**
	 * Cache of url.xml entries; replaced on every getList call and loaded lazily by getLocalUrl.
	 */
	private static ArrayList<HashMap<String, String>> list = null;
	public static final String CW_ROOT_FILE_NAME = "caldario";
	public static final String CW_LOCAL = "database";
	public static final String LOCAL_URL = "url.xml";

	public static File getSDCardFolder() {
		File folder = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			folder = Environment.getExternalStorageDirectory();
		} else {
			folder = Environment.getDataDirectory();
		}
		return folder;
	}

	/** 获取sdcard/ciwong根目录 **/

	public static File getCaldarioRootFolder() {
		// Storage is re-chosen on each call, so a later mount change moves the folder.
		File folder = new File(getSDCardFolder(), CW_ROOT_FILE_NAME);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	public static String getCaldarioRoot() {
		return getCaldarioRootFolder().getAbsolutePath();
	}

	/**
	 * 获取存储根目录
	 * 
	 * **/

	public static File getCaldarioStorage() {
		// Same choice as getSDCardFolder, plus creating the folder if it is missing.
		File folder = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			folder = Environment.getExternalStorageDirectory();
		} else {
			folder = Environment.getDataDirectory();
		}

		if (!folder.exists()) {
			folder.mkdirs();
		}

		return folder;
	}

	/** 获取ciwong/database目录 **/
	public static File getCaldarioLocal() {
		File folder = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 如果有SD卡，使用SD卡根目录
			folder = Environment.getExternalStorageDirectory();
		}

		else {
			// 如果没有SD卡，使用手机存储根目录
			folder = Environment.getDataDirectory();
		}
		// Resolves to <storage>/caldario/database, with mkdirs creating both levels.
		File fl = new File(folder, CW_ROOT_FILE_NAME + "/" + CW_LOCAL);
		if (!fl.exists()) {
			fl.mkdirs();
		}
		return fl;
	}

	public static String getCaldarioLocalPath() {
		return getCaldarioLocal().getAbsolutePath();
	}

	/**
	 * Evaluated once at class initialization, so the storage chosen then applies for the life of
	 * the process.
	 */
	private final static String CONFIG_PATH = getCaldarioRoot() + "/config.xml";

	/**
	 * 根据key获取URL
	 * 
	 * @param key
	 *            URL的key
	 * @param urlType
	 *            URL类型节点名
	 * @return 真实URL
	 */
	public static String getUrl(String key, String urlType) {

		// Expected layout under the config root: the first element named urlType holds an open
		// element whose text names another element inside it, e.g. open text "test" selects the
		// first test element; among that element's child elements, the text of the one whose key
		// attribute equals key is returned. Null comes back when config.xml or any "url" element
		// is missing, or no key matches; a missing urlType, open or named element, or an empty
		// one, throws NullPointerException.
		Element element = getNodeElement("url");
		if (element == null) {
			return null;
		}

		Element typeElement = (Element) element.getElementsByTagName(urlType)
				.item(0);
		Element openElement = (Element) typeElement.getElementsByTagName("open")
				.item(0);
		Node openNodeText = openElement.getFirstChild();
		String openText = openNodeText.getNodeValue();
		Element isAddElement = (Element) typeElement
				.getElementsByTagName(openText).item(0);
		NodeList childList = isAddElement.getChildNodes();
		int listCount = childList.getLength();
		for (int i = 0; i < listCount; i++) {
			Node node = childList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element childelement = (Element) node;
				String keyStr = childelement.getAttribute("key");
				String key2Str = childelement.getFirstChild().getNodeValue();
				if (key != null && key.equals(keyStr)) {
					return key2Str;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the root element of config.xml rather than the matched node, and only when at least
	 * one element with this name exists; otherwise item(0) is null, the NullPointerException is
	 * caught and null is returned. Parse errors also give null.
	 */
	private static Element getNodeElement(String name) {
		File file = new File(CONFIG_PATH);
		if (!file.exists()) {
			return null;
		}

		DocumentBuilder build;
		Element element = null;
		try {

			InputStream is = new FileInputStream(file);

			build = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = build.parse(is);
			NodeList nodeList = doc.getDocumentElement()
					.getElementsByTagName(name);
			Node urlNode = nodeList.item(0);
			Document urlDoc = urlNode.getOwnerDocument();
			element = urlDoc.getDocumentElement();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return element;
	}

	/**
	 * Goes through getCaldarioLocalPath, so it creates the database folder as a side effect.
	 */
	public static boolean isExistUrl() {
		File file = new File(LocalConfigUtils.getCaldarioLocalPath() + "/"
				+ LocalConfigUtils.LOCAL_URL);
		if (file.exists() && file.isFile()) {
			return true;
		}
		return false;
	}

	/**
	 * Each url element becomes a map with "urlType" and "urlPath" holding the text of its first
	 * such child. Returns null when url.xml is absent; a parse or read error returns the entries
	 * read before it, and an entry lacking either child throws NullPointerException.
	 */
	public static ArrayList<HashMap<String, String>> getList() {
		list = new ArrayList<HashMap<String, String>>();
		File file = new File(getCaldarioLocalPath() + "/" + LOCAL_URL);
		if (file.exists()) {
			DocumentBuilder build;
			try {
				InputStream is = new FileInputStream(file);
				build = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				Document doc = build.parse(is);

				NodeList EmployeesNodeList = doc.getDocumentElement()
						.getElementsByTagName("url");
				int listLeng = EmployeesNodeList.getLength();
				HashMap<String, String> maps;
				Element element;
				for (int i = 0; i < listLeng; i++) {
					maps = new HashMap<String, String>();
					element = (Element) (EmployeesNodeList.item(i));
					Element elementurlType = (Element) (element
							.getElementsByTagName("urlType").item(0));
					Node nodeurlType = elementurlType.getFirstChild();
					String urlType = nodeurlType.getNodeValue();
					maps.put("urlType", urlType);

					Element elementUrlPath = (Element) (element
							.getElementsByTagName("urlPath").item(0));
					Node nodeurlPath = elementUrlPath.getFirstChild();
					String urlPath = nodeurlPath.getNodeValue();
					maps.put("urlPath", urlPath);

					list.add(maps);
				}
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return list;
		}
		return null;
	}

	/**
	 * 离线资源文件存储在xml中。
	 * 
	 * @param urlType
	 *            列表中的序号
	 */
	public static String getLocalUrl(int urlType) {

		// The cache is loaded on first use; because getList returns null for a missing file, list
		// stays null and the next call tries again. urlType is a list index and must be
		// non-negative; indices at or past the size give null.
		if (list == null) {
			list = getList();
		}

		if (list != null && !list.isEmpty() && urlType < list.size()) {
			HashMap<String, String> hashMap = list.get(urlType);
			String getUrl = hashMap.get("urlPath");
			return getUrl;
		}

		return null;
	}
}
