/*
 * Holds five string fields of a car license record and moves them across Android Parcels.
 * writeToParcel writes ref, metro, serial, number and regNumber in that order. The Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in the same order. The
 * getters and setters only read and assign the public fields.
 */
package com.solbevio.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class CarLicense implements Parcelable {
    /**
     * Android looks up this static field named CREATOR to rebuild instances from a Parcel, so it
     * must stay public and static under that name.
     */
    public static final CREATOR CREATOR = new CREATOR();

    public static final class CREATOR implements Parcelable.Creator<CarLicense> {
        public CREATOR() {
        }

        @Override
        public CarLicense createFromParcel(Parcel parcel) {
            return new CarLicense(parcel);
        }

        @Override
        public CarLicense[] newArray(int size) {
            return new CarLicense[size];
        }
    }

    public String ref;

    public String serial;

    public String metro;

    public String number;

    public String regNumber;

    public final String getMetro() {
        return this.metro;
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getRef() {
        return this.ref;
    }

    public final String getRegNumber() {
        return this.regNumber;
    }

    public final String getSerial() {
        return this.serial;
    }

    public final void setMetro(String metro) {
        this.metro = metro;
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

    public final void setSerial(String serial) {
        this.serial = serial;
    }

    public CarLicense() {
    }

    /**
     * The read order must mirror writeToParcel exactly. All five values are strings, so swapping
     * two reads would not fail; it would silently put, say, the metro value into serial.
     */
    public CarLicense(Parcel parcel) {
        this.ref = parcel.readString();
        this.metro = parcel.readString();
        this.serial = parcel.readString();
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
        parcel.writeString(this.metro);
        parcel.writeString(this.serial);
        parcel.writeString(this.number);
        parcel.writeString(this.regNumber);
    }
}
