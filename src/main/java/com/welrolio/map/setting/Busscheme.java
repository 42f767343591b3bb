/*
 * Groups one route plan: string bounds, end walking length, expense, a raw segment string, title
 * and address, plus a list of Bus legs. Because its Bus elements are Serializable too, a whole
 * plan can be passed as one object.
 */
package com.welrolio.map.setting;

import java.io.Serializable;
import java.util.ArrayList;

public class Busscheme implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -5179068532121921933L;
	private String bounds;
	    private String footEndLength;
	    private String expense;
	    private String segmentList;
	    private String title;
	    private String address;
		/**
		 * Starts as an empty list, so getListSegmentList returns null only if null is passed to
		 * the setter; the setter keeps the caller's list itself, so later changes on either side
		 * are shared.
		 */
		private  ArrayList<Bus> listSegmentList = new ArrayList<Bus>();

		public String getBounds() {
			return bounds;
		}

		public void setBounds(String bounds) {
			this.bounds = bounds;
		}

		public String getFootEndLength() {
			return footEndLength;
		}

		public void setFootEndLength(String footEndLength) {
			this.footEndLength = footEndLength;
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

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAddress() {
			return address;
		}

		public void setListSegmentList(ArrayList<Bus> listSegmentList) {
			this.listSegmentList = listSegmentList;
		}

		public ArrayList<Bus> getListSegmentList() {
			return listSegmentList;
		}
	   

}
