package com.solbevio.driver.screens.login_register.common

import android.os.Bundle

/**
 * Kotlin form of [LoginRegisterActivity.navigateTo], with its defaults.
 */
fun LoginRegisterActivity.navigateTo(fragmentId: Int, bottomNavId: Int = -1, stop: Boolean = false, bundle: Bundle? = null) =
        LoginRegisterActivity.navigateTo(this, fragmentId, bottomNavId, stop, bundle, 0)
