/*
 * Replacement for Firebase Storage, which is not served (stubs/, see README): files land in a
 * local folder, named by the system property firebase.storage.dir, else the app's files folder.
 */
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public final class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        String dir = System.getProperty("firebase.storage.dir");
        return new StorageReference(dir != null ? new File(dir)
                : new File(ActivityThread.currentApplication().getFilesDir(), "storage"));
    }
}
