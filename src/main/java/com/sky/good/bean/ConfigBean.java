/*
 * Holds configuration data: page sections such as homepage, the search pages and two
 * ShaidanPageBean entries, feedback pairs, templates, int flags and a privacy-policy link, plus
 * constants naming template and text files. getShaidanUrl is the only method with logic; it reads
 * the shaidan section and returns either its default URL or the URL of one of its buttons, chosen
 * by index.
 */
package com.sky.good.bean;

import com.sky.good.bean.config.Feedback;
import com.sky.good.bean.config.Templets;

import java.io.Serializable;
import java.util.List;

/**
 * 配置信息
 */
public class ConfigBean implements Serializable {
	/**
	 * Serialization version for the whole config object, which also covers the nested beans
	 * written along with it.
	 */
	private static final long serialVersionUID = 4736297164069716932L;

	/**
	 * shaidan res
	 */
	private ShaidanPageBean shaidan;

	/**
	 * 晒单页时为了搜索
	 */
	private String searchContent;

	/**
	 * 主页
	 */
	private HomePageBean homepage;

	/**
	 * 搜索页
	 */
	private List<SeachPagerBean> seachPager;

	/**
	 * 键值对信息，意见反馈使用
	 */
	private Feedback feedback;

	/**
	 * 版本号
	 */
	private double build;

	/**
	 * 模板配置
	 */
	private Templets template;

	/**
	 * 活动晒单配置
	 */
	private ShaidanPageBean hotActive;

	/**
	 * 显示我的资产
	 */
	private int showUserAssets;

	public ShaidanPageBean getShaidan() {
		return this.shaidan;
	}

	public void setShaidan(ShaidanPageBean shaidan) {
		this.shaidan = shaidan;
	}

	public String getSearchContent() {
		return searchContent;
	}

	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}

	public HomePageBean getHomepage() {
		return homepage;
	}

	public void setHomepage(HomePageBean homepage) {
		this.homepage = homepage;
	}

	public List<SeachPagerBean> getSeachPager() {
		return seachPager;
	}

	public void setSeachPager(List<SeachPagerBean> seachPager) {
		this.seachPager = seachPager;
	}

	public Feedback getFeedback() {
		return feedback;
	}

	public void setFeedback(Feedback feedback) {
		this.feedback = feedback;
	}

	public double getBuild() {
		return build;
	}

	public void setBuild(double build) {
		this.build = build;
	}

	public Templets getTemplate() {
		return template;
	}

	public void setTemplate(Templets template) {
		this.template = template;
	}

	public ShaidanPageBean getHotActive() {
		return hotActive;
	}

	public void setHotActive(ShaidanPageBean hotActive) {
		this.hotActive = hotActive;
	}

	public int getShowUserAssets() {
		return showUserAssets;
	}

	public void setShowUserAssets(int showUserAssets) {
		this.showUserAssets = showUserAssets;
	}

	/**
	 * 获取下方晒单按钮链接
	 * @param index index
	 * @return url
	 */
	public String getShaidanUrl(int index) {
		// With no shaidan section, every index yields null.
		if (getShaidan() == null) {
			return null;
		}
		// -1 selects the default URL rather than a button. Otherwise callers must pass an index of
		// 0 or more: another negative value passes the size check below and reaches List.get,
		// which throws IndexOutOfBoundsException.
		if (index == -1) {
			return getShaidan().getDefaultUrl();
		} else {
			// Missing buttons or an index past the end give null instead of an exception. Example:
			// with two buttons, index 1 returns the second button's URL and index 2 returns null.
			if (getShaidan().getButtons() != null && getShaidan().getButtons().size() > index) {
				return getShaidan().getButtons().get(index).getUrl();
			}
		}
		return null;
	}

	/**
	 * 查券页面信息
	 */
	private FindCouponBean findCoupon;

	public FindCouponBean getFindCoupon() {
		return findCoupon;
	}

	public void setFindCoupon(FindCouponBean findCoupon) {
		this.findCoupon = findCoupon;
	}

	/**
	 * 控制查券按钮是否显示
	 */
	private int showFindCoupon;

	/**
	 * Stored as an int rather than a boolean; it is 0 when never set.
	 */
	public int getShowFindCoupon() {
		return showFindCoupon;
	}

	public void setShowFindCoupon(int showFindCoupon) {
		this.showFindCoupon = showFindCoupon;
	}

	/**
	 * 隐私政策地址
	 */
	private String privacyPolicyUrl;
	public String getPrivacyPolicyUrl() {
		return privacyPolicyUrl;
	}

	public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
		this.privacyPolicyUrl = privacyPolicyUrl;
	}

	/**
	 * html5 页面
	 * 子文件名
	 */
	public static final String TEMPLET_HYBRID = "DetailTemplet.html";
	/**
	 * 发帖页面
	 * 子文件名
	 */
	public static final String TEMPLET_POST = "PostDetailTemplet.html";
	/**
	 * 隐私政策权限
	 */
	public static final String APPLICATIONPERMISSION = "application_permission.txt";
	/**
	 * 隐私政策
	 */
	public static final String PRIVACYPOLICY = "privacy.txt";
	/**
	 * 用户协议
	 */
	public static final String USERAGREEMENT = "useragreement.txt";
	/**
	 * 第三方信息共享
	 */
	public static final String THIRDPARTYSDK = "third_party_sdk.txt";
}
