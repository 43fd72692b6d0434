/*
 * Carries one fare record that Gson fills from JSON keys such as total_fare or time_start, and
 * that Android components pass around as a Parcel. Numeric fields start at -1. When Gson builds
 * the object through the no-arg constructor, a key missing from the JSON leaves that field at -1,
 * while the boxed Long timestamps stay null. The BN getters turn numbers into display strings
 * through BengaliNumerals.toBengali. writeToParcel and the Parcel constructor share one fixed
 * field order.
 */
package com.solbevio.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solbevio.driver.util.BengaliNumerals;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public final class CngFare implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();

    public static final class CREATOR implements Parcelable.Creator<CngFare> {
        public CREATOR() {
        }

        @Override
        public CngFare createFromParcel(Parcel parcel) {
            return new CngFare(parcel);
        }

        @Override
        public CngFare[] newArray(int size) {
            return new CngFare[size];
        }
    }

    @SerializedName("seconds")
    public Long seconds;

    @SerializedName("ref")
    public String ref;

    @SerializedName("total_fare")
    public int totalFare = -1;

    @SerializedName("total_commission")
    public float totalCommission = -1.0f;

    @SerializedName("total_dis")
    public float totalDis = -1.0f;

    @SerializedName("time_actual")
    public float timeActual = -1.0f;

    @SerializedName("time_api")
    public float timeApi = -1.0f;

    @SerializedName("time_waiting")
    public float timeWaiting = -1.0f;

    @SerializedName("commission_rate")
    public float commissionRate = -1.0f;

    @SerializedName("time_start")
    public Long timeStart;

    @SerializedName("time_end")
    public Long timeEnd;

    @SerializedName("origin")
    public CngLocation origin;

    @SerializedName("destination")
    public CngLocation destination;

    @SerializedName("month_name")
    public String monthName;

    /**
     * Formats the float's String.valueOf text, for example "12.5", or "-1.0" when unset. The
     * decimal point is handed to BengaliNumerals along with the digits.
     */
    public final String getActualTimeBN() {
        return BengaliNumerals.toBengali(String.valueOf(this.timeActual));
    }

    public final float getCommissionRate() {
        return this.commissionRate;
    }

    /**
     * The rate is stored as a fraction: 0.25 becomes (int) 25.0 = 25, which yields the converted
     * "25" plus " %". The int cast truncates, so 0.125 gives 12, and the unset -1 gives -100.
     */
    public final String getCommissionRateBN() {
        return BengaliNumerals.toBengali(String.valueOf((int) (this.commissionRate * 100))) + " %";
    }

    public final CngLocation getDestination() {
        return this.destination;
    }

    public final String getMonthName() {
        return this.monthName;
    }

    public final CngLocation getOrigin() {
        return this.origin;
    }

    public final String getRef() {
        return this.ref;
    }

    public final Long getSeconds() {
        return this.seconds;
    }

    public final float getTimeActual() {
        return this.timeActual;
    }

    public final float getTimeApi() {
        return this.timeApi;
    }

    public final Long getTimeEnd() {
        return this.timeEnd;
    }

    public final Long getTimeStart() {
        return this.timeStart;
    }

    public final float getTimeWaiting() {
        return this.timeWaiting;
    }

    public final float getTotalCommission() {
        return this.totalCommission;
    }

    /**
     * Splits the commission into whole units and truncated hundredths, returned as a fixed-size
     * two-element list. For example, 12.5 gives wholePart 12 and (0.5 * 100) = 50, so ["12", "50"]
     * before Bengali conversion. A negative value carries its sign on both parts: -2.5 gives -2
     * and -50.
     */
    public final List<String> getTotalCommissionBN() {
        float totalCommission = this.totalCommission;
        int wholePart = (int) totalCommission;
        return Arrays.asList(BengaliNumerals.toBengali(String.valueOf(wholePart)), BengaliNumerals.toBengali(String.valueOf((int) ((totalCommission - wholePart) * 100))));
    }

    public final float getTotalDis() {
        return this.totalDis;
    }

    public final String getTotalDisBN() {
        return BengaliNumerals.toBengali(String.valueOf(this.totalDis));
    }

    public final int getTotalFare() {
        return this.totalFare;
    }

    public final String getTotalFareBN() {
        return BengaliNumerals.toBengali(String.valueOf(this.totalFare));
    }

    /**
     * Zero, negative values (including the unset -1) and NaN all fail the > 0 test. They show the
     * Bengali zero digit instead of a formatted float.
     */
    public final String getWaitingTimeBN() {
        String str;
        float timeWaiting = this.timeWaiting;
        if (timeWaiting > 0) {
            str = BengaliNumerals.toBengali(String.valueOf(timeWaiting));
        } else {
            str = "০";
        }
        return str;
    }

    public final void setCommissionRate(float commissionRate) {
        this.commissionRate = commissionRate;
    }

    public final void setDestination(CngLocation destination) {
        this.destination = destination;
    }

    public final void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public final void setOrigin(CngLocation origin) {
        this.origin = origin;
    }

    public final void setRef(String ref) {
        this.ref = ref;
    }

    public final void setSeconds(Long seconds) {
        this.seconds = seconds;
    }

    public final void setTimeActual(float timeActual) {
        this.timeActual = timeActual;
    }

    public final void setTimeApi(float timeApi) {
        this.timeApi = timeApi;
    }

    public final void setTimeEnd(Long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public final void setTimeStart(Long timeStart) {
        this.timeStart = timeStart;
    }

    public final void setTimeWaiting(float timeWaiting) {
        this.timeWaiting = timeWaiting;
    }

    public final void setTotalCommission(float totalCommission) {
        this.totalCommission = totalCommission;
    }

    public final void setTotalDis(float totalDis) {
        this.totalDis = totalDis;
    }

    public final void setTotalFare(int totalFare) {
        this.totalFare = totalFare;
    }

    public CngFare() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: one int, six floats, two boxed Longs, two
     * CngLocation parcelables, then two strings.
     */
    public CngFare(Parcel parcel) {
        this.totalFare = parcel.readInt();
        this.totalCommission = parcel.readFloat();
        this.totalDis = parcel.readFloat();
        this.timeActual = parcel.readFloat();
        this.timeApi = parcel.readFloat();
        this.timeWaiting = parcel.readFloat();
        this.commissionRate = parcel.readFloat();
        // Long.TYPE is the primitive long class, and its getClassLoader() is null, meaning the
        // boot loader, which can load java.lang.Long. A null written by writeValue comes back as
        // null. The instanceof check turns any non-Long value into null rather than failing the
        // cast.
        Object readValue = parcel.readValue(Long.TYPE.getClassLoader());
        if (!(readValue instanceof Long)) {
            readValue = null;
        }
        this.timeStart = (Long) readValue;
        Object readValue2 = parcel.readValue(Long.TYPE.getClassLoader());
        this.timeEnd = (Long) (!(readValue2 instanceof Long) ? null : readValue2);
        // writeParcelable accepts a null origin or destination, and readParcelable returns null
        // for it.
        this.origin = (CngLocation) parcel.readParcelable(CngLocation.class.getClassLoader());
        this.destination = (CngLocation) parcel.readParcelable(CngLocation.class.getClassLoader());
        this.ref = parcel.readString();
        this.monthName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.totalFare);
        parcel.writeFloat(this.totalCommission);
        parcel.writeFloat(this.totalDis);
        parcel.writeFloat(this.timeActual);
        parcel.writeFloat(this.timeApi);
        parcel.writeFloat(this.timeWaiting);
        parcel.writeFloat(this.commissionRate);
        // writeValue tags each value with its type, which lets null timestamps survive the round
        // trip. That is why the reader uses readValue rather than readLong.
        parcel.writeValue(this.timeStart);
        parcel.writeValue(this.timeEnd);
        parcel.writeParcelable(this.origin, flags);
        parcel.writeParcelable(this.destination, flags);
        parcel.writeString(this.ref);
        parcel.writeString(this.monthName);
    }
}
