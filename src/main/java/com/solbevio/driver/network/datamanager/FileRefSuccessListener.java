package com.solbevio.driver.network.datamanager;

import com.google.android.gms.tasks.OnSuccessListener;

import d.e.b.v.h0;
import d.e.b.v.i_2;

/**
 * Success is passed on as null. Callers on the file path see no URL from this listener.
 */
public final class FileRefSuccessListener<TResult> implements OnSuccessListener<h0.b> {
   public final void onSuccess(h0.b it) {
      this.callback.onSuccess((String)null);
   }

   public final  PhotoDM.Callback callback;
   public final i_2 ref;

   public FileRefSuccessListener( PhotoDM.Callback callback, i_2 ref) {
      this.callback = callback;
      this.ref = ref;
   }
}
