package app.creation.mvp

import com.aldavik.pixart.PixArtApp
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.pixart.photoeditorpro.photocollage.gridmaker.R

/** The template and feedback server at the address of the server_url string, reached through one Volley queue. */
object Server {
    val queue: RequestQueue by lazy { Volley.newRequestQueue(PixArtApp.instance) }

    fun url(path: String) = PixArtApp.instance.getString(R.string.server_url) + path
}
