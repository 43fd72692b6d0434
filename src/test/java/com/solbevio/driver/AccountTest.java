/*
 * Robolectric tests of the money screens in MainActivity: a receipt filled from an intent extra or
 * fetched by reference, the pay-due form with its bounds and a failed request, the hishab figures
 * and transaction list, and the bottom bar. Each test resets Phone to a seed and a driver uid and
 * starts MainActivity directly. It drives the screen by clicks and waits on conditions with
 * Phone.until, then checks texts, toasts, dialogs and the backend's stored driver; the @After
 * close ends each test's session.
 */
package com.solbevio.driver;

import static com.solbevio.driver.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solbevio.driver.model.CngFare;
import com.solbevio.driver.screens.main.MainActivity;
import com.solbevio.driver.screens.main.hishab.FragHishab;
import com.solbevio.driver.screens.main.hishab.FragTransactionList;
import com.solbevio.driver.screens.main.home.FragHome;
import com.solbevio.driver.screens.main.home.FragPayDue;
import com.solbevio.driver.screens.main.home.FragTripFare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The receipt, paying the due, the hishab and its transactions, the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void close() {
        Phone.close();
    }

    /**
     * Skips DagActivity's routing, so extras such as EXTRA_CNG_FARE or EXTRA_BILL_REF reach
     * MainActivity as given; the uid picks which seeded driver is logged in.
     */
    static MainActivity main(String uid, Intent intent) throws Exception {
        Phone.reset(Phone.SEED, uid);
        return Phone.start(MainActivity.class, intent);
    }

    static void tab(MainActivity main, int id) {
        main.findViewById(R.id.bottomNav).findViewById(id).performClick();
    }

    @Test
    public void receiptShowsAFareFromItsArgumentsOrFetchedByRef() throws Exception {
        // The seeded trip is parsed into the same CngFare the app receives, and total_fare is set
        // to 175, so a shown 175 proves the extra was used; a fetch would give the stored 150 seen
        // below.
        CngFare fare = new com.google.gson.Gson().fromJson(Phone.BACKEND.trip("trip-seed-104-1"), CngFare.class);
        fare.setTotalFare(175);
        MainActivity main = main("uid-approved-104", new Intent().putExtra("EXTRA_CNG_FARE", fare));
        Phone.until("the receipt", () -> LoginTest.screen(main) instanceof FragTripFare);
        assertEquals("১৭৫", text(main, R.id.tv_taka));
        assertEquals("৯.৬", text(main, R.id.tv_total_dis));
        assertEquals("Farmgate, Tejgaon", text(main, R.id.tv_origin));
        assertEquals("Motijheel, Dhaka", text(main, R.id.tv_destination));
        // The commission shows 15 even though 10% of 175 would be 17.5, so this amount is not
        // recomputed from the overridden total_fare.
        assertEquals("(১০ %)", text(main, R.id.tv_commission_rate));
        assertEquals("১৫", text(main, R.id.tv_total_commission_taka));
        assertTrue(text(main, R.id.tv_total_time), text(main, R.id.tv_total_time).contains("২৪"));

        // Going home first gives a NavController to navigate from; the receipt is then opened with
        // only EXTRA_CNG_FARE_REF, so the fragment has to fetch the trip itself.
        tab(main, R.id.action_home);
        Phone.until("home", () -> LoginTest.screen(main) instanceof FragHome);
        android.os.Bundle byRef = new android.os.Bundle();
        byRef.putString("EXTRA_CNG_FARE_REF", "trip-seed-104-1");
        androidx.navigation.fragment.NavHostFragment.findNavController(LoginTest.screen(main))
                .navigate(R.id.action_global_receiptFragment, byRef);
        Phone.until("the fetched fare", () -> LoginTest.screen(main) instanceof FragTripFare
                && "১৫০".equals(text(main, R.id.tv_taka)));
    }

    static void pay(MainActivity main, String amount) {
        ((EditText) main.findViewById(R.id.et_taka_amount)).setText(amount);
        main.findViewById(R.id.cv_pay_due).performClick();
    }

    @Test
    public void payDueChecksTheAmountThenPaysFromThePocket() throws Exception {
        // The bill ref makes FragPayDue load that bill; layout_body turning visible marks the load
        // as done, with a due of 260.
        MainActivity main = main("uid-owing-105", new Intent().putExtra("EXTRA_BILL_REF", "bill-uid-owing-105"));
        Phone.until("the bill", () -> LoginTest.screen(main) instanceof FragPayDue
                && main.findViewById(R.id.layout_body).getVisibility() == View.VISIBLE);
        assertEquals("২৬০", text(main, R.id.tv_due));
        // Three amounts are refused by toasts: an empty one, 49 (below the 50 named in the toast)
        // and 261 (one above the 260 due).
        pay(main, "");
        assertEquals("সঠিক টাকার পরিমাণ লিখুন", ShadowToast.getTextOfLatestToast());
        pay(main, "49");
        assertEquals("কমপক্ষে ৫০ টাকা লিখতে হবে।", ShadowToast.getTextOfLatestToast());
        pay(main, "261");
        assertEquals("আপনি সর্বোচ্চ ২৬০ টাকা লিখতে পারবেন।", ShadowToast.getTextOfLatestToast());

        // A payment that can't reach the server gives the form back for another try.
        int port = android.net.Uri.parse(System.getProperty("solbevio.backend.url")).getPort();
        // The port is read before stopping, so start(port) in the finally block brings the backend
        // back at the address the app uses, even if the wait fails.
        Phone.BACKEND.stop();
        try {
            pay(main, "100");
            Phone.until("the failure", () -> "দুঃখিত। আবার চেষ্টা করুন।".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Phone.BACKEND.start(port);
        }
        // After the failure the field is enabled and the pay card visible again, so the same form
        // can send the retry below.
        assertTrue(main.findViewById(R.id.et_taka_amount).isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_pay_due).getVisibility());

        // Paying 100 against the 260 due: the dialog shows 100 paid, 160 left (260 - 100) and a
        // pocket of 200. OK updates the screen's due to the 160 the backend now stores.
        pay(main, "100");
        Phone.until("the paid dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog paid = ShadowDialog.getLatestDialog();
        assertEquals("১০০ টাকা", ((android.widget.TextView) paid.findViewById(R.id.tv_taka_you_paid)).getText().toString());
        assertEquals("১৬০", ((android.widget.TextView) paid.findViewById(R.id.tv_due)).getText().toString());
        assertEquals("২০০", ((android.widget.TextView) paid.findViewById(R.id.tv_pocket)).getText().toString());
        paid.findViewById(R.id.cv_ok).performClick();
        assertEquals("১৬০", text(main, R.id.tv_due));
        assertEquals(160, Phone.BACKEND.driver("uid-owing-105").get("due").getAsInt());
    }

    /** The seed, with a trip that ended now beside the driver's trip of an older month. */
    static java.nio.file.Path tripThisMonth() throws Exception {
        // Edits the seed JSON. The fourth driver's first trip gets a fixed past time_end. A deep
        // copy of it, renamed trip-this-month with a fare of 80, ends at the current time in the
        // seed's yyyyMMddHHmmss form.
        return Phone.seed(seed -> {
            JsonArray trips = seed.getAsJsonArray("drivers").get(3).getAsJsonObject().getAsJsonArray("trips");
            trips.get(0).getAsJsonObject().addProperty("time_end", 20000101095430L);
            JsonObject recent = trips.get(0).getAsJsonObject().deepCopy();
            recent.addProperty("ref", "trip-this-month");
            recent.addProperty("total_fare", 80);
            recent.addProperty("time_end", Long.parseLong(new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())));
            trips.add(recent);
        });
    }

    static void openHishab(MainActivity main) {
        tab(main, R.id.action_hishab);
        Phone.until("the hishab", () -> LoginTest.screen(main) instanceof FragHishab
                && main.findViewById(R.id.ll_body).getVisibility() == View.VISIBLE);
    }

    static int amountColour(RecyclerView list, int row) {
        // Reads a row's amount colour; rows exist only after the list is laid out, otherwise
        // getChildAt returns null.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_amount)).getCurrentTextColor();
    }

    @Test
    public void hishabShowsTheFiguresAndTheTransactionsAfterAPayment() throws Exception {
        // The owing driver has no transactions, so the list shows its empty view; tapping the
        // hishab tab again returns to FragHishab.
        MainActivity owing = main("uid-owing-105", new Intent());
        openHishab(owing);
        owing.findViewById(R.id.cv_lenden).performClick();
        Phone.until("the empty list", () -> LoginTest.screen(owing) instanceof FragTransactionList
                && owing.findViewById(R.id.tv_no_lenden).getVisibility() == View.VISIBLE);
        tab(owing, R.id.action_hishab);
        Phone.until("the list popped", () -> LoginTest.screen(owing) instanceof FragHishab);
        Phone.close();

        Phone.reset(tripThisMonth(), "uid-approved-104");
        MainActivity main = Phone.start(MainActivity.class, new Intent());
        openHishab(main);
        // With the edited seed, this month holds only the new trip of 80. All time holds both
        // trips, 150 + 80 = 230, and the due is 120.
        assertEquals("১", text(main, R.id.tv_monthly_trips));
        assertEquals("৮০", text(main, R.id.tv_monthly_total));
        assertEquals("২", text(main, R.id.tv_total_trips));
        assertEquals("২৩০", text(main, R.id.tv_total));
        assertEquals("১২০", text(main, R.id.tv_due));

        // Pays 50 from the hishab, then goes back and waits for the hishab body to show again
        // before opening the list.
        main.findViewById(R.id.cv_pay_due).performClick();
        Phone.until("pay due", () -> LoginTest.screen(main) instanceof FragPayDue);
        pay(main, "50");
        Phone.until("the payment", () -> ShadowDialog.getLatestDialog() != null);
        main.onBackPressed();
        Phone.until("the hishab", () -> LoginTest.screen(main) instanceof FragHishab);
        Phone.until("its bill", () -> main.findViewById(R.id.ll_body).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.cv_lenden).performClick();
        // A count of 2 means the new payment is listed beside the seeded row.
        Phone.until("the list", () -> LoginTest.screen(main) instanceof FragTransactionList
                && ((RecyclerView) main.findViewById(R.id.rv_transactions)).getAdapter().getItemCount() == 2);
        RecyclerView list = main.findViewById(R.id.rv_transactions);
        // Measuring and laying out at 1000 by 1000 makes the RecyclerView bind its rows so
        // getChildAt can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Row 0 is the -50 just paid, in black; row 1 is +300, in green_medium.
        assertEquals("-৫০", ((TextView) list.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.black), amountColour(list, 0));
        assertEquals("+৩০০", ((TextView) list.getChildAt(1).findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.green_medium), amountColour(list, 1));

        // Two backs unwind the list and then the hishab; the more tab only raises a toast and
        // leaves FragHome showing.
        main.onBackPressed();
        Phone.until("the hishab", () -> LoginTest.screen(main) instanceof FragHishab);
        main.onBackPressed();
        Phone.until("home", () -> LoginTest.screen(main) instanceof FragHome);
        tab(main, R.id.action_more);
        assertEquals("Not Available Yet", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginTest.screen(main) instanceof FragHome);
    }
}
