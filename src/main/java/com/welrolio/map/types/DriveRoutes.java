/*
 * Holds one planned route: its direction and length, both kept as text, and the list of Drive
 * segments that make it up.
 */
package com.welrolio.map.types;

import com.welrolio.map.setting.Drive;

import java.util.ArrayList;

/**
 * 路径规划的线路信息
 * 
 */
public class DriveRoutes {

    private String strDirection; //方向角
    private String strLength; //长度
    // 每一条路径都有多条线路 
    private ArrayList<Drive> drives; //路径 

    public String getStrDirection() {
        return strDirection;
    }

    public void setStrDirection(String strDirection) {
        this.strDirection = strDirection;
    }

    public String getStrLength() {
        return strLength;
    }

    public void setStrLength(String strLength) {
        this.strLength = strLength;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public ArrayList<Drive> getDrives() {
        return drives;
    }

    public void setDrives(ArrayList<Drive> drives) {
        this.drives = drives;
    }

}
