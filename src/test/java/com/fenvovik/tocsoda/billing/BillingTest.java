package com.fenvovik.tocsoda.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.billingclient.api.Purchase;
import com.fenvovik.tocsoda.AppDriver;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.RecordingWebView;
import com.fenvovik.tocsoda.api.ApiUrls;
import com.fenvovik.tocsoda.model.BillingResultModel;
import com.fenvovik.tocsoda.stub.BackendStub;
import com.fenvovik.tocsoda.ui.activity.KSubWebviewActivity;
import com.fenvovik.tocsoda.util.Constants;
import com.fenvovik.tocsoda.web.bridge.WebviewJavascriptBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** In-app billing from the page's openIAP in KSubWebviewActivity; the real Play client runs without a Play service. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Member id passed to openIAP and expected back in the page callbacks.
     */
    private static final String MEMBER = "62000001";
    private final Application app = RuntimeEnvironment.getApplication();
    private KSubWebviewActivity sub;
    private WebView web;

    @Before
    public void openEcashPage() {
        BackendStub.start();
        BackendStub.reset();
        // Must run before any work is enqueued; the SynchronousExecutor runs workers inline, so
        // awaitWork only has to poll.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        sub = Robolectric.buildActivity(KSubWebviewActivity.class,
                new Intent(app, KSubWebviewActivity.class).putExtra("moveUrl", ApiUrls.getEcashMainUrl(app))).setup().get();
        AppDriver.settle();
        web = sub.findViewById(R.id.webview_content);
    }

    private void openIap(String code, String type) {
        ((WebviewJavascriptBridge) shadowOf(web).getJavascriptInterface(Constants.jsBridgeName)).openIAP(code, type, MEMBER);
        AppDriver.settle();
    }

    /** What the Play store broadcasts to the billing client after a purchase flow. */
    private void storeSends(int code, String token, int purchaseState) {
        // Without a token the broadcast carries only the response code, so no purchase reaches the
        // client; with a token, the JSON holds the product, the token and the purchaseState.
        Intent i = new Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", code);
        if (token != null) i.putExtra("INAPP_DATA_SIGNATURE", "sig").putExtra("INAPP_PURCHASE_DATA",
                "{\"orderId\":\"GPA.1\",\"productId\":\"ecash_1000\",\"purchaseToken\":\"" + token + "\",\"acknowledged\":false,\"purchaseState\":" + purchaseState + "}");
        app.sendBroadcast(i);
        AppDriver.settle();
    }

    private String lastCallback() {
        List<String> urls = RecordingWebView.loadedUrls(web);
        // Scans from the newest load backwards; if no callback was loaded, the index reaches -1
        // and get throws, which fails the test.
        for (int i = urls.size() - 1; ; i--) if (urls.get(i).startsWith("javascript:callBackIAP(")) return urls.get(i);
    }

    private String screen() {
        return AppDriver.describe(sub);
    }

    private void awaitWork() throws Exception {
        // Runs up to 60 settle rounds and stops once at least one billing-tagged work exists and
        // all of it has finished; an empty list keeps polling.
        for (int i = 0; i < 60; i++) {
            AppDriver.settle();
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(com.fenvovik.tocsoda.network.data.BillingWorker.TAG_BILLING).get();
            if (!infos.isEmpty() && infos.stream().allMatch(w -> w.getState().isFinished())) break;
        }
        AppDriver.settle();
    }

    @Test
    public void openIapTellsThePageBillingIsUnavailable() {
        openIap("ecash_1000", "inapp");
        // Without a Play service the setup reports code 3; the fields are the event, code,
        // message, an empty value, member, package, product and a final 'null'.
        assertEquals("javascript:callBackIAP('onBillingSetupFinished','3','Billing service unavailable on device.','','" + MEMBER
                + "','com.fenvovik.tocsoda','ecash_1000','null')", lastCallback());
        assertEquals(0, BackendStub.charges().size());
    }

    @Test
    public void purchaseUpdatesReachThePageByState() {
        openIap("ecash_1000", "inapp");
        // Codes 7 and 1 come back to the page as onPurchasesUpdated, while code 3 after a fresh
        // openIap shows the billing_error text on screen instead.
        storeSends(7, null, 0);
        assertTrue(lastCallback(), lastCallback().contains("'onPurchasesUpdated','7','소비되지 않은 결제 존재'"));
        storeSends(1, null, 0);
        assertTrue(lastCallback(), lastCallback().contains("'onPurchasesUpdated','1','사용자 취소'"));
        openIap("ecash_1000", "inapp");
        storeSends(3, null, 0);
        assertTrue(screen(), screen().contains(app.getString(R.string.billing_error)));
    }

    @Test
    public void purchasedItemIsNotChargedWhenConsumeFailsAndPendingOneWaits() {
        openIap("ecash_1000", "inapp");
        // A purchased item is first reported as a success, then its consume fails with -1. The run
        // with purchaseState 4 expects the pending text. Neither run records a charge.
        storeSends(0, "tok-1", 0);
        assertTrue(lastCallback(), lastCallback().startsWith("javascript:callBackIAP('onConsumeResponse','-1',"));
        assertTrue(RecordingWebView.loadedUrls(web).toString().contains("'onPurchasesUpdated','0','구매 성공','tok-1'"));
        openIap("ecash_1000", "inapp");
        storeSends(0, "tok-2", 4);
        assertTrue(screen(), screen().contains(app.getString(R.string.billing_pending)));
        assertEquals(0, BackendStub.charges().size());
    }

    @Test
    public void failedAcknowledgeIsVerifiedThenCancelledAndAlerted() throws Exception {
        openIap("sub_1", "subs");
        // A subscription goes through acknowledgement; the worker run ends with one cancel for
        // sub_1 sent to the stub and the already-processed alert on screen.
        storeSends(0, "tok-3", 0);
        awaitWork();
        assertEquals(1, BackendStub.cancels().size());
        assertEquals("sub_1", BackendStub.cancels().get(0).path("productId").asText());
        assertTrue(screen(), screen().contains("이미 처리된 결제입니다."));
    }

    @Test
    public void workerChargesOnceAndCancelsARepeatedToken() throws Exception {
        // Built through the factory and scoped to the activity whose screen the assertions read.
        BillingViewModel model = new ViewModelProvider(sub, new BillingViewModelFactory(app)).get(BillingViewModel.class);
        BackendStub.markPaid("tok-9");
        model.startBillingWork("tok-9", MEMBER, "ecash_1000");
        awaitWork();
        assertEquals("tok-9", BackendStub.charges().get(0).path("iapTknWrth").asText());
        assertTrue(screen(), screen().contains("정상 처리되었습니다."));
        // The same token a second time is not charged again: the count stays at 1, and a cancel
        // carrying the product, token and package is sent instead.
        model.startBillingWork("tok-9", MEMBER, "ecash_1000");
        awaitWork();
        assertEquals(1, BackendStub.charges().size());
        assertEquals("{\"productId\":\"ecash_1000\",\"purchaseToken\":\"tok-9\",\"packageName\":\"com.fenvovik.tocsoda\"}", BackendStub.cancels().get(0).toString());
        assertTrue(screen(), screen().contains("이미 처리된 결제입니다."));
    }

    @Test
    public void unreachableServerGivesTheRefundFailAlert() throws Exception {
        // With the stub stopped, the worker cannot reach the server; the finally block restarts it
        // even if the work throws.
        BackendStub.stop();
        try {
            new ViewModelProvider(sub, new BillingViewModelFactory(app)).get(BillingViewModel.class).startBillingWork("tok-5", MEMBER, "c");
            awaitWork();
        } finally {
            BackendStub.start();
        }
        assertTrue(screen(), screen().contains(app.getString(R.string.billing_charging_refund_fail)));
    }

    @Test
    public void toArrayAndLogStringKeepThePageOrder() throws Exception {
        BillingModule module = new BillingModule(app);
        // The first seven constructor fields, in order, form the array; the log string quotes and
        // joins them and adds the orderId read from the Purchase JSON.
        BillingResultModel m = new BillingResultModel("l", "0", "m", "t", "n", "p", "c", BillingModule.BillingState.PURCHASED, null,
                new Purchase("{\"orderId\":\"GPA.7\"}", "s"));
        assertArrayEquals(new String[]{"l", "0", "m", "t", "n", "p", "c"}, module.toArray(m));
        assertEquals("'l','0','m','t','n','p','c','GPA.7'", module.toLogString(m));
    }
}
