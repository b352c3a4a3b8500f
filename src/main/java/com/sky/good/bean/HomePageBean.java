/*
 * Holds home-page setup: a title list, a URL-format list and a starting index, each stored and
 * returned as given.
 */
package com.sky.good.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 主页
 */
public class HomePageBean implements Serializable {
	private static final long serialVersionUID = -2140430995983771277L;

	/**
	 * 主页标题
	 */
	private List<String> titles;

	/**
	 * 主页初始索引
	 */
	private int defaultHomeIndex;

	/**
	 * 主页路径
	 */
	private List<String> urlFormats;

	public List<String> getTitles() {
		return titles;
	}

	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	/**
	 * 0 when never set; nothing here checks it against the size of titles or urlFormats.
	 */
	public int getDefaultHomeIndex() {
		return defaultHomeIndex;
	}

	public void setDefaultHomeIndex(int defaultHomeIndex) {
		this.defaultHomeIndex = defaultHomeIndex;
	}

	public List<String> getUrlFormats() {
		return urlFormats;
	}

	public void setUrlFormats(List<String> urlFormats) {
		this.urlFormats = urlFormats;
	}
}
