/*
 * Declares three asynchronous uploads from a Uri, each reporting through Callback either a result
 * string or the Exception that stopped it.
 */
package com.solbevio.driver.network.storage;

import android.net.Uri;

public interface FsHandler {
    interface Callback<T> {
        void onComplete(T url);

        void onError(Exception e);
    }

    void uploadProfilePhoto(Uri uri, Callback<String> callback);

    void uploadNidFront(Uri uri, Callback<String> callback);

    void uploadNidBack(Uri uri, Callback<String> callback);
}
