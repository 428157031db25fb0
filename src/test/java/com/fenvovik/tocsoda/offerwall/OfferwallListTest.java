/*
 * Drives the offerwall list screens end to end through the Flow and AppDriver helpers: opening the
 * list for a user key, switching category tabs, tapping rows into detail, history and contact
 * screens, and reading back titles, badges, toasts and started intents. Several tests first record
 * completed offers with Flow.complete so the history and charge screens have rows to show. A
 * layout check builds a second ListView on the list's own adapter to see what a ScrollTracker
 * reports before any scrolling. Each test starts from the user key it names, and the "wide" key is
 * the one whose list lays offers out two per row.
 */
package com.fenvovik.tocsoda.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eltetec.offerwall.ui.EltetecOfferwallActivity;
import com.eltetec.offerwall.ui.contact.EltetecContactActivity;
import com.eltetec.offerwall.ui.history.EltetecHistoryActivity;
import com.eltetec.offerwall.ui.list.ScrollTracker;
import com.eltetec.offerwall.ui.premium.EltetecPremiumDetailActivity;
import com.fenvovik.tocsoda.AppDriver;
import com.fenvovik.tocsoda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import offerwall.sdk.core.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class OfferwallListTest {

    /**
     * Title of the single offer the list shows on its default category for "u1"; the view-type-3
     * layout later expects it among its eight titles.
     */
    private static final String WORDBOOK = "영단어 앱 설치하고 500캐시 받기";

    @Test
    public void freeCashListsTheOffersOfTheCategoryAndAnOfferOpensItsDetail() {
        // Flow.list opens the offerwall for the given user key and returns whichever activity ends
        // up in front, so the instanceof check below confirms no other screen came first.
        Activity list = Flow.list("u1");
        // AppDriver.describe(list) is only the failure message, so a wrong screen shows what was
        // actually opened.
        assertTrue(AppDriver.describe(list), list instanceof EltetecOfferwallActivity);
        assertEquals(List.of(WORDBOOK), Flow.titles(list));
        // Tab index 3 switches to the shopping category, whose three titles are expected in this
        // exact order.
        Flow.tab(list, 3);
        assertEquals(List.of("온라인 서점 도서 구매", "커피 쿠폰 구매하고 450캐시 적립", "운동화 구매"), Flow.titles(list));
        // The second row is the coffee offer, so its detail screen must carry "cps_coffee" as the
        // appkey extra.
        Activity detail = Flow.tap(Flow.rows(list.findViewById(R.id.listview_eltetec_offerwall)).get(1));
        assertTrue(detail instanceof EltetecPremiumDetailActivity);
        assertEquals("cps_coffee", detail.getIntent().getStringExtra("appkey"));
    }

    @Test
    public void rowsOfDifferentCategoriesKeepTheirOwnBadgeBorders() {
        Activity list = Flow.list("u1");
        Flow.tab(list, 0);
        List<View> rows = Flow.rows(list.findViewById(R.id.listview_eltetec_offerwall));
        View first = rows.get(0).findViewById(R.id.text_eltetec_offerwall_type);
        View second = rows.get(1).findViewById(R.id.text_eltetec_offerwall_type);
        assertEquals("설치형", Flow.text(rows.get(0), R.id.text_eltetec_offerwall_type));
        assertEquals("실행형", Flow.text(rows.get(1), R.id.text_eltetec_offerwall_type));
        // Comparing ConstantState shows that the two badges do not share one background drawable,
        // so a border colour set for one category cannot leak onto the other.
        assertNotSame(first.getBackground().getConstantState(), second.getBackground().getConstantState());
    }

    @Test
    public void scrollTrackerAttachedBeforeTheRowsAreLaidOutReportsTheTop() {
        ListView offers = Flow.list("u1").findViewById(R.id.listview_eltetec_offerwall);
        // A fresh ListView reuses the real list's adapter, so it has rows to report on but has not
        // yet been laid out or scrolled.
        ListView view = new ListView(offers.getContext());
        view.setAdapter(offers.getAdapter());
        List<ScrollTracker.ScrollState> seen = new ArrayList<>();
        // Setting the listener already triggers one scroll callback, which is the single state
        // collected here.
        view.setOnScrollListener(new ScrollTracker() {
            @Override
            public void dispatchScroll(ScrollState scrollState) {
                seen.add(scrollState);
            }
        });
        // Exactly one state arrives with no scrolling at all: it reports the list at its top and
        // not moving down.
        assertEquals(1, seen.size());
        assertTrue(seen.get(0).isAtTop());
        assertFalse(seen.get(0).isScrollingDown());
    }

    @Test
    public void layoutsTwoColumnsInLandscapeOneForPremium() {
        // With the "wide" user each row holds two offers, so the category's offers fit in 4 rows
        // and the coffee offer sits in the right half of row 1.
        UserInfo user = new UserInfo("wide");
        Activity list = Flow.launch(EltetecOfferwallActivity.class, user, "category", 0);
        List<View> rows = Flow.rows(list.findViewById(R.id.listview_eltetec_offerwall));
        assertEquals(4, rows.size());
        assertEquals("쇼핑", Flow.text(rows.get(1), R.id.text_eltetec_offerwall_type_right));
        // The tap goes to the right-hand column's layout, not the whole row, to prove each half
        // opens its own offer.
        Activity detail = Flow.tap(rows.get(1).findViewById(R.id.layout_eltetec_offerwall_list_item_right));
        assertEquals("cps_coffee", detail.getIntent().getStringExtra("appkey"));
        // Changing the view type in the same UserInfo and relaunching alters the layout so that
        // eight titles are read back, still including WORDBOOK.
        user.getConfig().setViewType(3);
        list = Flow.launch(EltetecOfferwallActivity.class, user, "category", 0);
        assertEquals(8, Flow.titles(list).size());
        assertTrue(Flow.titles(list).contains(WORDBOOK));
    }

    @Test
    public void chargeHistoryOpensInTheTwoColumnTheme() {
        // The coffee purchase is completed first, so the charge history reached below has exactly
        // one entry.
        Flow.complete(new UserInfo("wide"), "cps_coffee");
        Activity list = Flow.list("wide");
        // The banner opens the shopping bridge, its second frame opens the charge-mode list, and
        // that list's history link opens the charge history.
        Activity charges = Flow.tap(Flow.tap(Flow.tap(list, R.id.image_eltetec_offerwall_banner), R.id.layout_cps_bridge_second), R.id.text_eltetec_offerwall_history);
        View row = Flow.rows(charges.findViewById(R.id.eltetec_history_listview)).get(0);
        assertEquals("커피 쿠폰 구매하고 450캐시 적립", Flow.text(row, R.id.text_eltetec_history_header));
        // With only one charge in a two-column row, the right half stays INVISIBLE so the left
        // item keeps its width.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.layout_eltetec_history_item_right).getVisibility());
    }

    @Test
    public void closeAndBackEndTheListAndNoUserCloses() {
        Activity list = Flow.list("u1");
        // The back control is hidden unless the user's config enables it, so on this screen only
        // the close image ends the list.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.layout_ticket_back).getVisibility());
        Flow.tap(list, R.id.image_eltetec_offerwall_close);
        assertTrue(list.isFinishing());
        UserInfo user = new UserInfo("u1");
        user.getConfig().setBackEnabled(true);
        // Setting BackEnabled before launch is what makes the back layout tappable; tapping it
        // finishes the list just as close does.
        list = Flow.launch(EltetecOfferwallActivity.class, user, "category", 1);
        Flow.tap(list, R.id.layout_ticket_back);
        assertTrue(list.isFinishing());
        // An intent with no userInfo extra makes the list finish at once and show the missing-user
        // toast read below.
        list = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), EltetecOfferwallActivity.class));
        assertTrue(list.isFinishing());
        assertEquals("사용자 정보가 없습니다.", Flow.toast());
    }

    @Test
    public void returningReloadsTheList() {
        Activity list = Flow.list("u1");
        Activity detail = Flow.tap(Flow.rows(list.findViewById(R.id.listview_eltetec_offerwall)).get(0));
        // Joining from the detail screen and then finishing it makes the list's onResume reload,
        // so row 0's reward text switches to the participation-check label.
        Flow.tap(detail, R.id.text_ad_detail_join);
        detail.finish();
        Flow.resume(list);
        View row = Flow.rows(list.findViewById(R.id.listview_eltetec_offerwall)).get(0);
        assertEquals("참여확인", Flow.text(row, R.id.text_eltetec_offerwall_reward));
    }

    @Test
    public void contactFromTheFooterMailsWithTheUserKey() {
        // The footer's question link opens the contact screen, whose message embeds the user key.
        Activity contact = Flow.tap(Flow.list("u1"), R.id.layout_eltetec_footer_question);
        assertTrue(contact instanceof EltetecContactActivity);
        assertTrue(Flow.text(contact, R.id.text_eltetec_contact_message).contains("u1"));
        Flow.tap(contact, R.id.text_eltetec_contact_mail);
        // Flow.started holds the last started intent, here the mail intent built from the mail
        // link, whose subject also carries the user key.
        assertEquals("mailto:offerwall-help@example.com", Flow.started.getDataString());
        assertTrue(Flow.started.getStringExtra(Intent.EXTRA_SUBJECT).contains("u1"));
    }

    @Test
    public void historyShowsPointsOrChargesAndItsFooterReturns() {
        Activity list = Flow.list("u1");
        Activity history = Flow.tap(list, R.id.text_eltetec_offerwall_history);
        assertTrue(history instanceof EltetecHistoryActivity);
        // Before anything is completed the empty-history label is VISIBLE and shows the no-points
        // message.
        assertEquals(View.VISIBLE, history.findViewById(R.id.text_eltetec_history_not_found).getVisibility());
        assertEquals("적립 내역이 없습니다.", Flow.text(history, R.id.text_eltetec_history_not_found));
        // Two completions of different kinds are recorded. The points history shows both rows,
        // with the sign-up offer first and its 1,500 points in the point header.
        Flow.complete(new UserInfo("u1"), "cpa_signup");
        Flow.complete(new UserInfo("u1"), "cps_coffee");
        history = Flow.tap(list, R.id.text_eltetec_offerwall_history);
        List<View> rows = Flow.rows(history.findViewById(R.id.eltetec_history_listview));
        assertEquals(2, rows.size());
        assertEquals("회원 가입하고 1,500캐시 받기", Flow.text(rows.get(0), R.id.text_eltetec_history_title));
        assertEquals("+1,500캐시", Flow.text(history, R.id.text_eltetec_history_point));
        // The home link ends history with RESULT_OK, while the charge screen's back link below
        // ends with RESULT_CANCELED, so the caller can tell the two exits apart.
        Flow.tap(history, R.id.text_eltetec_history_home);
        assertTrue(history.isFinishing() && shadowOf(history).getResultCode() == Activity.RESULT_OK);

        // The same banner, bridge and history path as in the two-column test opens history in
        // charge mode, titled as the charge list and headed by the coffee purchase.
        Activity charges = Flow.tap(Flow.tap(Flow.tap(list, R.id.image_eltetec_offerwall_banner), R.id.layout_cps_bridge_second), R.id.text_eltetec_offerwall_history);
        Flow.rows(charges.findViewById(R.id.eltetec_history_listview));
        assertEquals("충전 내역", Flow.text(charges, R.id.text_eltetec_history_title));
        assertEquals("커피 쿠폰 구매하고 450캐시 적립", Flow.text(charges, R.id.text_eltetec_history_header));
        Flow.tap(charges, R.id.text_eltetec_history_back);
        assertTrue(charges.isFinishing() && shadowOf(charges).getResultCode() == Activity.RESULT_CANCELED);
    }
}
