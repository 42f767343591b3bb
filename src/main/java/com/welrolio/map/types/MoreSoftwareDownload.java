/*
 * One advert entry in which every field is a string as received. Nothing is validated, and a
 * missing field stays null. The getters and setters keep the underscore names such as getAd_id.
 */
package com.welrolio.map.types;

/**
 * One entry of the advert list: an app with its title, text, link and icon addresses.
 */
public class MoreSoftwareDownload implements WelrolioMapType {

	private String ad_id;
	private String ad_title;
	private String ad_content;
	private String ad_url;
	private String ad_remark;
	/**
	 * small and big are two separate address strings; neither is derived from the other.
	 */
	private String small;
	private String big;

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getAd_title() {
		return ad_title;
	}

	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}

	public String getAd_content() {
		return ad_content;
	}

	public void setAd_content(String ad_content) {
		this.ad_content = ad_content;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public String getAd_remark() {
		return ad_remark;
	}

	public void setAd_remark(String ad_remark) {
		this.ad_remark = ad_remark;
	}

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	public String getBig() {
		return big;
	}

	public void setBig(String big) {
		this.big = big;
	}
}
