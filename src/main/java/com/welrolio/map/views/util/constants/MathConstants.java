/*
 * Float approximations of pi, its half and quarter, plus degree-radian conversion factors.
 */
package com.welrolio.map.views.util.constants;

/**
 * 一些常用的float常量
 */
public interface MathConstants {

    float PI = 3.1415927F;

    float DEG2RAD = 0.017453292F;
    
    float RAD2DEG = 57.29578F;
    
    float PI_2 = 1.5707964F;
    
    float PI_4 = 0.7853982F;

}
