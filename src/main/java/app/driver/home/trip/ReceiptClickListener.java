/*
 * Click handler that opens the receipt screen for a bill, passing the bill's finished-trip
 * reference as the EXTRA_CNG_FARE_REF string argument.
 */
package app.driver.home.trip;

import androidx.navigation.fragment.NavHostFragment;
import android.os.Bundle;
import android.view.View;

import com.solbevio.driver.R;
import com.solbevio.driver.model.Bill;
import com.solbevio.driver.screens.main.home.FragHome;

import kotlin.jvm.internal.Intrinsics;

public final class ReceiptClickListener implements View.OnClickListener {
    public final Bill bill;
    public final FragHome home;

    public ReceiptClickListener(FragHome fragHome, Bill bill) {
        this.home = fragHome;
        this.bill = bill;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        String refTripFinished = this.bill.getRefTripFinished();
        // A bill without a finished-trip reference throws a NullPointerException here, and no
        // navigation happens.
        if (refTripFinished != null) {
            bundle.putString("EXTRA_CNG_FARE_REF", refTripFinished);
            // The reference is the only argument, so the receipt screen gets no other bill data
            // from this listener.
            NavHostFragment.findNavController(this.home).navigate(R.id.action_global_receiptFragment, bundle);
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
