/*
 * Holds the identifier and URL of an uploaded image; ResUploadImage uses it as its type argument.
 */
package com.sky.good.bean;

import java.io.Serializable;

public class UploadImageBean implements Serializable {

	private String imgGUID;
	private String imgUrl;
	public String getImgGUID() {
		return imgGUID;
	}
	public void setImgGUID(String imgGUID) {
		this.imgGUID = imgGUID;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	
}
