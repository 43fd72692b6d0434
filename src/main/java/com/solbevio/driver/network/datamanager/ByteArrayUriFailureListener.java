/*
 * Passes a failed download-URL lookup, made after a byte upload, to the callback held by the
 * ByteArrayRefSuccessListener that started it.
 */
package com.solbevio.driver.network.datamanager;

import com.google.android.gms.tasks.OnFailureListener;

public final class ByteArrayUriFailureListener implements OnFailureListener {
   public final void onFailure(Exception e) {
      this.outer.callback.onError(e);
   }

   public final ByteArrayRefSuccessListener outer;

   public ByteArrayUriFailureListener(ByteArrayRefSuccessListener outer) {
      this.outer = outer;
   }
}
