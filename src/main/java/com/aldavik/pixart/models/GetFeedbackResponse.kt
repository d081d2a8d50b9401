package com.aldavik.pixart.models

/** The feedback server's reply. */
class GetFeedbackResponse {
    var code: Int? = null
    var flag: Boolean? = null
    var message: String? = null
}
