/*
 * Verifies the phone number stored in DriverReg. When the view is created it shows the number with
 * the country code, builds a PhoneAuthRequest that reports to this fragment as its AuthCallback,
 * and starts the request. Tapping the verify card passes the typed code to that request. Callbacks
 * toggle the form through setFormEnabled. On server authentication the uid is saved and the
 * activity moves to step 7 with the ServerAuth attached.
 */
package com.solbevio.driver.screens.login_register.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.solbevio.driver.R
import com.solbevio.driver.auth.model.ServerAuth
import com.solbevio.driver.model.DriverReg
import com.solbevio.driver.network.datamanager.RegistrationDM
import com.solbevio.driver.screens.common.controller.BaseFragment
import com.solbevio.driver.screens.login_register.common.LoginRegisterActivity
import com.solbevio.driver.screens.login_register.common.navigateTo
import app.auth.phone.AuthCallback
import app.auth.phone.PhoneAuthRequest
import app.prefs.UserPrefs

class FragVerification : BaseFragment(), AuthCallback {

    /**
     * Disables the form first so the code cannot be sent again while phoneAuth handles it; the
     * text is passed as typed, an empty field as an empty string.
     */
    private fun verifyEnteredCode() {

        setFormEnabled(false)

        val text = requireView().findViewById<EditText>(R.id.et_verification_code)
        val code = text.text.toString()

        phoneAuth.codeReceived(code)
    }

    override fun createView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_verification, container, false)
    }

    override fun releaseViews() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        rootView.findViewById<CardView>(R.id.cv_verify).setOnClickListener { verifyEnteredCode() }

        val phone = DriverReg.Instance().phone

        val tvPhone = rootView.findViewById<TextView>(R.id.tv_phone)
        // With countryCode "+88" and phone "01700000000" the label reads "(+88) 01700000000".
        val tvText: String = "(" + countryCode + ") " + phone
        tvPhone.setText(tvText)

        // phoneAuth is lateinit, so verifyEnteredCode relies on this assignment having run.
        phoneAuth = PhoneAuthRequest(requireActivity(), countryCode, phone, this)

        phoneAuth.requestPhoneVerification()
    }

    private var countryCode: String

    init {
        countryCode = "+88"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RegistrationDM()
    }

    override fun onServerAuthenticated(serverAuth: ServerAuth) {
        setFormEnabled(true)

        // context!! throws if this arrives after the fragment is detached; FragProfilePhoto later
        // reads this uid for its upload.
        val userPrefs = UserPrefs(context!!)
        userPrefs.saveUID(serverAuth.uid)

        val additionalData = Bundle()
        additionalData.putParcelable("EXTRA_SERVER_AUTH", serverAuth)

        val activity = activity as LoginRegisterActivity
        // The next screen gets the ServerAuth as a Parcelable under "EXTRA_SERVER_AUTH".
        activity.navigateTo(7, bundle = additionalData)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestStarted() {
        setFormEnabled(true)
    }

    override fun onRequestFinished() {
        setFormEnabled(true)
        showLongToast("দুঃখিত। সার্ভার ইরর।")
    }

    /**
     * Enabled shows the green card and hides the progress bar; disabled greys the card, removes it
     * (GONE) and shows the bar, so only one of them is visible.
     */
    private fun setFormEnabled(enabled: Boolean) {
        rootView.findViewById<EditText>(R.id.et_verification_code).isEnabled = enabled
        rootView.findViewById<CardView>(R.id.cv_verify).isEnabled = enabled
        rootView.findViewById<CardView>(R.id.cv_verify).setCardBackgroundColor(ContextCompat.getColor(context!!,
                                                                                                        if (enabled) R.color.green_medium else R.color.grey_80))
        rootView.findViewById<CardView>(R.id.cv_verify).visibility = if (enabled) View.VISIBLE else View.GONE
        rootView.findViewById<ProgressBar>(R.id.progress_bar).visibility = if (enabled) View.INVISIBLE else View.VISIBLE
    }

    private lateinit var phoneAuth: PhoneAuthRequest

    override fun onTimeout() {
        setFormEnabled(true)
        showLongToast("দুঃখিত। ভেরিফিকেশন ইরর।")
    }

    /**
     * Keeps the form disabled once a code is sent; onRequestStarted instead enables it.
     */
    override fun onCodeSent() {
        setFormEnabled(false)
    }

    override fun onCancelled() {
        showShortToast("ভুল কোড")
        setFormEnabled(true)
    }
}
