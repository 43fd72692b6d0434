/*
 * Runs a two-sided document photo step: the user picks a front and a back image, each is saved to
 * a file and uploaded, and the screen moves on once both uploads succeed. A tap on either frame
 * sets isFrontSide and opens the chooser. That flag then steers onBitmapReady and onFileSaved,
 * which stamps it into the PhotoInfo sent with the upload. The upload callbacks read the side from
 * that PhotoInfo, not from the flag. frontUploaded and backUploaded gate navigation, and an upload
 * error clears its flag and resets that side three seconds later.
 */
package com.solbevio.driver.screens.login_register.common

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
import app.camera.PhotoPicker
import app.prefs.UserPrefs
import java.io.File
import java.util.Date

abstract class BaseTwoPhotosFrag : BasePhotoFrag(), PhotoPicker.PhotoCallback {

    /**
     * Maps a tap to a side, 0 for front and 1 for back. It records the side in isFrontSide before
     * opening the chooser, so the bitmap and file callbacks know where the result belongs. Any
     * other side value does nothing.
     */
    private class SideClickListener(private val side: Int, private val frag : BaseTwoPhotosFrag) : View.OnClickListener{
        override fun onClick(v: View?) {
            when(side){
                0 -> {
                    frag.isFrontSide = true
                    frag.imageManager.startImageChooser()
                }
                1 -> {
                    frag.isFrontSide = false
                    frag.imageManager.startImageChooser()
                }
            }
        }
    }

    /**
     * Set only by onPhotoUploaded and cleared only by onPhotoUploadError; navigation waits until
     * both this and backUploaded are true.
     */
    private var frontUploaded = false
    private var backUploaded = false
    /**
     * Side currently being picked. It starts as front and is overwritten by each tap, so it only
     * describes the current pick between the tap and onFileSaved.
     */
    private var isFrontSide = true

    /**
     * Must return the name of a PhotoInfo.TYPE constant. onViewCreated and onPhotoUploaded compare
     * it with DRIVING.name and NID.name; any other value leaves the title unchanged and never
     * navigates.
     */
    abstract fun getDocType() : String

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frag_two_photos, container, false)
    }

    /**
     * Shows the chosen bitmap on its side and disables that frame. The side cannot be picked again
     * until resetFrontUi or resetBackUi re-enables it.
     */
    override fun onBitmapReady(bitmap: Bitmap?) {
        when(isFrontSide){
            true -> {
                rootView.findViewById<FrameLayout>(R.id.fl_front).isEnabled = false
                rootView.findViewById<LinearLayout>(R.id.ll_front_select).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.iv_front).setImageBitmap(bitmap)
            }
            false -> {
                rootView.findViewById<FrameLayout>(R.id.fl_back).isEnabled = false
                rootView.findViewById<LinearLayout>(R.id.ll_back_select).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.iv_back).setImageBitmap(bitmap)
            }
        }
    }

    /**
     * The bytes argument is ignored; writing the image is left to imageManager.
     */
    override fun onBytesReady(bytes: ByteArray?) {
        imageManager.saveImageToFile()

    }

    /**
     * The side is captured into PhotoInfo here because the upload callbacks route by
     * photoInfo.isFront. A later tap on the other side can change isFrontSide while this upload
     * runs without misrouting its progress.
     */
    override fun onFileSaved(file: File) {
        val photoInfo = PhotoInfo()
        photoInfo.isFront = isFrontSide
        photoInfo.uid = "test123"
        photoInfo.type = getDocType()
        photoInfo.phone = DriverReg.Instance().phone

        // Both !! operators throw a NullPointerException if the fragment has no context or
        // UserPrefs holds no uid.
        photoDM.uploadPhoto(UserPrefs(context!!).uid!!, file, photoInfo)
        when(isFrontSide){
            true -> rootView.findViewById<FrameLayout>(R.id.fl_progress_front).visibility = View.VISIBLE
            false -> rootView.findViewById<FrameLayout>(R.id.fl_progress_back).visibility = View.VISIBLE
        }
    }

    override fun onPhotoUploading(progress: Int, photoInfo: PhotoInfo) {
        if(photoInfo.isFront){
            rootView.findViewById<TextView>(R.id.tv_progress_front).text = "$progress%"
            // Example: progress 42 writes "42%". At 100 or above, the percentage is hidden and the
            // upload progress bar is shown until onPhotoUploaded or onPhotoUploadError hides it.
            if(progress >= 100){
                rootView.findViewById<TextView>(R.id.tv_progress_front).visibility = View.INVISIBLE
                rootView.findViewById<ProgressBar>(R.id.progress_front_upload).visibility = View.VISIBLE
            }
        }else{
            rootView.findViewById<TextView>(R.id.tv_progress_back).text = "$progress%"
            if(progress >= 100){
                rootView.findViewById<TextView>(R.id.tv_progress_back).visibility = View.INVISIBLE
                rootView.findViewById<ProgressBar>(R.id.progress_back_upload).visibility = View.VISIBLE
            }
        }

    }

    override fun onPhotoUploaded(url: String?, photoInfo: PhotoInfo) {
        if(photoInfo.isFront){
            rootView.findViewById<ProgressBar>(R.id.progress_front_upload).visibility = View.INVISIBLE
            rootView.findViewById<TextView>(R.id.tv_please_wait_front).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_front_upload_done).visibility = View.VISIBLE
            frontUploaded = true
        }else{
            rootView.findViewById<ProgressBar>(R.id.progress_back_upload).visibility = View.INVISIBLE
            rootView.findViewById<TextView>(R.id.tv_please_wait_back).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_back_upload_done).visibility = View.VISIBLE
            backUploaded = true
        }

        // Successes can arrive in either order; this branch is reached only when the second of the
        // two arrives.
        if(frontUploaded && backUploaded){
            if(frontUploaded && backUploaded){
                // The driving type records its time and goes on to the NID step, the NID type to
                // the profile photo step.
                when(getDocType()){
                    PhotoInfo.TYPE.DRIVING.name -> {
                        DriverReg.Instance().timeLicenseD = Date().time
                        (context as LoginRegisterActivity).navigateTo(3, 2)
                    }
                    PhotoInfo.TYPE.NID.name -> {
                        DriverReg.Instance().timeNid = Date().time
                        (context as LoginRegisterActivity).navigateTo(4, 3)
                    }
                }
            }
        }
    }

    /**
     * Shows the error state on the failed side and clears its uploaded flag, so navigation needs a
     * new successful upload of that side. It then schedules a reset of that side's views.
     */
    override fun onPhotoUploadError(e: Exception?, photoInfo: PhotoInfo) {
        logDebug("error photo upload: ${photoInfo.type}: ${photoInfo.isFront}: $e")
        if(photoInfo.isFront){
            rootView.findViewById<ProgressBar>(R.id.progress_front_upload).visibility = View.INVISIBLE
            rootView.findViewById<TextView>(R.id.tv_please_wait_front).text = "আবার চেষ্টা করুন"
            rootView.findViewById<ImageView>(R.id.iv_front_upload_error).visibility = View.VISIBLE

            frontUploaded = false

            // Handler() binds to the calling thread's looper. After 3000 ms, ResetPhotoTask
            // restores the side so a new photo can be picked.
            Handler().postDelayed( ResetPhotoTask(0, this), 3000)
        }else{
            rootView.findViewById<ProgressBar>(R.id.progress_back_upload).visibility = View.INVISIBLE
            rootView.findViewById<TextView>(R.id.tv_please_wait_back).text = "আবার চেষ্টা করুন"
            rootView.findViewById<ImageView>(R.id.iv_back_upload_error).visibility = View.VISIBLE

            backUploaded = false

            Handler().postDelayed( ResetPhotoTask(1, this), 3000)
        }
    }


    /**
     * Side 0 resets the front views and side 1 the back views; other values do nothing.
     */
    private class ResetPhotoTask(private val side: Int, private val frag : BaseTwoPhotosFrag) : Runnable{
        override fun run() {
            when(side){
                0 -> {
                    resetFrontUi(frag)
                }
                1 -> {
                    resetBackUi(frag)
                }
            }
        }

    }

    /**
     * Sets the app bar title by document type and attaches the tap handlers: 0 for the front
     * frame, 1 for the back frame.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when(getDocType()){
            (PhotoInfo.TYPE.DRIVING.name) -> {
                rootView.findViewById<TextView>(R.id.tv_appbar_title).text = "ড্রাইভিং লাইসেন্স"
            }
            (PhotoInfo.TYPE.NID.name) -> {
                rootView.findViewById<TextView>(R.id.tv_appbar_title).text = "ভোটার আইডি কার্ড"
            }
        }

        rootView.findViewById<FrameLayout>(R.id.fl_front).setOnClickListener(SideClickListener(0, this))
        rootView.findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(SideClickListener(1, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }

    override fun releaseViews() {

    }
}

/**
 * Returns every front view to its state before a photo was chosen: frame enabled, picker hint
 * visible, image cleared, progress text at 0% and all status icons hidden. frontUploaded is left
 * alone, since onPhotoUploadError has already cleared it.
 */
private fun resetFrontUi(frag: BaseTwoPhotosFrag) {
    frag.rootView.findViewById<FrameLayout>(R.id.fl_front).isEnabled = true
    frag.rootView.findViewById<LinearLayout>(R.id.ll_front_select).visibility = View.VISIBLE
    frag.rootView.findViewById<ImageView>(R.id.iv_front).setImageBitmap(null)

    frag.rootView.findViewById<FrameLayout>(R.id.fl_progress_front).visibility = View.INVISIBLE
    frag.rootView.findViewById<TextView>(R.id.tv_progress_front).text = "0%"
    frag.rootView.findViewById<TextView>(R.id.tv_please_wait_front).text = "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8"
    frag.rootView.findViewById<ProgressBar>(R.id.progress_front_upload).visibility = View.INVISIBLE
    frag.rootView.findViewById<ImageView>(R.id.iv_front_upload_done).visibility = View.INVISIBLE
    frag.rootView.findViewById<ImageView>(R.id.iv_front_upload_error).visibility = View.INVISIBLE
}

/**
 * Mirror of resetFrontUi for the back views.
 */
private fun resetBackUi(frag: BaseTwoPhotosFrag) {
    frag.rootView.findViewById<FrameLayout>(R.id.fl_back).isEnabled = true
    frag.rootView.findViewById<LinearLayout>(R.id.ll_back_select).visibility = View.VISIBLE
    frag.rootView.findViewById<ImageView>(R.id.iv_back).setImageBitmap(null)

    frag.rootView.findViewById<FrameLayout>(R.id.fl_progress_back).visibility = View.INVISIBLE
    frag.rootView.findViewById<TextView>(R.id.tv_progress_back).text = "0%"
    frag.rootView.findViewById<TextView>(R.id.tv_please_wait_back).text = "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8"
    frag.rootView.findViewById<ProgressBar>(R.id.progress_back_upload).visibility = View.INVISIBLE
    frag.rootView.findViewById<ImageView>(R.id.iv_back_upload_done).visibility = View.INVISIBLE
    frag.rootView.findViewById<ImageView>(R.id.iv_back_upload_error).visibility = View.INVISIBLE
}
