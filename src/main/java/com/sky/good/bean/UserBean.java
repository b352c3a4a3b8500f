/*
 * Three private fields with no accessors and only the implicit constructor.
 */
package com.sky.good.bean;

import java.io.Serializable;

/**
 * 用户实体
 */
public class UserBean implements Serializable {
	private String FaceImg_115;
	private String UniqueId;
	private String NickName;

}
