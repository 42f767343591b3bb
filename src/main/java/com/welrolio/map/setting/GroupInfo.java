package com.welrolio.map.setting;

import java.util.List;

/**
 * One province of the city picker: its name and its cities (ClearExpandableListAdapter).
 */
public class GroupInfo {

	private final BrowserInfo browserInfo;
	private final List<City> children;

	public GroupInfo(String province, List<City> children) {
		this.browserInfo = new BrowserInfo(province);
		this.children = children;
	}

	public BrowserInfo getBrowserInfo() {
		return browserInfo;
	}

	public Object getChild(int position) {
		return children.get(position);
	}

	public int getChildSize() {
		return children.size();
	}

	/**
	 * The group row's label.
	 */
	public static class BrowserInfo {
		private final String appInfoId;

		BrowserInfo(String appInfoId) {
			this.appInfoId = appInfoId;
		}

		public String getAppInfoId() {
			return appInfoId;
		}
	}
}
