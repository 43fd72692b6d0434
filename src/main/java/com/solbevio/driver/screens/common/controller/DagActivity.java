/*
 * Routing screen that shows activity_dag, answers true to checkForAppUpdate and returns itself as
 * the RouteListener from getAuthListener. Each callback picks the next screen and hands it to
 * startActivityAndFinish. Banned goes to BanActivity, a registration step or pending state goes to
 * LoginRegisterActivity, and approved goes to MainActivity. It also keeps a lazily created
 * id-to-View cache.
 */
package com.solbevio.driver.screens.common.controller;

import android.content.Intent;
import android.view.View;

import com.solbevio.driver.R;
import com.solbevio.driver.screens.login_register.common.LoginRegisterActivity;
import com.solbevio.driver.screens.main.MainActivity;
import com.solbevio.driver.screens.noaccess.BanActivity;

import app.base.ui.UpdateGateActivity;

import java.util.HashMap;

public final class DagActivity extends UpdateGateActivity implements UpdateGateActivity.RouteListener {
    public HashMap viewCache;

    @Override
    public boolean checkForAppUpdate() {
        return true;
    }

    @Override
    public RouteListener getAuthListener() {
        return this;
    }

    @Override
    public int getView() {
        return R.layout.activity_dag;
    }


    @Override
    public void onBanned() {
        startActivityAndFinish(new Intent(getApplicationContext(), BanActivity.class));
    }

    @Override
    public void onRegistrationStep(int step) {
        // The step is forwarded unchanged in EXTRA_REGISTRATION_FRAGMENT_ID alongside a true
        // EXTRA_START_REGISTRATION flag; for example, step 2 sends 2.
        Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
        intent.putExtra("EXTRA_START_REGISTRATION", true);
        intent.putExtra("EXTRA_REGISTRATION_FRAGMENT_ID", step);
        startActivityAndFinish(intent);
    }

    @Override
    public void onPending() {
        // Opens the same LoginRegisterActivity as a registration step, but marked only by
        // EXTRA_PENDING_DRIVER.
        Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
        intent.putExtra("EXTRA_PENDING_DRIVER", true);
        startActivityAndFinish(intent);
    }

    @Override
    public void onApproved() {
        startActivityAndFinish(new Intent(getApplicationContext(), MainActivity.class));
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int id) {
        // Same lazy cache as NotificationDagActivity: null lookups are stored but read back as
        // null, so they are searched again.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(id, findViewById);
        return findViewById;
    }
}
