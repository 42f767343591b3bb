package com.welrolio.map.types;

import java.util.ArrayList;

/**
 * A list answer of the servers: the parsed items in the order they came.
 */
public class Group<T extends WelrolioMapType> extends ArrayList<T> implements WelrolioMapType {

	private static final long serialVersionUID = 1L;

	public Group() {
		super();
	}
}
