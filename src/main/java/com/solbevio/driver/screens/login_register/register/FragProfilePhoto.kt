/*
 * Lets the driver choose, preview and upload a profile photo, driving the screen from
 * BasePhotoFrag callbacks. Tapping the photo frame opens the image chooser. Once bytes are ready
 * the image is saved to a file. The file is uploaded through photoDM under the stored uid with a
 * PROFILE PhotoInfo. Progress, success and error callbacks update one shared set of views. Success
 * records the time in DriverReg and navigates on, while an error shows a retry message and resets
 * the views after three seconds so another photo can be chosen.
 */
package com.solbevio.driver.screens.login_register.register

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.solbevio.driver.R
import com.solbevio.driver.model.DriverReg
import com.solbevio.driver.model.PhotoInfo
import com.solbevio.driver.screens.login_register.common.BasePhotoFrag
import com.solbevio.driver.screens.login_register.common.LoginRegisterActivity
import com.solbevio.driver.screens.login_register.common.navigateTo
import app.prefs.UserPrefs
import java.io.File
import java.util.Date

class FragProfilePhoto : BasePhotoFrag() {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_profile_photo, container, false)
    }

    override fun releaseViews() {
    }

    override fun onPhotoUploadError(e: Exception?, photoInfo: PhotoInfo) {
        // A null exception is logged as " null" instead of calling toString on it.
        logDebug("error photo upload: " + photoInfo.type + ": " + photoInfo.isFront + ": " + if (e == null) " null" else e.toString())

        rootView.findViewById<ProgressBar>(R.id.progress_front_upload).visibility = View.INVISIBLE
        rootView.findViewById<TextView>(R.id.tv_please_wait_front).text = "আবার চেষ্টা করুন"
        rootView.findViewById<ImageView>(R.id.iv_front_upload_error).visibility = View.VISIBLE

        // Handler() uses the current thread's looper; after 3000 ms the preview, progress and
        // error views are reset for another attempt.
        Handler().postDelayed({ resetFrontPhotoState() }, 3000)
    }

    override fun onPhotoUploaded(photoUrl: String?, photoInfo: PhotoInfo) {
        rootView.findViewById<ProgressBar>(R.id.progress_front_upload).visibility = View.INVISIBLE
        rootView.findViewById<TextView>(R.id.tv_please_wait_front).visibility = View.INVISIBLE
        rootView.findViewById<ImageView>(R.id.iv_front_upload_done).visibility = View.VISIBLE

        // Marks in the shared DriverReg when the profile photo finished uploading, then navigates
        // with 5, 3 and true.
        DriverReg.Instance().timeProfilePhoto = Date().time

        val activity = activity as LoginRegisterActivity
        activity.navigateTo(5, 3, true)
    }

    override fun onPhotoUploading(percent: Int, photoInfo: PhotoInfo) {
        rootView.findViewById<TextView>(R.id.tv_progress).text = "$percent%"
        // At 100% the transfer is done but onPhotoUploaded has not fired yet, so the percentage
        // gives way to a spinner; e.g. 40 shows "40%", 100 hides the text and shows the spinner.
        if (percent >= 100) {
            rootView.findViewById<TextView>(R.id.tv_progress).visibility = View.INVISIBLE
            rootView.findViewById<ProgressBar>(R.id.progress_front_upload).visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<FrameLayout>(R.id.fl_front).setOnClickListener { imageManager.startImageChooser() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onFileSaved(file: File) {
        val photoInfo = PhotoInfo()
        photoInfo.type = PhotoInfo.TYPE.PROFILE.name
        photoInfo.phone = DriverReg.Instance().phone
        val userPrefs = UserPrefs(context!!)
        // uid!! needs a uid already saved in UserPrefs, as FragVerification does on server
        // authentication; otherwise this throws before the upload starts.
        photoDM.uploadPhoto(userPrefs.uid!!, file, photoInfo)

        rootView.findViewById<FrameLayout>(R.id.fl_progress).visibility = View.VISIBLE
    }

    override fun onBitmapReady(bitmap: Bitmap?) {
        // Disabling the frame stops a second chooser opening while this photo is processed;
        // resetFrontPhotoState re-enables it.
        rootView.findViewById<FrameLayout>(R.id.fl_front).isEnabled = false
        rootView.findViewById<LinearLayout>(R.id.ll_front_select).visibility = View.GONE
        rootView.findViewById<ImageView>(R.id.iv_front).setImageBitmap(bitmap)
    }

    override fun onBytesReady(byteArray: ByteArray?) {
        // The byte array is not read here; the image is written to a file, and the upload starts
        // from onFileSaved.
        imageManager.saveImageToFile()
    }

    /**
     * Returns to the initial state: frame enabled, selection prompt shown, preview cleared,
     * progress back to "0%" with the wait text, and the done and error icons hidden.
     */
    private fun resetFrontPhotoState() {
        rootView.findViewById<FrameLayout>(R.id.fl_front).isEnabled = true
        rootView.findViewById<LinearLayout>(R.id.ll_front_select).visibility = View.VISIBLE
        rootView.findViewById<ImageView>(R.id.iv_front).setImageBitmap(null)

        rootView.findViewById<FrameLayout>(R.id.fl_progress).visibility = View.INVISIBLE
        rootView.findViewById<TextView>(R.id.tv_progress).text = "0%"
        rootView.findViewById<TextView>(R.id.tv_please_wait_front).text = "দয়া করে অপেক্ষা করুন"
        rootView.findViewById<ProgressBar>(R.id.progress_front_upload).visibility = View.INVISIBLE

        rootView.findViewById<ImageView>(R.id.iv_front_upload_done).visibility = View.INVISIBLE
        rootView.findViewById<ImageView>(R.id.iv_front_upload_error).visibility = View.INVISIBLE
    }

}
