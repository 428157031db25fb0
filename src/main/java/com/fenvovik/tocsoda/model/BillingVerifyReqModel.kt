/*
 * Holds the purchase-verification request fields, which Gson serializes under the JSON keys named
 * in each annotation.
 */
package com.fenvovik.tocsoda.model

import com.google.gson.annotations.SerializedName

/**
 * Every property except rgsrRmrk is nullable, so callers must always pass rgsrRmrk. The default
 * for ecsStlmMthdCode applies only when the constructor call leaves it out.
 */
data class BillingVerifyReqModel(
    @SerializedName("mmbrNum")
    var mmbrNum: String?,

    @SerializedName("afcnCmdtid")
    var afcnCmdtid: String?,

    @SerializedName("packageName")
    var packageName: String?,

    @SerializedName("ecsStlmMthdCode")
    var ecsStlmMthdCode: String? = "502",

    @SerializedName("iapTknWrth")
    var iapTknWrth: String?,

    @SerializedName("stlmInfm")
    var stlmInfm: String?,

    @SerializedName("rgsrRmrk")
    var rgsrRmrk: String
)
