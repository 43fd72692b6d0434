/*
 * Continues a finished byte upload with a second asynchronous step: the same storage reference is
 * asked for its download URL, and the lookup's result goes to ByteArrayUriSuccessListener or
 * ByteArrayUriFailureListener, both of which read the callback held here.
 */
package com.solbevio.driver.network.datamanager;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

/**
 * Reports success with the stored file's download URL, looked up through the stored reference.
 */
public final class ByteArrayRefSuccessListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
   public final void onSuccess(UploadTask.TaskSnapshot it) {
      this.ref.getDownloadUrl().addOnSuccessListener(new ByteArrayUriSuccessListener(this)).addOnFailureListener(new ByteArrayUriFailureListener(this));
   }

   public final  PhotoDM.Callback callback;
   public final StorageReference ref;

   public ByteArrayRefSuccessListener( PhotoDM.Callback callback, StorageReference ref) {
      this.callback = callback;
      this.ref = ref;
   }
}
