/*
 * Receives the result of a Firebase instance-ID request and forwards the token to the fragment's
 * driver data manager under the fragment's uid. A failed task is only logged. A successful task
 * with no result sends a null token. The fragment's driverDM and uid must already be set, because
 * either being null ends in a thrown exception rather than a skipped update.
 */
package app.driver.home.trip;

import com.google.firebase.iid.InstanceIdResult;
import android.util.Log;

import com.solbevio.driver.network.datamanager.DriverDM;
import com.solbevio.driver.screens.main.home.FragHome;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

public final class FcmTokenListener implements OnCompleteListener<InstanceIdResult> {
    public final FragHome home;

    @Override
    public final void onComplete(Task<InstanceIdResult> task) {
        String token;
        if (task != null) {
            String tokenToSend = null;
            // On failure the method logs and returns, so no updateFcm call is made for this task.
            if (!task.isSuccessful()) {
                Log.w("FragHomeTAG", "FCM Token: getInstanceId failed", task.getException());
                return;
            }
            InstanceIdResult result = task.getResult();
            if (result != null) {
                token = result.getToken();
            } else {
                token = null;
            }
            Log.d("FragHomeTAG", "FCM Token: " + token);
            DriverDM driverDM = this.home.driverDM;
            if (driverDM != null) {
                String uid = this.home.uid;
                if (uid != null) {
                    // tokenToSend stays null when the token is null, so updateFcm receives either
                    // the token or null.
                    if (token != null) {
                        tokenToSend = token;
                    }
                    driverDM.updateFcm(uid, tokenToSend);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("uid");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("driverDM");
            throw null;
        }
        Intrinsics.checkParameterIsNotNull(null, "task");
        throw null;
    }

    public FcmTokenListener(FragHome fragHome) {
        this.home = fragHome;
    }
}
