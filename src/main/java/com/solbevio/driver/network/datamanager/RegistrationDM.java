package com.solbevio.driver.network.datamanager;

import com.solbevio.driver.model.DriverReg;

import app.internal.util.f_2;

import j.g0;

import l.b;
import l.d0;
import l.d_2;

public final class RegistrationDM extends BaseDM {
   public RegistrationDM.RegistrationListener registrationListener;

   /**
    * The result goes straight to the caller's callback. This class applies no listener or status
    * handling.
    */
   public final void loginCheck( String uid, d_2<g0> callback) {
      if(uid == null) {
         f_2.a("uid");
         throw null;
      } else if(callback == null) {
         f_2.a("callback");
         throw null;
      } else {
         this.getRegistrationApi().loginCheck(uid).a(callback);
      }
   }

   public final void registerDriver(DriverReg driverReg) {
      if(driverReg == null) {
         f_2.a("driverReg");
         throw null;
      } else {
         this.getRegistrationApi().registerDriver(driverReg).a((d_2)(d_2<g0>)(new d_2<g0>() {
            // Only transport failures reach onRegistrationError, and the message is null-checked
            // before it is passed on.
            public void onFailure(b<g0> call, Throwable t) {
               if(call == null) {
                  f_2.a("call");
                  throw null;
               } else if(t == null) {
                  f_2.a("t");
                  throw null;
               } else {
                  RegistrationDM.RegistrationListener listener = RegistrationDM.this.getRegistrationListener();
                  String localizedMessage = t.getLocalizedMessage();
                  f_2.a(localizedMessage, "t.localizedMessage");
                  listener.onRegistrationError(localizedMessage);
               }
            }

            // Any response counts as success, whatever its status code or body.
            // onRegistrationSuccess therefore also fires for server-side rejections.
            public void onResponse(b<g0> call, d0<g0> response) {
               if(call == null) {
                  f_2.a("call");
                  throw null;
               } else if(response == null) {
                  f_2.a("response");
                  throw null;
               } else {
                  RegistrationDM.this.getRegistrationListener().onRegistrationSuccess();

               }
            }
         }));
      }
   }

   public final void setRegistrationListener( RegistrationDM.RegistrationListener registrationListener) {
      if(registrationListener != null) {
         this.registrationListener = registrationListener;
      } else {
         f_2.a("<set-?>");
         throw null;
      }
   }

   /**
    * Throws when no listener was set. registerDriver needs setRegistrationListener to have been
    * called first, but loginCheck does not.
    */
   public final  RegistrationDM.RegistrationListener getRegistrationListener() {
      RegistrationDM.RegistrationListener listener = this.registrationListener;
      if(listener == null) {
         f_2.b("registrationListener");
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

   public interface RegistrationListener {

      void onRegistrationError( String message);

      void onRegistrationSuccess();
   }
}
