/*
 * Holds one balance-changing record decoded from JSON by Gson. It carries the amount, a source and
 * title, and the pocket and due values before and after the change, and it turns the pocket change
 * into signed text in Bengali digits and a matching colour. Both display methods compare the same
 * two pocket fields, so a record missing either of them shows an unsigned amount in grey.
 */
package com.solbevio.driver.model;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.solbevio.driver.R;
import com.google.gson.annotations.SerializedName;

import com.solbevio.driver.util.BengaliNumerals;

/**
 * Fields are public and boxed, so any key absent from the JSON stays null, and every getter here
 * may return null.
 */
public final class Transaction {
   public String by;
   public Double amount;
   /**
    * The annotated keys link the server's snake_case JSON names to these camelCase fields, and
    * fields without an annotation are matched by their own name.
    */
   @SerializedName("month_name")
   public String monthName;
   @SerializedName("final_pocket")
   public Double finalPocket;
   @SerializedName("final_due")
   public Double finalDue;
   @SerializedName("previous_pocket")
   public Double previousPocket;
   @SerializedName("previous_due")
   public Double previousDue;
   public Long time;
   public String title;
   public String ref;
   public String uid;
   @SerializedName("trx_id")
   public String trxId;

   public final Double getAmount() {
      return this.amount;
   }

   public final void setAmount(Double amount) {
      this.amount = amount;
   }

   public final String getBy() {
      return this.by;
   }

   public final void setBy(String by) {
      this.by = by;
   }

   public final Double getFinalDue() {
      return this.finalDue;
   }

   public final void setFinalDue(Double finalDue) {
      this.finalDue = finalDue;
   }

   public final Double getFinalPocket() {
      return this.finalPocket;
   }

   public final void setFinalPocket(Double finalPocket) {
      this.finalPocket = finalPocket;
   }

   public final String getMonthName() {
      return this.monthName;
   }

   public final void setMonthName(String monthName) {
      this.monthName = monthName;
   }

   public final Double getPreviousDue() {
      return this.previousDue;
   }

   public final void setPreviousDue(Double previousDue) {
      this.previousDue = previousDue;
   }

   public final Double getPreviousPocket() {
      return this.previousPocket;
   }

   public final void setPreviousPocket(Double previousPocket) {
      this.previousPocket = previousPocket;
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

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final String getTrxId() {
      return this.trxId;
   }

   public final void setTrxId(String trxId) {
      this.trxId = trxId;
   }

   public final String getUid() {
      return this.uid;
   }

   public final void setUid(String uid) {
      this.uid = uid;
   }

   // Whole amount in Bengali digits, prefixed with the direction of the pocket balance change.
   public final String getAmountStringBN() {
      // The prefix stays empty when either pocket value is null or the two are equal, so the
      // amount then appears without a sign.
      String pre = "";
      if (this.finalPocket != null && this.previousPocket != null) {

         if (this.finalPocket > this.previousPocket) {
            pre = "+";
         } else if (this.finalPocket < this.previousPocket) {
            pre = "-";
         }
      }

      // The amount is floored before the int cast, so 12.9 becomes 12 and -3.2 becomes -4, and the
      // resulting decimal digits are passed to BengaliNumerals.toBengali. The sign comes only from
      // the pocket comparison, not from the amount itself. A null amount yields the Bengali zero
      // digit with no prefix.
      return this.amount != null ? new StringBuilder().append(pre).append(BengaliNumerals.toBengali(String.valueOf((int) Math.floor(this.amount)))).toString() : "০";
   }

   // Green when the pocket balance grew, black when it shrank, grey otherwise.
   public final int getAmountColorInt(Context context) {
      // Grey is fetched first as the fallback for a missing pocket value or an unchanged balance.
      // For example, previous 100 and final 150 gives green, and previous 150 and final 100 gives
      // black.
      int color = ContextCompat.getColor(context, R.color.grey_80);
      return this.finalPocket != null && this.previousPocket != null ? (this.finalPocket > this.previousPocket ? ContextCompat.getColor(context, R.color.green_medium) : (this.finalPocket < this.previousPocket ? ContextCompat.getColor(context, R.color.black) : color)) : color;
   }
}
