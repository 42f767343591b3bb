/*
 * Rounding helpers; new BigDecimal(value) takes the exact binary value, so rounding follows that
 * value rather than its printed digits.
 */
package com.welrolio.map.download;

import java.math.BigDecimal;

/**
 * 数学转换工具类
 * 
 * 统一用BigDecimal按四舍五入保留指定小数位
 *  
 */
public class MathUtil {
	/**
	 * For example, 1.5 rounded to 0 places gives 2.0.
	 */
	public static double getDoubleByDecimalNum(double value,int decimalNum){
		return new BigDecimal(value).setScale(decimalNum,BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	public static float getFloatByDecimalNum(float value,int decimalNum){
		return new BigDecimal(value).setScale(decimalNum,BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
