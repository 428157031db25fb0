/*
 * Tests the shopping bridge screen, where two frames each show a preview list and open the
 * offerwall filtered to one category. Every opened list is checked for the CategoryOption in its
 * userInfo extra and for a hidden banner, tab bar and close button. The "price" extra changes the
 * bridge: 0 switches to the earn-for-free header and categories, and a positive price limits the
 * second frame to offers matching it.
 */
package com.fenvovik.tocsoda.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.eltetec.offerwall.ui.contact.EltetecContactActivity;
import com.eltetec.offerwall.ui.view.customized.EltetecOfferwallCPSBridgeActivity;
import com.fenvovik.tocsoda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import offerwall.sdk.core.CategoryOption;
import offerwall.sdk.core.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class ShoppingBridgeTest {

    /**
     * Counts the items in a bridge preview list through its adapter, not its drawn rows, so the
     * count does not depend on layout.
     */
    private static int count(Activity bridge, int list) {
        return ((ListView) bridge.findViewById(list)).getAdapter().getCount();
    }

    /** Opens the offerwall of a frame; checks the CategoryOption it carries and the list's config. */
    private static Activity frame(Activity bridge, int frame, String option) {
        Activity list = Flow.tap(bridge, frame);
        CategoryOption o = ((UserInfo) list.getIntent().getSerializableExtra("userInfo")).getCategoryOption();
        // The option is flattened to "category chargeYn price". For example, "1 Y -1" means
        // category 1, the charge flag Y and no price limit.
        assertEquals(option, o.getCategory() + " " + o.getChargeYn() + " " + o.getPrice());
        assertEquals(View.GONE, list.findViewById(R.id.image_eltetec_offerwall_banner).getVisibility());
        // The tab bar is checked through its parent, because it is the container around the tabs
        // that is hidden.
        assertEquals(View.GONE, ((View) list.findViewById(R.id.layout_eltetec_offerwall_tabs).getParent()).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.image_eltetec_offerwall_close).getVisibility());
        return list;
    }

    @Test
    public void bannerOpensTheBridgeWhoseFramesOpenTheirCategories() {
        // From the "u1" offerwall the banner opens the bridge, and each frame previews three
        // offers.
        Activity bridge = Flow.tap(Flow.list("u1"), R.id.image_eltetec_offerwall_banner);
        assertTrue(bridge instanceof EltetecOfferwallCPSBridgeActivity);
        assertEquals(3, count(bridge, R.id.listview_cps_bridge_first));
        assertEquals(3, count(bridge, R.id.listview_cps_bridge_second));
        assertEquals("지금 바로 충전하기", Flow.text(bridge, R.id.text_cps_bridge_header_first));
        Activity first = frame(bridge, R.id.layout_cps_bridge_first, "1 Y -1");
        assertEquals(List.of("영단어 앱 설치하고 500캐시 받기", "퍼즐 게임 10단계 달성"), Flow.titles(first));
        // The list opened from a frame can be left with the back control, since its close button
        // is hidden.
        Flow.tap(first, R.id.layout_ticket_back);
        assertTrue(first.isFinishing());
        Activity second = frame(bridge, R.id.layout_cps_bridge_second, "2 Y -1");
        assertEquals(List.of("온라인 서점 도서 구매", "커피 쿠폰 구매하고 450캐시 적립"), Flow.titles(second));
        assertTrue(Flow.tap(bridge, R.id.layout_cps_bridge_contact) instanceof EltetecContactActivity);
    }

    @Test
    public void priceZeroOffersEarningAndAPriceKeepsWhatItPays() {
        // With price 0 the first frame opens category 0 with charge flag N and five offers, and
        // the second frame opens category 3.
        Activity bridge = Flow.launch(EltetecOfferwallCPSBridgeActivity.class, new UserInfo("u1"), "price", 0);
        assertEquals("무료로 참여하고 적립하기", Flow.text(bridge, R.id.text_cps_bridge_header_first));
        assertEquals(5, Flow.titles(frame(bridge, R.id.layout_cps_bridge_first, "0 N 0")).size());
        assertEquals(2, Flow.titles(frame(bridge, R.id.layout_cps_bridge_second, "3 Y 0")).size());
        // A price of 5000 keeps the charging header and narrows the second preview to the one
        // offer that fits, which is also the only title in its list.
        bridge = Flow.launch(EltetecOfferwallCPSBridgeActivity.class, new UserInfo("u1"), "price", 5000);
        assertEquals("지금 바로 충전하기", Flow.text(bridge, R.id.text_cps_bridge_header_first));
        assertEquals(1, count(bridge, R.id.listview_cps_bridge_second));
        assertEquals(List.of("커피 쿠폰 구매하고 450캐시 적립"), Flow.titles(frame(bridge, R.id.layout_cps_bridge_second, "2 Y 5000")));
    }
}
