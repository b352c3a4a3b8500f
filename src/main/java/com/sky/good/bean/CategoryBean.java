/*
 * Holds three category strings with plain accessors. With no serialVersionUID declared, Java
 * derives one from the class shape, so adding or renaming members breaks reading older serialized
 * data.
 */
package com.sky.good.bean;

import java.io.Serializable;

/**
 * 类别信息
 */
public class CategoryBean implements Serializable {
	private String ImageName;
	private String Name;
	private String Condition;

	public String getImageName() {
		return ImageName;
	}

	public void setImageName(String imageName) {
		ImageName = imageName;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCondition() {
		return Condition;
	}

	public void setCondition(String condition) {
		Condition = condition;
	}
}
