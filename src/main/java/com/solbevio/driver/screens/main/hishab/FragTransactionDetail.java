/*
 * Shows the transaction detail layout with a fixed title in its app bar. It reads no arguments,
 * fills no other field, and its teardown hooks add nothing.
 */
package com.solbevio.driver.screens.main.hishab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.driver.R;
import com.solbevio.driver.screens.common.controller.BaseFragment;

public final class FragTransactionDetail extends BaseFragment {

    @Override public void onDestroyView() {
        super.onDestroyView();

    }

    @Override public void releaseViews() {

    }

    @Override public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_transaction_detail, container, false);
    }

    /**
     * The title is set each time the view is rebuilt, for example after returning from another
     * destination.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) getRootView().findViewById(R.id.tv_appbar_title)).setText("লেনদেনের বিস্তারিত");
    }
}
