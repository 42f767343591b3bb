/*
 * Update information for the Android app, namely version, download address and description text,
 * held as three strings and passed between components as a Parcelable. writeToParcel and the
 * private Parcel constructor must list the fields in the same order, since a Parcel is read back
 * purely by position.
 */
package com.welrolio.map.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrolio.map.utils.ParcelUtils;

public class SoftwareUpdate implements WelrolioMapType, Parcelable {

    private String android_version;
    private String android_download_url;
    private String android_updata_description;


    /**
     * No-argument constructor for building an instance through the setters.
     */
    public SoftwareUpdate() {

    }


    public String getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(String android_version) {
        this.android_version = android_version;
    }

    public String getAndroid_download_url() {
        return android_download_url;
    }

    public void setAndroid_download_url(String android_download_url) {
        this.android_download_url = android_download_url;
    }

    public String getAndroid_updata_description() {
        return android_updata_description;
    }

    public void setAndroid_updata_description(String android_updata_description) {
        this.android_updata_description = android_updata_description;
    }


    /**
     * Used by Android to rebuild instances from a Parcel; newArray only allocates, leaving every
     * slot null.
     */
    public static final Creator<SoftwareUpdate> CREATOR =
            new Creator<SoftwareUpdate>() {
                @Override
                public SoftwareUpdate createFromParcel(Parcel in) {
                    return (new SoftwareUpdate(in));
                }

                @Override
                public SoftwareUpdate[] newArray(int size) {
                    return (new SoftwareUpdate[size]);
                }
            };

    @Override
    public int describeContents() {
        // Zero, because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is version, download address, description, and the constructor below reads
        // them in that same order.
        ParcelUtils.writeStringToParcel(out, android_version);
        ParcelUtils.writeStringToParcel(out, android_download_url);
        ParcelUtils.writeStringToParcel(out, android_updata_description);
    }

    private SoftwareUpdate(Parcel in) {
        android_version = ParcelUtils.readStringFromParcel(in);
        android_download_url = ParcelUtils.readStringFromParcel(in);
        android_updata_description = ParcelUtils.readStringFromParcel(in);
    }


}
