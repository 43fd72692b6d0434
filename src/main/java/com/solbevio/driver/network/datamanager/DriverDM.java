/*
 * Fetches a driver record and a bill from the backend and pushes FCM token updates, reporting
 * fetch results through listener callbacks. Callers must set the matching listener before
 * fetchDriver or fetchBill, because each reads it first and throws if it is unset. Each fetch
 * signals loading synchronously and then enqueues an asynchronous Retrofit call. That call's
 * callback reads the listener again and passes on either the response body or the failure message.
 * updateFcm only logs its outcome.
 */
package com.solbevio.driver.network.datamanager;

import android.util.Log;

import com.solbevio.driver.model.Bill;
import com.solbevio.driver.model.Driver;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DriverDM extends BaseDM {
   public BillListener billListener;
   public DriverListener driverListener;

   /**
    * The Kotlin-style null check rejects null, so the listener can be replaced but never cleared.
    */
   public final void setBillListener(BillListener listener) {
      Intrinsics.checkParameterIsNotNull(listener, "<set-?>");

      this.billListener = listener;
   }

   /**
    * Throws UninitializedPropertyAccessException while no listener has been set, matching a Kotlin
    * lateinit property.
    */
   public final BillListener getBillListener() {
      BillListener listener = this.billListener;
      if (listener == null) {
         Intrinsics.throwUninitializedPropertyAccessException("billListener");
      }

      return listener;
   }

   public final void setDriverListener(DriverListener listener) {
      Intrinsics.checkParameterIsNotNull(listener, "<set-?>");

      this.driverListener = listener;
   }

   public final DriverListener getDriverListener() {
      DriverListener listener = this.driverListener;
      if (listener == null) {
         Intrinsics.throwUninitializedPropertyAccessException("driverListener");
      }

      return listener;
   }

   public final void updateFcm(String uid, String fcmId) {
      Intrinsics.checkParameterIsNotNull(uid, "uid");

      // fcmId is not null-checked here and goes to the API as given, and no listener hears about
      // the result.
      this.getDriverApi().updateFcm(uid, fcmId).enqueue(new Callback<ResponseBody>() {
         @Override
         public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(response, "response");

            // Retrofit calls onResponse for any HTTP reply, including error statuses, and calls
            // onFailure only for network or conversion errors.
            Log.d("FCM_UPDATE", "Success");
         }

         @Override
         public void onFailure(Call<ResponseBody> call, Throwable t) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(t, "t");

            Log.d("FCM_UPDATE", new StringBuilder("Error: ").append(t.getLocalizedMessage()).toString());
         }
      });
   }

   public final void fetchDriver(String uid) {
      Intrinsics.checkParameterIsNotNull(uid, "uid");

      DriverListener listener = this.driverListener;
      if (listener == null) {
         Intrinsics.throwUninitializedPropertyAccessException("driverListener");
      }

      // Runs on the calling thread before the request is queued, so the loading state always comes
      // before the result.
      listener.onDriverLoading();
      this.getDriverApi().fetchDriver(uid).enqueue(new Callback<Driver>() {
         @Override
         public void onResponse(Call<Driver> call, Response<Driver> response) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(response, "response");

            // For a non-2xx reply, body() is null, so the listener can receive null. The listener
            // is looked up at callback time, so one swapped in meanwhile gets the result.
            DriverDM.this.getDriverListener().onDriverFetched(response.body());
         }

         @Override
         public void onFailure(Call<Driver> call, Throwable t) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(t, "t");

            DriverDM.DriverListener driverListener = DriverDM.this.getDriverListener();
            String localizedMessage = String.valueOf(t.getLocalizedMessage());
            // A failure with no message is passed on as "null".
            Intrinsics.checkExpressionValueIsNotNull(localizedMessage, "t.localizedMessage");
            driverListener.onDriverError(localizedMessage);
         }
      });
   }

   public final void fetchBill(String uid) {
      Intrinsics.checkParameterIsNotNull(uid, "uid");

      BillListener listener = this.billListener;
      if (listener == null) {
         Intrinsics.throwUninitializedPropertyAccessException("billListener");
      }

      // Loading is signalled before queuing, as in fetchDriver.
      listener.onBillLoading();
      this.getDriverApi().getBill(uid).enqueue(new Callback<Bill>() {
         @Override
         public void onResponse(Call<Bill> call, Response<Bill> response) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(response, "response");

            // A null body reaches onBillFetched when the server answers with an error status.
            DriverDM.this.getBillListener().onBillFetched(response.body());
         }

         @Override
         public void onFailure(Call<Bill> call, Throwable t) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            Intrinsics.checkParameterIsNotNull(t, "t");

            DriverDM.BillListener billListener = DriverDM.this.getBillListener();
            String localizedMessage = String.valueOf(t.getLocalizedMessage());
            // A failure with no message is passed on as "null".
            Intrinsics.checkExpressionValueIsNotNull(localizedMessage, "t.localizedMessage");
            billListener.onBillError(localizedMessage);
         }
      });
   }

   /**
    * Contract for fetchBill: onBillLoading once before the request, then one of onBillFetched or
    * onBillError per call.
    */
   public interface BillListener {
      void onBillLoading();

      void onBillFetched(Bill bill);

      void onBillError(String message);
   }

   /**
    * Contract for fetchDriver: onDriverLoading once before the request, then one of
    * onDriverFetched or onDriverError per call.
    */
   public interface DriverListener {
      void onDriverLoading();

      void onDriverFetched(Driver driver);

      void onDriverError(String message);
   }
}
