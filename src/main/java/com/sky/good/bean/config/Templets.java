/*
 * Groups a list of names with two TempletItem entries, hybrid and shaidan, each holding a URL and
 * buttons. The setters store the given list or item as passed, without copying it.
 */
package com.sky.good.bean.config;

import java.io.Serializable;
import java.util.List;

public class Templets implements Serializable {

	private List<String> name;
	public void setName(List<String> items) {
		this.name = items;
	}
	
	public List<String> getName() {
		return this.name;
	}
	
	private TempletItem hybrid;
	public void setHybrid(TempletItem item) {
		this.hybrid = item;
	}
	
	public TempletItem getHybrid() {
		return this.hybrid;
	}
	
	private TempletItem shaidan;
	public void setShaidan(TempletItem item) {
		this.shaidan = item;
	}
	
	public TempletItem getShaidan() {
		return this.shaidan;
	}
}
