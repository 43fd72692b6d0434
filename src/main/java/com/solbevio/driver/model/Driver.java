/*
 * Plain Gson model of a driver profile, with no Parcel support. Every field is boxed or a
 * reference, so a key absent from the JSON leaves null. Callers must null-check before unboxing
 * isOnTrip, countStart, countEnd, due or amountLastPaid. The last login, pickup and drop snapshots
 * reuse CngLocation. Trip links are held as reference strings rather than nested objects.
 */
package com.solbevio.driver.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Driver {
    @SerializedName("ref_license_driver")
    public String licenseRefDriver;

    @SerializedName("ref_license_cng")
    public String licenseRefCng;

    public String name;

    public String phone;

    /**
     * May be null when the key is missing. The getter returns this same list instance, so changes
     * made through it alter this object.
     */
    public List<String> phoneOthers;

    public String uid;

    @SerializedName("last_login")
    public CngLocation lastLogin;

    @SerializedName("last_pickup")
    public CngLocation lastPickup;

    @SerializedName("last_drop")
    public CngLocation lastDrop;

    /**
     * The timestamps here are boxed Long values taken from JSON as they are; nothing in this class
     * converts them or checks their unit.
     */
    @SerializedName("time_last_trip")
    public Long timeLastTrip;

    @SerializedName("ref_trip_ongoing")
    public String refTripOngoing;

    @SerializedName("ref_trip_finished")
    public String refTripFinished;

    /**
     * Boxed, so it has three states: true, false, or null when the key is absent. Using isOnTrip()
     * directly in a condition unboxes it and throws NullPointerException in the null case.
     */
    @SerializedName("is_on_trip")
    public Boolean isOnTrip;

    /**
     * count_start and count_end arrive as Integer. A JSON number beyond int range makes Gson fail
     * the whole parse rather than clamp the value.
     */
    @SerializedName("count_start")
    public Integer countStart;

    @SerializedName("count_end")
    public Integer countEnd;

    @SerializedName("time_joined")
    public Long timeJoined;

    @SerializedName("time")
    public Long time;

    /**
     * Money amounts are Double, so JSON numbers such as 150 or 150.5 both parse into them.
     */
    @SerializedName("due")
    public Double due;

    @SerializedName("amount_last_paid")
    public Double amountLastPaid;

    public final Double getAmountLastPaid() {
        return this.amountLastPaid;
    }

    public final Integer getCountEnd() {
        return this.countEnd;
    }

    public final Integer getCountStart() {
        return this.countStart;
    }

    public final Double getDue() {
        return this.due;
    }

    public final CngLocation getLastDrop() {
        return this.lastDrop;
    }

    public final CngLocation getLastLogin() {
        return this.lastLogin;
    }

    public final CngLocation getLastPickup() {
        return this.lastPickup;
    }

    public final String getLicenseRefCng() {
        return this.licenseRefCng;
    }

    public final String getLicenseRefDriver() {
        return this.licenseRefDriver;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final List<String> getPhoneOthers() {
        return this.phoneOthers;
    }

    public final String getRefTripFinished() {
        return this.refTripFinished;
    }

    public final String getRefTripOngoing() {
        return this.refTripOngoing;
    }

    public final Long getTime() {
        return this.time;
    }

    public final Long getTimeJoined() {
        return this.timeJoined;
    }

    public final Long getTimeLastTrip() {
        return this.timeLastTrip;
    }

    public final String getUid() {
        return this.uid;
    }

    public final Boolean isOnTrip() {
        return this.isOnTrip;
    }

    public final void setAmountLastPaid(Double amountLastPaid) {
        this.amountLastPaid = amountLastPaid;
    }

    public final void setCountEnd(Integer countEnd) {
        this.countEnd = countEnd;
    }

    public final void setCountStart(Integer countStart) {
        this.countStart = countStart;
    }

    public final void setDue(Double due) {
        this.due = due;
    }

    public final void setLastDrop(CngLocation lastDrop) {
        this.lastDrop = lastDrop;
    }

    public final void setLastLogin(CngLocation lastLogin) {
        this.lastLogin = lastLogin;
    }

    public final void setLastPickup(CngLocation lastPickup) {
        this.lastPickup = lastPickup;
    }

    public final void setLicenseRefCng(String licenseRefCng) {
        this.licenseRefCng = licenseRefCng;
    }

    public final void setLicenseRefDriver(String licenseRefDriver) {
        this.licenseRefDriver = licenseRefDriver;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOnTrip(Boolean isOnTrip) {
        this.isOnTrip = isOnTrip;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setPhoneOthers(List<String> phoneOthers) {
        this.phoneOthers = phoneOthers;
    }

    public final void setRefTripFinished(String refTripFinished) {
        this.refTripFinished = refTripFinished;
    }

    public final void setRefTripOngoing(String refTripOngoing) {
        this.refTripOngoing = refTripOngoing;
    }

    public final void setTime(Long time) {
        this.time = time;
    }

    public final void setTimeJoined(Long timeJoined) {
        this.timeJoined = timeJoined;
    }

    public final void setTimeLastTrip(Long timeLastTrip) {
        this.timeLastTrip = timeLastTrip;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }
}
