package com.solbevio.driver.network.datamanager;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the failure to the same callback the outer listener reports success to.
 */
public final class FileUriFailureListener implements OnFailureListener {
   public final void onFailure(Exception it) {
      if(it != null) {
         this.outer.callback.onError(it);
      } else {
         Intrinsics.checkParameterIsNotNull(null, "it");
         throw null;
      }
   }

   public final FileRefSuccessListener outer;

   public FileUriFailureListener(FileRefSuccessListener outer) {
      this.outer = outer;
   }
}
