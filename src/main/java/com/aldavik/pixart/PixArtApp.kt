/*
 * Sets up app-wide state when the process starts: a billing object built from
 * PublicKeyConfiguration, a static handle to itself, and push notification start-up.
 */
package com.aldavik.pixart

import android.app.Application

import org.solovyev.android.checkout.Billing

import com.onesignal.OneSignal

class PixArtApp : Application() {
    val appGuid = "YOUR_APP_ID"
    lateinit var billing: Billing

    override fun onCreate() {
        super.onCreate()
        billing = Billing(this, PublicKeyConfiguration())
        // Reading instance before onCreate reaches this line throws, since it is lateinit.
        AppAccessor.instance = this
        // Log levels, then SDK start-up with this app's id
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        OneSignal.initWithContext(this)
        OneSignal.setAppId(appGuid)
    }

    companion object AppAccessor {
        @JvmField var layoutMode = "grid"
        var appType = "pixart"
        lateinit var instance: PixArtApp
    }
    /**
     * Writes the companion's shared appType, so every later reader sees the new value.
     */
    fun setAppType(type: String) {
        appType = type
    }
}
