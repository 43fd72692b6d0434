/*
 * Parcelable carrier for four strings (email, password, phone and uid), returned by the verifycode
 * request. The Parcel constructor reads them back in the order writeToParcel writes them, and
 * CREATOR builds instances through that constructor. Any field may be null.
 */
package com.solbevio.driver.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ServerAuth implements Parcelable {

    public static final CREATOR CREATOR = new CREATOR();
    public String email;
    public String password;
    public String phone;
    public String uid;

    public ServerAuth() {
    }

    public ServerAuth(Parcel parcel) {
        if (null == parcel) throw new NullPointerException();
        // readString returns null where writeString wrote null, so unset fields survive the round
        // trip. The order here must match writeToParcel exactly, or values shift into the wrong
        // fields.
        email = parcel.readString();
        password = parcel.readString();
        phone = parcel.readString();
        uid = parcel.readString();

    }

    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument, named index here, is ignored.
     */
    public void writeToParcel(Parcel parcel, int index) {
        if (null == parcel) throw new NullPointerException();
        parcel.writeString(email);
        parcel.writeString(password);
        parcel.writeString(phone);
        parcel.writeString(uid);
    }

    public static final class CREATOR implements Parcelable.Creator<ServerAuth> {
        public ServerAuth createFromParcel(Parcel parcel) {
            if (null == parcel) throw new NullPointerException();
            return new ServerAuth(parcel);
        }

        public ServerAuth[] newArray(int i) {
            return new ServerAuth[i];
        }
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getUid() {
        return this.uid;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }
}
