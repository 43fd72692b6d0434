/*
 * A fragment that shows a driver's bill, with its due, pocket amount, minimum payment and ID, and
 * lets the driver pay toward the due. The bill comes either as a parcelable argument or, failing
 * that, by reference through DriverDM. Both paths end in onBillFetched and then showBill. showBill
 * chooses which sections to show and binds the pay button. Its click validates the typed amount
 * against the bill's limits and sends it through TransactionDM. TransactionDM's callbacks lock the
 * form while the request runs. On success they show a DuePaidDialog and redraw with the returned
 * bill; on error they unlock the form. paidAmount carries the sent amount from the click to the
 * success callback.
 */
package com.solbevio.driver.screens.main.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.solbevio.driver.R;
import com.solbevio.driver.model.Bill;
import com.solbevio.driver.network.datamanager.DriverDM;
import com.solbevio.driver.network.datamanager.TransactionDM;
import com.solbevio.driver.screens.common.controller.BaseFragment;

import app.prefs.UserPrefs;
import app.driver.home.trip.DialogDismissListener;
import app.driver.home.trip.DuePaidDialog;
import com.solbevio.driver.util.BengaliNumerals;

import java.util.HashMap;

public final class FragPayDue extends BaseFragment
        implements TransactionDM.AddListener, DriverDM.BillListener {
    
    /**
     * Maps a view id to its view. The pay-click handler fills it lazily, and it is cleared in
     * onDestroyView and releaseViews so views from a destroyed hierarchy are not reused.
     */
    public HashMap viewCache;
    public TransactionDM transactionDM;
    public DriverDM driverDM;
    /**
     * Stays -1 until the first valid payment. It is set just before addTransaction and read by
     * onTransactionAdded to fill the dialog.
     */
    public double paidAmount = -1.0;
    
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.frag_pay_due, container, false);
        return localView;
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        // Both argument reads throw if the fragment was created without a Bundle. A Bundle is
        // needed even when it carries only the bill reference.
        if (arguments == null) {
            throw new NullPointerException();
        }
        Bill bill = arguments.getParcelable("EXTRA_BILL");
        Bundle arguments2 = this.getArguments();
        if (arguments2 == null) {
            throw new NullPointerException();
        }
        String billRef = arguments2.getString("EXTRA_BILL_REF");
        // A full Bill takes priority over the reference. With neither, only a toast shows, and the
        // loading and body visibility are left untouched.
        if (bill != null) {
            // Calling the listener method directly makes a passed-in bill take the same path as a
            // fetched one.
            this.onBillFetched(bill);
        } else if (billRef != null) {
            // The result returns through onBillLoading, onBillFetched or onBillError, which were
            // registered in onCreate.
            this.driverDM.fetchBill(billRef);
        } else {
            this.showShortToast("\u0995\u09cb\u09a8 \u09ac\u09bf\u09b2 \u09a8\u09c7\u0987\u0964");
        }
        
    }
    
    
    public final void showBill(final Bill bill) {
        // showBill runs on first display and again after each successful payment. This call
        // re-enables the form that onTransactionAdding locked.
        setFormEnabled(true);
        TextView tvDue = (TextView) this.getRootView().findViewById(R.id.tv_due);
        tvDue.setText(bill.getDueStringBN());
        TextView tvPocket = (TextView) this.getRootView().findViewById(R.id.tv_pocket);
        tvPocket.setText(bill.getPocketStringBN());
        TextView tvPayMinimum = (TextView) this.getRootView().findViewById(R.id.tv_pay_minimum);
        tvPayMinimum.setText(bill.getPayMinimumStringBN() + " \u099f\u09be\u0995\u09be");
        Double due = bill.getDue();
        if (due == null) {
            throw new NullPointerException();
        }
        // The due is truncated to int before the comparison. A due of 0.6 becomes 0 and counts as
        // nothing owed, which hides the pay area, the not-enough-money area, the separator and the
        // minimum line.
        if ((int) due.doubleValue() <= 0) {
            LinearLayout llNotEnoughMoney = (LinearLayout) this.getRootView().findViewById(R.id.ll_not_enough_money);
            llNotEnoughMoney.setVisibility(View.GONE);
            LinearLayout llPayDue = (LinearLayout) this.getRootView().findViewById(R.id.ll_pay_due);
            llPayDue.setVisibility(View.GONE);
            View separator1 = this.getRootView().findViewById(R.id.view_separator_1);
            separator1.setVisibility(View.GONE);
            LinearLayout llMinimumTaka = (LinearLayout) this.getRootView().findViewById(R.id.ll_minimum_taka);
            llMinimumTaka.setVisibility(View.GONE);
        } else {
            boolean canPayMinimum;
            double maxCanPay = bill.getMaxCanPayAmount();
            Double payMinimum = bill.getPayMinimum();
            if (payMinimum == null) {
                throw new NullPointerException();
            }
            
            // Example: maxCanPay 150 and payMinimum 200 give false. maxCanPay 200 and payMinimum
            // 200 give true.
            if (maxCanPay >= payMinimum) {
                canPayMinimum = true;
            } else {
                canPayMinimum = false;
            }
            
            // The pay area is hidden only when both tests fail. With maxCanPay 150 below
            // payMinimum 200 but isApplicableToPay true, the pay area still shows.
            if (!canPayMinimum && !bill.isApplicableToPay()) {
                LinearLayout llPayDue = (LinearLayout) this.getRootView().findViewById(R.id.ll_pay_due);
                llPayDue.setVisibility(View.GONE);
                LinearLayout llNotEnoughMoney = (LinearLayout) this.getRootView().findViewById(R.id.ll_not_enough_money);
                llNotEnoughMoney.setVisibility(View.VISIBLE);
                TextView tvPayOrRecharge = (TextView) this.getRootView().findViewById(R.id.tv_pay_or_recharge);
                tvPayOrRecharge.setText(" \u09b0\u09bf\u099a\u09be\u09b0\u09cd\u099c \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964");
                View separator1 = this.getRootView().findViewById(R.id.view_separator_1);
                separator1.setVisibility(View.VISIBLE);
            } else {
                LinearLayout llPayDue = (LinearLayout) this.getRootView().findViewById(R.id.ll_pay_due);
                llPayDue.setVisibility(View.VISIBLE);
                LinearLayout llNotEnoughMoney = (LinearLayout) this.getRootView().findViewById(R.id.ll_not_enough_money);
                llNotEnoughMoney.setVisibility(View.GONE);
                TextView tvPayOrRecharge = (TextView) this.getRootView().findViewById(R.id.tv_pay_or_recharge);
                tvPayOrRecharge.setText(" \u09aa\u09b0\u09bf\u09b6\u09cb\u09a7 \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964");
                View separator1 = this.getRootView().findViewById(R.id.view_separator_1);
                separator1.setVisibility(View.GONE);
            }
        }
        
        // The ID appears in two labels, and each read of getId is null-checked on its own.
        TextView tvYourIdNumber = (TextView) this.getRootView().findViewById(R.id.tv_your_id_number);
        StringBuilder yourIdBuilder = (new StringBuilder()).append("    \u0986\u09aa\u09a8\u09be\u09b0 ID \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0\u0983 ");
        Integer id = bill.getId();
        if (id == null) {
            throw new NullPointerException();
        }
        
        tvYourIdNumber.setText(yourIdBuilder.append(id).toString());
        TextView tvIdNumber = (TextView) this.getRootView().findViewById(R.id.tv_id_number);
        StringBuilder idBuilder = (new StringBuilder()).append("ID: ");
        Integer id2 = bill.getId();
        if (id2 == null) {
            throw new NullPointerException();
        }
        
        tvIdNumber.setText(idBuilder.append(id2).toString());
        CardView payButton = (CardView) this.getRootView().findViewById(R.id.cv_pay_due);
        // A new listener is set on every showBill call, so the click always checks against the
        // most recently shown bill.
        payButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public final void onClick(View it) {
                boolean invalidAmount;
                
                int enteredAmount;
                // Any exception in the lookup or the parse lands in the catch: a missing view,
                // empty text, a decimal such as 12.5, or a number beyond int range.
                try {
                    // The amount field is looked up through the fragment's view cache
                    if (FragPayDue.this.viewCache == null) {
                        FragPayDue.this.viewCache = new HashMap<>();
                    }
                    // The lookup falls back to getView, which is null after the view is destroyed.
                    // In that case nothing is cached and the cast below yields null.
                    View amountView = (View) FragPayDue.this.viewCache.get(R.id.et_taka_amount);
                    if (amountView == null) {
                        View fragmentView = FragPayDue.this.getView();
                        if (fragmentView == null) {
                            amountView = null;
                        } else {
                            amountView = fragmentView.findViewById(R.id.et_taka_amount);
                            FragPayDue.this.viewCache.put(R.id.et_taka_amount, amountView);
                        }
                    }
                    EditText etAmount = (EditText) amountView;
                    enteredAmount = Integer.parseInt(etAmount.getText().toString());
                    // invalidAmount is true only when the amount could not be parsed.
                    invalidAmount = false;
                } catch (Exception e) {
                    enteredAmount = 0;
                    invalidAmount = true;
                }
                
                if (invalidAmount) {
                    FragPayDue.this.showShortToast("\u09b8\u09a0\u09bf\u0995 \u099f\u09be\u0995\u09be\u09b0 \u09aa\u09b0\u09bf\u09ae\u09be\u09a3 \u09b2\u09bf\u0996\u09c1\u09a8");
                }else if (enteredAmount < bill.getMinCanPayAmount()) {
                    FragPayDue.this.showShortToast(new StringBuilder().append("\u0995\u09ae\u09aa\u0995\u09cd\u09b7\u09c7 ").append(bill.getPayMinimumStringBN()).append(" \u099f\u09be\u0995\u09be \u09b2\u09bf\u0996\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964").toString());
                }else if (enteredAmount > bill.getMaxCanPayAmount()) {
                    FragPayDue.this.showShortToast(new StringBuilder().append("\u0986\u09aa\u09a8\u09bf \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a ").append(bill.getMaxCanPayStringBN()).append(" \u099f\u09be\u0995\u09be \u09b2\u09bf\u0996\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964").toString());
                }else {
                    // Stored before the request so that onTransactionAdded can show the amount
                    // actually sent.
                    FragPayDue.this.paidAmount = (double) enteredAmount;
                    TransactionDM transactionDM = FragPayDue.this.transactionDM;
                    
                    Context context = FragPayDue.this.getContext();
                    if (context == null) {
                        throw new NullPointerException();
                    }
                    
                    UserPrefs userPrefs = new UserPrefs(context);
                    String uid = userPrefs.getUid();
                    if (uid == null) {
                        throw new NullPointerException();
                    }
                    
                    // The result returns through onTransactionAdding, onTransactionAdded or
                    // onTransactionAddError, registered in onCreate.
                    transactionDM.addTransaction(uid, FragPayDue.this.paidAmount, "self", "\u09ac\u0995\u09c7\u09df\u09be \u09aa\u09b0\u09bf\u09b6\u09cb\u09a7");
                }
            }
        });
    }
    
    
    @Override
    public void onBillFetched(Bill bill) {
        // The body is revealed before the null check, so a null bill throws after the visibility
        // has already switched.
        FrameLayout flAnimation = (FrameLayout) this.getRootView().findViewById(R.id.fl_animation);
        flAnimation.setVisibility(View.GONE);
        NestedScrollView layoutBody = (NestedScrollView) this.getRootView().findViewById(R.id.layout_body);
        layoutBody.setVisibility(View.VISIBLE);
        if (bill == null) {
            throw new NullPointerException();
        }
        
        this.showBill(bill);
    }
    
    
    @Override
    public void onBillError(String msg) {
        // The animation frame stays visible and the body stays hidden. Only the Lottie view is
        // hidden and the wait text is replaced and greyed, so the frame shows an error label.
        TextView tvWait = (TextView) this.getRootView().findViewById(R.id.tv_wait);
        tvWait.setText("\u09a6\u09c1\u0983\u0996\u09bf\u09a4");
        TextView tvWait2 = (TextView) this.getRootView().findViewById(R.id.tv_wait);
        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        
        tvWait2.setTextColor(ContextCompat.getColor(context, R.color.grey_80));
        LottieAnimationView bgAnimation = (LottieAnimationView) this.getRootView().findViewById(R.id.bg_animation);
        bgAnimation.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void onBillLoading() {
        // The reverse of the first two steps of onBillFetched: the animation frame shows and the
        // body hides.
        FrameLayout flAnimation = (FrameLayout) this.getRootView().findViewById(R.id.fl_animation);
        flAnimation.setVisibility(View.VISIBLE);
        NestedScrollView layoutBody = (NestedScrollView) this.getRootView().findViewById(R.id.layout_body);
        layoutBody.setVisibility(View.GONE);
    }
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both data managers are created once per fragment instance and survive view recreation.
        this.transactionDM = new TransactionDM();
        this.transactionDM.setAddListener(this);
        this.driverDM = new DriverDM();
        this.driverDM.setBillListener(this);
    }
    
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so they are dropped here and looked up
        // again from the next view.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
        
    }
    
    @Override
    public void onTransactionAdded(Bill bill) {
        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        
        // The dialog is shown before its views are looked up, and findViewById then searches the
        // dialog's own content.
        DuePaidDialog dialog = new DuePaidDialog(context);
        dialog.show();
        double amount = this.paidAmount;
        TextView tvTakaYouPaid = (TextView) dialog.findViewById(R.id.tv_taka_you_paid);
        // The double is truncated to int before conversion. For example, 250.0 becomes "250",
        // which BengaliNumerals.toBengali turns into Bengali digits.
        tvTakaYouPaid.setText(BengaliNumerals.toBengali(String.valueOf((int) amount)) + " \u099f\u09be\u0995\u09be");
        TextView tvDue = (TextView) dialog.findViewById(R.id.tv_due);
        tvDue.setText(bill.getDueStringBN());
        TextView tvPocket = (TextView) dialog.findViewById(R.id.tv_pocket);
        tvPocket.setText(bill.getPocketStringBN());
        CardView cvOk = (CardView) dialog.findViewById(R.id.cv_ok);
        cvOk.setOnClickListener(new DialogDismissListener(dialog));
        // The amount field is emptied for the next payment. showBill then redraws from the
        // returned bill and re-enables the form.
        EditText etTakaAmount = (EditText) this.getRootView().findViewById(R.id.et_taka_amount);
        etTakaAmount.getText().clear();
        this.showBill(bill);
    }
    
    @Override
    public void onTransactionAddError() {
        // A toast, and the input, button and progress bar from onTransactionAdding are restored so
        // the user can try again.
        this.showLongToast("\u09a6\u09c1\u0983\u0996\u09bf\u09a4\u0964 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964");
        setFormEnabled(true);
    }
    
    @Override
    public void onTransactionAdding() {
        // Input is locked and the button is hidden while the request runs. showBill or
        // onTransactionAddError restores them.
        setFormEnabled(false);
    }

    /**
     * Enabled: the amount field takes input, the pay card shows and the progress bar is gone.
     * Disabled while a payment is sent: the other way round.
     */
    public final void setFormEnabled(boolean enabled) {
        // Called with false from onTransactionAdding, and with true from showBill and
        // onTransactionAddError.
        EditText etTakaAmount = (EditText) this.getRootView().findViewById(R.id.et_taka_amount);
        etTakaAmount.setEnabled(enabled);
        CardView cvPayDue = (CardView) this.getRootView().findViewById(R.id.cv_pay_due);
        cvPayDue.setVisibility(enabled ? View.VISIBLE : View.GONE);
        ProgressBar progressPayDue = (ProgressBar) this.getRootView().findViewById(R.id.progress_pay_due);
        progressPayDue.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }
    
    @Override
    public void releaseViews() {
        // Does the same as onDestroyView: it drops all cached views.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
