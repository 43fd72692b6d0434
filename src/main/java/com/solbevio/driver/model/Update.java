/*
 * Carries update information fetched from the server: a title, a description, a must-update flag,
 * and a version code and name. It can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order (title,
 * description, isMust, versionCode, versionName), because reordering either side shifts every
 * later read.
 */
package com.solbevio.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class Update implements Parcelable {
   @SerializedName("title")
   public String title;
   @SerializedName("description")
   public String description;
   @SerializedName("is_must")
   public Boolean isMust;
   @SerializedName("version_code")
   public Integer versionCode;
   @SerializedName("version_name")
   public String versionName;
   /**
    * Android finds this static field by the name CREATOR when it rebuilds an Update from a parcel.
    */
   public static final Update.CREATOR CREATOR = new Update.CREATOR();

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final String getDescription() {
      return this.description;
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   /**
    * Returns the boxed flag, which is null when the JSON omitted is_must or the parcel held no
    * Boolean, so callers should not unbox it directly.
    */
   public final Boolean isMust() {
      return this.isMust;
   }

   public final void setMust(Boolean isMust) {
      this.isMust = isMust;
   }

   public final Integer getVersionCode() {
      return this.versionCode;
   }

   public final void setVersionCode(Integer versionCode) {
      this.versionCode = versionCode;
   }

   public final String getVersionName() {
      return this.versionName;
   }

   public final void setVersionName(String versionName) {
      this.versionName = versionName;
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.title);
      parcel.writeString(this.description);
      // writeValue is used for the two boxed fields because it writes a type tag and accepts null.
      parcel.writeValue(this.isMust);
      parcel.writeValue(this.versionCode);
      parcel.writeString(this.versionName);
   }

   public Update(Parcel parcel) {
      super();
      this.title = parcel.readString();
      this.description = parcel.readString();
      // Boolean.TYPE is the primitive class, so its class loader is null. readValue reads built-in
      // types such as Boolean and Integer without needing a loader.
      ClassLoader classLoader = Boolean.TYPE.getClassLoader();
      Object value = parcel.readValue(classLoader);
      // Any value that is not a Boolean, including a written null, becomes null here instead of
      // causing a ClassCastException.
      this.isMust = (Boolean)(value instanceof Boolean ? value : null);
      classLoader = Integer.TYPE.getClassLoader();
      value = parcel.readValue(classLoader);
      this.versionCode = (Integer)(value instanceof Integer ? value : null);
      this.versionName = parcel.readString();
   }

   /**
    * A no-argument constructor that Gson can call before it fills in the fields.
    */
   public Update() {
   }

   public static final class CREATOR implements Creator<Update> {
      public Update createFromParcel(Parcel parcel) {
         return new Update(parcel);
      }

      /**
       * Only allocates the array, so every element starts as null.
       */
      public Update[] newArray(int size) {
         return new Update[size];
      }

      public CREATOR() {
      }
   }
}
