/*
 * Receives a verification response's result code and message, and either is left null if the JSON
 * lacks it.
 */
package com.fenvovik.tocsoda.model

import com.google.gson.annotations.SerializedName

data class BillingVerifyResModel(
    @SerializedName("resultCode")
    var resultCode: String?,

    @SerializedName("resultMsg")
    var resultMsg: String?
)
