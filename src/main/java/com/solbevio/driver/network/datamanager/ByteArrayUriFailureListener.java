package com.solbevio.driver.network.datamanager;

import com.google.android.gms.tasks.OnFailureListener;

import app.internal.util.f_2;

/**
 * Sends a failure to the outer listener's callback, so both outcomes reach one callback.
 */
public final class ByteArrayUriFailureListener implements OnFailureListener {
   public final void onFailure(Exception fileu) {
      if(fileu != null) {
         this.outer.callback.onError(fileu);
      } else {
         f_2.a("it");
         throw null;
      }
   }

   public final ByteArrayRefSuccessListener outer;

   public ByteArrayUriFailureListener(ByteArrayRefSuccessListener outer) {
      this.outer = outer;
   }
}
