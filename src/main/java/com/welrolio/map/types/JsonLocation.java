package com.welrolio.map.types;

import android.location.Location;

/**
 * A device position read from the location client's answer; null until a fix was parsed.
 */
public class JsonLocation implements WelrolioMapType {

	private Location location;

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
