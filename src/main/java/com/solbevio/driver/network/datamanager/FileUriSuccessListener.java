/*
 * Completes a file upload by giving the download URL, converted to a string, to the callback held
 * by the FileRefSuccessListener that started the lookup.
 */
package com.solbevio.driver.network.datamanager;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;

public final class FileUriSuccessListener implements OnSuccessListener<Uri> {
   public final void onSuccess(Uri uri) {
      this.outer.callback.onSuccess(uri.toString());
   }

   public final FileRefSuccessListener outer;

   public FileUriSuccessListener(FileRefSuccessListener outer) {
      this.outer = outer;
   }
}
