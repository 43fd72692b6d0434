/*
 * Runs the driver's home screen. It wires a location permission and settings check, a bound
 * location service and two data managers to this fragment, then turns their callbacks into changes
 * to the trip button, bill figures and location text. onCreate builds the controllers and sets
 * this fragment as their listener. onStart binds the service and onResume requests location
 * settings, and a satisfied or accepted settings check fetches a location and the bill.
 * onBillFetched picks a pay-due, ongoing-trip or idle state, and location broadcasts trigger a
 * name lookup that may start or end a trip through TripDM. The fields tripOngoing, tripRef and
 * countdown are shared by these callbacks, and onCreate must have run before the lifecycle methods
 * that dereference the controllers.
 */
package com.solbevio.driver.screens.main.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.solbevio.driver.R;
import com.solbevio.driver.customviews.PulsatorLayout;
import com.solbevio.driver.model.Bill;
import com.solbevio.driver.model.CngFare;
import com.solbevio.driver.model.TripServer;
import com.solbevio.driver.network.datamanager.DriverDM;
import com.solbevio.driver.network.datamanager.TripDM;
import com.solbevio.driver.notification.InAppNotificationHelper;
import com.solbevio.driver.screens.common.controller.BaseFragment;
import com.solbevio.driver.services.LocationUpdatesService;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import app.location.settings.LocationServiceController;
import app.location.settings.LocationSettingsManager;
import app.driver.core.location.SettingsClickListener;
import app.prefs.UserPrefs;
import app.countdown.Countdown;
import app.driver.home.trip.ConfirmClickListener;
import app.driver.home.trip.EnableStartEndAction;
import app.driver.home.trip.FcmTokenListener;
import app.driver.home.trip.PayDueClickListener;
import app.driver.home.trip.ReceiptClickListener;
import app.driver.home.trip.TripConfirmationDialog;
import app.driver.home.trip.TripSoundClickListener;
import app.driver.home.trip.TripToggleListener;
import app.driver.core.utils.AudioCompletionListener;
import app.driver.core.utils.GoUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One instance serves as the listener for all four collaborators: onCreate assigns it to the
 * settings manager, the location controller and both data managers, so their results come back
 * through the overrides below.
 */
public final class FragHome extends BaseFragment implements LocationServiceController.LocationUpdateListener,
        TripDM.Listener, DriverDM.BillListener, LocationSettingsManager.LocationSettingsListener {
    /**
     * Created in onCreate. Its service field is read in several callbacks, and only some of them
     * check it for null.
     */
    public LocationServiceController locationController;
    /**
     * Created in onCreate with this fragment as listener. Its requestLocationSettings call on each
     * resume starts the chain that ends in a bill fetch.
     */
    public LocationSettingsManager locationSettings;
    public TripDM tripDM;
    public DriverDM driverDM;
    public UserPrefs userPrefs;
    /**
     * Read from UserPrefs in both onCreate and onViewCreated. It is passed to fetchBill,
     * attachTrip and the start and end trip request builders.
     */
    public String uid;
    /**
     * Created lazily by showTripOngoingUi and reused afterwards. onDestroyView stops it, but the
     * reference is kept.
     */
    public Countdown countdown;
    /**
     * Set true when the bill carries an ongoing ref or onOngoingTripRef fires, and false in the
     * idle branch of onBillFetched.
     */
    public boolean tripOngoing;
    /**
     * The ref that onDisplayNameFetched needs before it sends an end request. It is set by
     * onTripStarted, onOngoingTripRef and the ongoing branch of onBillFetched.
     */
    public String tripRef;

    /**
     * Static, so the fragment is passed in explicitly. The dialog is shown before its views are
     * looked up. The yes card is green_medium when positive and holo red otherwise, and its
     * ConfirmClickListener receives both the dialog and the action to run.
     */
    public static final void showTripConfirmation(FragHome home, String hint, boolean positive, Function0<Unit> onYesAction) {
        Context context = home.getContext();
        TripConfirmationDialog dialog = new TripConfirmationDialog(context);
        dialog.show();
        TextView hintView = (TextView) dialog.findViewById(R.id.tv_hint);
        hintView.setText(hint);
        ((CardView) dialog.findViewById(R.id.cv_yes))
                .setCardBackgroundColor(ContextCompat.getColor(dialog.getContext(),
                positive ? R.color.green_medium : android.R.color.holo_red_light));
        ((CardView) dialog.findViewById(R.id.cv_yes)).setOnClickListener(new ConfirmClickListener(dialog, onYesAction));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_home, container, false);
        return view;
    }

    @Override
    public void onResolutionFailed(String msg) {
        // Only logs. No retry is made, so no location or bill fetch follows this outcome.
        this.logDebug("onGpsPermissionError: " + msg);
    }

    @Override
    public void onSettingsSatisfied() {
        this.logDebug("onGpsAlreadyTurnedOn");
        // If the service is not bound yet, the location request is skipped, but the bill is still
        // fetched below.
        LocationUpdatesService service = this.locationController.service;
        if (service != null) {
            service.getLocation();
        }
        // The result arrives through onBillLoading, then onBillFetched or onBillError.
        this.driverDM.fetchBill(this.uid);
    }

    @Override
    public void onResolutionAccepted() {
        // Takes the same steps as onSettingsSatisfied, so both settings outcomes converge on a
        // location request plus a bill fetch.
        this.logDebug("onGpsPermissionAccepted");
        LocationUpdatesService service = this.locationController.service;
        if (service != null) {
            service.getLocation();
        }
        this.driverDM.fetchBill(this.uid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so other handlers in the chain still see the result.
        super.onActivityResult(requestCode, resultCode, data);
        this.logDebug("onActivityResult: " + requestCode + ", " + resultCode);
        LocationSettingsManager settings = this.locationSettings;
        // 389 is the request code of the location settings resolution dialog
        if (requestCode == 389) {
            // Only RESULT_OK and RESULT_CANCELED are handled, and any other code leaves
            // pendingResolution set. OK continues to onResolutionAccepted, which fetches a location
            // and the bill. Cancel reaches onResolutionCancelled, which only logs.
            if (resultCode != Activity.RESULT_OK) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    settings.listener.onResolutionCancelled();
                    Log.i("FragHomeTAG", "User chose not to make required location settings changes.");
                    settings.pendingResolution = null;
                }
            } else {
                // The listener is this fragment, assigned in onCreate, so control returns to
                // onResolutionAccepted in this class.
                settings.listener.onResolutionAccepted();
                settings.pendingResolution = null;
                Log.i("FragHomeTAG", "User agreed to make required location settings changes.");
            }
        }
    }

    @Override
    public void onBillError(String msg) {
        // Only logs. The due and pocket views keep the "..." placeholder set by onBillLoading.
        this.logDebug(msg);
    }

    @Override
    public void onBillFetched(Bill bill) {
        if (bill != null) {
            TextView dueView = (TextView) this.getRootView().findViewById(R.id.tv_due);
            dueView.setText(bill.getDueStringBN());
            TextView pocketView = (TextView) this.getRootView().findViewById(R.id.tv_pocket);
            pocketView.setText(bill.getPocketStringBN());
            TextView idView = (TextView) this.getRootView().findViewById(R.id.tv_id_number);
            // The boxed id is unboxed to an int. An id of 42 shows as "ID: 42".
            idView.setText("ID: " + bill.getId().intValue());
            ((CardView) this.getRootView().findViewById(R.id.cv_pay_due)).setOnClickListener(new PayDueClickListener(this, bill));
            // Stays true only when no date has been stored yet, which makes the first alert ever
            // unconditional.
            boolean firstAlert = true;
            FrameLayout hiddenLayout;
            int visibility;
            // While a payment is due, the start/end card is disabled, recoloured grey and given a
            // different click listener. The pay-due card is shown.
            if (bill.getPayDue()) {
                FrameLayout startEnd = (CardView) this.getRootView().findViewById(R.id.cv_start_end);
                // The card stays disabled until the audio completes. The completion listener wraps
                // an EnableStartEndAction that receives this fragment.
                startEnd.setEnabled(false);
                Context context = this.getContext();
                EnableStartEndAction onComplete = new EnableStartEndAction(this);
                // MediaPlayer.create returns null when the resource cannot be prepared, and in
                // that case the player block is skipped.
                MediaPlayer player = MediaPlayer.create(context, R.raw.apnar_bokeya_porishod_korun);
                if (player != null) {
                    try {
                        Log.d("GoUtils", "MediaPlayer playing.");
                        player.setLooping(false);
                        player.start();
                        player.setOnCompletionListener(new AudioCompletionListener(onComplete));
                    } catch (Exception e) {
                        // playback is best effort
                    }
                }
                FrameLayout payDue = (CardView) this.getRootView().findViewById(R.id.cv_pay_due);
                payDue.setVisibility(View.VISIBLE);
                TextView startEndText = (TextView) this.getRootView().findViewById(R.id.tv_star_end);
                startEndText.setText("\u09a6\u09c1\u0983\u0996\u09bf\u09a4");
                ((CardView) this.getRootView().findViewById(R.id.cv_start_end)).setOnClickListener(new TripSoundClickListener(this));
                FrameLayout startEndShown = (CardView) this.getRootView().findViewById(R.id.cv_start_end);
                startEndShown.setVisibility(View.VISIBLE);
                CardView startEndCard = (CardView) this.getRootView().findViewById(R.id.cv_start_end);
                startEndCard.setCardBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.grey_80));
                hiddenLayout = (FrameLayout) this.getRootView().findViewById(R.id.fl_animation);
                // INVISIBLE, so the animation frame keeps its space. The other branch hides the
                // pay-due card with GONE.
                visibility = View.INVISIBLE;
            } else {
                CharSequence refTripOngoing = bill.getRefTripOngoing();
                // A null or empty ref means there is no ongoing trip, and the method falls through
                // to the idle branch.
                if (refTripOngoing != null && refTripOngoing.length() != 0) {
                    this.logDebug("ongoing ref 2: " + bill.getRefTripOngoing());
                    LocationUpdatesService service = this.locationController.service;
                    // The service flag, the start of updates with true, the fragment flag, the
                    // stored ref and attachTrip together resume tracking of a trip that was
                    // already running on the server side.
                    service.tripOngoing = true;
                    service.startLocationUpdates(true);
                    this.tripOngoing = true;
                    this.tripRef = bill.getRefTripOngoing();
                    this.locationController.attachTrip(this.uid, bill.getRefTripOngoing());
                    long lastTripSeconds;
                    if (bill.getTimeLastTripSeconds() != null) {
                        lastTripSeconds = bill.getTimeLastTripSeconds();
                    } else {
                        // -2 marks a missing timestamp. showTripOngoingUi starts its timer only
                        // for values above -1, so this case shows the ongoing UI with no timer,
                        // the same as the -1 from onOngoingTripRef.
                        lastTripSeconds = -2L;
                    }
                    this.showTripOngoingUi(lastTripSeconds);
                } else {
                    CharSequence refTripFinished = bill.getRefTripFinished();
                    // The last-trip card appears only when a finished ref exists. Otherwise it
                    // keeps its current visibility.
                    if (refTripFinished != null && refTripFinished.length() != 0) {
                        TextView lastTripView = (TextView) this.getRootView().findViewById(R.id.tv_last_trip_time);
                        Long timeLastTrip = bill.getTimeLastTrip();
                        String lastTripText;
                        if (timeLastTrip != null) {
                            // The number is read back as 14 digits with seconds last. A value
                            // whose final six digits are 143005 formats to 02:30 with the PM
                            // marker of the default locale.
                            SimpleDateFormat parser = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                            try {
                                lastTripText = formatter.format(parser.parse(String.valueOf(timeLastTrip.longValue())));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                lastTripText = null;
                            }
                        } else {
                            // A missing timestamp shows "N/A" instead.
                            lastTripText = "N/A";
                        }
                        lastTripView.setText(lastTripText);
                        FrameLayout lastTrip = (CardView) this.getRootView().findViewById(R.id.cv_last_trip);
                        lastTrip.setVisibility(View.VISIBLE);
                        ((CardView) this.getRootView().findViewById(R.id.cv_last_trip)).setOnClickListener(new ReceiptClickListener(this, bill));
                    }
                    // Without an ongoing trip, updates stop (once the service is bound) and the
                    // start/end button returns to its idle state. The last-trip card is shown only
                    // when a finished ref exists.
                    this.tripOngoing = false;
                    LocationUpdatesService service = this.locationController.service;
                    if (service != null) {
                        service.stopLocationUpdates();
                    }
                    this.resetStartEndButton();
                }
                // With no payment due, the pay-due card is the one hidden.
                hiddenLayout = (CardView) this.getRootView().findViewById(R.id.cv_pay_due);
                visibility = View.GONE;
            }
            hiddenLayout.setVisibility(visibility);
            Double due = bill.getDue();
            // The due amount is truncated before the comparison. A due of 0.75 becomes 0 and
            // raises no alert, while 1.2 becomes 1 and goes on to the date check.
            if ((int) due.doubleValue() > 0) {
                // the bill alert is shown at most once per day
                long savedYmd = this.userPrefs.prefs.getLong("todayYMD", 0L);
                // The date is formatted as yyyyMMdd and parsed as a long. Because the fields run
                // from year down to day, a later day always gives a larger number.
                String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
                long todayYmd = Long.parseLong(today);
                // When no date is stored (0), today is saved and firstAlert stays true. Any stored
                // value clears firstAlert.
                if (savedYmd <= 0L) {
                    SharedPreferences.Editor editor = this.userPrefs.prefs.edit();
                    editor.putLong("todayYMD", todayYmd);
                    editor.apply();
                } else {
                    firstAlert = false;
                }
                // && binds tighter than ||. The alert fires on the first run, or when a stored day
                // exists and today is numerically later. A repeat fetch on the same day skips it.
                if (savedYmd > 0L && todayYmd > savedYmd || firstAlert) {
                    // Today is stored before the alert is shown, so further bill fetches on the
                    // same day do not repeat it.
                    SharedPreferences.Editor editor = this.userPrefs.prefs.edit();
                    editor.putLong("todayYMD", todayYmd);
                    editor.apply();
                    FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                    // Requests the Firebase instance id and passes the completion to an
                    // FcmTokenListener that receives this fragment.
                    instanceId.getInstanceId().addOnCompleteListener(new FcmTokenListener(this));
                    InAppNotificationHelper helper = InAppNotificationHelper.INSTANCE;
                    Context context = this.getContext();
                    helper.showBillAlertNotification(context, bill);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getContext and getActivity return the host here because onCreate runs after the fragment
        // is attached.
        super.onCreate(savedInstanceState);
        Context context = this.getContext();
        this.uid = new UserPrefs(context).getUid();
        FragmentActivity activity = this.getActivity();
        LocationSettingsManager settings = new LocationSettingsManager(activity);
        this.locationSettings = settings;
        // The listener must be set before onResume calls requestLocationSettings, because the
        // outcomes are delivered through it.
        settings.listener = this;
        FragmentActivity controllerActivity = this.getActivity();
        LocationServiceController controller = new LocationServiceController(controllerActivity);
        this.locationController = controller;
        controller.listener = this;
        // The stored requesting flag is read from the default shared preferences of the
        // controller's activity.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(controller.activity);
        if (preferences.getBoolean("requesting_locaction_updates", false)
                && ContextCompat.checkSelfPermission(controller.activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            controller.requestLocationPermission();
        }
        // Fine location permission is requested whenever it is not granted, whatever the stored
        // flag says.
        if (ContextCompat.checkSelfPermission(controller.activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            controller.requestLocationPermission();
        }
        this.tripDM = new TripDM();
        // TripDM reports trip, display-name and ongoing-ref events to this fragment.
        this.tripDM.setListener(this);
        this.driverDM = new DriverDM();
        this.driverDM.setBillListener(this);
        // Used by onBillFetched for the stored alert date and by the logout button to clear the
        // uid.
        this.userPrefs = new UserPrefs(this.getContext());
    }

    @Override
    public void onDisplayNameError(String msg, boolean isTripOngoing, boolean shouldStartTrip, boolean shouldEndTrip, Location location) {
        this.onDisplayNameFetched("\u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964", isTripOngoing, shouldStartTrip, shouldEndTrip, location);
    }

    @Override
    public void onDisplayNameFetched(String name, boolean isTripOngoing, boolean shouldStartTrip, boolean shouldEndTrip, Location location) {
        if (shouldStartTrip) {
            // The start request is built from the uid, the location and the resolved name.
            this.tripDM.startTrip(TripServer.Companion.createStartTripServer(this.uid, location, name));
        }
        String ref = this.tripRef;
        // The end request needs a known tripRef. Without one, no end request is sent even when
        // shouldEndTrip is true.
        if (ref != null && shouldEndTrip) {
            this.tripDM.endTrip(TripServer.Companion.createEndTripServer(this.uid, location, ref, name));
        }
        TextView titleView = (TextView) this.getRootView().findViewById(R.id.tv_display_name_title);
        titleView.setText("\u09b2\u09cb\u0995\u09c7\u09b6\u09a8");
        TextView bodyView = (TextView) this.getRootView().findViewById(R.id.tv_display_name_body);
        // A null name falls back to the same text that onDisplayNameError uses.
        bodyView.setText(name == null ? "\u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964" : name);
    }

    @Override
    public void onPause() {
        LocationServiceController controller = this.locationController;
        // The receiver is unregistered before super.onPause, pairing with its registration in
        // onResume.
        LocationServiceController.LocationBroadcastReceiver receiver = controller.receiver;
        if (receiver != null) {
            LocalBroadcastManager.getInstance(controller.activity).unregisterReceiver(receiver);
        }
        super.onPause();
    }

    /**
     * Empty grantResults means the request was interrupted. A grant continues to the location
     * settings check via onLocationPermissionGranted. A denial shows an indefinite snackbar with a
     * settings action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LocationServiceController controller = this.locationController;
        Log.i("resPMain", "onRequestPermissionResult");
        if (requestCode == 34) {
            if (grantResults.length == 0) {
                Log.i("resPMain", "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("resPMain", "permission accepted");
                // The listener is this fragment, so a grant leads to onLocationPermissionGranted
                // and then to a fresh settings request.
                controller.listener.onLocationPermissionGranted();
            } else {
                // Reports false through the listener, whose implementation in this class does
                // nothing.
                controller.listener.onRequestingUpdatesChanged(false);
                // The snackbar is anchored to the activity's activity_main view, because the
                // controller holds the activity and not this fragment's view.
                Snackbar snackbar = Snackbar.make(controller.activity.findViewById(R.id.activity_main),
                        R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.settings, new SettingsClickListener(controller));
                snackbar.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocationServiceController controller = this.locationController;
        LocationServiceController.LocationBroadcastReceiver receiver = controller.receiver;
        if (receiver != null) {
            // Only broadcasts with this action string reach the receiver. Registration is skipped
            // while the controller has no receiver.
            LocalBroadcastManager.getInstance(controller.activity).registerReceiver(receiver, new IntentFilter("com.solbevio.driver.broadcast"));
        }
        // Runs on every resume, so the settings check, and with it a location request and bill
        // fetch, repeats each time the screen returns.
        this.locationSettings.requestLocationSettings();
    }

    @Override
    public void onStart() {
        super.onStart();
        LocationServiceController controller = this.locationController;
        // The controller receives preference changes only between onStart and onStop, where it is
        // unregistered again.
        PreferenceManager.getDefaultSharedPreferences(controller.activity).registerOnSharedPreferenceChangeListener(controller);
        // Pushes the stored requesting flag once at start, before any change notification arrives.
        controller.listener.onRequestingUpdatesChanged(
                PreferenceManager.getDefaultSharedPreferences(controller.activity).getBoolean("requesting_locaction_updates", false));
        // BIND_AUTO_CREATE creates the service if it is not running. The controller's connection
        // object is what is passed for the binding.
        controller.activity.bindService(new Intent(controller.activity, LocationUpdatesService.class), controller.connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        LocationServiceController controller = this.locationController;
        // Unbinds only while the controller is bound and then clears the flag, so a second onStop
        // does not unbind again.
        if (controller.bound) {
            controller.activity.unbindService(controller.connection);
            controller.bound = false;
        }
        PreferenceManager.getDefaultSharedPreferences(controller.activity).unregisterOnSharedPreferenceChangeListener(controller);
        super.onStop();
    }

    @Override
    public void onTripEnded(CngFare cngFare) {
        Context context = this.getContext();
        GoUtils.AudioType audioType = GoUtils.AudioType.TRIP_FINISHED;
        // The local class captures cngFare, which is never reassigned, so the notification built
        // after playback shows this trip's fare.
        class TripEndedNotifier implements Function0<Unit> {
            @Override
            public Unit invoke() {
                InAppNotificationHelper helper = InAppNotificationHelper.INSTANCE;
                Context notifyContext = FragHome.this.getContext();
                helper.showTripCompleteNotification(notifyContext, cngFare);
                return Unit.INSTANCE;
            }
        }
        TripEndedNotifier completionTask = new TripEndedNotifier();
        // Maps the enum ordinal to a sound: 1 gives boyeka_dukkhito, 2 gives trip_finished, 3
        // gives trip_start, and 0 or any other value keeps apnar_bokeya_porishod_korun.
        int ordinal = audioType.ordinal();
        int audioRes = R.raw.apnar_bokeya_porishod_korun;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        audioRes = R.raw.trip_start;
                    }
                } else {
                    audioRes = R.raw.trip_finished;
                }
            } else {
                audioRes = R.raw.boyeka_dukkhito;
            }
        }
        // A null player skips playback, and the completion notification is then never shown.
        MediaPlayer player = MediaPlayer.create(context, audioRes);
        if (player != null) {
            try {
                Log.d("GoUtils", "MediaPlayer playing.");
                player.setLooping(false);
                player.start();
                player.setOnCompletionListener(new AudioCompletionListener(completionTask));
            } catch (Exception e) {
                // playback is best effort
            }
        }
        // The button returns to its idle state before navigation, so it is already reset if this
        // screen is shown again.
        this.resetStartEndButton();
        TextView infoView = (TextView) this.getRootView().findViewById(R.id.tv_info);
        // A total fare of 120 shows as "Trip Ended: 120 /=".
        infoView.setText("Trip Ended: " + cngFare.getTotalFare() + " /=");
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_CNG_FARE", cngFare);
        // The fare is passed under the key EXTRA_CNG_FARE to the global receipt destination.
        NavHostFragment.findNavController(this).navigate(R.id.action_global_receiptFragment, bundle);
    }

    @Override
    public void onTripError(String msg, TripServer tripServer) {
        // false shows the start/end card again and makes the animation frame INVISIBLE, undoing
        // showTripStatus.
        this.setTripLayoutVisible(false);
        TextView infoView = (TextView) this.getRootView().findViewById(R.id.tv_info);
        infoView.setText("onTripError: " + msg);
        this.logDebug("onTripError: " + msg);
    }

    @Override
    public void onTripStarted(TripServer tripServer) {
        Context context = this.getContext();
        class TripStartedNotifier implements Function0<Unit> {
            @Override
            public Unit invoke() {
                InAppNotificationHelper helper = InAppNotificationHelper.INSTANCE;
                Context notifyContext = FragHome.this.getContext();
                helper.showTripStartNotification(notifyContext);
                return Unit.INSTANCE;
            }
        }
        TripStartedNotifier completionTask = new TripStartedNotifier();
        MediaPlayer player = MediaPlayer.create(context, R.raw.trip_start);
        if (player != null) {
            try {
                Log.d("GoUtils", "MediaPlayer playing.");
                player.setLooping(false);
                player.start();
                player.setOnCompletionListener(new AudioCompletionListener(completionTask));
            } catch (Exception e) {
                // playback is best effort
            }
        }
        // tripRef is assigned inside the condition. A null ref leaves tripRef null, which skips
        // tracking here and stops onDisplayNameFetched from sending an end request later.
        if ((this.tripRef = tripServer.getRef()) != null) {
            LocationUpdatesService service = this.locationController.service;
            service.tripOngoing = true;
            service.startLocationUpdates(true);
            this.locationController.attachTrip(this.uid, this.tripRef);
        }
        // 0 is above -1, so the countdown starts from zero seconds.
        this.showTripOngoingUi(0L);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The uid is read again here in addition to onCreate.
        super.onViewCreated(view, savedInstanceState);
        Context context = this.getContext();
        this.uid = new UserPrefs(context).getUid();
        this.setBackgroundAnimation("green");
        FrameLayout startEnd = (CardView) this.getRootView().findViewById(R.id.cv_start_end);
        // All three cards start hidden. Bill and trip callbacks decide which of them to show.
        startEnd.setVisibility(View.GONE);
        FrameLayout lastTrip = (CardView) this.getRootView().findViewById(R.id.cv_last_trip);
        lastTrip.setVisibility(View.GONE);
        FrameLayout payDue = (CardView) this.getRootView().findViewById(R.id.cv_pay_due);
        payDue.setVisibility(View.GONE);
        ((Button) this.getRootView().findViewById(R.id.btn_logout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FirebaseAuth.getInstance().signOut();
                FragHome.this.userPrefs.saveUID(null);
                Activity activity = FragHome.this.getActivity();
                activity.finish();
            }
        });
        ((CardView) this.getRootView().findViewById(R.id.cv_start_end)).setOnClickListener(new TripToggleListener(this));
    }

    /**
     * Puts the start/end card back into its idle state: green animation, enabled and visible card,
     * green colours, idle label, and the toggle listener again.
     */
    public final void resetStartEndButton() {
        this.setBackgroundAnimation("green");
        FrameLayout startEnd = (CardView) this.getRootView().findViewById(R.id.cv_start_end);
        // Re-enables the card in case the pay-due branch disabled it.
        startEnd.setEnabled(true);
        CardView startEndCard = (CardView) this.getRootView().findViewById(R.id.cv_start_end);
        startEndCard.setCardBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.green_medium));
        TextView waitView = (TextView) this.getRootView().findViewById(R.id.tv_wait);
        waitView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.green_medium));
        TextView startEndText = (TextView) this.getRootView().findViewById(R.id.tv_star_end);
        startEndText.setText("\u099a\u09b2\u09c1\u09a8");
        FrameLayout startEndShown = (CardView) this.getRootView().findViewById(R.id.cv_start_end);
        startEndShown.setVisibility(View.VISIBLE);
        ((CardView) this.getRootView().findViewById(R.id.cv_start_end)).setOnClickListener(new TripToggleListener(this));
    }

    @Override
    public void onStartLocation(Location location) {
    }

    public final void setBackgroundAnimation(String name) {
        ((LottieAnimationView) this.getRootView().findViewById(R.id.bg_animation)).setAnimation(name + ".json");
        ((LottieAnimationView) this.getRootView().findViewById(R.id.bg_animation)).setMinAndMaxProgress(0.3F, 0.95F);
        ((LottieAnimationView) this.getRootView().findViewById(R.id.bg_animation)).playAnimation();
        FrameLayout animationLayout = (FrameLayout) this.getRootView().findViewById(R.id.fl_animation);
        animationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A fix is used when a trip is starting or ending, or when no trip is ongoing. A fix during a
     * trip with neither flag is dropped. Updates stop after the first used fix, so each lookup is
     * one-shot, and the pulse animation marks the name lookup.
     */
    @Override
    public void onLocationBroadcast(Location location, boolean isTripOngoing, boolean shouldStartTrip, boolean shouldEndTrip) {
        this.logDebug("onNewLocation");
        if (shouldStartTrip || shouldEndTrip || !isTripOngoing) {
            // The location and all three flags are handed to getDisplayName, and the name
            // callbacks later decide whether to start or end a trip.
            this.tripDM.getDisplayName(location, isTripOngoing, shouldStartTrip, shouldEndTrip);
            LocationUpdatesService service = this.locationController.service;
            service.stopLocationUpdates();
            ((PulsatorLayout) this.getRootView().findViewById(R.id.pulsator_animation)).start();
            ImageView locationIcon = (ImageView) this.getRootView().findViewById(R.id.iv_location);
            locationIcon.setVisibility(View.VISIBLE);
            TextView bodyView = (TextView) this.getRootView().findViewById(R.id.tv_display_name_body);
            bodyView.setVisibility(View.VISIBLE);
            TextView titleView = (TextView) this.getRootView().findViewById(R.id.tv_display_name_title);
            titleView.setText("\u09b2\u09cb\u0995\u09c7\u09b6\u09a8");
            TextView bodyText = (TextView) this.getRootView().findViewById(R.id.tv_display_name_body);
            bodyText.setText("\u0986\u09aa\u09a8\u09be\u09b0 \u09b2\u09cb\u0995\u09c7\u09b6\u09a8 \u0996\u09cb\u0981\u099c\u09be \u09b9\u099a\u09cd\u099b\u09c7 ...");
        }
    }

    @Override
    public void onOngoingTripRef(String ongoingTripRef) {
        // Restores an ongoing trip without a timer, because -1 is not above -1.
        this.tripOngoing = true;
        this.tripRef = ongoingTripRef;
        this.showTripOngoingUi(-1L);
    }

    @Override
    public void onEndLocation(Location location) {
    }

    public final void showTripOngoingUi(long countdownValue) {
        // Shows the ongoing-trip state. Values above -1 seed and start the countdown, while -1 and
        // -2 skip the timer and leave the body text hidden.
        this.logDebug("tripOngoingUi: " + countdownValue);
        ((PulsatorLayout) this.getRootView().findViewById(R.id.pulsator_animation)).stop();
        ImageView locationIcon = (ImageView) this.getRootView().findViewById(R.id.iv_location);
        locationIcon.setVisibility(View.GONE);
        TextView titleView = (TextView) this.getRootView().findViewById(R.id.tv_display_name_title);
        titleView.setText("\u099f\u09cd\u09b0\u09bf\u09aa \u099a\u09b2\u099b\u09c7");
        TextView bodyView = (TextView) this.getRootView().findViewById(R.id.tv_display_name_body);
        bodyView.setVisibility(View.GONE);
        if (countdownValue > -1L) {
            // An existing Countdown is stopped and restarted from countdownValue, as a new one is
            // seeded with it.
            Countdown current = this.countdown;
            if (current != null) {
                current.running = false;
                current.handler.removeCallbacks(current.ticker);
                current.elapsedSeconds = countdownValue;
            } else {
                // Each tick rewrites the title and puts the formatted elapsed text into the body
                // view.
                this.countdown = new Countdown(countdownValue, new Countdown.CountdownListener() {
                    @Override
                    public void onTick(Countdown.TimeParts clockData, String text) {
                        TextView tickTitle = (TextView) FragHome.this.getRootView().findViewById(R.id.tv_display_name_title);
                        tickTitle.setText("\u099f\u09cd\u09b0\u09bf\u09aa \u099a\u09b2\u099b\u09c7");
                        TextView tickBody = (TextView) FragHome.this.getRootView().findViewById(R.id.tv_display_name_body);
                        tickBody.setText(text);
                    }
                });
            }
            Countdown started = this.countdown;
            started.running = true;
            // The running flag is set first. The first tick is posted 1000 ms later, so the
            // display changes one second after the start.
            started.handler.postDelayed(started.ticker, 1000L);
            TextView shownBody = (TextView) this.getRootView().findViewById(R.id.tv_display_name_body);
            shownBody.setVisibility(View.VISIBLE);
        }
        // Red marks the ongoing state, and the card, wait text and label below follow it.
        this.setBackgroundAnimation("red");
        FrameLayout startEnd = (CardView) this.getRootView().findViewById(R.id.cv_start_end);
        startEnd.setVisibility(View.VISIBLE);
        TextView infoView = (TextView) this.getRootView().findViewById(R.id.tv_info);
        infoView.setText("Trip Ongoing ...");
        CardView startEndCard = (CardView) this.getRootView().findViewById(R.id.cv_start_end);
        startEndCard.setCardBackgroundColor(ContextCompat.getColor(this.getContext(), android.R.color.holo_red_light));
        TextView waitView = (TextView) this.getRootView().findViewById(R.id.tv_wait);
        waitView.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.holo_red_light));
        TextView startEndText = (TextView) this.getRootView().findViewById(R.id.tv_star_end);
        startEndText.setText("\u09b6\u09c7\u09b7");
        FrameLayout payDue = (CardView) this.getRootView().findViewById(R.id.cv_pay_due);
        // The pay-due and last-trip cards are hidden while a trip runs.
        payDue.setVisibility(View.GONE);
        FrameLayout lastTrip = (CardView) this.getRootView().findViewById(R.id.cv_last_trip);
        lastTrip.setVisibility(View.GONE);
    }

    @Override
    public void onResolutionCancelled() {
        // Only logs. No location or bill fetch follows a cancelled resolution.
        this.logDebug("onGpsPermissionCanceled");
    }

    @Override
    public void onRequestingUpdatesChanged(boolean start) {
    }

    /**
     * Shows an in-progress status and switches the layout so the start/end card is hidden and the
     * animation frame is visible. onTripStarting and onTripEnding overwrite the status text right
     * after this call.
     */
    public final void showTripStatus(boolean started) {
        TextView infoView;
        String status;
        if (started) {
            infoView = (TextView) this.getRootView().findViewById(R.id.tv_info);
            status = "\u099f\u09cd\u09b0\u09bf\u09aa \u099a\u09be\u09b2\u09c1 \u09b9\u099a\u09cd\u099b\u09c7 ...";
        } else {
            infoView = (TextView) this.getRootView().findViewById(R.id.tv_info);
            status = "\u099f\u09cd\u09b0\u09bf\u09aa \u09b6\u09c7\u09b7 \u09b9\u099a\u09cd\u099b\u09c7 ...";
        }
        infoView.setText(status);
        this.setTripLayoutVisible(true);
    }

    /**
     * true means a trip request is in flight: the start/end card is GONE and the animation is
     * VISIBLE. false reverses that, with the animation INVISIBLE. The pay-due and last-trip cards
     * are only hidden, never shown, here.
     */
    public final void setTripLayoutVisible(boolean state) {
        FrameLayout startEnd = (CardView) this.getRootView().findViewById(R.id.cv_start_end);
        startEnd.setVisibility(state ? View.GONE : View.VISIBLE);
        FrameLayout animationLayout = (FrameLayout) this.getRootView().findViewById(R.id.fl_animation);
        animationLayout.setVisibility(!state ? View.INVISIBLE : View.VISIBLE);
        if (state) {
            FrameLayout payDue = (CardView) this.getRootView().findViewById(R.id.cv_pay_due);
            payDue.setVisibility(View.GONE);
            FrameLayout lastTrip = (CardView) this.getRootView().findViewById(R.id.cv_last_trip);
            lastTrip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSettingsUnfixable() {
        // Only logs. The user has to change the location settings outside the app.
        this.logDebug("onGpsShouldManuallyTurnOn");
    }

    @Override
    public void onResolutionRequired() {
        // Only logs. The resolution itself is handled in the settings manager, and its result
        // returns through onActivityResult.
        this.logDebug("onGpsResolutionRequired");
    }

    @Override
    public void onLocationPermissionGranted() {
        this.logDebug("onLocationPermissionGranted");
        // The settings outcome comes back through onSettingsSatisfied or the resolution callbacks.
        this.locationSettings.requestLocationSettings();
    }

    @Override
    public void onBillLoading() {
        TextView dueView = (TextView) this.getRootView().findViewById(R.id.tv_due);
        dueView.setText("...");
        TextView pocketView = (TextView) this.getRootView().findViewById(R.id.tv_pocket);
        pocketView.setText("...");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The trip timer stops with its view; showTripOngoingUi starts it again.
        if (this.countdown != null) {
            this.countdown.running = false;
            this.countdown.handler.removeCallbacks(this.countdown.ticker);
        }
    }

    @Override
    public void onDisplayNameLoading() {
        // Shows a waiting state while the name lookup runs. onDisplayNameFetched later restores
        // the title.
        TextView titleView = (TextView) this.getRootView().findViewById(R.id.tv_display_name_title);
        titleView.setText("\u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8");
        TextView bodyView = (TextView) this.getRootView().findViewById(R.id.tv_display_name_body);
        bodyView.setText("\u0986\u09aa\u09a8\u09be\u09b0 \u09b2\u09cb\u0995\u09c7\u09b6\u09a8 \u0996\u09cb\u0981\u099c\u09be \u09b9\u099a\u09cd\u099b\u09c7 ...");
    }

    @Override
    public void onTripEnding() {
        // showTripStatus(false) sets the layout for a pending end, and the line below replaces its
        // status text with the English one.
        this.showTripStatus(false);
        TextView infoView = (TextView) this.getRootView().findViewById(R.id.tv_info);
        infoView.setText("Trip is Ending");
    }

    @Override
    public void onTripStarting() {
        // Same as onTripEnding, for a pending start.
        this.showTripStatus(true);
        TextView infoView = (TextView) this.getRootView().findViewById(R.id.tv_info);
        infoView.setText("Trip is Starting");
    }

    @Override
    public void releaseViews() {
    }
}
