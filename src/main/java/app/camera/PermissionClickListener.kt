/*
 * Dialog click handler that asks the picker's activity for every permission in the picker's
 * requestedPermissions list, with request code 107.
 */
package app.camera

import android.content.DialogInterface

class PermissionClickListener(val picker: PhotoPicker) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        picker.activity.requestPermissions(
                picker.requestedPermissions.toTypedArray(),
                107);
    }

}
