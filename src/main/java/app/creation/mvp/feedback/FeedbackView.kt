/*
 * Callbacks the feedback presenter uses to report a reply or an error, and then completion.
 */
package app.creation.mvp.feedback

import com.aldavik.pixart.models.GetFeedbackResponse

interface FeedbackView {
    fun isNetworkAvailable(): Boolean
    fun onFinished()
    fun onFeedbackSent(response: GetFeedbackResponse)
    fun onFeedbackError(throwable: Throwable)
}
