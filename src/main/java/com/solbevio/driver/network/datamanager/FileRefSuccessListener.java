/*
 * Continues a finished file upload by requesting the download URL from the same storage reference;
 * FileUriSuccessListener and FileUriFailureListener receive that lookup's result and both report
 * it through the callback kept here.
 */
package com.solbevio.driver.network.datamanager;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

/**
 * Success is passed on with the stored file's download URL.
 */
public final class FileRefSuccessListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
   public final void onSuccess(UploadTask.TaskSnapshot it) {
      this.ref.getDownloadUrl().addOnSuccessListener(new FileUriSuccessListener(this)).addOnFailureListener(new FileUriFailureListener(this));
   }

   public final  PhotoDM.Callback callback;
   public final StorageReference ref;

   public FileRefSuccessListener( PhotoDM.Callback callback, StorageReference ref) {
      this.callback = callback;
      this.ref = ref;
   }
}
