/*
 * A plain mutable record of a latitude and longitude bounding box, a zoom range and two integer
 * status fields. It has no constructor logic or checks, so min and max ordering is not enforced
 * and every field is zero until set.
 */
package com.welrolio.map.data;

public class ListLoadFinish {
	private double min_latitude_;
	private double max_latitude_;
	private double min_longitude_;
	private double max_longitude_;
	private int finish;
	private int max_zoom_;
	private int min_zoom_;
    private int fileState;

    /**
     * Getters and setters pass values through with no rounding or range check. A latitude outside
     * -90..90 or an inverted zoom range is stored as given.
     */
    public double getMin_longitude_() {
		return min_longitude_;
	}

	public void setMin_longitude_(double min_longitude_) {
		this.min_longitude_ = min_longitude_;
	}

	public double getMin_latitude_() {
		return min_latitude_;
	}

	public void setMin_latitude_(double min_latitude_) {
		this.min_latitude_ = min_latitude_;
	}

	public double getMax_longitude_() {
		return max_longitude_;
	}

	public void setMax_longitude_(double max_longitude_) {
		this.max_longitude_ = max_longitude_;
	}

	public double getMax_latitude_() {
		return max_latitude_;
	}

	public void setMax_latitude_(double max_latitude_) {
		this.max_latitude_ = max_latitude_;
	}

	public int getMin_zoom_() {
		return min_zoom_;
	}

	public void setMin_zoom_(int min_zoom_) {
		this.min_zoom_ = min_zoom_;
	}

	public int getMax_zoom_() {
		return max_zoom_;
	}

	public void setMax_zoom_(int max_zoom_) {
		this.max_zoom_ = max_zoom_;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

    public void setFileState(int fileState){
        this.fileState = fileState;
    }
    public int getFileState(){
        return  fileState;
    }
}
