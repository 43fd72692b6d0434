/*
 * Replacement for Firebase Storage's UploadTask (stubs/, see README). The copy starts on the main
 * looper after the caller has added its listeners; it is written in chunks, each reported to the
 * progress listeners with the bytes transferred so far.
 */
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real UploadTask, this is no Task: it can't be paused or cancelled, and it offers only
 * these listener calls.
 */
public final class UploadTask {
    private static final int CHUNK = 16 * 1024;
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(StorageReference ref, byte[] bytes, Uri uri) {
        // The copy runs on the main thread, where the real upload runs in the background. A
        // progress listener added after the copy has run gets no reports.
        new Handler(Looper.getMainLooper()).post(() -> {
            try (InputStream in = bytes != null ? new ByteArrayInputStream(bytes)
                    : ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
                ref.file.getParentFile().mkdirs();
                long transferred = 0;
                try (OutputStream out = new FileOutputStream(ref.file)) {
                    byte[] buffer = new byte[CHUNK];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        transferred += read;
                        TaskSnapshot snapshot = new TaskSnapshot(transferred);
                        for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                            listener.onProgress(snapshot);
                        }
                    }
                }
                source.setResult(new TaskSnapshot(transferred));
            } catch (IOException | RuntimeException e) {
                source.setException(e);
            }
        });
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public static final class TaskSnapshot {
        private final long bytesTransferred;

        TaskSnapshot(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }
    }
}
