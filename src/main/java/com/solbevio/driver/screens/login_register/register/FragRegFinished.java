/*
 * Final registration screen. It inflates its layout and wires the helpline row to open the phone
 * dialer with a number kept in string resources.
 */
package com.solbevio.driver.screens.login_register.register;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbevio.driver.R;
import com.solbevio.driver.screens.common.controller.BaseFragment;

public final class FragRegFinished extends BaseFragment {

    @Override public void onDestroyView() {
        super.onDestroyView();

    }

    @Override public void releaseViews() {

    }

    @Override public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_reg_finished, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ACTION_DIAL only fills in the dialer and the user still places the call, so no call
        // permission is needed.
        getRootView().findViewById(R.id.ll_helpline).setOnClickListener(v -> {
            // The context is read inside the click, while the fragment is attached, because
            // getContext returns null once it is detached.
            Context context = getContext();
            String number = context.getResources().getString(R.string.go_cng_number);

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            context.startActivity(intent);
        });
    }
}
