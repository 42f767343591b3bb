/*
 * Holds an app update record as three strings: version, download URL and description text. Values
 * are stored and returned exactly as given; nothing here compares versions or checks the URL.
 */
package com.welrolio.map.setting;

public class Upadate {
	private String android_version;

	private String android_download_url;

	private String android_updata_description;

	public void setAndroid_version(String android_version) {
		this.android_version = android_version;
	}

	public String getAndroid_version() {
		return android_version;
	}

	public void setAndroid_download_url(String android_download_url) {
		this.android_download_url = android_download_url;
	}

	public String getAndroid_download_url() {
		return android_download_url;
	}

	public void setAndroid_updata_description(String android_updata_description) {
		this.android_updata_description = android_updata_description;
	}

	public String getAndroid_updata_description() {
		return android_updata_description;
	}
}
