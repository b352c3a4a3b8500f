/*
 * Pairs a template URL with a list of BottomButton entries; Templets holds two of these, under
 * hybrid and under shaidan.
 */
package com.sky.good.bean.config;

import java.io.Serializable;
import java.util.List;

public class TempletItem implements Serializable {

	private String templeturl;
	
	public void setTempleturl(String url) {
		this.templeturl = url;
	}
	
	public String getTempleturl() {
		return templeturl;
	}
	
	private List<BottomButton> button;
	
	public void setButton(List<BottomButton> items) {
		this.button = items;
	}
	
	public List<BottomButton> getButton() {
		return this.button;
	}
	
}
