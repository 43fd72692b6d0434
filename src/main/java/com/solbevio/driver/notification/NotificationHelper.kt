/*
 * Shows a system notification from a string data map. displayNotification converts the map to an
 * FcmModel through Gson, then picks a path by category. A bill notification opens MainActivity
 * carrying the bill ref; an ad notification gets its tap action from
 * FcmModel.getIntentBasedOnFlag. Ads with a photo go through PictureStyleNotification, which
 * downloads the image off the main thread and posts a big-picture notification when done. Each
 * path posts under its own channel id and reuses its notification id as the PendingIntent request
 * code.
 */
package com.solbevio.driver.notification

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.solbevio.driver.R
import com.solbevio.driver.screens.main.MainActivity
import com.google.gson.Gson

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

object NotificationHelper {

    const val EXTRA_NOTIFICATION_SESSION = "EXTRA_NOTIFICATION_SESSION"

    fun displayNotification(context: Context, map: Map<String, String> ) {

        // Going through a JSON tree lets Gson fill FcmModel fields by matching map keys to field
        // names. Keys with no matching field are dropped, and a missing cat keeps its "ad"
        // default.
        val gson = Gson()
        val json = gson.toJsonTree(map)
        val fcmModel = gson.fromJson(json, FcmModel::class.java)

        // cat is uppercased and matched to a Category name. A value that is none shows nothing.
        when(NotificationEnum.Category.values().find { it.name == fcmModel.cat.toUpperCase(Locale.getDefault()) }) {

            NotificationEnum.Category.BILL -> {
                notificationWithCustomRef(context, fcmModel)
            }

            NotificationEnum.Category.AD -> {
                // A null or empty photo takes the plain path, so only a non-empty photo string
                // triggers a download.
                if ((fcmModel.photo?.length ?: 0) > 0) {
                    PictureStyleNotification(context, fcmModel).execute()
                } else {
                    sendAdNotification(fcmModel, context)
                }
            }

            else -> {}
        }

    }

    private fun notificationWithCustomRef(context: Context, fcmModel: FcmModel) {

        val notificationId = fcmModel.id
        // The tap opens MainActivity with the bill ref under EXTRA_BILL_REF.
        val resultIntent = Intent(context, MainActivity::class.java)

        resultIntent.putExtra("EXTRA_BILL_REF", fcmModel.ref)

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so a
        // repeated id carries the newest ref.
        val notifyPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT)

        val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationManager = NotificationManagerCompat.from(context)
        // On Android 8 and above, the notification appears only if a channel with this id has been
        // created.
        val channelId = "channel_high_important"

        val builder = NotificationCompat.Builder(context, channelId).apply {

            setSmallIcon(R.mipmap.ic_launcher)

            val icon = BitmapFactory.decodeResource(context.resources,
                    R.mipmap.ic_launcher)

            setLargeIcon(icon)

            setContentTitle(fcmModel.title)
            setContentText(fcmModel.body)
            setSound(notificationSound)
            setContentIntent(notifyPendingIntent)
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setCategory(NotificationCompat.CATEGORY_STATUS)
            setAutoCancel(true)

        }

        // Posting with fcmModel.id replaces any shown bill notification with the same id. Payloads
        // without an id all share the default 2453 slot.
        notificationManager.notify(notificationId, builder.build())
    }

    private fun sendAdNotification(fcmModel: FcmModel, context: Context) {


        // With a fixed id, each new photo-less ad replaces the previous one instead of stacking.
        val notificationId = 1
        val intent = FcmModel.getIntentBasedOnFlag(fcmModel, context)
        val notifyPendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT)

        val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationManager = NotificationManagerCompat.from(context)

        val builder = NotificationCompat.Builder(context, "channel_ad_without_photo").apply {

            setSmallIcon(R.mipmap.ic_launcher)
            val icon = BitmapFactory.decodeResource(context.resources,
                    R.mipmap.ic_launcher)

            setLargeIcon(icon)
            setContentTitle(fcmModel.title)
            setContentText(fcmModel.body)
            setSound(notificationSound)
            setContentIntent(notifyPendingIntent)
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setAutoCancel(true)


        }


        notificationManager.notify(notificationId, builder.build())
    }


    /**
     * The execute params are ignored; the model comes in through the constructor and is read in
     * both phases.
     */
    class PictureStyleNotification internal constructor(@field:SuppressLint("StaticFieldLeak") private val context: Context, private val fcmModel: FcmModel) : AsyncTask<FcmModel, Void, Bitmap>() {

        override fun doInBackground(vararg params: FcmModel): Bitmap? {

            try {

                // A malformed or unreachable photo url makes this return null after printing the
                // stack trace.
                val url = URL(fcmModel.photo)
                val http = url.openConnection() as HttpURLConnection
                http.doInput = true
                http.connect()
                return http.inputStream.use { BitmapFactory.decodeStream(it) }

            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return null
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)


            val notificationId = 2
            val intent = FcmModel.getIntentBasedOnFlag(fcmModel, context)
            val notifyPendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                    PendingIntent.FLAG_ONE_SHOT)

            val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notificationManager = NotificationManagerCompat.from(context)

            val builder = NotificationCompat.Builder(context, "channel_ad_with_photo").apply {

                setSmallIcon(R.mipmap.ic_launcher)
                val icon = BitmapFactory.decodeResource(context.resources,
                        R.mipmap.ic_launcher)

                setLargeIcon(icon)
                setContentTitle(fcmModel.title)
                setContentText(fcmModel.body)
                setSound(notificationSound)
                setContentIntent(notifyPendingIntent)

                val style = NotificationCompat.BigPictureStyle()
                style.bigPicture(result)
                // Passing null hides the large icon while expanded, leaving the photo as the main
                // image.
                style.bigLargeIcon(null)
                style.setSummaryText(fcmModel.title)
                setStyle(style)
                setPriority(NotificationCompat.PRIORITY_LOW)
                setAutoCancel(true)

            }

            // Fixed id 2 keeps photo ads in one slot, separate from id 1 used by plain ads.
            notificationManager.notify(notificationId, builder.build())
        }


    }
}
