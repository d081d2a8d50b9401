package com.aldavik.pixart.models

/**
 * The template server's reply: categories, each with its templates ("banners"). Gson fills it, so
 * every class has a no-arg constructor and every field may be absent.
 */
class GetCatTemplateResponse {
    var data: ArrayList<Category>? = null

    class Category {
        var id: Int? = null
        var name: String? = null
        var type: String? = null
        var explore: Boolean = false
        var banners: ArrayList<Banner>? = null
    }

    class Banner {
        var id: Int? = null
        var type: String? = null
        /** thumbnail URL */
        var tiniicon: String? = null
        /** preview URL */
        var icon: String? = null
        /** template file URL */
        var banner: String? = null
        /** template file size in bytes */
        var bannerSize: Long? = null
        var categoryId: Int? = null
    }
}
