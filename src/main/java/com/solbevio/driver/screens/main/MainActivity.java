/*
 * Hosts the main navigation graph and a bottom bar. Tab selections become global navigation
 * actions, and back on the accounts tab switches to the home tab. On launch, intent extras can
 * send it straight to a receipt or pay-due screen. Results from permission requests and started
 * activities are passed down to every fragment inside the nav host. A lazily built map caches view
 * lookups by id.
 */
package com.solbevio.driver.screens.main;

import kotlin.collections.CollectionsKt;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.base.ui.BaseActivity;

import com.solbevio.driver.R;
import com.solbevio.driver.model.Bill;
import com.solbevio.driver.model.CngFare;
import com.solbevio.driver.screens.main.hishab.FragHishab;
import com.solbevio.driver.screens.main.hishab.FragTransactionList;
import com.solbevio.driver.screens.main.home.FragHome;
import com.solbevio.driver.screens.main.home.FragPayDue;
import com.solbevio.driver.screens.main.home.FragTripFare;
import com.google.android.material.bottomnavigation.BottomNavigationView;


import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class MainActivity extends BaseActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Created on the first cached lookup, so it is null until then; the clear method empties it.
     */
    public HashMap findViewCache;
    /**
     * Tab currently shown. It starts on home and is compared with each selection to detect a
     * reselect.
     */
    public int selectedItemId = R.id.action_home;

    @SuppressWarnings("ConstantConditions")
    @Override public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Reselecting the current tab never navigates. On one of the three detail screens it acts
        // like back, otherwise nothing happens, and returning false leaves the bar's selection as
        // it is.
        if (selectedItemId == id) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            // The first child of the nav host is taken as the visible destination, which needs at
            // least one child fragment.
            Fragment navHostFrag = fragment.getChildFragmentManager().getFragments().get(0);
            if (navHostFrag instanceof FragTripFare
                    || navHostFrag instanceof FragPayDue
                    || navHostFrag instanceof FragTransactionList) {
                onBackPressed();
            }
            return false;
        } else if (id != R.id.action_more) {
            // More never navigates, so it is not remembered as the current tab.
            selectedItemId = id;
        }

        NavController controller;
        int action;
        // Any id other than the three known tabs returns true without navigating, although it was
        // already stored as the selected tab above.
        switch (item.getItemId()) {
            case R.id.action_home:
                controller = NavHostFragment.findNavController(getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
                action = R.id.action_global_homeFragment;
                break;
            case R.id.action_hishab:
                controller = NavHostFragment.findNavController(getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
                action = R.id.action_global_hishabFragment;
                break;
            case R.id.action_more:
                toast("Not Available Yet");
                // More only shows a toast; returning false leaves the current tab checked.
                item.setChecked(false);
                return false;
            default:
                return true;
        }
        // Global actions let each tab be reached from any destination in the graph.
        controller.navigate(action, null);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding happens only when the first fragment in the activity's manager is the nav
        // host; otherwise the result is not passed on.
        Object first = CollectionsKt.firstOrNull(getSupportFragmentManager().getFragments());
        NavHostFragment navHostFragment = first instanceof NavHostFragment ? (NavHostFragment) first : null;
        if (navHostFragment != null) {
            Iterable<Fragment> fragments = navHostFragment.getChildFragmentManager().getFragments();
            // Every child gets the call, so each must ignore request codes it did not start.
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (findViewCache != null) {
            findViewCache.clear();
        }
    }

    // Looks views up once and keeps them in the cache by id
    @Override
    public View _$_findCachedViewById(int id) {
        if (findViewCache == null) {
            findViewCache = new HashMap();
        }
        // A view that was not found is stored as null, so an id missing from the layout is looked
        // up again on every call.
        View view = (View) findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            findViewCache.put(id, view);
        }
        return view;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logDebug(this, "onActivityResult: Frag:  " + requestCode +", " + resultCode);
        Object first = CollectionsKt.firstOrNull(getSupportFragmentManager().getFragments());
        NavHostFragment navHostFragment = first instanceof NavHostFragment ? (NavHostFragment) first : null;
        if (navHostFragment != null) {
            Iterable<Fragment> fragments = navHostFragment.getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        //noinspection ConstantConditions
        Fragment navHostFrag = fragment.getChildFragmentManager().getFragments().get(0);
        // The first test adds nothing once the second holds, so only the accounts tab is
        // intercepted. Selecting home there fires the tab listener, which navigates home instead
        // of leaving the screen.
        if (!(navHostFrag instanceof FragHome) && navHostFrag instanceof FragHishab) {
            ((BottomNavigationView) _$_findCachedViewById(R.id.bottomNav)).setSelectedItemId(R.id.action_home);
        } else {
            super.onBackPressed();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((BottomNavigationView) _$_findCachedViewById(R.id.bottomNav)).setOnNavigationItemSelectedListener(this);

        // A fare wins over a bill: if both extras are present, only the receipt screen opens.
        CngFare fare = getIntent().getParcelableExtra("EXTRA_CNG_FARE");
        boolean fromNoti = getIntent().getBooleanExtra("EXTRA_CNG_FARE_FROM_NOTIFICATION", false);
        Bill bill = getIntent().getParcelableExtra("EXTRA_BILL");
        String billRef = getIntent().getStringExtra("EXTRA_BILL_REF");
        if (fare != null) {
            Bundle args = new Bundle();
            args.putParcelable("EXTRA_CNG_FARE", fare);
            args.putBoolean("EXTRA_CNG_FARE_FROM_NOTIFICATION", fromNoti);
            NavHostFragment.findNavController(getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                    .navigate(R.id.action_global_receiptFragment, args);
        } else if (bill != null || billRef != null) {
            Bundle args = new Bundle();
            args.putParcelable("EXTRA_BILL", bill);
            args.putString("EXTRA_BILL_REF", billRef);
            NavHostFragment.findNavController(getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                    .navigate(R.id.action_global_payDueFragment, args);
        }
    }
}
