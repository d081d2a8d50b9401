package com.aldavik.pixart

import android.app.Application

import com.aldavik.pixart.Billing.Billing

import d.j.e3

class PixArtApp : Application() {
    val appGuid = "YOUR_APP_ID"
    lateinit var billing: Billing

    override fun onCreate() {
        super.onCreate()
        billing = Billing(this, PublicKeyConfiguration())
        // Reading instance before onCreate runs throws, since it is lateinit.
        AppAccessor.instance = this
        // Log levels, then SDK start-up with this app's id
        e3.g = e3.r.VERBOSE
        e3.f = e3.r.NONE
        e3.A(this)
        e3.P(appGuid)
    }

    companion object AppAccessor {
        var layoutMode = "grid"
        var appType = "pixart"
        lateinit var instance: PixArtApp
            private set
    }
    /**
     * Changes the companion-wide value seen by every reader of appType.
     */
    fun setAppType(type: String) {
        appType = type
    }
}
