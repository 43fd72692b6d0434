/*
 * Shows a driver's monthly and lifetime trip and income totals, pocket and due amounts, and an id,
 * all taken from a bill. The bill comes directly from the arguments, or DriverDM fetches it using
 * a bill reference or, failing both, the stored user id. The fetcher reports back through the
 * listener methods, which switch between a loading panel and the body. From this screen the user
 * can open the transaction list or the pay-due screen with the loaded bill.
 */
package com.solbevio.driver.screens.main.hishab;

import androidx.navigation.fragment.NavHostFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solbevio.driver.R;
import com.solbevio.driver.model.Bill;
import com.solbevio.driver.network.datamanager.DriverDM;
import com.solbevio.driver.screens.common.controller.BaseFragment;

import app.prefs.UserPrefs;


import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public final class FragHishab extends BaseFragment implements DriverDM.BillListener {
    /**
     * Built in onCreate, which runs before onViewCreated, so the fetch calls there find it with
     * this fragment already registered as listener.
     */
    @SuppressWarnings("FieldCanBeLocal") public DriverDM driverDM;

    @Override public void onDestroyView() {
        super.onDestroyView();

    }

    @Override public void releaseViews() {

    }

    @Override public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_hishab, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) getRootView().findViewById(R.id.tv_appbar_title)).setText("হিসাব");
        // Arguments must be set. A passed bill is shown at once, without any loading state.
        Bill bill = getArguments().getParcelable("EXTRA_BILL");
        String billRef = getArguments().getString("EXTRA_BILL_REF");
        if (bill != null) {
            onBillFetched(bill);
        } else if (billRef != null) {
            driverDM.fetchBill(billRef);
        } else {
            // The uid must be stored, otherwise requireNonNull throws before any fetch starts.
            String uid = new UserPrefs(Objects.requireNonNull(getContext())).getUid();
            driverDM.fetchBill(Objects.requireNonNull(uid));
        }
        getRootView().findViewById(R.id.cv_lenden).setOnClickListener(v -> {
            NavHostFragment.findNavController(FragHishab.this).navigate(R.id.action_global_transactionListFragment, null);
        });
    }

    /**
     * On failure the loading panel stays visible, but its animation is hidden and the wait text
     * turns into a grey retry message; the id card is hidden too.
     */
    @Override public void onBillError(@NotNull String msg) {
        getRootView().findViewById(R.id.bg_animation).setVisibility(View.INVISIBLE);
        ((TextView) getRootView().findViewById(R.id.tv_wait)).setTextColor(ContextCompat.getColor(getContext(), R.color.grey_80));
        getRootView().findViewById(R.id.cv_id_number).setVisibility(View.GONE);

        ((TextView) getRootView().findViewById(R.id.tv_wait)).setText("দুঃখিত,\nআবার লোড করুন।");
    }

    @Override public void onBillFetched(Bill bill) {
        // A null bill only raises a toast and leaves the loading state unchanged.
        if (bill == null) {
            showLongToast("দুঃখিত। আবার চেষ্টা করুন।");
            return;
        }

        ((TextView) getRootView().findViewById(R.id.tv_monthly_hishab)).setText(String.valueOf(bill.getCurrentMonth()));
        ((TextView) getRootView().findViewById(R.id.tv_monthly_trips)).setText(bill.getMonthlyTripsStringBN());
        ((TextView) getRootView().findViewById(R.id.tv_monthly_total)).setText(bill.getMonthlyIncomeStringBN());

        ((TextView) getRootView().findViewById(R.id.tv_total_trips)).setText(bill.getTotalTripsStringBN());
        ((TextView) getRootView().findViewById(R.id.tv_total)).setText(bill.getTotalIncomeStringBN());

        ((TextView) getRootView().findViewById(R.id.tv_id_number)).setText(bill.getIdString());

        ((TextView) getRootView().findViewById(R.id.tv_pocket)).setText(bill.getPocketStringBN());
        ((TextView) getRootView().findViewById(R.id.tv_due)).setText(bill.getDueStringBN());

        // The lambda captures this bill, so a later fetch replaces the listener with one holding
        // the newer bill.
        getRootView().findViewById(R.id.cv_pay_due).setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putParcelable("EXTRA_BILL", bill);
            NavHostFragment.findNavController(FragHishab.this).navigate(R.id.action_global_payDueFragment, args);
        });
        setLoading(false);
    }

    @Override public void onBillLoading() {
        setLoading(true);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        driverDM = new DriverDM();
        driverDM.setBillListener(this);
    }

    /**
     * Shows exactly one of the body and the loading panel: true hides the body, false hides the
     * panel.
     */
    public final void setLoading(boolean loading) {
        getRootView().findViewById(R.id.ll_body).setVisibility(loading ? View.GONE : View.VISIBLE);
        getRootView().findViewById(R.id.fl_animation).setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
