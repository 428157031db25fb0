/*
 * Holds the product id, purchase token and package name that Gson serializes as a cancel request
 * body.
 */
package com.fenvovik.tocsoda.model

import com.google.gson.annotations.SerializedName

data class BillingCancelReqModel(
    @SerializedName("productId")
    var productId: String?,
    @SerializedName("purchaseToken")
    var purchaseToken: String?,
    @SerializedName("packageName")
    var packageName: String?)
