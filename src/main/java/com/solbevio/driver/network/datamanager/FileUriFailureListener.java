package com.solbevio.driver.network.datamanager;

import com.google.android.gms.tasks.OnFailureListener;

import app.internal.util.f_2;

/**
 * Passes the failure to the same callback the outer listener reports success to.
 */
public final class FileUriFailureListener implements OnFailureListener {
   public final void onFailure(Exception it) {
      if(it != null) {
         this.outer.callback.onError(it);
      } else {
         f_2.a("it");
         throw null;
      }
   }

   public final FileRefSuccessListener outer;

   public FileUriFailureListener(FileRefSuccessListener outer) {
      this.outer = outer;
   }
}
