package com.solbevio.driver.network.datamanager;

import com.google.android.gms.tasks.OnSuccessListener;

import d.e.b.v.h0;
import d.e.b.v.i_2;

/**
 * Reports success with null, whatever the snapshot holds. The stored reference is kept but not
 * consulted.
 */
public final class ByteArrayRefSuccessListener<TResult> implements OnSuccessListener<h0.b> {
   public final void onSuccess(h0.b it) {
      this.callback.onSuccess((String)null);
   }

   public final  PhotoDM.Callback callback;
   public final i_2 ref;

   public ByteArrayRefSuccessListener( PhotoDM.Callback callback, i_2 ref) {
      this.callback = callback;
      this.ref = ref;
   }
}
