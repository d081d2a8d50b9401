package com.aldavik.pixart.models

/** The feedback server's reply. */
class GetFeedbackResponse
