/*
 * Turns the string fields of a push payload into display choices: a button colour, and the Intent
 * to launch when the notification is tapped. The flag string is mapped to an IntentFlag by
 * intentFlagEnum, and getIntentBasedOnFlag branches on that enum. Depending on the branch, url is
 * read as an email address, a package id, a web address or a profile link. Fields carry defaults,
 * so a payload missing keys still yields a title, body, category and id.
 */
package com.solbevio.driver.notification

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import androidx.core.content.ContextCompat

import com.solbevio.driver.R
import com.solbevio.driver.screens.common.controller.DagActivity

import java.util.Locale

open class FcmModel{

    companion object {

        /**
         * Maps buttonColor to a colour resource and resolves it with the context. A null value, or
         * any string outside the listed names, gives grey_80 because color starts there and no
         * branch changes it. That includes a different case such as "Primary".
         */
        fun getButtonBgColor(fcmModel: FcmModel, context: Context): Int {

            var color = R.color.grey_80
            if(fcmModel.buttonColor != null) {
                when (fcmModel.buttonColor) {
                    "primary" -> {
                        color = R.color.colorPrimary
                    }
                    "primary dark" -> {
                        color = R.color.colorPrimaryDark
                    }
                    "accent" -> {
                        color = R.color.colorAccent
                    }
                    "holo red light" -> {
                        color = android.R.color.holo_red_light
                    }
                    "holo red dark" -> {
                        color = android.R.color.holo_red_dark
                    }
                    "holo green light" -> {
                        color = android.R.color.holo_green_light
                    }
                    "holo green dark" -> {
                        color = android.R.color.holo_green_dark
                    }
                    "grey 80" -> {
                        color = R.color.grey_80
                    }
                    "white" -> {
                        color = android.R.color.white
                    }
                    "black" -> {
                        color = android.R.color.black
                    }
                }
                return ContextCompat.getColor(context, color)
            } else {
                return ContextCompat.getColor(context, R.color.grey_80)
            }
        }

        /**
         * Branches on intentFlagEnum, so a null or unknown flag lands in WEB. Apart from the flag,
         * url is the only model field the branches read, and APP, UPDATE and SHARE ignore it.
         */
        fun getIntentBasedOnFlag(fcmModel: FcmModel, context: Context): Intent {

            var url = fcmModel.url
            val packageManager: PackageManager
            val intent: Intent

            when(fcmModel.intentFlagEnum) {
                IntentFlag.EMAIL -> {
                    // url becomes the mail recipient. Subject and body are left empty, and the
                    // send intent is wrapped in a chooser with an empty title.
                    intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", url, null))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "")
                    intent.putExtra(Intent.EXTRA_TEXT, "")
                    return Intent.createChooser(intent,"")
                }
                IntentFlag.PLAYSTORE -> {
                    // url is taken as an app package id and appended to the market scheme.
                    intent = try {
                        Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + url))
                    } catch (anfe: ActivityNotFoundException) {
                        Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + url))
                    }
                    return intent
                }
                IntentFlag.WEB -> {
                    return UtilSocialIntent.getBrowserUrlIntent(url)
                }
                IntentFlag.UPDATE -> {
                    return UtilSocialIntent.getThisAppPlayStoreIntent(context)
                }
                IntentFlag.INSTAGRAM -> {
                    packageManager = context.packageManager
                    intent = Intent(Intent.ACTION_VIEW)

                    var isInstalled: Boolean
                    try {
                        // The package lookup is the install check; NameNotFoundException means the
                        // app is absent.
                        packageManager.getPackageInfo("com.instagram.android", 0)
                        isInstalled = true
                    } catch (e: PackageManager.NameNotFoundException) {
                        isInstalled = false
                    }

                    if (isInstalled) {

                        if (url!!.endsWith("/")) {
                            url = url.substring(0, url.length - 1)
                        }
                        url = "http://instagram.com/_u/" + url.substring(url.lastIndexOf("/") + 1)
                        intent.data = Uri.parse(url)
                        intent.setPackage("com.instagram.android")
                    } else {
                        // Without the app, the unchanged url goes to whatever handles it.
                        intent.data = Uri.parse(url)
                    }
                    return intent
                }
                IntentFlag.APP -> {
                    // Opens DagActivity in this app.
                    return Intent(context, DagActivity::class.java)
                }
                IntentFlag.FACEBOOK -> {

                    packageManager = context.packageManager
                    try {

                        val fbAppInfo = packageManager.getApplicationInfo("com.facebook.katana", 0)

                        if (fbAppInfo.enabled) {
                            url = "fb://facewebmodal/f?href=" + url
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                    }

                    return Intent(Intent.ACTION_VIEW, Uri.parse(url))
                }
                IntentFlag.SHARE -> {
                    // The share text is fixed and url is not used.
                    val shareBody = "Hey, download Ostad and start learning anything: https://play.google.com/store/apps/details?id=com.solbevio.driver"
                    val sharingIntent = Intent()
                    sharingIntent.action = Intent.ACTION_SEND
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    sharingIntent.type = "text/plain"
                    return sharingIntent
                }
            }

            return UtilSocialIntent.getBrowserUrlIntent(url)
        }

    }

    //extras
    var cat: String = "ad"
    var cat_type: String? = null

    var photo: String? = null
    var flag: String? = null
    /**
     * These defaults apply whenever the payload omits a key, because Gson fills an instance built
     * by the no-arg constructor.
     */
    var title: String = "Ostad"
    var body: String? = "Notification"
    var buttonText: String? = null
    var buttonColor: String? = null
    var url: String? = null
    /**
     * The bill notification uses this as both its notification id and its PendingIntent request
     * code.
     */
    var id: Int = 2453
    var ref: String? = null

    /**
     * Lowercases flag with the default locale and maps several aliases to one value. For example,
     * "Play Store" becomes "play store" and gives PLAYSTORE. An empty string gives APP, while null
     * or an unmatched value gives WEB.
     */
    val intentFlagEnum: IntentFlag
        get() {
            val s = flag ?: return IntentFlag.WEB
            when (s.toLowerCase(Locale.getDefault())) {
                "web" -> return IntentFlag.WEB
                "self" -> return IntentFlag.APP
                "" -> return IntentFlag.APP
                "play store" -> return IntentFlag.PLAYSTORE
                "google play store" -> return IntentFlag.PLAYSTORE
                "facebook" -> return IntentFlag.FACEBOOK
                "fb" -> return IntentFlag.FACEBOOK
                "gmail" -> return IntentFlag.EMAIL
                "email" -> return IntentFlag.EMAIL
                "instagram" -> return IntentFlag.INSTAGRAM
                "playstore" -> return IntentFlag.PLAYSTORE
                "share" -> return IntentFlag.SHARE
                "update" -> return IntentFlag.UPDATE
                else -> return IntentFlag.WEB
            }
        }

    /**
     * The eight tap actions that getIntentBasedOnFlag can build.
     */
    enum class IntentFlag {
        FACEBOOK,
        INSTAGRAM,
        PLAYSTORE,
        EMAIL,
        WEB,
        APP,
        SHARE,
        UPDATE
    }
}
