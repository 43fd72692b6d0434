/*
 * Sends registration and login-check requests through the registration API from the base class.
 * loginCheck leaves response handling to the caller's Retrofit callback, while registerDriver
 * reports its outcome to the RegistrationListener. That listener must be assigned before the
 * response arrives, because getRegistrationListener throws while it is unset.
 */
package com.solbevio.driver.network.datamanager;

import com.solbevio.driver.model.DriverReg;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public final class RegistrationDM extends BaseDM {
   public RegistrationDM.RegistrationListener registrationListener;

   /**
    * A null uid or callback ends in an exception; otherwise the request is queued asynchronously
    * and callback gets Retrofit's onResponse or onFailure.
    */
   public final void loginCheck( String uid, Callback<ResponseBody> callback) {
      if(uid == null) {
         Intrinsics.checkParameterIsNotNull(null, "uid");
         throw null;
      } else if(callback == null) {
         Intrinsics.checkParameterIsNotNull(null, "callback");
         throw null;
      } else {
         this.getRegistrationApi().loginCheck(uid).enqueue(callback);
      }
   }

   public final void registerDriver(DriverReg driverReg) {
      if(driverReg == null) {
         Intrinsics.checkParameterIsNotNull(null, "driverReg");
         throw null;
      } else {
         this.getRegistrationApi().registerDriver(driverReg).enqueue((Callback)(Callback<ResponseBody>)(new Callback<ResponseBody>() {
            // Transport failures and error statuses reach onRegistrationError.
            public void onFailure(Call<ResponseBody> call, Throwable t) {
               if(call == null) {
                  Intrinsics.checkParameterIsNotNull(null, "call");
                  throw null;
               } else if(t == null) {
                  Intrinsics.checkParameterIsNotNull(null, "t");
                  throw null;
               } else {
                  RegistrationDM.RegistrationListener listener = RegistrationDM.this.getRegistrationListener();
                  // String.valueOf turns a missing localized message into the text "null", so the
                  // listener always receives a non-null string.
                  String localizedMessage = String.valueOf(t.getLocalizedMessage());
                  Intrinsics.checkExpressionValueIsNotNull(localizedMessage, "t.localizedMessage");
                  listener.onRegistrationError(localizedMessage);
               }
            }

            // Only a 2xx status counts as success; a server-side rejection is an error.
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
               if(call == null) {
                  Intrinsics.checkParameterIsNotNull(null, "call");
                  throw null;
               } else if(response == null) {
                  Intrinsics.checkParameterIsNotNull(null, "response");
                  throw null;
               } else if (response.isSuccessful()) {
                  RegistrationDM.this.getRegistrationListener().onRegistrationSuccess();
               } else {
                  // response.message() is the HTTP status message, for example "Bad Request" for a
                  // 400; the response body is not read.
                  RegistrationDM.this.getRegistrationListener().onRegistrationError(response.message());
               }
            }
         }));
      }
   }

   /**
    * Null is rejected with an exception, so once set the listener cannot be cleared through this
    * setter.
    */
   public final void setRegistrationListener( RegistrationDM.RegistrationListener registrationListener) {
      if(registrationListener != null) {
         this.registrationListener = registrationListener;
      } else {
         Intrinsics.checkParameterIsNotNull(null, "<set-?>");
         throw null;
      }
   }

   public final  RegistrationDM.RegistrationListener getRegistrationListener() {
      RegistrationDM.RegistrationListener listener = this.registrationListener;
      if(listener == null) {
         // Throws Kotlin's uninitialized-property exception when no listener was set, which
         // happens inside the Retrofit callback if registerDriver's response arrives first.
         Intrinsics.throwUninitializedPropertyAccessException("registrationListener");
         throw null;
      } else {
         return listener;
      }
   }

   public interface UploadListener {
      public interface DrivingLicense {
      }

      public interface NID {
      }
   }

   /**
    * Receives registerDriver's outcome, one call per request, with error text taken from the
    * throwable or from the HTTP status message.
    */
   public interface RegistrationListener {

      void onRegistrationError( String message);

      void onRegistrationSuccess();
   }
}
