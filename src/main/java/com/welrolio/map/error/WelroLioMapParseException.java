/*
 * Parse-failure subclass of WelroLioMapException; it sets only the message, so getExtra stays
 * null.
 */
package com.welrolio.map.error;

public class WelroLioMapParseException extends WelroLioMapException {

	private static final long serialVersionUID = 1L;

	public WelroLioMapParseException(String detailMessage) {
		super(detailMessage);
	}

}
