/*
 * Mutable data holder pairing a name with a message; either may be null.
 */
package com.aldavik.pixart.models

data class MessageEvent(var name: String?, var message: String?)
