/*
 * Drives one Google Play Billing purchase at a time: connect, look up a product, launch the
 * purchase screen, then consume or acknowledge the result. Each step is reported to a single
 * listener as a BillingResultModel stamped with the current inkMemNo and paymentId. The chainable
 * setters must run before the flow starts, because the type set by setType decides how purchases
 * from the update listener are finished. startConnection must come first: the query, launch and
 * finish calls all go through the nullable client and do nothing without it. endTransaction closes
 * the client and clears the ids, so the next startConnection builds a new client.
 */
package com.fenvovik.tocsoda.billing

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.fenvovik.tocsoda.model.BillingResultModel
import com.fenvovik.tocsoda.util.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BillingModule(private val context: Context) {

    /**
     * Stays null until startConnection builds it and is set back to null by endTransaction; every
     * call on it uses a safe call.
     */
    private var client: BillingClient? = null
    /**
     * Receives every model this class produces; all call sites use a safe call, so events are
     * dropped while it is unset.
     */
    private var listener: ((model: BillingResultModel) -> Unit)? = null

    /**
     * Copied into every result model and passed into the purchase flow params; cleared by resetIds
     * after each transaction.
     */
    private var inkMemNo: String = ""
    /**
     * Read only by onPurchasesUpdated to choose consume or acknowledge; resetIds leaves it as is,
     * so it carries over to later transactions.
     */
    private var type: String = ""

    /**
     * Surfaces in each model as its code field.
     */
    private var paymentId: String = ""

    // region buildResult
    enum class BillingState(val message: String) {
        CONNECTED("구글 연결 성공"),                    // 연결 성공
        DISCONNECTED("구글 연결 실패"),                 // 연결 실패
        QUERY("Google 제품 연동 (제품 정보 가져오기)"),
        REQ_PURCHASE("구매 요청"),                     // 구매 요청
        PURCHASED("구매 성공"),                        // 구매 성공
        COMPLETED("결제 인증 및 결제 성공"),           // 구매 및 소모 성공

        ACKNOWLEDGED("미완료건 조회"),

        ERROR("에러 발생"),
        ERROR_COMPLETED("완료(소비) 처리 실패"),
        ERROR_CANCEL("사용자 취소"),
        ERROR_ALREADY_OWNED("소비되지 않은 결제 존재"),
        ERROR_BILLING_AVAILABLE("결제 요청 중 에러"),
        PENDING("결제 요청 중"),
        EMPTY_PURCHASED("미완료 결제 없음"),
    }

    /**
     * responseCode is the numeric code as text, or "" when billingResult is null. responseMsg
     * falls back to the state's message when debugMessage is empty. For example, a service
     * disconnect gives responseCode "" and DISCONNECTED's message, and responseToken is ""
     * whenever no purchase is passed.
     */
    private fun buildResultModel(listenerName: String, billingResult: BillingResult?, skuDetails: SkuDetails?, purchase: Purchase?, state: BillingState) : BillingResultModel {
        return BillingResultModel(
            listenerName = listenerName,
            responseCode = "${billingResult?.responseCode ?: ""}",
            responseMsg = billingResult?.debugMessage?.takeIf { it.isNotEmpty() } ?: state.message,
            responseToken = purchase?.purchaseToken ?: "",
            inkMemNo = inkMemNo,
            packageName = context.packageName,
            code = paymentId,
            state = state,
            skuDetails = skuDetails,
            purchase = purchase
        )
    }
    // endregion

    // region Listener
    private val purchasesListener =
        PurchasesUpdatedListener { billingResult: BillingResult, purchases: MutableList<Purchase>? ->
            onPurchasesUpdated(billingResult, purchases)
        }
    // endregion

    fun setListener(listener: (model: BillingResultModel) -> Unit) : BillingModule {
        // Returning this lets setup chain, as in setListener { ...
        // }.setInkMemNo(no).setType(t).setPaymentId(id).
        this.listener = listener
        return this
    }

    fun setInkMemNo(inkMemNo: String) : BillingModule {
        this.inkMemNo = inkMemNo
        return this
    }

    fun setType(type: String) : BillingModule {
        // Should match the product's SKU type: INAPP makes handlePurchase consume, and any other
        // value makes it acknowledge.
        this.type = type
        return this
    }

    fun setPaymentId(id: String) : BillingModule {
        this.paymentId = id
        return this
    }

    /**
     * Only the two per-payment ids are cleared; listener and type survive for reuse.
     */
    private fun resetIds() {
        inkMemNo = ""
        paymentId = ""
    }

    /**
     * An existing client is reused, so repeated calls reconnect the same instance with the same
     * purchasesListener.
     */
    fun startConnection(onResult: ((isOk: Boolean) -> Unit)? = null) {
        if (client == null) {
            client = BillingClient.newBuilder(context)
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build()
        }

        client?.let {
            it.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Logger.debug("billing client setup ok")
                        listener?.invoke(buildResultModel("onBillingSetupFinished", billingResult, null, null, BillingState.CONNECTED))
                    } else {
                        Logger.debug("billing client setup fail : ${billingResult.debugMessage}")
                        listener?.invoke(buildResultModel("onBillingSetupFinished", billingResult, null, null, BillingState.DISCONNECTED))
                    }

                    // Runs after the listener event, and is true only for an OK setup; a later
                    // disconnect reaches only the listener, never onResult.
                    onResult?.invoke(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                }

                // No reconnect is attempted here; the client stays assigned until endTransaction
                // clears it.
                override fun onBillingServiceDisconnected() {
                    Logger.debug("billing service disconnected")
                    listener?.invoke(buildResultModel("onBillingServiceDisconnected", null, null, null, BillingState.DISCONNECTED))
                }
            })
        }
    }

    /**
     * The type parameter here, not the type field, decides how matching purchases are finished in
     * onPurchasesQueried.
     */
    fun queryPurchases(sku: String, type: String, onResult: (isQueried: Boolean) -> Unit) {
        client?.let {
            if (!it.isReady) return
            it.queryPurchasesAsync(type) { billingResult, purchases ->
                onPurchasesQueried(onResult, sku, type, billingResult, purchases)
            }
        }
    }

    /**
     * The answer comes through the listener: a QUERY model whose skuDetails is what
     * launchBillingFlow expects.
     */
    fun requestSkuDetails(type: String, sku: String) {
        querySkuDetails(type, sku)
    }

    /**
     * Asks for exactly one sku, so onSkuDetailsQueried only has to find that one entry.
     */
    private fun querySkuDetails(type: String, sku: String) {
        val queryRequest = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(sku))
            .setType(type)
            .build()

        client?.querySkuDetailsAsync(queryRequest) { billingResult, skuDetailsList ->
            onSkuDetailsQueried(sku, billingResult, skuDetailsList)
        }
    }

    /**
     * The purchase outcome arrives later through purchasesListener; the immediate response code is
     * only logged and never reaches the listener.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .setObfuscatedAccountId(inkMemNo)
            .build()

        val responseCode = client?.launchBillingFlow(activity, flowParams)?.responseCode
        Logger.debug("billing response code : $responseCode")
    }

    /**
     * Yields seven strings in a fixed order; state, skuDetails and purchase are not included.
     */
    fun toArray(model: BillingResultModel): Array<String> {
        Logger.debug("billing string : $model")
        return arrayOf(
            model.listenerName,
            model.responseCode,
            model.responseMsg,
            model.responseToken,
            model.inkMemNo,
            model.packageName,
            model.code
        )
    }

    /**
     * Builds eight single-quoted values joined by commas, ending with the order id. With no
     * purchase the template prints null, e.g.
     * 'onConsumeResponse','0','msg','','m1','pkg','p1','null'.
     */
    fun toLogString(model: BillingResultModel): String {
        Logger.debug("billing string : $model")

        val builder = StringBuilder()
            .append("'${model.listenerName}','")
            .append("${model.responseCode}','")
            .append("${model.responseMsg}','")
            .append("${model.responseToken}','")
            .append("${model.inkMemNo}','")
            .append("${model.packageName}','")
            .append("${model.code}','")
            .append("${model.purchase?.getOrderId()}")
            .append("'")
        return builder.toString()
    }

    fun endTransaction() {
        // The method returns at once; the close and the id reset happen 100 ms later on an IO
        // thread. Models built in that window still carry the old ids.
        CoroutineScope(Dispatchers.IO).launch {
            delay(100)
            Logger.debug("billing endTransaction")
            client?.endConnection()
            client = null
            resetIds()
        }
    }

    /**
     * A null purchase just ends the transaction. For non-INAPP types, a purchase that is not
     * PURCHASED or is already acknowledged gets no call and no listener event, and the connection
     * stays open.
     */
    fun handlePurchase(type: String, purchase: Purchase?) {
        if (purchase == null) {
            endTransaction()
            return
        }

        if (type == BillingClient.SkuType.INAPP) { // consume case
            val param = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            client?.consumeAsync(param) { billingResult, purchaseToken ->
                onConsumeResult(purchase, billingResult, purchaseToken)
            }
        } else {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) { // acknowledge case
                val param = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                client?.acknowledgePurchase(param) { billingResult ->
                    onAcknowledgeResult(purchase, billingResult)
                }
            }
        }
    }

    private fun onAcknowledgeResult(purchase: Purchase, billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.debug("success acknowledge")
            // On success the model carries the purchase, so its token reaches the listener; the
            // failure model has no purchase, so its responseToken is "".
            listener?.invoke(buildResultModel("onAcknowledgePurchaseResponse", billingResult, null, purchase, BillingState.COMPLETED)) ?: return
        } else {
            Logger.debug("fail acknowledge")
            listener?.invoke(buildResultModel("onAcknowledgePurchaseResponse", billingResult, null, null, BillingState.ERROR_COMPLETED)) ?: return
        }

        // Reached only after one of the two listener events above has fired.
        endTransaction()
    }

    private fun onConsumeResult(purchase: Purchase, billingResult: BillingResult, purchaseToken: String) {

        Logger.debug("$billingResult")

        // Only an OK consume yields COMPLETED with the purchase attached; every other code falls
        // through to the PENDING or ERROR branches below.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.debug("billingResult success : $purchase")
            listener?.invoke(buildResultModel("onConsumeResponse", billingResult, null, purchase, BillingState.COMPLETED)) ?: return
        } else {
            Logger.debug("billingResult fail : $purchase")
            // A pending purchase is reported from an IO coroutine and returns early, so
            // endTransaction is skipped and the connection stays open.
            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) { // pending state
                CoroutineScope(Dispatchers.IO).launch {
                    listener?.invoke(buildResultModel("onConsumeResponse", billingResult, null, null, BillingState.PENDING))
                }
                return
            }

            listener?.invoke(buildResultModel("onConsumeResponse", billingResult, null, null, BillingState.ERROR)) ?: return
        }

        endTransaction()
    }

    // region Query Listener
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Fires for every update, whatever its code, on the calling thread and before the Main
        // coroutine below reports the actual outcome.
        listener?.invoke(buildResultModel("onPurchasesUpdated", billingResult, null, null, BillingState.REQ_PURCHASE))

        CoroutineScope(Dispatchers.Main).launch {
            // On success each purchase gets its own PURCHASED event and is then finished with the
            // type field.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    Logger.debug("purchase : $purchase")
                    listener?.invoke(buildResultModel("onPurchasesUpdated", billingResult, null, purchase, BillingState.PURCHASED)) ?: continue

                    handlePurchase(type, purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                Logger.debug("cancel billing(user cancel)")
                listener?.invoke(buildResultModel("onPurchasesUpdated", billingResult, null, null, BillingState.ERROR_CANCEL))

                endTransaction()
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                listener?.invoke(buildResultModel("onPurchasesUpdated", billingResult, null, null, BillingState.ERROR_ALREADY_OWNED))
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                listener?.invoke(buildResultModel("onPurchasesUpdated", billingResult, null, null, BillingState.ERROR_BILLING_AVAILABLE))

                endTransaction()
            } else {
                Logger.debug("[billing error] code : ${billingResult.responseCode}, message : ${billingResult.debugMessage}")
                listener?.invoke(buildResultModel("onPurchasesUpdated", billingResult, null, null, BillingState.ERROR))

                endTransaction()
            }
        }
    }

    private fun onSkuDetailsQueried(sku: String, billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.debug("success get sku details = $skuDetailsList")
            // Picks the entry whose sku equals the one requested; an OK reply with no match is
            // reported as ERROR, carrying the OK response code.
            val skuDetail = (skuDetailsList as ArrayList<SkuDetails>).firstOrNull { it.sku == sku }

            if (skuDetail == null) {
                Logger.debug("fail get sku details : empty data")
                listener?.invoke(buildResultModel("onSkuDetailsResponse", billingResult, null, null, BillingState.ERROR))
            } else {
                listener?.invoke(buildResultModel("onSkuDetailsResponse", billingResult, skuDetail, null, BillingState.QUERY))
            }
        } else {
            listener?.invoke(buildResultModel("onSkuDetailsResponse", billingResult, null, null, BillingState.ERROR))
        }
    }

    private fun onPurchasesQueried(
        onResult: (isQueried: Boolean) -> Unit,
        sku: String,
        type: String,
        billingResult: BillingResult,
        purchasesList: MutableList<Purchase>?
    ) {
        // onResult fires once: true when any purchase holds the requested sku. It fires nothing
        // when client is null or not ready.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // An OK reply with a null or empty list reports false without touching any purchase.
            if (purchasesList.isNullOrEmpty()) {
                onResult.invoke(false)
                return
            }

            var found = false
            // Every purchase that lists the requested sku is passed to handlePurchase with the
            // caller's type. Several matches mean several consume or acknowledge calls, and found
            // still ends up true.
            for (purchase in purchasesList) {
                for (purchaseSku in purchase.skus) {
                    if (purchaseSku == sku) {
                        handlePurchase(type, purchase)
                        found = true
                    }
                }
            }
            onResult.invoke(found)
        } else {
            // A failed query reports false only to onResult; the listener gets no event for it.
            onResult.invoke(false)
        }
    }
    // endregion
}
