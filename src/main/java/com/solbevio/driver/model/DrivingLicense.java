/*
 * Holds a driving license's ref, number and regNumber strings and carries them across Android
 * Parcels through CREATOR, which calls the Parcel constructor. writeToParcel writes ref, number
 * and regNumber in that order, and the constructor reads them back in the same order. The getters
 * and setters only read and assign the fields.
 */
package com.solbevio.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class DrivingLicense implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();

    public static final class CREATOR implements Parcelable.Creator<DrivingLicense> {
        public CREATOR() {
        }

        @Override
        public DrivingLicense createFromParcel(Parcel parcel) {
            return new DrivingLicense(parcel);
        }

        @Override
        public DrivingLicense[] newArray(int size) {
            return new DrivingLicense[size];
        }
    }

    public String ref;

    public String number;

    public String regNumber;

    public final String getNumber() {
        return this.number;
    }

    public final String getRef() {
        return this.ref;
    }

    public final String getRegNumber() {
        return this.regNumber;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final void setRef(String ref) {
        this.ref = ref;
    }

    public final void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    public DrivingLicense() {
    }

    /**
     * All three values are strings, so a mismatch with writeToParcel's order would not fail; it
     * would swap values between fields. Null strings round-trip as null.
     */
    public DrivingLicense(Parcel parcel) {
        this.ref = parcel.readString();
        this.number = parcel.readString();
        this.regNumber = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.ref);
        parcel.writeString(this.number);
        parcel.writeString(this.regNumber);
    }
}
