package com.welrolio.map.setting;

import android.graphics.drawable.Drawable;

/**
 * One row of a driving route: the step text, its icon, its title and the point it starts at.
 */
public class Drive {

	private String title;
	private CharSequence dirveName;
	private double latitude;
	private double longitude;
	private Drawable imageDrive;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CharSequence getDirveName() {
		return dirveName;
	}

	public void setDirveName(CharSequence dirveName) {
		this.dirveName = dirveName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public Drawable getImageDrive() {
		return imageDrive;
	}

	public void setImageDrive(Drawable imageDrive) {
		this.imageDrive = imageDrive;
	}
}
