/*
 * Overlay settings: a debug switch, minimap zoom gap, and an Integer.MIN_VALUE sentinel.
 */
package com.welrolio.map.views.util.constants;

public interface OverlayConstants {

	boolean DEBUGMODE = false;
	
	
    /** 小地图时的缩放等级根地图级别差别 */
    int DEFAULT_ZOOMLEVEL_MINIMAP_DIFFERENCE = 3;
    
    /** notSet */
    int NOT_SET = 0x80000000;

}
