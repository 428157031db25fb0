/*
 * Runs as a WorkManager coroutine job that sends an in-app purchase token, member number and code
 * to a server verification endpoint. If the reply code is anything other than "0000", it calls a
 * cancel endpoint with the same token and code. doWork reads its three inputs from inputData and
 * either returns the verify result or hands off to cancelBilling, whose Data it returns. Both
 * paths end in Result.success, so readers tell the outcomes apart by KEY_API and KEY_RESULT in the
 * output data.
 */
package com.fenvovik.tocsoda.network.data

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.fenvovik.tocsoda.api.ApiClient
import com.fenvovik.tocsoda.api.ApiUrls
import com.fenvovik.tocsoda.model.BillingVerifyReqModel
import com.fenvovik.tocsoda.model.BillingVerifyResModel
import com.fenvovik.tocsoda.util.Logger

import retrofit2.Response

class BillingWorker(
    ctx: Context,
    params: WorkerParameters
) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {

        // A missing input key yields null, and that null is carried into the request unchanged.
        val responseToken = inputData.getString(KEY_RESPONSE_TOKEN)
        val kmemNo = inputData.getString(KEY_INKMEM_NO)
        val promoCode = inputData.getString(KEY_CODE)

        val verifyBillingReqModel = BillingVerifyReqModel(
            mmbrNum = kmemNo,
            afcnCmdtid = promoCode,
            packageName = this.applicationContext.packageName,
            ecsStlmMthdCode = ECSCODE,
            iapTknWrth = responseToken,
            stlmInfm = "",
            rgsrRmrk = RGSRRMRK
        )
        // The call suspends until the server replies; any exception it throws is not caught here
        // and propagates out of doWork.
        val billingResponse: Response<BillingVerifyResModel> =
            ApiClient().getApiService().verifyBilling(
                    ApiUrls.getInappChargingUrl(
                        this.applicationContext
                    ), verifyBillingReqModel
                )
        Logger.debug(ApiUrls.getInappChargingUrl(this.applicationContext))
        // The body is read through body() at each use instead of once.
        Logger.debug("${billingResponse.body()?.resultCode}, ${billingResponse.body()?.resultMsg}")

        // Verified purchases succeed directly; anything else cancels the billing
        if ("0000" == billingResponse.body()?.resultCode) {
            val data = workDataOf(
                KEY_RESULT to billingResponse.body()?.resultCode,
                KEY_MESSAGE to billingResponse.body()?.resultMsg,
                KEY_API to "billing"
            )
            return Result.success(data)
        } else {
            // A null body also lands here, as does any code other than "0000". The verify message
            // is kept, but the result code will come from the cancel reply.
            val data = cancelBilling(
                responseToken,
                promoCode,
                billingResponse.body()?.resultMsg
            )
            // The cancel path still reports success, with KEY_API set to "cancelBilling" so
            // readers can tell it apart.
            return Result.success(
                data
            )
        }
    }

    private suspend fun cancelBilling(
        responseToken: String?,
        promoCode: String?,
        message: String?,
    ): Data {
        // toString() on a null String? yields the text "null", so a missing code or token is sent
        // as that word.
        val responseCancelBilling =
            ApiClient().getApiService().cancelBilling(
                    ApiUrls.getInappCancelUrl(
                        this.applicationContext
                    ),
                    promoCode.toString(),
                    responseToken.toString(),
                    relayID = this.applicationContext.packageName
                )

        // KEY_RESULT is null when the cancel reply has no body.
        return workDataOf(
            KEY_RESULT to responseCancelBilling.body()?.resultCode,
            KEY_MESSAGE to message,
            KEY_API to "cancelBilling"
        )

    }

    /**
     * These keys must match those used by whoever enqueues this work and reads its output.
     */
    companion object {
        const val BILLING_MANIPULATION_WORK_NAME = "billing_manipulation_work"
        const val KEY_API = "key_api"
        const val KEY_RESPONSE_TOKEN = "key_response_token"
        const val KEY_INKMEM_NO = "key_inkmem_no"
        const val KEY_CODE = "key_code"
        const val KEY_RESULT = "key_result"
        const val KEY_MESSAGE = "key_message"


        const val TAG_BILLING = "TAG_BILLING"
        const val IAPTKNWRTH = "iapTknWrth"
        const val AFCNCMDTID = "afcnCmdtid"
        const val RGSRRMRK = "rgsrRmrk"
        const val MMBRNUM = "mmbrNum"
        const val ECSCODE = "502"
        const val ECSSTLMMTHDCODE = "ecsStlmMthdCode"
    }
}
