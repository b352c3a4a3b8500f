/*
 * Holds the five parts of a share: URL, title, text, picture and description.
 */
package com.sky.good.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {

	private static final long serialVersionUID = 3944115311347302468L;
	private String Url;
	private String Title;
	private String Text;
	private String Pic;
	private String Desc;
	/**
	 * This no-argument constructor lets the bean be created empty and then filled through its
	 * setters.
	 */
	public ShareBean() {}
	
	/**
	 * Arguments are assigned in declaration order, and all are String, so swapping title and text
	 * still compiles.
	 */
	public ShareBean( String url, String title, String text,
			String pic, String desc) {
		Url = url;
		Title = title;
		Text = text;
		Pic = pic;
		Desc = desc;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	public String getPic() {
		return Pic;
	}
	public void setPic(String pic) {
		Pic = pic;
	}
	public String getDesc() {
		return Desc;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	
	
}
