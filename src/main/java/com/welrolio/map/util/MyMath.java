package com.welrolio.map.util;

import com.welrolio.map.views.util.constants.MathConstants;

public class MyMath implements MathConstants{

	private MyMath(){

	}

	/**
	 * This is a 2nd ordered Inverse Gudermannian
	 * g^-1(a) aka the inverse Gudermannian function applied to a latitude
	 * This is the y value on an equirectangular projection, WSG84 Mercator Projection
	 *
	 * @param aLatitude - Latitude in degrees
	 * @return - inverse Gudermannian applied
	 */

    public static double gudermannInverse(final double aLatitude) {
   // Latitude 0 gives the log of roughly 1, so about 0.
   return Math.log(Math.tan(PI_4 + DEG2RAD * aLatitude / 2.0));
}

	/**
	 * Calculates the Gudermannian function.
	 * @param y - a linear projected y
	 * @return degrees latitude
	 */
		public static double gudermann(double y) {
			// Undoes gudermannInverse: y = 0 gives 0 degrees.
			return RAD2DEG * Math.atan(Math.sinh(y));
		}

	// Negative numbers are wrapped up into range; positive ones take the remainder
	public static int mod(int number, int modulus){
			// For a positive modulus the result lies in [0, modulus). E.g. mod(-3, 5) = 2 and
			// mod(7, 5) = 2.
			if (number <= 0) {
				while (number < 0) {
					number += modulus;
				}
			} else {
				number = number % modulus;
			}
			return number;
	}
}
