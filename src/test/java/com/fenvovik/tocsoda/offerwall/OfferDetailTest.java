/*
 * Tests the offerwall detail screen under Robolectric: what it binds, what the join button starts
 * or credits, and when the screen refuses and closes. Screens are reached either through the
 * free-charge flow or opened directly with an appkey. Each step goes through Flow's tap and
 * resume, so the looper and any started activities are settled between taps.
 */
package com.fenvovik.tocsoda.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.eltetec.offerwall.ui.premium.EltetecPremiumDetailActivity;
import com.fenvovik.tocsoda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import offerwall.sdk.core.PrefsHelper;
import offerwall.sdk.core.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class OfferDetailTest {
    private static final int JOIN = R.id.text_ad_detail_join;
    private final Context app = RuntimeEnvironment.getApplication();
    private final UserInfo user = new UserInfo("u1");

    private Activity detail(String appKey) {
        return Flow.launch(EltetecPremiumDetailActivity.class, user, "appkey", appKey);
    }

    @Test
    public void offerIsBoundJoinOpensItsPageConfirmCompletesThenNothing() {
        Activity list = Flow.list("u1");
        // Tab 5 is the category whose first row is the signup offer checked below.
        Flow.tab(list, 5);
        Activity detail = Flow.tap(Flow.rows(list.findViewById(R.id.listview_eltetec_offerwall)).get(0));
        assertEquals("회원 가입하고 1,500캐시 받기", Flow.text(detail, R.id.text_ad_detail_title_navi));
        Spanned title = (Spanned) ((TextView) detail.findViewById(R.id.text_ad_detail_title)).getText();
        assertEquals(1, title.getSpans(0, title.length(), ForegroundColorSpan.class).length);
        assertEquals("참여형", Flow.text(detail, R.id.text_ad_detail_type));
        assertEquals("+1,500캐시", Flow.text(detail, R.id.text_ad_detail_reward));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_ad_detail).getVisibility());
        // The image URL is read from each view's tag.
        assertEquals("https://ssl.eltetec.com/offerwall/img/cpa_signup.png", detail.findViewById(R.id.image_ad_detail).getTag());
        assertEquals("https://ssl.eltetec.com/offerwall/img/cpa_signup_icon.png", detail.findViewById(R.id.image_ad_detail_icon).getTag());
        assertEquals("가입 후 탈퇴 시 적립이 취소될 수 있습니다.", Flow.text(detail, R.id.text_ad_detail_warning));
        assertEquals("참여하기", Flow.text(detail, JOIN));
        // The first tap opens the offer's signup page; after resume, the second tap confirms the
        // offer and credits the reward.
        Flow.tap(detail, JOIN);
        assertEquals("https://ssl.eltetec.com/offerwall/signup", Flow.started.getDataString());
        Flow.resume(detail);
        Flow.tap(detail, JOIN);
        assertEquals("1,500캐시 적립되었습니다.", Flow.toast());
        Flow.resume(detail);
        int toasts = ShadowToast.shownToastCount();
        // Once the offer is completed, a further tap starts nothing, shows no new toast and leaves
        // the screen open.
        assertNull(Flow.tap(detail, JOIN));
        assertTrue(Flow.started == null && toasts == ShadowToast.shownToastCount() && !detail.isFinishing());
    }

    @Test
    public void appOfferNeedsItsAppInstalledToComplete() {
        Activity detail = detail("cpi_wordbook");
        // For an app offer, the join opens the Play store page; after returning, the button turns
        // into an install check that fails until the package is installed.
        Flow.tap(detail, JOIN);
        assertEquals("https://play.google.com/store/apps/details?id=kr.sample.wordbook", Flow.started.getDataString());
        Flow.resume(detail);
        assertEquals("설치 확인", Flow.text(detail, JOIN));
        Flow.tap(detail, JOIN);
        assertTrue(Flow.toast().startsWith("앱이 설치되지 않았습니다."));
        PackageInfo wordbook = new PackageInfo();
        wordbook.packageName = "kr.sample.wordbook";
        shadowOf(app.getPackageManager()).installPackage(wordbook);
        Flow.tap(detail, JOIN);
        assertEquals("500캐시 적립되었습니다.", Flow.toast());
        // Another user opening the same offer with the app already present gets a refusal toast
        // and no store page.
        Flow.tap(Flow.launch(EltetecPremiumDetailActivity.class, new UserInfo("u2"), "appkey", "cpi_wordbook"), JOIN);
        assertTrue(Flow.started == null && Flow.toast().startsWith("이미 설치된 앱입니다."));
    }

    @Test
    public void completedAndDailyOffersAreStoredAndClose() {
        String[][] cases = {{"cpa_signup", "이미 참여를 완료한 광고입니다."}, {"cpc_news", "오늘 참여 가능한"}};
        for (String[] c : cases) {
            // Two screens show one offer: the other one completes it, so a join on the stale one
            // closes it with the case's toast and saves the appkey under
            // offerwall_list_remove_appkey.
            Activity stale = detail(c[0]), other = detail(c[0]);
            Flow.tap(other, JOIN);
            Flow.resume(other);
            Flow.tap(other, JOIN);
            Flow.tap(stale, JOIN);
            assertTrue(stale.isFinishing() && Flow.toast().startsWith(c[1]));
            assertEquals(c[0], PrefsHelper.getInstance().getString(app, "offerwall_list_remove_appkey", null));
        }
        // With no appkey, the screen finishes at once after a load-failure toast.
        assertTrue(detail(null).isFinishing() && ShadowToast.showedToast("광고 정보를 불러올 수 없습니다."));
    }
}
