/*
 * Point of interest with a title, address, phone and coordinate, built either from a service JSON
 * object or through setters, and carried between Android components as a Parcelable. The JSON it
 * reads and the JSON it writes have different shapes, so toJSONObject output cannot be fed back
 * into the JSON constructor.
 */
package com.welrolio.map.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrolio.map.data.GeoCoord;
import com.welrolio.map.utils.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Poi implements WelrolioMapType, Parcelable {
    private String title_;
    private String addr_;
    private String phone_;
    private GeoCoord gc_;

    public Poi() {

    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public String getAddr_() {
        return addr_;
    }

    public void setAddr_(String addr_) {
        this.addr_ = addr_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public GeoCoord getGc_() {
        return gc_;
    }

    public void setGc_(GeoCoord gc_) {
        this.gc_ = gc_;
    }


    public Poi(JSONObject p) throws JSONException {
        // Both title and address come from the same "address" key; phone stays null because this
        // JSON path never sets it.
        title_ = p.getString("address");
        addr_ = p.getString("address");
        // The position is read from the coordinates array nested under "Point"; a missing key
        // throws JSONException.
        gc_ = new GeoCoord(p.getJSONObject("Point").getJSONArray("coordinates"));
    }


    @Override
    public String toString() {
        // Example: title "A", address "B", phone null and a set coordinate give "A @B {coord}",
        // with the phone part left out.
        StringBuffer s = new StringBuffer();
        s.append(title_).append(" @").append(addr_);
        if (gc_ != null) s.append(" {" + gc_ + "}");
        if (phone_ != null) s.append(" <" + phone_ + ">");
        return(s.toString());
    }

    //Poi转成Json
    public JSONObject toJSONObject() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("title", title_);
        o.put("address", addr_);
        // org.json drops a key whose value is null, so a Poi without a phone yields no "phone"
        // entry.
        o.put("phone", phone_);
        // Requires gc_ to be set; latitude and longitude are written as two separate keys.
        o.put("latitude", gc_.getLatitude());
        o.put("longitude", gc_.getLongitude());
        return(o);
    }

    public static final Creator<Poi> CREATOR =
            new Creator<Poi>() {
                @Override
                public Poi createFromParcel(Parcel in) {
                    return (new Poi(in));
                }

                @Override
                public Poi[] newArray(int size) {
                    return (new Poi[size]);
                }
            };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, title_);
        ParcelUtils.writeStringToParcel(out, addr_);
        ParcelUtils.writeStringToParcel(out, phone_);
        if (gc_ != null) {
            // A 1 or 0 marker comes before the coordinate so the reader knows whether one follows.
            out.writeInt(1);
            out.writeParcelable(gc_, flags);
        } else {
            out.writeInt(0);
        }
    }

    private Poi(Parcel in) {
        // Fields are read in exactly the order writeToParcel wrote them; changing one side alone
        // shifts every later value.
        title_ = ParcelUtils.readStringFromParcel(in);
        addr_ = ParcelUtils.readStringFromParcel(in);
        phone_ = ParcelUtils.readStringFromParcel(in);
        if (in.readInt() == 1) {
            gc_ = in.readParcelable(GeoCoord.class.getClassLoader());
        }
    }
}
