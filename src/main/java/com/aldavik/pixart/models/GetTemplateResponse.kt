/*
 * Holds a Gson-parsed reply of numeric code, string data, boolean flag and message, all nullable
 * and mutable.
 */
package com.aldavik.pixart.models

import com.google.gson.annotations.SerializedName

data class GetTemplateResponse(

    @SerializedName("code") var code: Int?,
    @SerializedName("data") var data: String?,
    @SerializedName("flag") var flag: Boolean?,
    @SerializedName("message") var message: String?

    )
