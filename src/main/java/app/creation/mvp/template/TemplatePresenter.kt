/*
 * Fetches template categories of one type with a GET through the shared Volley queue. It passes
 * the parsed category list, or an error, to the view.
 */
package app.creation.mvp.template

import app.creation.mvp.Server
import com.aldavik.pixart.models.GetCatTemplateResponse
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

interface TemplateView {
    fun onTemplatesLoaded(categories: ArrayList<GetCatTemplateResponse.Category>)
    fun onTemplatesError(throwable: Throwable)
}

/** Loads the template categories of a type from the template server and hands them to the view. */
class TemplatePresenter(private val view: TemplateView) {

    fun loadData(type: String) {
        // The type is inserted into the query string as it is, without URL encoding.
        Server.queue.add(StringRequest(Request.Method.GET, Server.url("templates?type=$type"), { body ->
            try {
                // If Gson yields null or the response has no data, the view receives an empty list
                // instead of null.
                view.onTemplatesLoaded(Gson().fromJson(body, GetCatTemplateResponse::class.java)?.data ?: ArrayList())
            } catch (e: JsonSyntaxException) {
                view.onTemplatesError(e)
            }
        }, { error -> view.onTemplatesError(error) }))
    }
}
