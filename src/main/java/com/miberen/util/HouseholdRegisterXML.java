/*
 * Parses an XML asset once, in the constructor, and records every articleName element in two ways:
 * its trimmed text in document order, and a map from that text to the element. Any read or parse
 * failure is printed, and both collections keep whatever they held at that point.
 */
package com.miberen.util;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 读取assets中的户籍办理文章XML：每篇文章的articleName节点以其文本(去空格)为键。
 */
public class HouseholdRegisterXML {
	private List<String> articleNameList = new ArrayList<String>();
	private Map<String, Node> articleMap = new HashMap<String, Node>();

	public HouseholdRegisterXML(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			NodeList names = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is)
					.getElementsByTagName("articleName");
			is.close();
			for (int i = 0; i < names.getLength(); i++) {
				// A duplicate name appears twice in the list, but the map keeps only the last
				// element with that name.
				String name = names.item(i).getTextContent().trim();
				articleNameList.add(name);
				articleMap.put(name, names.item(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the field itself, so changes made by the caller show up in this object.
	 */
	public List<String> getArticleNameList() {
		return articleNameList;
	}

	public Map<String, Node> getArticleMap() {
		return articleMap;
	}
}
