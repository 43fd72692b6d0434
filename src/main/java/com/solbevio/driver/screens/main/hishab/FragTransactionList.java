/*
 * A fragment that loads the current user's transactions and lists them in a vertical RecyclerView.
 * onCreate builds the data manager, registers the fragment as its list listener and creates the
 * adapter once. onViewCreated reads the uid from UserPrefs, starts the fetch and attaches the
 * adapter to the list. The data manager then calls back: onTransactionsFetching shows the loading
 * frame, onTransactionsFetched fills the adapter or shows the empty text, and
 * onTransactionsFetchError shows a toast and an error label. Every callback reads views through
 * getRootView, so each one needs the fragment view to exist when it runs.
 */
package com.solbevio.driver.screens.main.hishab;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.solbevio.driver.R;
import com.solbevio.driver.model.Transaction;
import com.solbevio.driver.network.datamanager.TransactionDM;
import com.solbevio.driver.screens.common.controller.BaseFragment;

import app.prefs.UserPrefs;
import app.transaction.adapter.TransactionAdapter;

import java.util.List;

public final class FragTransactionList extends BaseFragment
  implements TransactionDM.ListListener
{
  
  /**
   * Created in onCreate with this fragment as its list listener. onViewCreated starts each fetch
   * on it.
   */
  public TransactionDM transactionDM;
  /**
   * Built once per fragment instance and attached again to the RecyclerView on every
   * onViewCreated.
   */
  public TransactionAdapter adapter;
  
  
  @Override
  public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View localView = inflater.inflate(R.layout.frag_transaction_list, container, false);
    return localView;
  }
  
  
  @Override
  public void onTransactionsFetched(List<Transaction> transactions) {
    // A null list and an empty list both take this branch. showLoading is not called here, so the
    // body and limit text keep whatever visibility they had.
    if (!(transactions != null && !transactions.isEmpty())) {
      TextView tvNoLenden = getRootView().findViewById(R.id.tv_no_lenden);
      tvNoLenden.setVisibility(View.VISIBLE);
      FrameLayout flAnimation = getRootView().findViewById(R.id.fl_animation);
      flAnimation.setVisibility(View.GONE);
    }else {
      // The adapter is created in onCreate, so a result that arrives before onViewCreated attaches
      // it still lands in it. A recreated view fetches the whole list again, so it replaces the
      // rows it holds.
      adapter.transactions.clear();
      adapter.addTransactions(transactions);
      this.showLoading(false);
    }
  }
  
  
  @Override
  public void onTransactionsFetching() {
    // Hides the body and limit text and shows the animation frame until a result or error callback
    // arrives.
    this.showLoading(true);
  }
  
  
  @Override
  public void onTransactionsFetchError() {
    // The animation frame is left as it is, but its Lottie view is hidden and the wait text is
    // turned red, so the frame shows an error label instead of a spinner.
    this.showLongToast("\u09a6\u09c1\u0983\u0996\u09bf\u09a4\u0964 \u0986\u09ac\u09be\u09b0 \u09b2\u09cb\u09a1 \u0995\u09b0\u09c1\u09a8\u0964");
    LottieAnimationView bgAnimation = getRootView().findViewById(R.id.bg_animation);
    bgAnimation.setVisibility(View.INVISIBLE);
    TextView tvWait = getRootView().findViewById(R.id.tv_wait);
    Context mContext = getContext();
    // getContext returns null once the fragment is detached. The explicit throw fails here rather
    // than inside ContextCompat.
    if (mContext == null) {
      throw new NullPointerException();
    }
    tvWait.setTextColor(ContextCompat.getColor(mContext, android.R.color.holo_red_light));
    TextView tvWait2 = getRootView().findViewById(R.id.tv_wait);
    tvWait2.setText("\u09a6\u09c1\u0983\u0996\u09bf\u09a4");
  }
  
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Context mContext = getContext();
    if (mContext == null) {
      throw new NullPointerException();
    }
    UserPrefs userPrefs = new UserPrefs(mContext);
    String uid = userPrefs.getUid();
    // A stored user id is required. Without one this throws before any fetch or view setup.
    if (uid == null) {
      throw new NullPointerException();
    }
  
    // This runs on every view creation, so a fragment whose view is rebuilt fetches the list
    // again.
    transactionDM.fetchTransactions(uid);
    TextView tvAppBarTitle = getRootView().findViewById(R.id.tv_appbar_title);
    tvAppBarTitle.setText("\u09ac\u09bf\u0997\u09a4 \u09b2\u09c7\u09a8\u09a6\u09c7\u09a8");
    TextView tvNoLenden = getRootView().findViewById(R.id.tv_no_lenden);
    // The empty-state text starts hidden. Only an empty or null result from onTransactionsFetched
    // reveals it.
    tvNoLenden.setVisibility(View.GONE);
    CardView cvIdNumber = getRootView().findViewById(R.id.cv_id_number);
    cvIdNumber.setVisibility(View.GONE);
  
    RecyclerView rvTransactionList = getRootView().findViewById(R.id.rv_transactions);
    // A new layout manager is set each time because the RecyclerView is a new view with each
    // fragment view.
    rvTransactionList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    RecyclerView rvTransactions = getRootView().findViewById(R.id.rv_transactions);
    rvTransactions.setAdapter(adapter);
  }
  
  
  /**
   * Switches between the body and the loading animation. Only one of the two is ever shown.
   */
  public final void showLoading(boolean show) {
    NestedScrollView llBody = getRootView().findViewById(R.id.ll_body);
    llBody.setVisibility(show ? View.GONE : View.VISIBLE);
    TextView tvMaxPayLimit = getRootView().findViewById(R.id.tv_max_lenden_limit);
    // The limit text follows the body: hidden while loading, shown otherwise.
    tvMaxPayLimit.setVisibility(show ? View.GONE : View.VISIBLE);
    FrameLayout flAnimation = getRootView().findViewById(R.id.fl_animation);
    flAnimation.setVisibility(show ? View.VISIBLE : View.GONE);
  }
  
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    transactionDM = new TransactionDM();
    transactionDM.setListListener(this);
    adapter = new TransactionAdapter();
  }
  
  @Override
  public void onDestroyView() {
    // Nothing beyond super. The adapter and data manager outlive the view and are reused when it
    // is recreated.
    super.onDestroyView();
  }
    
  @Override
  public void releaseViews() {
  }
    
}
