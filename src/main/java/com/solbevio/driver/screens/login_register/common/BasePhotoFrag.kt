/*
 * Gathers camera and storage permissions, turns a picked or captured photo into a bitmap for the
 * subclass, and prepares a Firebase Storage uploader for the current driver. onCreate builds the
 * PhotoPicker and PhotoDM first, and every later lifecycle method relies on them. onViewCreated
 * registers this fragment as the picker's callback and requests any missing permissions with code
 * 107. onRequestPermissionsResult checks the pending list again and may show a rationale dialog.
 * onActivityResult handles photo results sent with request code 200.
 */
package com.solbevio.driver.screens.login_register.common

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.camera.BitmapCompressThread
import app.camera.PermissionClickListener
import app.camera.PhotoPicker
import com.solbevio.driver.model.DriverReg
import com.solbevio.driver.network.datamanager.PhotoDM
import com.solbevio.driver.screens.common.controller.BaseFragment
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

/**
 * Subclasses supply the PhotoCallback and UploadListener members; releaseViews is empty here.
 */
abstract class BasePhotoFrag : BaseFragment(), PhotoPicker.PhotoCallback, PhotoDM.UploadListener {
    override fun releaseViews() {}

    /**
     * Both are set in onCreate, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageManager: PhotoPicker
    lateinit var photoDM: PhotoDM

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("BasePhotoFrag", "onActivityResult")
        // Cancelled results and other request codes are ignored once super has seen them.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            var imagePath: String? = null

            val selectedImage: Uri? = data?.data
            // With no Uri in the intent, the path comes from the picker's createImageUri;
            // otherwise it is read from the MediaStore DATA column of the returned Uri.
            if (selectedImage == null) {
                imagePath = imageManager.createImageUri()!!.path
            } else {
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = imageManager.activity.contentResolver.query(selectedImage, filePathColumn, null, null, null)!!
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                // Only the first row of the query is read.
                cursor.moveToFirst()
                imagePath = cursor.getString(columnIndex)
                cursor.close()
            }
            // A null path skips decoding, the compression thread and the callback.
            if (imagePath != null) {
                imageManager.bitmap = BitmapFactory.decodeFile(imagePath)
                // A new random session id is set for each photo before the compression thread
                // starts.
                imageManager.sessionId = java.util.UUID.randomUUID().toString()
                BitmapCompressThread(imageManager).start()
                // The callback runs right away on this thread and does not wait for the
                // compression thread.
                imageManager.callback!!.onBitmapReady(imageManager.bitmap)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageManager = PhotoPicker(activity!!)
        val f = FirebaseStorage.getInstance()
        val reference: StorageReference = f.reference.child("drivers")
        // Uploads go under drivers/<uid> in the default storage bucket, with this fragment as the
        // listener.
        photoDM = PhotoDM(reference.child(DriverReg.Instance().uid))
        photoDM.uploadListener = this
    }

    override fun onDestroy() {
        // Clearing the callback stops the picker from calling back into the destroyed fragment.
        imageManager.callback = null
        super.onDestroy()
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 107 matches the request made in onViewCreated. Permissions still missing from
        // pendingItems are added to requestedPermissions.
        if (requestCode == 107) {
            for (permission in imageManager.pendingItems!!) {
                if (!imageManager.hasPermission(permission)) {
                    imageManager.requestedPermissions.add(permission)
                }
            }
            if (imageManager.requestedPermissions.size > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The dialog appears only if the system advises a rationale for the first
                    // requested permission. OK hands control to PermissionClickListener, and
                    // Cancel just closes the dialog.
                    if (imageManager.activity.shouldShowRequestPermissionRationale(imageManager.requestedPermissions[0])) {
                        val listener = PermissionClickListener(imageManager)
                        val builder: AlertDialog.Builder = AlertDialog.Builder(imageManager.activity)
                        builder.setMessage("These permissions are mandatory for the application. Please allow access.")
                        builder.setPositiveButton("OK", listener)
                        builder.setNegativeButton("Cancel", null)
                        builder.create().show()
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null value is stored under "pic_uri".
        outState.putParcelable("pic_uri", null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageManager.callback = this
        imageManager.deniedPermissions.add(Manifest.permission.CAMERA)
        imageManager.deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        imageManager.deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionsToBeRequested: ArrayList<String> = ArrayList()
        for (permission in imageManager.deniedPermissions) {
            if (!imageManager.hasPermission(permission)) {
                permissionsToBeRequested.add(permission)
            }
        }
        imageManager.pendingItems = permissionsToBeRequested
        // Below Android M nothing is requested at runtime, and pendingItems is still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsToBeRequested.size > 0) {
                imageManager.activity.requestPermissions(imageManager.pendingItems!!.toTypedArray(), 107)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs after super, so subclass overrides of releaseViews run last.
        releaseViews()
    }

}
