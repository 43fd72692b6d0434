/*
 * Holds billing and trip figures that Gson fills from the JSON keys in the @SerializedName
 * annotations, and carries them between Android components as a Parcelable. Most numeric fields
 * are nullable boxed values; the ...StringBN getters render them with Bengali digits and fall back
 * to a Bengali zero when null. getMaxCanPayAmount, getMinCanPayAmount and isApplicableToPay derive
 * payment limits from pocket, due and payMinimum, and getNotificationTitleBody picks notification
 * text from those limits. writeToParcel and the Parcel constructor must keep the same field order,
 * because each read consumes the next written value.
 */
package com.solbevio.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solbevio.driver.util.BengaliNumerals;
import com.google.gson.annotations.SerializedName;

public final class Bill implements Parcelable {
    /**
     * Android finds this static field named CREATOR by reflection when it unparcels a Bill; its
     * type is the nested CREATOR class below.
     */
    public static final CREATOR CREATOR = new CREATOR();
    @SerializedName("current_month")
    public String currentMonth;
    @SerializedName("due")
    public Double due;
    @SerializedName("last_paid_date")
    public Integer lastPaidDate;
    @SerializedName("monthly_commission")
    public Double monthlyCommission;
    @SerializedName("monthly_total")
    public Integer monthlyTotal;
    @SerializedName("ref")
    public String ref;
    @SerializedName("time")
    public Long time;
    @SerializedName("total")
    public Integer totalIncome;
    @SerializedName("total_commission")
    public Double totalCommission;
    /**
     * Upper bound for getMaxCanPayAmount and compared against the due by isApplicableToPay, both
     * times truncated to whole units.
     */
    @SerializedName("pocket")
    public Double pocket;
    /**
     * Primitive, so it is never null and stays false when Gson finds no pay_due key.
     */
    @SerializedName("pay_due")
    public boolean payDue;
    @SerializedName("id")
    public Integer id;
    @SerializedName("last_transaction_ref")
    public String lastTransactionRef;
    @SerializedName("monthly_trips")
    public Integer monthlyTrips;
    @SerializedName("total_trips")
    public Integer totalTrips;
    @SerializedName("pay_threshold")
    public Double payThreshold;
    /**
     * Default result of getMinCanPayAmount; a smaller due replaces it when the pocket covers that
     * due.
     */
    @SerializedName("pay_minimum")
    public Double payMinimum;
  @SerializedName("is_on_trip")
  public Boolean isOnTrip;
  @SerializedName("ref_trip_ongoing")
  public String refTripOngoing;
  @SerializedName("ref_trip_finished")
  public String refTripFinished;

  @SerializedName("time_last_trip")
  public Long timeLastTrip;

  @SerializedName("time_last_trip_seconds")
  public Long timeLastTripSeconds;

    /**
     * Gson calls this no-argument constructor when one exists, so any key missing from the JSON
     * leaves its field null, or false for payDue.
     */
    public Bill() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getCurrentMonth() {
        return this.currentMonth;
    }

    public final void setCurrentMonth(String currentMonth) {
        this.currentMonth = currentMonth;
    }

    public final Double getDue() {
        return this.due;
    }

    public final void setDue(Double due) {
        this.due = due;
    }

    /**
     * Rounds down with Math.floor before converting, so 120.9 shows as the Bengali digits for 120;
     * a null due yields the Bengali zero instead of throwing.
     */
    public final String getDueStringBN() {
        Double due = this.due;
        return due != null ? BengaliNumerals.toBengali(String.valueOf((int) Math.floor(due.doubleValue()))) : "০";
    }

    public final Integer getId() {
        return this.id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    /**
     * StringBuilder.append(Object) writes "null" for a missing id, giving "ID: null" rather than
     * an exception.
     */
    public final String getIdString() {
        return new StringBuilder("ID: ").append(this.id).toString();
    }

    public final Integer getLastPaidDate() {
        return this.lastPaidDate;
    }

    public final void setLastPaidDate(Integer lastPaidDate) {
        this.lastPaidDate = lastPaidDate;
    }

    public final String getLastTransactionRef() {
        return this.lastTransactionRef;
    }

    public final void setLastTransactionRef(String lastTransactionRef) {
        this.lastTransactionRef = lastTransactionRef;
    }

    /**
     * Caps a payment at the smaller of pocket and due, both truncated toward zero by an int cast
     * and treated as 0 when null. A pocket of 0 or less gives 0 whatever the due. Example: pocket
     * 150.7 and due 120.4 become 150 and 120, and 150 >= 120 returns 120; pocket 80 with due 120
     * returns 80.
     */
    public final int getMaxCanPayAmount() {
        Double pocket = this.pocket;
        int result = 0;
        int pocketAmount = pocket != null ? (int) pocket.doubleValue() : 0;
        Double due = this.due;
        int dueAmount = due != null ? (int) due.doubleValue() : 0;
        if (pocketAmount > 0) {
            if (pocketAmount >= dueAmount) {
                return dueAmount;
            }
            result = pocketAmount;
        }
        return result;
    }

    /**
     * getMaxCanPayAmount already returns an int, so no rounding step is needed before conversion
     * to Bengali digits.
     */
    public final String getMaxCanPayStringBN() {
        return BengaliNumerals.toBengali(String.valueOf(getMaxCanPayAmount()));
    }

    /**
     * Requires due, payMinimum and pocket to be non-null, since each is unboxed (pocket via
     * isApplicableToPay). The result is payMinimum unless the pocket covers the due and the due is
     * below payMinimum, in which case it is the due. Example with payMinimum 100: due 60 and
     * pocket 200 gives 60; due 60 and pocket 50 gives 100; due 300 and pocket 500 gives 100.
     */
    public final int getMinCanPayAmount() {
        return (!(isApplicableToPay()) || ((int) this.due.doubleValue()) >= ((int) this.payMinimum.doubleValue())) ? (int) this.payMinimum.doubleValue() : (int) this.due.doubleValue();
    }

    public final Double getMonthlyCommission() {
        return this.monthlyCommission;
    }

    public final void setMonthlyCommission(Double monthlyCommission) {
        this.monthlyCommission = monthlyCommission;
    }

    /**
     * Integer fields need no rounding; only the Double-based getters floor first.
     */
    public final String getMonthlyIncomeStringBN() {
        Integer monthlyTotal = this.monthlyTotal;
        return monthlyTotal != null ? BengaliNumerals.toBengali(String.valueOf(monthlyTotal.intValue())) : "০";
    }

    public final Integer getMonthlyTotal() {
        return this.monthlyTotal;
    }

    public final void setMonthlyTotal(Integer monthlyTotal) {
        this.monthlyTotal = monthlyTotal;
    }

    public final Integer getMonthlyTrips() {
        return this.monthlyTrips;
    }

    public final void setMonthlyTrips(Integer monthlyTrips) {
        this.monthlyTrips = monthlyTrips;
    }

    public final String getMonthlyTripsStringBN() {
        Integer monthlyTrips = this.monthlyTrips;
        return monthlyTrips != null ? BengaliNumerals.toBengali(String.valueOf(monthlyTrips.intValue())) : "০";
    }

    /**
     * Starts from the recharge-prompt pair and replaces it only when due, payThreshold and pocket
     * are all set; payMinimum is not checked here, but getMinCanPayAmount unboxes it, so it must
     * be set too once those three are.
     */
    public final String[] getNotificationTitleBody() {
        String[] titleBody = new String[2];
        for (int i = 0; i < 2; i++) {
            titleBody[i] = String.valueOf(i);
        }
        titleBody[0] = "পকেট রিচার্জ করুন";
        titleBody[1] = "রিচার্জ করতে এখানে ক্লিক করুন";
        if (!(this.due == null || this.payThreshold == null || this.pocket == null)) {
            // A pocket below the minimum payable selects the insufficient-pocket pair. Example:
            // payMinimum 100, due 300 and pocket 50 give a minimum of 100, and 50 < 100.
            if (((int) this.pocket.doubleValue()) < getMinCanPayAmount()) {
                titleBody[0] = "পকেটে যথেষ্ট পরিমাণ টাকা নেই";
                titleBody[1] = "পকেট রিচার্জ করতে এখানে ক্লিক করুন";
            } else if (((int) this.due.doubleValue()) >= getMinCanPayAmount()) {
                titleBody[0] = "\u0986\u09aa\u09a8\u09be\u09b0 \u09ac\u0995\u09c7\u09df\u09be\u0983 " + getDueStringBN() + " টাকা";
                titleBody[1] = "\u09ac\u0995\u09c7\u09df\u09be \u09aa\u09b0\u09bf\u09b6\u09cb\u09a7 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8";
            }
        }
        return titleBody;
    }

    public final boolean getPayDue() {
        return this.payDue;
    }

    public final void setPayDue(boolean payDue) {
        this.payDue = payDue;
    }

    public final Double getPayMinimum() {
        return this.payMinimum;
    }

    public final void setPayMinimum(Double payMinimum) {
        this.payMinimum = payMinimum;
    }

    /**
     * Returns getMinCanPayAmount, which may be the due rather than payMinimum, so it carries the
     * same non-null requirements.
     */
    public final String getPayMinimumStringBN() {
        return BengaliNumerals.toBengali(String.valueOf(getMinCanPayAmount()));
    }

    public final Double getPayThreshold() {
        return this.payThreshold;
    }

    public final void setPayThreshold(Double payThreshold) {
        this.payThreshold = payThreshold;
    }

    public final Double getPocket() {
        return this.pocket;
    }

    public final void setPocket(Double pocket) {
        this.pocket = pocket;
    }

    /**
     * Floors like getDueStringBN, so a pocket of 49.99 shows as 49.
     */
    public final String getPocketStringBN() {
        Double pocket = this.pocket;
        return pocket != null ? BengaliNumerals.toBengali(String.valueOf((int) Math.floor(pocket.doubleValue()))) : "০";
    }

    public final String getRef() {
        return this.ref;
    }

    public final void setRef(String ref) {
        this.ref = ref;
    }

    public final Long getTime() {
        return this.time;
    }

    public final void setTime(Long time) {
        this.time = time;
    }

    public final Double getTotalCommission() {
        return this.totalCommission;
    }

    public final void setTotalCommission(Double totalCommission) {
        this.totalCommission = totalCommission;
    }

    public final Integer getTotalIncome() {
        return this.totalIncome;
    }

    public final void setTotalIncome(Integer totalIncome) {
        this.totalIncome = totalIncome;
    }

    public final String getTotalIncomeStringBN() {
        Integer totalIncome = this.totalIncome;
        return totalIncome != null ? BengaliNumerals.toBengali(String.valueOf(totalIncome.intValue())) : "০";
    }

    public final Integer getTotalTrips() {
        return this.totalTrips;
    }

    public final void setTotalTrips(Integer totalTrips) {
        this.totalTrips = totalTrips;
    }

    public final String getTotalTripsStringBN() {
        Integer totalTrips = this.totalTrips;
        return totalTrips != null ? BengaliNumerals.toBengali(String.valueOf(totalTrips.intValue())) : "০";
    }

    /**
     * Compares int-truncated values and unboxes both fields, so pocket and due must be non-null.
     * Example: pocket 99.9 and due 99.1 both become 99, so it returns true; pocket 98.9 and due
     * 99.0 give 98 < 99 and false.
     */
    public final boolean isApplicableToPay() {
        return ((int) this.pocket.doubleValue()) >= ((int) this.due.doubleValue());
    }

  /**
   * Returns the boxed value, which is null when the JSON or parcel lacked it; unboxing it into a
   * boolean would then throw.
   */
  public final Boolean isOnTrip() {
    return this.isOnTrip;
  }

  public final void setOnTrip(Boolean isOnTrip) {
    this.isOnTrip = isOnTrip;
  }

  public final String getRefTripOngoing() {
    return this.refTripOngoing;
  }

  public final void setRefTripOngoing(String refTripOngoing) {
    this.refTripOngoing = refTripOngoing;
  }

  public final String getRefTripFinished() {
    return this.refTripFinished;
  }

  public final void setRefTripFinished(String refTripFinished) {
    this.refTripFinished = refTripFinished;
  }

  public final Long getTimeLastTrip() {
    return this.timeLastTrip;
  }

  public final void setTimeLastTrip(Long timeLastTrip) {
    this.timeLastTrip = timeLastTrip;
  }

  public final Long getTimeLastTripSeconds() {
    return this.timeLastTripSeconds;
  }

  public final void setTimeLastTripSeconds(Long timeLastTripSeconds) {
    this.timeLastTripSeconds = timeLastTripSeconds;
  }

    public enum NotiAlertType {
        PAY_IF_YOU_WANT,
        PERCENT_33,
        PERCENT_66,
        PERCENT_80,
        PERCENT_95,
        PERCENT_100
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one by one;
        // adding, removing or reordering a field here must be mirrored there, or later values land
        // in the wrong fields. writeValue records a type tag with each value, so boxed fields may
        // be null, and writeString also accepts null.
        parcel.writeString(this.currentMonth);
        parcel.writeValue(this.due);
        parcel.writeValue(this.lastPaidDate);
        parcel.writeValue(this.monthlyCommission);
        parcel.writeValue(this.monthlyTotal);
        parcel.writeString(this.ref);
        parcel.writeValue(this.time);
        parcel.writeValue(this.totalIncome);
        parcel.writeValue(this.totalCommission);
        parcel.writeValue(this.pocket);
        // payDue is a primitive, so it is written as one byte, 1 for true and 0 for false.
        parcel.writeByte(this.payDue ? (byte) 1 : 0);
        parcel.writeValue(this.id);
        parcel.writeString(this.lastTransactionRef);
        parcel.writeValue(this.monthlyTrips);
        parcel.writeValue(this.totalTrips);
        parcel.writeValue(this.payThreshold);
        parcel.writeValue(this.payMinimum);
        parcel.writeValue(this.isOnTrip);
        parcel.writeString(this.refTripOngoing);
        parcel.writeString(this.refTripFinished);
        parcel.writeValue(this.timeLastTrip);
        parcel.writeValue(this.timeLastTripSeconds);
    }

    /**
     * Rebuilds a Bill from a parcel produced by writeToParcel, consuming values in the same order.
     */
    public Bill(Parcel parcel) {
        this();
        Object due;
        Object lastPaidDate;
        Object monthlyCommission;
        Object monthlyTotal;
        Object time;
        Object totalIncome;
        Object totalCommission;
        Object pocket;
        Object id;
        Object monthlyTrips;
        Object totalTrips;
        Object payThreshold;
        Object payMinimum;
        Object isOnTrip;
        Object timeLastTrip;
        Object timeLastTripSeconds;

        this.currentMonth = parcel.readString();
        // readValue yields the boxed value or null; the instanceof check maps anything that is not
        // the expected wrapper type to null rather than letting the cast throw. Each following
        // field repeats this pattern with its own wrapper class.
        Object rawDue = parcel.readValue(Double.TYPE.getClassLoader());
        if (rawDue instanceof Double) {
            due = rawDue;
        } else {
            due = null;
        }
        this.due = (Double) due;
        Object rawLastPaidDate = parcel.readValue(Integer.TYPE.getClassLoader());
        if (rawLastPaidDate instanceof Integer) {
            lastPaidDate = rawLastPaidDate;
        } else {
            lastPaidDate = null;
        }
        this.lastPaidDate = (Integer) lastPaidDate;
        Object rawMonthlyCommission = parcel.readValue(Double.TYPE.getClassLoader());
        if (rawMonthlyCommission instanceof Double) {
            monthlyCommission = rawMonthlyCommission;
        } else {
            monthlyCommission = null;
        }
        this.monthlyCommission = (Double) monthlyCommission;
        Object rawMonthlyTotal = parcel.readValue(Integer.TYPE.getClassLoader());
        if (rawMonthlyTotal instanceof Integer) {
            monthlyTotal = rawMonthlyTotal;
        } else {
            monthlyTotal = null;
        }
        this.monthlyTotal = (Integer) monthlyTotal;
        this.ref = parcel.readString();
        Object rawTime = parcel.readValue(Long.TYPE.getClassLoader());
        if (rawTime instanceof Long) {
            time = rawTime;
        } else {
            time = null;
        }
        this.time = (Long) time;
        Object rawTotalIncome = parcel.readValue(Integer.TYPE.getClassLoader());
        if (rawTotalIncome instanceof Integer) {
            totalIncome = rawTotalIncome;
        } else {
            totalIncome = null;
        }
        this.totalIncome = (Integer) totalIncome;
        Object rawTotalCommission = parcel.readValue(Double.TYPE.getClassLoader());
        if (rawTotalCommission instanceof Double) {
            totalCommission = rawTotalCommission;
        } else {
            totalCommission = null;
        }
        this.totalCommission = (Double) totalCommission;
        Object rawPocket = parcel.readValue(Double.TYPE.getClassLoader());
        if (rawPocket instanceof Double) {
            pocket = rawPocket;
        } else {
            pocket = null;
        }
        this.pocket = (Double) pocket;
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.payDue = parcel.readByte() != 0;
        Object rawId = parcel.readValue(Integer.TYPE.getClassLoader());
        if (rawId instanceof Integer) {
            id = rawId;
        } else {
            id = null;
        }
        this.id = (Integer) id;
        this.lastTransactionRef = parcel.readString();
        Object rawMonthlyTrips = parcel.readValue(Integer.TYPE.getClassLoader());
        if (rawMonthlyTrips instanceof Integer) {
            monthlyTrips = rawMonthlyTrips;
        } else {
            monthlyTrips = null;
        }
        this.monthlyTrips = (Integer) monthlyTrips;
        Object rawTotalTrips = parcel.readValue(Integer.TYPE.getClassLoader());
        if (rawTotalTrips instanceof Integer) {
            totalTrips = rawTotalTrips;
        } else {
            totalTrips = null;
        }
        this.totalTrips = (Integer) totalTrips;
        Object rawPayThreshold = parcel.readValue(Double.TYPE.getClassLoader());
        if (rawPayThreshold instanceof Double) {
            payThreshold = rawPayThreshold;
        } else {
            payThreshold = null;
        }
        this.payThreshold = (Double) payThreshold;
        Object rawPayMinimum = parcel.readValue(Double.TYPE.getClassLoader());
        if (rawPayMinimum instanceof Double) {
            payMinimum = rawPayMinimum;
        } else {
            payMinimum = null;
        }
        this.payMinimum = (Double) payMinimum;
        Object rawIsOnTrip = parcel.readValue(Boolean.TYPE.getClassLoader());
        if (rawIsOnTrip instanceof Boolean) {
            isOnTrip = rawIsOnTrip;
        } else {
            isOnTrip = null;
        }
        this.isOnTrip = (Boolean) isOnTrip;
        // These two strings sit between isOnTrip and timeLastTrip here exactly as in
        // writeToParcel.
        this.refTripOngoing = parcel.readString();
        this.refTripFinished = parcel.readString();

        Object rawTimeLastTrip = parcel.readValue(Long.TYPE.getClassLoader());
        if (rawTimeLastTrip instanceof Long) {
          timeLastTrip = rawTimeLastTrip;
        } else {
          timeLastTrip = null;
        }
        this.timeLastTrip = (Long) timeLastTrip;

        Object rawTimeLastTripSeconds = parcel.readValue(Long.TYPE.getClassLoader());
        if (rawTimeLastTripSeconds instanceof Long) {
          timeLastTripSeconds = rawTimeLastTripSeconds;
        } else {
          timeLastTripSeconds = null;
        }
        this.timeLastTripSeconds = (Long) timeLastTripSeconds;
    }

    /**
     * Instantiated once through the static CREATOR field; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final class CREATOR implements Parcelable.Creator<Bill> {
        @Override
        public Bill createFromParcel(Parcel parcel) {
            return new Bill(parcel);
        }

        @Override
        public Bill[] newArray(int size) {
            return new Bill[size];
        }
    }
}
