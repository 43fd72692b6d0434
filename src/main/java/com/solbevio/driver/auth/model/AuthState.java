/*
 * Parcelable holder for three nullable values, an Integer and two Booleans, so instances can be
 * written to a Parcel and rebuilt from it. writeToParcel and the Parcel constructor must handle
 * the fields in the same order (regFragId, pending, ban), because a parcel is read back
 * sequentially. CREATOR rebuilds instances through that constructor.
 */
package com.solbevio.driver.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class AuthState implements Parcelable {

    public static final CREATOR CREATOR = new CREATOR();
    public Integer regFragId;
    public Boolean pending;
    public Boolean ban;

    public AuthState() {
    }

    public AuthState(Parcel parcel) {
        this();

        if (null == parcel) throw new NullPointerException();
        // readValue restores nulls written by writeValue, and a value of any other type also
        // becomes null instead of failing the cast.
        Object o = parcel.readValue(Integer.class.getClassLoader());
        regFragId = (o instanceof Integer) ? (Integer) o : null;
        o = parcel.readValue(Boolean.class.getClassLoader());
        pending = (o instanceof Boolean) ? (Boolean) o : null;
        o = parcel.readValue(Boolean.class.getClassLoader());
        ban = (o instanceof Boolean) ? (Boolean) o : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (null == parcel) throw new NullPointerException();
        // writeValue tags each value with its type, which lets null be written and read back. Keep
        // this order in step with the constructor.
        parcel.writeValue(regFragId);
        parcel.writeValue(pending);
        parcel.writeValue(ban);
    }

    public static final class CREATOR implements Parcelable.Creator<AuthState> {
        @Override
        public AuthState createFromParcel(Parcel parcel) {
            if (null == parcel) throw new NullPointerException();
            return new AuthState(parcel);
        }

        @Override
        public AuthState[] newArray(int i) {
            return new AuthState[i];
        }
    }

    public final Integer getRegFragId() {
        return regFragId;
    }

    public final void setRegFragId(Integer regFragId) {
        this.regFragId = regFragId;
    }

    public final Boolean getPending() {
        return pending;
    }

    public final void setPending(Boolean pending) {
        this.pending = pending;
    }

    public final Boolean getBan() {
        return ban;
    }

    public final void setBan(Boolean ban) {
        this.ban = ban;
    }
}
