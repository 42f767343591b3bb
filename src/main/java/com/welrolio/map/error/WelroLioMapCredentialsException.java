/*
 * Checked exception for credential failures; it carries only a message, so getExtra returns null.
 */
package com.welrolio.map.error;

public class WelroLioMapCredentialsException extends WelroLioMapException {

	private static final long serialVersionUID = 1L;

	public WelroLioMapCredentialsException(String detailMessage) {
		super(detailMessage);
	}

}
