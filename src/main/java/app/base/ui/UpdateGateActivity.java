/*
 * Gate run when a screen opens: it may first ask the server for an app update, then loads the
 * user's auth state and hands the outcome to a route listener. Subclasses supply the layout,
 * whether to check for updates, and the listener, and onCreate wires these before any fetch
 * starts. An update blocks the flow only when it is newer and marked as required. Its dialog then
 * takes the place of the auth fetch, and closing the dialog finishes the activity. Every other
 * update outcome, including a fetch error, goes on to the auth fetch.
 */
package app.base.ui;

import com.solbevio.driver.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solbevio.driver.auth.model.AuthState;
import com.solbevio.driver.auth.network.AuthDM;
import com.solbevio.driver.model.Update;
import com.solbevio.driver.network.datamanager.UtilDM;
import com.solbevio.driver.screens.login_register.common.LoginRegisterActivity;

import app.prefs.UserPrefs;

public abstract class UpdateGateActivity extends BaseActivity implements
        UtilDM.UpdateListener,
        AuthDM.AuthStateListener {
    public UtilDM utilDM;
    public AuthDM authDM;

    public RouteListener listener;

    public abstract boolean checkForAppUpdate();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getView());

        // Taken before any fetch begins, so the auth callbacks always find a listener.
        listener = getAuthListener();

        authDM = new AuthDM();
        authDM.setAuthStateListener(this);

        if (checkForAppUpdate()) {
            utilDM = new UtilDM();
            utilDM.setUpdateListener(this);

            // Sends the stored user id and this build's version name; the answer arrives in
            // onUpdateFetched or onUpdateFetchError.
            utilDM.fetchUpdate(
                    new UserPrefs(this).getUid(),
                    getOwnPackageInfo().versionName);
        } else {
            refreshUser();
        }
    }

    public abstract int getView();

    public abstract RouteListener getAuthListener();

    @Override
    public void onUpdateFetching() {

    }

    @Override
    public void onUpdateFetchError(String msg) {
        refreshUser();
    }

    @Override
    public void onUpdateFetched(Update update) {
        // Worked case: with current version name 1.5, an update of 1.6 with the must flag set
        // shows the dialog. The same update without the flag, an equal version, or a name on
        // either side that does not parse as a number goes to refreshUser.
        boolean shouldShowUpdate = false;
        Double currentVersion = null;

        PackageInfo pInfo = getOwnPackageInfo();
        try {
            String v = pInfo.versionName;

            final double vv = Double.parseDouble(v);

            currentVersion = vv;
        } catch (Exception e) {
            // a version name that is not a number skips the comparison
        }

        if (currentVersion != null &&
                update != null &&
                update.getVersionName() != null) {
            Double newVersion = null;
            try {
                newVersion = Double.parseDouble(update.getVersionName());
            } catch (NumberFormatException e) {
                // a version name that is not a number skips the comparison
            }

            if (newVersion != null && newVersion > currentVersion) {
                Boolean must = update.isMust();

                if (must) {
                    shouldShowUpdate = true;
                }
            }
        }

        if (shouldShowUpdate) {
            final UpdateDialog updateDialog = new UpdateDialog(UpdateGateActivity.this);
            // Shown before its views are looked up, because the dialog's onCreate, which sets its
            // layout, runs during the first show.
            updateDialog.show();
            ((TextView) updateDialog.findViewById(R.id.tv_new_version)).setText("নতুন ভার্সনঃ " + update.getVersionName());
            ((CardView) updateDialog.findViewById(R.id.cv_update)).setOnClickListener(new UpdateButtonClickListener(updateDialog));
            // Closing the dialog ends the activity instead of going on to the auth fetch.
            updateDialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface it) {
                            finish();
                        }
                    });
        } else {
            refreshUser();
        }
    }

    @Override
    public void onAuthStateFetching() {

    }

    @Override
    public void onAuthStateFetched(AuthState authState) {
        if (authState == null) {
            Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
            startActivityAndFinish(intent);

        } else {
            final Boolean pending = authState.getPending();
            final Boolean ban = authState.getBan();
            Integer regFragId = authState.getRegFragId();

            // The ban is checked before the pending flag, so a banned user is routed as banned
            // whatever pending holds.
            if (ban != null && ban) {
                listener.onBanned();
            } else if (pending == null) {
                // With no pending flag the user is mid-registration: the next step is one past the
                // saved fragment id, so a saved 3 gives step 4, and no saved id starts at step 2.
                if (regFragId == null) {
                    listener.onRegistrationStep(2);
                } else {
                    listener.onRegistrationStep(regFragId + 1);
                }
            } else if (pending) {
                //pending
                listener.onPending();
            } else if (!pending) {
                //approved
                listener.onApproved();
            }
        }
    }

    @Override
    public void onAuthStateFetchError(String msg) {
        logDebug(this, "onAuthStateFetchError: " + msg);
        // A state that can't be had takes the route of no state: login/register.
        onAuthStateFetched(null);
    }

    /**
     * The transition override comes right after starting and finishing, since Android applies it
     * to the switch just requested.
     */
    public final void startActivityAndFinish(Intent intent) {
        startActivity(intent);
        finish();
        overrideForwardTransition();
    }

    /**
     * Outcomes of a non-null auth state; onAuthStateFetched calls exactly one of them for each
     * such state.
     */
    public interface RouteListener {
        void onApproved();

        void onPending();

        void onRegistrationStep(int step);

        void onBanned();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the user id from prefs on each call; results come back through onAuthStateFetched or
     * onAuthStateFetchError.
     */
    private void refreshUser() {
        String uid = new UserPrefs(this).getUid();
        authDM.fetchAuthState(uid);
    }

    // A missing own package is passed on as the checked exception itself, unwrapped.
    private PackageInfo getOwnPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            throw rethrow(e);
        }
    }

    /**
     * At the call site T is inferred as an unchecked type and the cast is erased at run time, so
     * the checked exception leaves without a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
