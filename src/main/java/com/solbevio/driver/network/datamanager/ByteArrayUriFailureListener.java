package com.solbevio.driver.network.datamanager;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Sends a failure to the outer listener's callback, so both outcomes reach one callback.
 */
public final class ByteArrayUriFailureListener implements OnFailureListener {
   public final void onFailure(Exception e) {
      if(e != null) {
         this.outer.callback.onError(e);
      } else {
         Intrinsics.checkParameterIsNotNull(null, "it");
         throw null;
      }
   }

   public final ByteArrayRefSuccessListener outer;

   public ByteArrayUriFailureListener(ByteArrayRefSuccessListener outer) {
      this.outer = outer;
   }
}
