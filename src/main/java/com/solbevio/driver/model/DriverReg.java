/*
 * Tracks one driver's registration progress as a process-wide singleton. Instance() lazily creates
 * a single DriverReg and stores it in the static driverReg field. Later callers get that same
 * object until something assigns the field again. A fresh object gets placeholder uid and phone
 * strings and -1 for each step timestamp. The timestamps are long primitives, so Gson serializes
 * -1 for any step not yet set.
 */
package com.solbevio.driver.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public final class DriverReg {
    /**
     * Public and mutable, so any code can replace or clear the shared instance. Instance() creates
     * a new one whenever it finds null here.
     */
    public static DriverReg driverReg = null;
    public static final Companion Companion = new Companion();
    public String uid;

    public String phone;

    @SerializedName("time_code_sent")
    public long timeCodeSent;

    @SerializedName("time_code_verified")
    public long timeCodeVerified;

    @SerializedName("time_nid")
    public long timeNid;

    @SerializedName("time_license_d")
    public long timeLicenseD;

    @SerializedName("time_profile_photo")
    public long timeProfilePhoto;

    public final String getPhone() {
        return this.phone;
    }

    public final long getTimeCodeSent() {
        return this.timeCodeSent;
    }

    public final long getTimeCodeVerified() {
        return this.timeCodeVerified;
    }

    public final long getTimeLicenseD() {
        return this.timeLicenseD;
    }

    public final long getTimeNid() {
        return this.timeNid;
    }

    public final long getTimeProfilePhoto() {
        return this.timeProfilePhoto;
    }

    public final String getUid() {
        return this.uid;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setTimeCodeSent(long timeCodeSent) {
        this.timeCodeSent = timeCodeSent;
    }

    public final void setTimeCodeVerified(long timeCodeVerified) {
        this.timeCodeVerified = timeCodeVerified;
    }

    public final void setTimeLicenseD(long timeLicenseD) {
        this.timeLicenseD = timeLicenseD;
    }

    public final void setTimeNid(long timeNid) {
        this.timeNid = timeNid;
    }

    public final void setTimeProfilePhoto(long timeProfilePhoto) {
        this.timeProfilePhoto = timeProfilePhoto;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public static DriverReg Instance() {
        return Companion.Instance();
    }

    public static final class Companion {

        /**
         * Creates the object only when the field is null, then returns whatever the field holds.
         */
        public final DriverReg Instance() {
            if (DriverReg.driverReg == null) {
                DriverReg.driverReg = new DriverReg();
            }
            DriverReg driverReg = DriverReg.driverReg;
            if (driverReg != null) {
                return driverReg;
            }
            throw new NullPointerException();
        }

        public Companion() {
        }
    }

    public DriverReg() {
        // Each placeholder is "NA_" followed by the current time in epoch milliseconds. Two
        // separate Date calls are made, so uid and phone can end with different numbers if a
        // millisecond passes between them.
        this.uid = "NA_" + new Date().getTime();
        this.phone = "NA_" + new Date().getTime();
        this.timeCodeSent = -1;
        this.timeCodeVerified = -1;
        this.timeNid = -1;
        this.timeLicenseD = -1;
        this.timeProfilePhoto = -1;
    }
}
