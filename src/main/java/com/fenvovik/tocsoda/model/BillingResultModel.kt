package com.fenvovik.tocsoda.model

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.fenvovik.tocsoda.billing.BillingModule

/**
 * 전달받은 결제정보를 담는 데이터 클래스
 */

/**
 *
 * responseCode 결제 상태 값
 * responseToken 결제 검증에 필요한 토큰값
 * inkMemNo 회원번호
 * packageName 패키지명
 * state 결제 상태값
 * skuDetails 결제에 대한 세부값
 * purchase 구매 데이터
 */

data class BillingResultModel(
    @Expose
    @SerializedName("listenerName")
    val listenerName: String,

    @Expose
    @SerializedName("responseCode")
    val responseCode: String,

    @Expose
    @SerializedName("responseMsg")
    val responseMsg: String,

    @Expose
    @SerializedName("responseToken")
    val responseToken: String,

    @Expose
    @SerializedName("inkMemNo")
    val inkMemNo: String,

    @Expose
    @SerializedName("packageName")
    val packageName: String,

    @Expose
    @SerializedName("code")
    val code: String,

    @Expose
    @SerializedName("state")
    val state: BillingModule.BillingState,

    @Expose
    @SerializedName("skuDetails")
    val skuDetails: SkuDetails?,

    @Expose
    @SerializedName("purchase")
    val purchase: Purchase?
)
