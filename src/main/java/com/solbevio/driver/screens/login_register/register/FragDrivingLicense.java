/*
 * Supplies the DRIVING document type to the shared two-photo capture screen. The teardown hooks
 * add nothing beyond the base class.
 */
package com.solbevio.driver.screens.login_register.register;

import com.solbevio.driver.model.PhotoInfo;
import com.solbevio.driver.screens.login_register.common.BaseTwoPhotosFrag;

import app.camera.PhotoPicker;

public final class FragDrivingLicense extends BaseTwoPhotosFrag implements PhotoPicker.PhotoCallback {

    @Override public String getDocType() {
        // This is the enum constant's name() text, so renaming the constant changes the returned
        // string.
        return PhotoInfo.TYPE.DRIVING.name();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

    }

    @Override public void releaseViews() {

    }
}
