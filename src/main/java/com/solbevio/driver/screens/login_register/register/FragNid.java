/*
 * Supplies the NID document type to the shared two-photo capture screen. Its empty view hooks
 * change nothing in the base behaviour.
 */
package com.solbevio.driver.screens.login_register.register;

import com.solbevio.driver.model.PhotoInfo;
import com.solbevio.driver.screens.login_register.common.BaseTwoPhotosFrag;

public final class FragNid extends BaseTwoPhotosFrag {
    @Override public String getDocType() {
        return PhotoInfo.TYPE.NID.name();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

    }

    @Override public void releaseViews() {

    }
}
