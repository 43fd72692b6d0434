/*
 * Describes a named point with a timestamp and a list of doubles under the JSON key latlng; Gson
 * deserializes it. CngFare and Driver use it as a nested field. Its Parcel form carries
 * displayName followed by time, written and read in that order.
 */
package com.solbevio.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CngLocation implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();

    public static final class CREATOR implements Parcelable.Creator<CngLocation> {
        public CREATOR() {
        }

        @Override
        public CngLocation createFromParcel(Parcel parcel) {
            return new CngLocation(parcel);
        }

        @Override
        public CngLocation[] newArray(int size) {
            return new CngLocation[size];
        }
    }

    @SerializedName("display_name")
    public String displayName;

    @SerializedName("time")
    public Long time;

    /**
     * Kept as a raw List<Double>; nothing here checks its length or element order.
     */
    @SerializedName("latlng")
    public List<Double> latlng;

    public final String getDisplayName() {
        return this.displayName;
    }

    public final List<Double> getLatlng() {
        return this.latlng;
    }

    public final Long getTime() {
        return this.time;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final void setLatlng(List<Double> latlng) {
        this.latlng = latlng;
    }

    public final void setTime(Long time) {
        this.time = time;
    }

    public CngLocation() {
    }

    public CngLocation(Parcel parcel) {
        this.displayName = parcel.readString();
        // Uses the same null-tolerant boxed read as CngFare. A writeValue(null) reads back as
        // null, and a non-Long value becomes null instead of throwing ClassCastException.
        Object readValue = parcel.readValue(Long.TYPE.getClassLoader());
        if (!(readValue instanceof Long)) {
            readValue = null;
        }
        this.time = (Long) readValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.displayName);
        parcel.writeValue(this.time);
    }
}
