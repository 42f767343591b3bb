/*
 * A typed holder for a side-loaded map pack's descriptor. Unlike MapDate and DownLoadContent,
 * which keep text, it stores sizes, ids and zoom levels as ints and coordinates as doubles, so
 * parsing happens before the setters are called. Any field never set keeps 0, 0.0 or null.
 */
package com.welrolio.map.setting;

/**
 * A side-loaded map pack's descriptor, as read from its XML file.
 */
public class Persion {

	/**
	 * An int, so the largest size it can hold is 2,147,483,647; anything larger must not be forced
	 * into it.
	 */
	private int fileSize;
	private String pageName;
	/**
	 * City and province ids are ints here, but strings in MapDate and DownLoadContent.
	 */
	private int cityId;
	private int provinceId;
	private String cityName;
	private String provinceName;
	/**
	 * These four values form the pack's bounding box; nothing here checks that the minimum is
	 * below the maximum.
	 */
	private double minLongitude;
	private double minLatitude;
	private double maxLongitude;
	private double maxLatitude;
	/**
	 * The center is kept separately from the box and is not computed from it.
	 */
	private double centerLongitude;
	private double centerLatitude;
	/**
	 * The zoom range is stored as given, and min is not checked against max.
	 */
	private int minZoom;
	private int maxZoom;

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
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

	public double getMinLongitude() {
		return minLongitude;
	}

	public void setMinLongitude(double minLongitude) {
		this.minLongitude = minLongitude;
	}

	public double getMinLatitude() {
		return minLatitude;
	}

	public void setMinLatitude(double minLatitude) {
		this.minLatitude = minLatitude;
	}

	public double getMaxLongitude() {
		return maxLongitude;
	}

	public void setMaxLongitude(double maxLongitude) {
		this.maxLongitude = maxLongitude;
	}

	public double getMaxLatitude() {
		return maxLatitude;
	}

	public void setMaxLatitude(double maxLatitude) {
		this.maxLatitude = maxLatitude;
	}

	public double getCenterLongitude() {
		return centerLongitude;
	}

	public void setCenterLongitude(double centerLongitude) {
		this.centerLongitude = centerLongitude;
	}

	public double getCenterLatitude() {
		return centerLatitude;
	}

	public void setCenterLatitude(double centerLatitude) {
		this.centerLatitude = centerLatitude;
	}

	public int getMinZoom() {
		return minZoom;
	}

	public void setMinZoom(int minZoom) {
		this.minZoom = minZoom;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}
}
