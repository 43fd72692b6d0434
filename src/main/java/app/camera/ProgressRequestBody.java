package app.camera;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okio.BufferedSink;

/**
 * Request body that reports the upload progress of a file.
 */
public class ProgressRequestBody extends RequestBody {

    /** The file object to read from. */
    public File file;

    /** The listener notified of upload progress. */
    public ProgressListener listener;

    /**
     * Public constructor for this class.
     * @param file   the file object to read from.
     * @param listener  the listener notified of upload progress.
     */
    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
        // Fires at construction, before any byte is written, so the listener must already be
        // non-null.
        this.listener.onProgressStart();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        // Read from the file at each call, not cached.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once, so every update in this pass divides by the same total.
        long fileLength = file.length();
        byte[] buffer = new byte[4096];
        FileInputStream in = null;
        long uploaded = 0;

        try {
            in = new FileInputStream(file);
            Handler handler = new Handler(Looper.getMainLooper());

            int read;

            while ((read = in.read(buffer)) != -1) {
                // update progress on UI thread.
                uploaded += read;
                sink.write(buffer, 0, read);
                // One update is posted per chunk of up to 4096 bytes. An empty file posts none, so
                // neither finish nor error is reported.
                handler.post(new ProgressUpdateRunnable(uploaded, fileLength));
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Reports the upload progress to the listener on the main thread.
     */
    public class ProgressUpdateRunnable implements Runnable {
        public long bytesWritten;         // Current progress.
        public long totalBytes;  // Total bytes to write.

        /**
         * Public constructor to create this runnable.
         * @param bytesWritten     the current progress, in bytes.
         * @param totalBytes the total size of the file being uploaded, in bytes.
         */
        public ProgressUpdateRunnable(long bytesWritten, long totalBytes) {
            this.bytesWritten = bytesWritten;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            try {
                // Percentage of the file written so far.
                int progress = (int)(100 * bytesWritten / totalBytes);

                if (progress == 100) {
                    listener.onProgressFinish();
                } else {
                    listener.onProgressUpdate(progress);
                }
            } catch (ArithmeticException e) {
                listener.onProgressError();
                e.printStackTrace();
                // Progress status unknown.
            }
        }
    }

    public interface ProgressListener {
        /**
         * Called before the upload starts.
         */
        void onProgressStart();

        /**
         * Handles current upload progress update.
         * @param percentage the current percentage completed
         */
        void onProgressUpdate(int percentage);

        /**
         * Called when upload finishes.
         */
        void onProgressFinish();

        /**
         * Called when an error occurs.
         */
        void onProgressError();
    }
}
