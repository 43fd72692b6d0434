/*
 * Completes a byte upload by handing the looked-up download URL, as a string, to the callback held
 * by the ByteArrayRefSuccessListener that started the lookup.
 */
package com.solbevio.driver.network.datamanager;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;

public final class ByteArrayUriSuccessListener implements OnSuccessListener<Uri> {
   public final void onSuccess(Uri uri) {
      this.outer.callback.onSuccess(uri.toString());
   }

   public final ByteArrayRefSuccessListener outer;

   public ByteArrayUriSuccessListener(ByteArrayRefSuccessListener outer) {
      this.outer = outer;
   }
}
