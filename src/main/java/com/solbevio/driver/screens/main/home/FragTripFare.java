/*
 * Shows a completed trip's fare breakdown, taking the fare either as a parcelable argument or by
 * asking TripDM to fetch it by uid and reference. onCreate builds the TripDM and registers this
 * fragment as its listener, which must happen before onViewCreated can start a fetch. TripDM then
 * calls back into onFareLoading, onFareFetched or onFareFetchError, which switch between the
 * loading animation and the body. The fareRequested and fromNotification flags are set during
 * setup and later pick the colour scheme of the filled view.
 */
package com.solbevio.driver.screens.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.countdown.Countdown;
import app.prefs.UserPrefs;
import com.solbevio.driver.util.BengaliNumerals;

import com.solbevio.driver.R;
import com.solbevio.driver.model.CngFare;
import com.solbevio.driver.network.datamanager.TripDM;
import com.solbevio.driver.screens.common.controller.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class FragTripFare extends BaseFragment implements TripDM.TripFareListener {

	public boolean fromNotification;
	public boolean fareRequested;
	public TripDM tripDM;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_trip_fare, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		CngFare fare = Objects.requireNonNull(getArguments()).getParcelable("EXTRA_CNG_FARE");
		String fareRef = Objects.requireNonNull(getArguments()).getString("EXTRA_CNG_FARE_REF");
		fromNotification = Objects.requireNonNull(getArguments()).getBoolean("EXTRA_CNG_FARE_FROM_NOTIFICATION");
		// Throws if no uid is stored, even when the fare itself came in the arguments.
		String uid = Objects.requireNonNull(new UserPrefs(Objects.requireNonNull(getContext())).getUid());
		// A fare passed in the arguments is shown at once with no network call, and fareRequested
		// stays false, so the green style is used.
		if (fare != null) {
			onFareFetched(fare);
		} else {
			// With neither a fare nor a reference, only a toast is shown and the views keep their
			// inflated state.
			if (fareRef == null) {
				showShortToast("\u0995\u09cb\u09a8 \u09a4\u09a5\u09cd\u09af \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf");
				return;
			}
			// Set before the fetch so that onFareFetched picks the grey style when the result
			// arrives.
			fareRequested = true;
			tripDM.fetchTripFare(uid, fareRef);
		}

	}

	/**
	 * ll_body and fl_animation always take opposite visibilities.
	 */
	public final void setLoading(boolean loading) {
		getRootView().findViewById(R.id.ll_body).setVisibility(loading ? View.GONE : View.VISIBLE);
		getRootView().findViewById(R.id.fl_animation).setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fragment onCreate runs before onViewCreated, so tripDM and its listener already exist
		// when a fetch is started.
		super.onCreate(savedInstanceState);
		tripDM = new TripDM();
		tripDM.setTripFareListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onFareLoading() {
		setLoading(true);
	}

	@Override
	public void onFareFetched(CngFare fare) {
		if (fare == null) return;
		((TextView) getRootView().findViewById(R.id.tv_taka)).setText(fare.getTotalFareBN());
		((TextView) getRootView().findViewById(R.id.tv_total_dis)).setText(fare.getTotalDisBN());
		((TextView) getRootView().findViewById(R.id.tv_waiting_time)).setText(fare.getWaitingTimeBN());
		if (fare.getOrigin() != null) {
			((TextView) getRootView().findViewById(R.id.tv_origin)).setText(Objects.requireNonNull(fare.getOrigin()).getDisplayName());
		}
		if (fare.getDestination() != null) {
			((TextView) getRootView().findViewById(R.id.tv_destination)).setText(Objects.requireNonNull(fare.getDestination()).getDisplayName());
		}
		String time;
		// Only the largest units are shown: seconds appear only when hours and minutes are both
		// zero, and once hours are non-zero minutes are shown even if zero; for example, parts of
		// 1 h 0 m 5 s give two-digit hours and "00" minutes, and no seconds.
		if (fare.getSeconds() != null) {
			Countdown.TimeParts timeParts = Countdown.companion.splitSeconds(Objects.requireNonNull(fare.getSeconds()));
			StringBuilder sb = new StringBuilder();
			if (timeParts.hours != 0) {
				sb.append(BengaliNumerals.toBengali(String.format("%02d", timeParts.hours))).append(" \u0998\u09a3\u09cd\u099f\u09be ");
			}
			if (timeParts.hours > 0 || timeParts.minutes != 0) {
				sb.append(BengaliNumerals.toBengali(String.format("%02d", timeParts.minutes))).append(" \u09ae\u09bf\u09a8\u09bf\u099f").append(" ");
			}
			if (timeParts.hours == 0 && timeParts.minutes == 0) {
				sb.append(BengaliNumerals.toBengali(String.format("%02d", timeParts.seconds))).append(" \u09b8\u09c7\u0995\u09c7\u09a8\u09cd\u09a1");
			}
			time = sb.toString();
		} else {
			// Without a seconds value, the actual time is shown with the same suffix that the
			// minutes part uses above.
			time = fare.getActualTimeBN() + " \u09ae\u09bf\u09a8\u09bf\u099f";
		}
		((TextView) getRootView().findViewById(R.id.tv_total_time)).setText(time);
		// Index 0 fills the taka view and index 1 the poysha view, so the list needs at least two
		// entries.
		List<String> com = fare.getTotalCommissionBN();
		((TextView) getRootView().findViewById(R.id.tv_total_commission_taka)).setText(com.get(0));
		((TextView) getRootView().findViewById(R.id.tv_total_commission_poysha)).setText(com.get(1));
		((TextView) getRootView().findViewById(R.id.tv_commission_rate)).setText("(" + fare.getCommissionRateBN() + ")");
		// Start and end times arrive as yyyyMMddHHmmss numbers
		TextView startTimeView = (TextView) getRootView().findViewById(R.id.tv_start_time);
		// The number is read as 14 digits and shown as day, short month and 12-hour time in the
		// default locale; a parse failure falls back to "N/A".
		Long timeStart = fare.getTimeStart();
		String startTime = "N/A";
		if (timeStart != null) {
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM (hh:mm a)", Locale.getDefault());
			try {
				startTime = outputFormat.format(inputFormat.parse(String.valueOf(timeStart)));
			} catch (ParseException e) {
				e.printStackTrace();
				startTime = "N/A";
			}
		}
		startTimeView.setText(startTime);
		// End time goes through the same parse and format as the start time, with the same "N/A"
		// fallback.
		TextView endTimeView = (TextView) getRootView().findViewById(R.id.tv_end_time);
		Long timeEnd = fare.getTimeEnd();
		String endTime = "N/A";
		if (timeEnd != null) {
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM (hh:mm a)", Locale.getDefault());
			try {
				endTime = outputFormat.format(inputFormat.parse(String.valueOf(timeEnd)));
			} catch (ParseException e) {
				e.printStackTrace();
				endTime = "N/A";
			}
		}
		endTimeView.setText(endTime);
		// Fetched or notification-opened fares hide tv_cng_chalok_pabe and use a grey background;
		// fares passed in directly show it on green.
		if (fareRequested || fromNotification) {
			((TextView) getRootView().findViewById(R.id.tv_cng_chalok_pabe)).setVisibility(View.GONE);
			((FrameLayout) getRootView().findViewById(R.id.fl_fare_bg)).setBackgroundColor(
					ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.grey_80)
			);
		} else {
			((TextView) getRootView().findViewById(R.id.tv_cng_chalok_pabe)).setVisibility(View.VISIBLE);
			((FrameLayout) getRootView().findViewById(R.id.fl_fare_bg)).setBackgroundColor(
					ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.green_medium)
			);
		}
		// Loading is turned off only after every view is filled, so the body never appears
		// half-populated.
		try {
			setLoading(false);
		} catch (Exception e) {
			showShortToast("\u09b2\u09cb\u09a1\u09bf\u0982 \u09b8\u09ae\u09b8\u09cd\u09af\u09be");
		}
	}

	@Override
	public void onFareFetchError() {
		// Only the animation is hidden; ll_body stays GONE if onFareLoading ran, and tv_wait
		// carries the error text.
		getRootView().findViewById(R.id.fl_animation).setVisibility(View.GONE);
		((TextView) getRootView().findViewById(R.id.tv_wait)).setText("\u09a6\u09c1\u0983\u0996\u09bf\u09a4\n\u09b2\u09cb\u09a1 \u09b9\u09df\u09a8\u09bf");
		((TextView) getRootView().findViewById(R.id.tv_wait)).setTextColor(
				ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.grey_80)
		);
	}

	/**
	 * No-op.
	 */
	@Override
	public void clearFindViewByIdCache() {
	}

}
