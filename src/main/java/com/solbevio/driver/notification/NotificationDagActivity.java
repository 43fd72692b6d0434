/*
 * Shows the activity_dag layout while answering false to checkForAppUpdate and null to
 * getAuthListener, where DagActivity answers true and itself. It keeps a lazily created id-to-View
 * cache for view lookups.
 */
package com.solbevio.driver.notification;

import android.os.Bundle;
import android.view.View;

import com.solbevio.driver.R;

import app.base.ui.UpdateGateActivity;

import java.util.HashMap;

public final class NotificationDagActivity extends UpdateGateActivity {

    /**
     * Holds no members.
     */
    public static final Companion Companion = new Companion();
    public static final String EXTRA_PAYMENT_RECEIPT_REF =
            "EXTRA_PAYMENT_RECEIPT_REF";
    public static final String EXTRA_CHECK_IF_REQUEST_FROM_NOTIFICATION =
            "EXTRA_CHECK_IF_REQUEST_FROM_NOTIFICATION";
    public HashMap viewCache;

    public static final class Companion {

        public Companion() {
        }
    }

    @Override
    public boolean checkForAppUpdate() {
        return false;
    }

    @Override
    public RouteListener getAuthListener() {
        // Returns null instead of a RouteListener, so this activity implements none of the routing
        // callbacks that DagActivity does.
        return null;
    }

    @Override
    public int getView() {
        return R.layout.activity_dag;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Sets the same layout that getView reports, after the base onCreate has run.
        setContentView(R.layout.activity_dag);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }


    /**
     * Creates the cache on first use, then returns a cached View or looks it up and stores it. A
     * null lookup is stored but reads back as null, so missing ids are searched again on every
     * call.
     */
    @Override
    public View _$_findCachedViewById(int id) {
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
