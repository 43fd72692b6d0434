/*
 * Builds and launches a chooser that lists each camera app and each image-content app the package
 * manager resolves, and holds image state around that flow. startImageChooser gets an output path
 * from createImageUri and gives each camera app a content URI for it, then starts the chooser with
 * request code 200. Both createImageUri and saveImageToFile name the file from sessionId, but
 * createImageUri uses the external files directory and saveImageToFile uses the internal one.
 * saveImageToFile writes imageData and reports the file through callback. PermissionClickListener
 * reads requestedPermissions when its dialog button is clicked.
 */
package app.camera

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.UUID

class PhotoPicker(@JvmField val activity: Activity) {

    @JvmField
    var bitmap: Bitmap? = null
    @JvmField
    var imageData: ByteArray? = null
    var pendingItems: ArrayList<String>? = null
    @JvmField
    var callback: PhotoCallback? = null
    /**
     * PermissionClickListener requests these permissions when its dialog button is clicked.
     */
    val requestedPermissions = ArrayList<String>()
    val deniedPermissions = ArrayList<String>()

    /**
     * Each instance starts with a new random id, so each picker gets its own photo file name,
     * photo_<id>.png.
     */
    var sessionId:String = UUID.randomUUID().toString()

    /**
     * API 22 and below grant permissions at install, so the method returns true there. From API 23
     * it asks the activity, and a null permission throws at the non-null assertion.
     */
    fun hasPermission(permission: String?):Boolean {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.checkSelfPermission(permission!!) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    fun startImageChooser() {
        val packageManager = activity.packageManager
        // This is null when the external files directory is unavailable, and camera intents are
        // then added without an output extra.
        val imageUri = createImageUri()

        // collect all intents
        val allIntents = mutableListOf<Intent>()

        // capture intent
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val captureInfo = packageManager.queryIntentActivities(captureIntent, 0)
        for (res in captureInfo) {
            val intent = Intent(captureIntent)
            val info = res.activityInfo
            // Pinning each copy to one resolved activity lets it appear as a separate entry in the
            // chooser.
            intent.component = ComponentName(info.packageName, info.name)
            intent.setPackage(res.activityInfo.packageName)
            if (imageUri != null) {
                // The camera app gets the file as a content URI: file URIs are refused from Android 7.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                        activity.packageName + ".fileprovider", File(imageUri.path!!)))
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            allIntents.add(intent)
        }

        // select intent
        val selectIntent = Intent(Intent.ACTION_GET_CONTENT)
        selectIntent.type = "image/*"
        val selectInfo = packageManager.queryIntentActivities(selectIntent, 0)
        for (res in selectInfo) {
            val intent = Intent(selectIntent)
            val info = res.activityInfo
            intent.component = ComponentName(info.packageName, info.name)
            intent.setPackage(res.activityInfo.packageName)
            allIntents.add(intent)
        }
        // the system document picker, if present, becomes the chooser's main intent
        var target = allIntents[allIntents.size - 1]
        for (item in allIntents) {
            // The non-null assertion holds because every intent in the list was given a component
            // above.
            if (item.component!!.className == "com.android.documentsui.DocumentsActivity") {
                target = item
                break
            }
        }
        // The target is removed so it does not also appear among the extra initial intents.
        allIntents.remove(target)
        val chooserIntent = Intent.createChooser(target, "Select source")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toTypedArray<Parcelable>())
        // The chosen app's result is delivered to the activity's onActivityResult with request
        // code 200.
        activity.startActivityForResult(chooserIntent, 200)
    }

    /**
     * This only builds a file URI for photo_<sessionId>.png and does not create the file. It
     * returns null when the external files directory is unavailable.
     */
    fun createImageUri(): Uri? {
        val path = activity.getExternalFilesDir("")
        return if (path != null) Uri.fromFile(File(path.path, "photo_$sessionId.png")) else null
    }

    fun saveImageToFile() {
        try {
            // With no data it returns quietly, and the callback is not called.
            if (imageData == null) return;

            val file = File(activity.applicationContext.filesDir, "photo_$sessionId.png")
            // The use block closes the stream even if the write throws.
            FileOutputStream(file).use { stream ->
                stream.write(imageData)
                stream.flush()
            }

            // The callback must be set whenever imageData is set. Otherwise the assertion throws a
            // NullPointerException, which the IOException handler below does not catch.
            callback!!.onFileSaved(file)
        } catch (e: IOException) {
            // Open or write failures are only printed, and the callback is not called.
            e.printStackTrace()
        }
    }

    /**
     * Only onFileSaved is invoked by the code here.
     */
    interface PhotoCallback {
        fun onBytesReady(data: ByteArray?)
        fun onBitmapReady(bitmap: Bitmap?)
        fun onFileSaved(file: File)
    }
}
