/*
 * Builds a Retrofit service for two billing POST calls. Each call sends a Gson-encoded JSON body
 * to a URL the caller gives and returns the whole Response, so callers read the status and the
 * body themselves.
 */
package com.fenvovik.tocsoda.api

import com.fenvovik.tocsoda.model.BillingCancelReqModel
import com.fenvovik.tocsoda.model.BillingCancelResModel
import com.fenvovik.tocsoda.model.BillingVerifyReqModel
import com.fenvovik.tocsoda.model.BillingVerifyResModel
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Retrofit client of the REST host; every call names its full URL (ApiUrls), so the base URL is never used.
 */
class ApiClient {

    interface BillingApi {
        /**
         * A non-2xx reply comes back as a Response, not as an exception; network failures still
         * throw from these suspend calls.
         */
        @POST
        suspend fun verifyBilling(@Url url: String, @Body body: BillingVerifyReqModel): Response<BillingVerifyResModel>

        @POST
        suspend fun cancelBilling(@Url url: String, @Body body: BillingCancelReqModel): Response<BillingCancelResModel>
    }

    class ApiService(private val api: BillingApi) {
        suspend fun verifyBilling(url: String, body: BillingVerifyReqModel) = api.verifyBilling(url, body)

        suspend fun cancelBilling(url: String, productId: String, purchaseToken: String, relayID: String) =
            api.cancelBilling(url, BillingCancelReqModel(productId, purchaseToken, relayID))
    }

    fun getApiService(): ApiService = ApiService(
        Retrofit.Builder()
            .baseUrl(ApiUrls.getHttpsPrefix() + ApiUrls.liveHost + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BillingApi::class.java)
    )
}
