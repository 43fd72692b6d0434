/*
 * Shows a processing screen that submits the driver's registration and reports how it went.
 * onCreate builds the RegistrationDM and registers this fragment as its listener. onViewCreated
 * then starts the request with DriverReg.Instance() and sets the loading text. One of the two
 * listener callbacks finishes the flow: on failure it swaps in the error texts and hides the
 * progress bar, and on success it hands navigation to LoginRegisterActivity.navigateTo.
 */
package com.solbevio.driver.screens.login_register.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.solbevio.driver.R
import com.solbevio.driver.model.DriverReg
import com.solbevio.driver.network.datamanager.RegistrationDM
import com.solbevio.driver.screens.common.controller.BaseFragment
import com.solbevio.driver.screens.login_register.common.LoginRegisterActivity
import com.solbevio.driver.screens.login_register.common.navigateTo

class FragRegProcessing : BaseFragment(), RegistrationDM.RegistrationListener {

    override fun createView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.frag_processing, parent, false)
    }

    /**
     * Assigned in onCreate, which runs before onViewCreated, so the registerDriver call there
     * always finds it initialised.
     */
    private lateinit var registrationDM: RegistrationDM

    override fun releaseViews() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request starts before the loading text is set, so a result delivered synchronously
        // would be overwritten by that text.
        registrationDM.registerDriver(DriverReg.Instance())
        val tvLoading = rootView.findViewById<TextView>(R.id.tv_loading)
        tvLoading.text = "রেজিস্ট্রেশন হচ্ছে"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registrationDM = RegistrationDM()
        registrationDM.setRegistrationListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRegistrationError(error: String) {
        // Views are looked up again through rootView on each callback rather than kept as fields.
        val tvLoading = rootView.findViewById<TextView>(R.id.tv_loading)
        tvLoading.text = "দুঃখিত"
        val tvPleaseWait = rootView.findViewById<TextView>(R.id.tv_please_wait)
        tvPleaseWait.text = "\u09b8\u09be\u09ae\u09df\u09bf\u0995 \u0985\u09b8\u09c1\u09ac\u09bf\u09a7\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u09a6\u09c1\u0983\u0996\u09bf\u09a4\u0964\n\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964\n\u09b9\u09c7\u09b2\u09cd\u09aa\u09b2\u09be\u0987\u09a8\u0983 \u09e6\u09e7\u09eb\u09e6\u09e6-\u09e6\u09e6\u09e6\u09e6\u09e6\u09e6"
        val progressBar = rootView.findViewById<ProgressBar>(R.id.progress)
        // INVISIBLE keeps the bar's layout space, so the texts around it do not shift.
        progressBar.visibility = View.INVISIBLE
    }

    override fun onRegistrationSuccess() {
        (activity as LoginRegisterActivity).navigateTo(6, 4)
    }
}
