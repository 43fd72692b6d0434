/*
 * Hosts the login and registration screens under one navigation host, with a three-step bottom bar
 * above them. onCreate reads the intent extras and sets up the bar hidden. It then opens the first
 * screen through navigateTo, which sets the bar's visibility and step, pops the current
 * destination and navigates to one of nine global actions chosen by fragmentId. Views are found
 * through a per-activity HashMap cache, and activity results are passed on to the children of the
 * navigation host.
 */
package com.solbevio.driver.screens.login_register.common;

import kotlin.collections.CollectionsKt;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.solbevio.driver.R;
import com.solbevio.driver.model.DriverReg;

import app.base.ui.BaseActivity;
import app.prefs.UserPrefs;


import java.util.HashMap;

public final class LoginRegisterActivity extends BaseActivity {

    /**
     * Both flags are filled from intent extras in onCreate. When both are set, pendingDriver wins
     * and startRegistration is ignored.
     */
    public boolean pendingDriver, startRegistration;
    public HashMap viewCache;
    /**
     * Stays -1 when the extra is absent. Only the values 2 to 4 resume at that screen; any other
     * value starts registration at screen 2.
     */
    public int registrationFragmentId = -1;

    /**
     * Static, so the activity is passed in explicitly. A fragmentId outside 0 to 8 matches no
     * case, so the current destination is popped and nothing new is opened.
     */
    public static void navigateTo(LoginRegisterActivity loginRegisterActivity,
                                  int fragmentId,
                                  int bottomNavId,
                                  boolean stop,
                                  Bundle args,
                                  int defaultsMask) {
        // each set bit of defaultsMask replaces the matching argument by its default value
        if ((defaultsMask & 2) != 0)
            bottomNavId = -1;
        if ((defaultsMask & 4) != 0)
            stop = false;
        if ((defaultsMask & 8) != 0)
            args = null;

        // The bar has three steps: 4, past the last step, is lowered to 3. The values 1 to 3 and -1
        // pass through unchanged.
        if (bottomNavId > 3)
            bottomNavId--;

        MeowBottomNavigation bottomNavigation =
                (MeowBottomNavigation) loginRegisterActivity._$_findCachedViewById(R.id.bottomNavigation);
        // -1 hides the bar entirely. Any other value shows it and, unless stop is true, moves the
        // highlight to that step with animation.
        if (bottomNavId == -1) {
            bottomNavigation.setVisibility(View.GONE);
        } else {
            bottomNavigation.setVisibility(View.VISIBLE);
            if (!stop)
                bottomNavigation.show(bottomNavId, true);
        }

        NavController navController = NavHostFragment.findNavController(loginRegisterActivity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
        // Popping first makes the new screen replace the current destination instead of stacking
        // on top of it.
        navController.popBackStack();

        switch (fragmentId) {

            case 0:
                navController.navigate(R.id.action_global_phoneFragment, null);
                break;
            case 1:
                navController.navigate(R.id.action_global_verificationFrag, null);
                break;
            case 2:
                navController.navigate(R.id.action_global_drivingLicenseFrag, null);
                break;
            case 3:
                navController.navigate(R.id.action_global_nidFragment, null);
                break;
            case 4:
                navController.navigate(R.id.action_global_profilePhotoFragment, null);
                break;
            case 5:
                navController.navigate(R.id.action_global_regProcessingFragment, null);
                break;
            case 6:
                navController.navigate(R.id.action_global_regFinishedFragment, null);
                break;
            case 7:
                // Case 7 is the only one that passes args on; every other action gets null.
                navController.navigate(R.id.action_global_loginProcessingFragment, args);
                break;
            case 8:
                navController.navigate(R.id.action_global_verificationFirebaseFrag, null);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);

        // Missing extras fall back to false, false and -1.
        pendingDriver = getIntent().getBooleanExtra("EXTRA_PENDING_DRIVER", false);
        startRegistration = getIntent().getBooleanExtra("EXTRA_START_REGISTRATION", false);
        registrationFragmentId = getIntent().getIntExtra("EXTRA_REGISTRATION_FRAGMENT_ID", -1);

        MeowBottomNavigation bottomNavigation =
                (MeowBottomNavigation) _$_findCachedViewById(R.id.bottomNavigation);
        // The bar stays hidden until navigateTo receives a step other than -1.
        bottomNavigation.setVisibility(View.GONE);

        // The model ids 1 to 3 are the values that navigateTo later passes to show().
        bottomNavigation.add(new MeowBottomNavigation.Model(1, R.drawable.ic_bangla_num_1));
        bottomNavigation.add(new MeowBottomNavigation.Model(2, R.drawable.ic_bangla_num_2));
        bottomNavigation.add(new MeowBottomNavigation.Model(3, R.drawable.ic_bangla_num_3));

        // Mask 12 sets bits 4 and 8, so stop becomes false and args null while bottomNavId is
        // kept. Here 4 is lowered to 3, so screen 6 opens with the last step highlighted. When
        // neither flag is set, no screen is opened here and the bar stays hidden.
        if (pendingDriver) {
            navigateTo(this, 6, 4, false, null, 12);
        } else if (startRegistration) {
            // A registration resumed in a process that did not log in carries the stored uid.
            DriverReg.Instance().setUid(new UserPrefs(this).getUid());
            // For example, id 3 opens screen 3 at step 2, and id 4 opens screen 4 at step 3. Any
            // other id, including the default -1, opens screen 2 at step 1.
            if (registrationFragmentId >= 2 && registrationFragmentId <= 4)
                navigateTo(this, registrationFragmentId, registrationFragmentId - 1, false, null, 12);
            else navigateTo(this, 2, 1, false, null, 12);
        }

    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int viewId) {
        // The first lookup of an id stores whatever findViewById returned. A stored null reads
        // back as null, so that id is looked up again on each call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("main", "onActivityResult");

        // Only the first fragment of the activity's manager is checked. If it is not a
        // NavHostFragment, nothing beyond super receives the result. Each child of the host gets
        // every result, so each child must check requestCode itself.
        Object firstFragment = CollectionsKt.firstOrNull(getSupportFragmentManager().getFragments());
        Fragment navHostFragment = firstFragment instanceof NavHostFragment ? (NavHostFragment) firstFragment : null;
        if (navHostFragment != null) {
            for (Fragment fragment : navHostFragment.getChildFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }
}
