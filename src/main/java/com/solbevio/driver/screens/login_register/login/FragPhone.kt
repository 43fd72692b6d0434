/*
 * Reads the number typed into the phone field when the verify card is tapped and checks it only by
 * prefix and length. A valid number is stored with the current time in the shared DriverReg
 * instance. The hosting LoginRegisterActivity is then asked to navigate to a step chosen by the
 * prefix. An invalid number only shows a toast.
 */
package com.solbevio.driver.screens.login_register.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.cardview.widget.CardView
import com.solbevio.driver.R
import com.solbevio.driver.model.DriverReg
import com.solbevio.driver.screens.common.controller.BaseFragment
import com.solbevio.driver.screens.login_register.common.LoginRegisterActivity
import com.solbevio.driver.screens.login_register.common.navigateTo
import java.util.Date

class FragPhone : BaseFragment() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_phone, container, false)
    }

    override fun releaseViews() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView.findViewById<CardView>(R.id.cv_verify).setOnClickListener {
            val phone = requireView().findViewById<EditText>(R.id.et_phone).text.toString().trim()

            // && binds tighter than ||, so input passes if it starts with "+1" and has 12
            // characters, or if it has exactly 11 characters with any prefix; e.g. "+12025550123"
            // and "01700000000" pass, "0170000000" fails.
            if (phone.startsWith("+1") && phone.length == 12 || phone.length == 11) {
                submitPhone(phone)
            } else {
                showLongToast("১১ ডিজিটের মোবাইল নাম্বার দিন")
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun submitPhone(phone: String) {

        // Stored before navigating so later steps can read them; FragVerification reads phone from
        // here.
        DriverReg.Instance().phone = phone
        DriverReg.Instance().timeCodeSent = Date().time

        val activity = activity as LoginRegisterActivity

        // An 11-character input that also starts with "+1" goes to 8 as well, since only the
        // prefix decides the destination.
        if (phone.startsWith("+1")) {
            activity.navigateTo(8)
        } else {
            activity.navigateTo(1)
        }
    }
}
