package com.welrolio.map.utils;

import android.os.Parcel;

/**
 * Writes and reads strings that may be null: a 1/0 flag, then the string when present.
 */
public class ParcelUtils {

	public static void writeStringToParcel(Parcel out, String str) {
		if (str != null) {
			out.writeInt(1);
			out.writeString(str);
		} else {
			out.writeInt(0);
		}
	}

	public static String readStringFromParcel(Parcel in) {
		return in.readInt() == 1 ? in.readString() : null;
	}
}
