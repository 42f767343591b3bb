/*
 * A plain holder for one city of a map-pack search answer. Every value is kept as text, including
 * zoom levels, file sizes, bounds and center, so callers must parse any numbers themselves and
 * handle nulls for fields the answer lacked. Nothing here validates or converts a value.
 */
package com.welrolio.map.setting;

/**
 * One city of the map-pack search answer (the server's city element).
 */
public class MapDate {

	private String cityId;
	private String provinceId;
	private String name;
	private String provinceName;
	/**
	 * Bounds and center are stored as unparsed strings; their format is whatever the answer
	 * supplied.
	 */
	private String bounds;
	private String center;
	/**
	 * Zoom levels are strings here, while Persion holds the same notion as ints, so moving values
	 * between the two needs a parse.
	 */
	private String minzoom;
	private String maxzoom;
	private String provider;
	/**
	 * Two separate files are described, each with its own size and download URL: the map file and
	 * the spot file.
	 */
	private String mapfilesize;
	private String spotfilesize;
	/**
	 * Paired with mapfilesize; spotfileDownloadUrl below belongs to spotfilesize.
	 */
	private String mapdownloadUrl;
	private String spotfileDownloadUrl;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getMapfilesize() {
		return mapfilesize;
	}

	public void setMapfilesize(String mapfilesize) {
		this.mapfilesize = mapfilesize;
	}

	public String getSpotfilesize() {
		return spotfilesize;
	}

	public void setSpotfilesize(String spotfilesize) {
		this.spotfilesize = spotfilesize;
	}

	public String getMapdownloadUrl() {
		return mapdownloadUrl;
	}

	public void setMapdownloadUrl(String mapdownloadUrl) {
		this.mapdownloadUrl = mapdownloadUrl;
	}

	public String getSpotfileDownloadUrl() {
		return spotfileDownloadUrl;
	}

	public void setSpotfileDownloadUrl(String spotfileDownloadUrl) {
		this.spotfileDownloadUrl = spotfileDownloadUrl;
	}
}
