/*
 * Passes a failed download-URL lookup, made after a file upload, to the callback held by the
 * FileRefSuccessListener that started it.
 */
package com.solbevio.driver.network.datamanager;

import com.google.android.gms.tasks.OnFailureListener;

public final class FileUriFailureListener implements OnFailureListener {
   public final void onFailure(Exception it) {
      this.outer.callback.onError(it);
   }

   public final FileRefSuccessListener outer;

   public FileUriFailureListener(FileRefSuccessListener outer) {
      this.outer = outer;
   }
}
