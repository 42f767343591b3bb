package com.welrolio.map.types;

/**
 * One bus route of the search service's answer, as BusRoutesParser fills it.
 */
public class BusRoutes implements WelrolioMapType {

	private String bounds;
	private String expense;
	private String segmentList;
	private String title;
	private String footEndLength;
	private String address;

	public String getBounds() {
		return bounds;
	}

	public void setBounds(String bounds) {
		this.bounds = bounds;
	}

	public String getExpense() {
		return expense;
	}

	public void setExpense(String expense) {
		this.expense = expense;
	}

	public String getSegmentList() {
		return segmentList;
	}

	public void setSegmentList(String segmentList) {
		this.segmentList = segmentList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFootEndLength() {
		return footEndLength;
	}

	public void setFootEndLength(String footEndLength) {
		this.footEndLength = footEndLength;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
