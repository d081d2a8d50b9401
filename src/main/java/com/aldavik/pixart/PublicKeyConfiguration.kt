/*
 * Gives the billing library its default configuration with a fixed public key string.
 */
package com.aldavik.pixart

import org.solovyev.android.checkout.Billing

internal class PublicKeyConfiguration : Billing.DefaultConfiguration() {
    override fun getPublicKey(): String {
        return "YOUR_LICENSE_PUBLIC_KEY"
    }
}
