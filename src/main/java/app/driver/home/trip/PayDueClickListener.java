/*
 * Click handler that opens the pay-due screen through the fragment's navigation controller,
 * passing the bill it was built with as a Parcelable under EXTRA_BILL.
 */
package app.driver.home.trip;

import androidx.navigation.fragment.NavHostFragment;
import android.os.Bundle;
import android.view.View;

import com.solbevio.driver.R;
import com.solbevio.driver.model.Bill;
import com.solbevio.driver.screens.main.home.FragHome;


public final class PayDueClickListener implements View.OnClickListener {
    public final Bill bill;
    public final FragHome home;

    public PayDueClickListener(FragHome fragHome, Bill bill) {
        this.home = fragHome;
        this.bill = bill;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        // The bill is fixed at construction, so a newer bill needs a new listener.
        bundle.putParcelable("EXTRA_BILL", this.bill);
        NavHostFragment.findNavController(this.home).navigate(R.id.action_global_payDueFragment, bundle);
    }
}
