/*
 * Receives a cancel response's result code and message, and Gson reads each from the JSON key
 * named in its annotation.
 */
package com.fenvovik.tocsoda.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BillingCancelResModel(
    @Expose
    @SerializedName("resultCode")
    var resultCode: String?,

    @Expose
    @SerializedName("resultMsg")
    var resultMsg: String?
)
