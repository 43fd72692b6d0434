package com.solbevio.driver.services

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import app.location.settings.ResponseLogCallback
import com.solbevio.driver.R
import com.solbevio.driver.model.TripServer
import com.solbevio.driver.network.api.TripApi
import com.solbevio.driver.network.common.RetrofitClientInstance
import com.solbevio.driver.screens.main.MainActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * A bound and started service that delivers location updates. It is promoted to a foreground
 * service when location updates have been requested, a trip is ongoing and all clients unbind.
 */
class LocationUpdatesService : Service() {

    private val binder: IBinder = LocalBinder()

    private var changingConfiguration = false

    private var notificationManager: NotificationManager? = null

    /**
     * Fused location request.
     */
    @JvmField
    var locationRequest: LocationRequest? = null

    /**
     * Provides access to the Fused Location Provider API.
     */
    @JvmField
    var fusedLocationClient: FusedLocationProviderClient? = null

    /**
     * Callback for Location events.
     */
    lateinit var locationCallback: LocationCallback
    private var handler: Handler? = null

    private val retrofit = RetrofitClientInstance.getInstance()

    lateinit var tripApi : TripApi

    @JvmField
    var tripOngoing = false
    @JvmField
    var startLocation = false
    @JvmField
    var endLocation = false
    private var lastLocation: Location? = null
    private var tripPointCount = 0
    private var startedService: ComponentName? = null

    @JvmField
    var trip : TripServer? = null

    companion object {

        fun updateLocation(service : LocationUpdatesService, location: Location) {
            // Logs the previous fix, because lastLocation is overwritten on the next line.
            Log.d("locdebug", "new location: ${service.lastLocation.toString()}")
            service.lastLocation = location
            val activityManager =
                    service.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var serviceRunning = false
            // Int.MAX_VALUE lifts the list limit. The notification is refreshed only while this
            // service runs in the foreground.
            for (serviceInfo in activityManager.getRunningServices(
                    Int.MAX_VALUE
            )) {
                if (LocationUpdatesService::class.java.name == serviceInfo.service
                                .className && serviceInfo.foreground
                ) {
                    serviceRunning = true
                    break
                }
            }
            if (serviceRunning) {
                // Uses the same id as startForeground, so it replaces the ongoing notification
                // instead of adding a second one.
                service.notificationManager!!.notify(
                    74821356, service.buildNotification()
                )
                location.latitude
                location.longitude
            }
            /**
             * Notify anyone listening for broadcasts about the new location.
             */
            val intent = Intent("com.solbevio.driver.broadcast")
            intent.putExtra("com.solbevio.driver.location", location)
            // The start flag is one-shot: only the first fix after it is set carries it, then it
            // is cleared.
            if (service.startLocation) {
                intent.putExtra(
                    "com.solbevio.driver.is_start_location",
                    service.startLocation
                )
                service.startLocation = false
            }
            // tripPointCount counts fixes received during a trip; stopLocationUpdates and
            // onDestroy reset it to 0.
            if (service.tripOngoing) {
                service.tripPointCount++
                intent.putExtra("com.solbevio.driver.is_trip_ongoing", service.tripOngoing)
            }
            Log.d("resPOINT", "isEndLocation: ${service.endLocation}")
            // The end flag clears trip and tripOngoing before the broadcast and the waypoint step.
            // The end fix therefore still carries is_trip_ongoing from above, but it is never
            // posted as a waypoint.
            if (service.endLocation) {
                intent.putExtra("com.solbevio.driver.is_end_location", service.endLocation)
                service.endLocation = false
                service.trip = null
                service.tripOngoing = false
            }
            LocalBroadcastManager.getInstance(service.applicationContext).sendBroadcast(intent)
            // Waypoints are sent only after the broadcast, and only when a trip object exists.
            if (service.tripOngoing) {
                service.trip?.apply {
                    // The same trip object is mutated on every fix, with the pair ordered
                    // latitude, then longitude.
                    latLng = arrayListOf(location.latitude, location.longitude)
                    speed = location.speed
                    timeGps = location.time
                    // enqueue is asynchronous, so the location callback never waits for the
                    // server.
                    service.tripApi.addWaypoint(this)
                            .enqueue(ResponseLogCallback())
                }
            }
        }
    }

    /**
     * Returns the [NotificationCompat] used as part of the foreground service.
     */
    private fun buildNotification(): Notification {
        val intent = Intent(this, LocationUpdatesService::class.java)
        lastLocation?.apply {
            latitude
            longitude
        }
        // Extra to help us figure out if we arrived in onStartCommand via the notification or not.
        intent.putExtra("com.solbevio.driver.started_from_notification", true)
        // The PendingIntent that leads to a call to onStartCommand() in this service.
        val servicePendingIntent: PendingIntent? = PendingIntent.getService(
            this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The PendingIntent to launch {@link MainActivity}.
        val activityPendingIntent: PendingIntent? = PendingIntent
            .getActivity(this, 0, Intent(this, MainActivity::class.java), 0)

        val builder = NotificationCompat.Builder(this, "go_cng_channel_1").apply {
            setContentTitle("ট্রিপ চলছে") // the title for the notification
            setContentText("আপনার যাত্রা শুভ হোক") // the message to display in the notification
            setContentIntent(activityPendingIntent)
            addAction(R.drawable.ic_go_cng_one_color_icon, "ট্র্যাকিং বন্ধ করুন", servicePendingIntent)
            // Mark the notification as ongoing.
            setOngoing(true)
            setPriority(NotificationCompat.PRIORITY_HIGH)
            val timestamp=System.currentTimeMillis()
            setWhen(timestamp)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_go_cng_one_color_icon)
            // Accent color of the notification
            builder.setColor(ContextCompat.getColor(this, R.color.green_medium))
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher)
        }
        // Set the Channel ID for Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("go_cng_channel_1")
        }
        return builder.build()
    }

    fun stopLocationUpdates() {
        tripPointCount = 0
        Log.i("resPOINT", "Removing location updates")
        try {
            fusedLocationClient!!.removeLocationUpdates(locationCallback)
            // onUnbind reads this key to decide on foreground mode, so the spelling must match
            // everywhere.
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putBoolean("requesting_locaction_updates", false)
                    .apply()
            stopSelf()
        } catch (unlikely: SecurityException) {
            // Removal failed, so updates may still be registered and the flag stays true.
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putBoolean("requesting_locaction_updates", true)
                    .apply()
            Log.d("resPOINT", "Lost location permission. Could not remove updates. $unlikely")
        }
    }

    /**
     * Makes a request for location updates. A [SecurityException] is only logged.
     */
    fun startLocationUpdates(isForWaypoint : Boolean) {
        Log.i("resPOINT", "Requesting location updates")
        if (isForWaypoint) {
            locationRequest = LocationRequest()
            // 30000 * 10 = 300000 ms (5 min) between updates; fastest is 30000 * 5 = 150000 ms
            // (2.5 min).
            locationRequest!!.interval = 30000 * 10
            locationRequest!!.fastestInterval = 30000 * 5
            locationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        } else {
            createFastLocationRequest()
        }
        // The flag is set before requesting and rolled back to false if permission is missing.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("requesting_locaction_updates", true)
                .apply()
        // Starting the service keeps it alive after clients unbind. A non-null result makes
        // restoreLocationUpdates skip a second start.
        startedService = startService(Intent(applicationContext, LocationUpdatesService::class.java))
        try {
            fusedLocationClient!!.requestLocationUpdates(
                locationRequest,
                locationCallback, Looper.myLooper()
            )
        } catch (unlikely: SecurityException) {
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putBoolean("requesting_locaction_updates", false)
                    .apply()
            Log.d("resPOINT", "Lost location permission. Could not request updates. $unlikely")
        }
    }

    /**
     * Starts the one-shot fast updates whose first fix the home screen names.
     */
    fun getLocation() = startLocationUpdates(false)

    /**
     * Makes the next fix come quickly, so that the flagged start or end fix arrives.
     */
    fun updateTripState() = createFastLocationRequest()

    fun createFastLocationRequest() {
        locationRequest = LocationRequest()
        // Fast mode asks for a fix every 1000 ms and accepts them as often as every 500 ms.
        locationRequest!!.interval = 1000
        locationRequest!!.fastestInterval = 500
        locationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    /**
     * Restarts fast updates only if this instance has never started itself.
     */
    fun restoreLocationUpdates() {
        Log.d("resPOINT", "service previous: $startedService")
        if (startedService == null) {
            startLocationUpdates(false)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        Log.i("resPOINT", "in onBind()")
        // A client binds with this service, so it ceases to be a foreground service.
        stopForeground(true)
        // A new bind means any earlier configuration change is over.
        changingConfiguration = false
        restoreLocationUpdates()
        return binder
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets onUnbind tell an unbind caused by rotation apart from a real one, so rotation does
        // not promote the service.
        changingConfiguration = true
    }

    override fun onRebind(intent: Intent) {
        Log.i("resPOINT", "in onRebind()")
        // A client binds again with this service, so it ceases to be a foreground service.
        stopForeground(true)
        changingConfiguration = false
        restoreLocationUpdates()
        // Tells a returning client which trip is still running, but only when the service was
        // started and a trip is ongoing.
        startedService?.let {
            trip?.let {
                if (tripOngoing) {
                    val intent = Intent("com.solbevio.driver.broadcast")
                    intent.putExtra(
                        "com.solbevio.driver.service_is_running",
                        true
                    )
                    intent.putExtra(
                        "com.solbevio.driver.ongoing_trip_ref",
                        trip!!.ref
                    )
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                }
            }
        }
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Log.i("resPOINT", "Service: onStartCommand")
        val startedFromNotification = intent
                .getBooleanExtra("com.solbevio.driver.started_from_notification", false)
        // A start carrying the notification extra ends tracking and the service.
        if (startedFromNotification) {
            stopLocationUpdates()
            stopSelf()
        }
        // Tells the system to not try to recreate the service after it has been killed.
        return START_NOT_STICKY
    }

    override fun onUnbind(intent: Intent): Boolean {
        Log.i("resPOINT", "Last client unbound from service")
        /**
         * Called when the last client unbinds from this service. If this happens due to a
         * configuration change, we do nothing. Otherwise, while a trip is ongoing, we make this
         * service a foreground service.
         */
        if (!changingConfiguration && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("requesting_locaction_updates", false)) {
            Log.d("resPOINT", "Starting foreground service")
            if (tripOngoing) {
                startForeground(
                    74821356,
                    buildNotification()
                )
            }
        }
        return true // Ensures onRebind() is called when a client re-binds.
    }

    override fun onDestroy() {
        tripPointCount = 0
        // Requires onCreate to have run; drops any pending work and ends the handler thread.
        handler!!.removeCallbacksAndMessages(null)
        handler!!.looper.quitSafely()
    }

    override fun onCreate() {

        // tripApi must exist before any location callback, because updateLocation posts waypoints
        // through it.
        tripApi = retrofit.create(TripApi::class.java)

        Log.i("resPOINT", "Service: onCreate")
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                LocationUpdatesService.updateLocation(this@LocationUpdatesService, locationResult.lastLocation)
            }
        }
        val handlerThread = HandlerThread("resPOINT")

        handlerThread.start()

        handler = Handler(handlerThread.looper)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            // Create the channel for the notification
            val mChannel = NotificationChannel("go_cng_channel_1", name, NotificationManager.IMPORTANCE_DEFAULT)
            // Set the Notification Channel for the Notification Manager.
            notificationManager!!.createNotificationChannel(mChannel)
        }
    }

    /**
     * Binder returned to bound clients.
     */
    inner class LocalBinder : Binder() {
        fun getService(): LocationUpdatesService = this@LocationUpdatesService
    }
}
