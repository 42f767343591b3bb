/*
 * Checked subclass of WelroLioMapException built from a message alone, with no extra.
 */
package com.welrolio.map.error;

public class WelroLioMapError extends WelroLioMapException {

	private static final long serialVersionUID = 1L;

	public WelroLioMapError(String detailMessage) {
		super(detailMessage);
	}
}
