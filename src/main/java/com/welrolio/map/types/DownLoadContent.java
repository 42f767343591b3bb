/*
 * One downloadable map pack as it is listed and recorded. Server-supplied values such as sizes and
 * zoom levels stay as strings. The two ints, finish and type, are not taken from those server
 * fields, and they stay 0 until someone sets them.
 */
package com.welrolio.map.types;

/**
 * One offline map pack offered for download, as LoadMapActivity lists and records it.
 */
public class DownLoadContent {

	private String cityId;
	private String provinceId;
	private String cityName;
	private String provinceName;
	private String bounds;
	private String center;
	private String minzoom;
	private String maxzoom;
	/**
	 * filesize is text, so sorting or summing sizes requires parsing first; a null or non-numeric
	 * value fails at that point.
	 */
	private String filesize;
	private String downloadUrl;
	/**
	 * The pack name is kept alongside the server fields; Persion carries a field of the same name.
	 */
	private String pageName;
	/**
	 * finish and type start at 0 when never set; this class gives no other values any meaning.
	 */
	private int finish;
	private int type;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getBounds() {
		return bounds;
	}

	public void setBounds(String bounds) {
		this.bounds = bounds;
	}

	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public String getMinzoom() {
		return minzoom;
	}

	public void setMinzoom(String minzoom) {
		this.minzoom = minzoom;
	}

	public String getMaxzoom() {
		return maxzoom;
	}

	public void setMaxzoom(String maxzoom) {
		this.maxzoom = maxzoom;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
