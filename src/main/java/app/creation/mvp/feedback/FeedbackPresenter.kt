/*
 * Sends feedback text as a form-encoded POST through the shared Volley queue and reports back to
 * the view. A parsed reply goes to onFeedbackSent, while a parse or network failure goes to
 * onFeedbackError. onFinished follows in both cases.
 */
package app.creation.mvp.feedback

import app.creation.mvp.Server
import com.aldavik.pixart.models.GetFeedbackResponse
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/** Posts the user's feedback text to the feedback server and hands its reply to the view. */
class FeedbackPresenter(private val view: FeedbackView) {

    fun sendFeedback(feedback: String) {
        val request = object : StringRequest(Request.Method.POST, Server.url("feedback"), { body ->
            try {
                view.onFeedbackSent(Gson().fromJson(body, GetFeedbackResponse::class.java))
            } catch (e: JsonSyntaxException) {
                view.onFeedbackError(e)
            }
            // This runs after both success and parse failure, so the view can always end its
            // progress state.
            view.onFinished()
        }, { error ->
            view.onFeedbackError(error)
            view.onFinished()
        }) {
            // Volley encodes these params as the form body of the POST.
            override fun getParams(): MutableMap<String, String> = hashMapOf("feedback" to feedback)
        }
        Server.queue.add(request)
    }
}
