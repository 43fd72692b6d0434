/*
 * Encodes the owner's bitmap as JPEG on a worker thread and stores the bytes on the owner. It then
 * hands the bytes to the owner's callback on the UI thread.
 */
package app.camera;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapCompressThread extends Thread {
    public final PhotoPicker owner;

    @Override
    public void run() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // Quality 100 is the highest JPEG setting; owner.bitmap must be set before start() is
        // called.
        owner.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        owner.imageData = stream.toByteArray();

        owner.activity.runOnUiThread(new Runnable() {
            @Override
            final public void run() {
                owner.callback.onBytesReady(owner.imageData);
            }
        });
    }

    public BitmapCompressThread(PhotoPicker owner) {
        this.owner = owner;
    }
}
