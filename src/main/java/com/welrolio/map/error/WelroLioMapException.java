/*
 * Base checked exception for the map code, holding a message and an optional extra string;
 * getExtra returns null unless the two-argument constructor was used.
 */
package com.welrolio.map.error;

public class WelroLioMapException extends Exception {
	private static final long serialVersionUID = 1L;
	private String mExtra;

	public WelroLioMapException(String detailMessage) {
		super(detailMessage);
	}

	public WelroLioMapException(String detailMessage, String extra) {
		super(detailMessage);
		mExtra = extra;
	}

	public String getExtra() {
		return mExtra;
	}
}
