// Stand-in for the offerwall SDK core: serves the offers of offers.json and keeps each user's state.
package offerwall.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

final class OfferStore {
    static final String[] AD_TYPES = {"", "CPI", "CPE", "CPS", "CPC", "CPA", "CPM"};
    private static JSONObject data;

    private OfferStore() {
    }

    static synchronized JSONObject data() {
        if (data == null) {
            try (Scanner scanner = new Scanner(OfferStore.class.getResourceAsStream("offers.json"), "UTF-8").useDelimiter("\\A")) {
                data = new JSONObject(scanner.next());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    static JSONObject section(String name) {
        return data().optJSONObject(name);
    }

    /** The theme served to a user: "theme", with that user's entries in "userThemes" over it. */
    static JSONObject theme(String user) {
        try {
            JSONObject theme = new JSONObject(section("theme").toString());
            JSONObject own = section("userThemes").optJSONObject(String.valueOf(user));
            if (own != null) {
                for (Iterator<String> keys = own.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    theme.put(key, own.get(key));
                }
            }
            return theme;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String categoryName(int category) {
        return data().optJSONArray("categories").optString(category);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String text(Context context, String name, Object... args) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()), args);
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("offerwall_sdk_core", Context.MODE_PRIVATE);
    }

    /** set: "tried" or "completed". */
    static boolean has(Context context, String user, String set, String appKey) {
        return prefs(context).getStringSet(user + "." + set, Collections.<String>emptySet()).contains(appKey);
    }

    static void mark(Context context, String user, String set, String appKey, boolean on) {
        Set<String> values = new HashSet<>(prefs(context).getStringSet(user + "." + set, Collections.<String>emptySet()));
        if (on) values.add(appKey); else values.remove(appKey);
        prefs(context).edit().putStringSet(user + "." + set, values).apply();
    }

    static boolean isDoneToday(Context context, String user, String appKey) {
        return today().equals(prefs(context).getString(user + ".daily." + appKey, null));
    }

    static void markDoneToday(Context context, String user, String appKey) {
        prefs(context).edit().putString(user + ".daily." + appKey, today()).apply();
    }

    /** Offers the user has not completed (a daily offer: not today); titles keep their '|' marks for premium layouts only. */
    static ArrayList<OfferInfo> offers(Context context, UserInfo userInfo) {
        ArrayList<OfferInfo> list = new ArrayList<>();
        JSONArray offers = data().optJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            String user = userInfo.getUserKey(), appKey = offers.optJSONObject(i).optString("appKey");
            if (!has(context, user, "completed", appKey) && !isDoneToday(context, user, appKey)) {
                list.add(new OfferInfo(offers.optJSONObject(i), has(context, user, "tried", appKey) ? "1" : "0", userInfo.getConfig().getViewType() > 2));
            }
        }
        return list;
    }

    /** null when the offer is no longer served. */
    static OfferInfo find(Context context, String user, String appKey) {
        JSONArray offers = data().optJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            if (offers.optJSONObject(i).optString("appKey").equals(appKey)) {
                return new OfferInfo(offers.optJSONObject(i), has(context, user, "tried", appKey) ? "1" : "0", false);
            }
        }
        return null;
    }

    /**
     * Option category 0 or 1 keeps the first-list offers (offerType 1), 2 or 3 the others; a price above 0
     * keeps offers costing at most that price; chargeYn "Y" keeps the offers paid out as charge.
     */
    static boolean matches(OfferInfo offer, CategoryOption option) {
        if ((offer.getOfferType() == 1) != (option.getCategory() <= 1)) return false;
        if (!fits(offer, option.getPrice())) return false;
        return !"Y".equals(option.getChargeYn()) || offer.json.optBoolean("charge");
    }

    static boolean fits(OfferInfo offer, int price) {
        return price <= 0 || offer.json.optInt("price") <= price;
    }

    static boolean noUser(UserInfo userInfo) {
        return userInfo == null || TextUtils.isEmpty(userInfo.getUserKey());
    }

    /** 0, or the error that stops the user from taking part in the offer. */
    static int check(Context context, UserInfo userInfo, String appKey) {
        if (noUser(userInfo)) return ErrorMessageHelper.NO_USER;
        if (find(context, userInfo.getUserKey(), appKey) == null) return ErrorMessageHelper.REMOVED;
        if (has(context, userInfo.getUserKey(), "completed", appKey)) return ErrorMessageHelper.COMPLETED;
        if (isDoneToday(context, userInfo.getUserKey(), appKey)) return ErrorMessageHelper.DAILY;
        return 0;
    }

    static void addHistory(Context context, String user, JSONObject item) {
        JSONArray history = history(context, user);
        history.put(item);
        prefs(context).edit().putString(user + ".history", history.toString()).apply();
    }

    private static JSONArray history(Context context, String user) {
        try {
            return new JSONArray(prefs(context).getString(user + ".history", "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Newest first. */
    static ArrayList<HistoryItem> history(Context context, String user, boolean charge) {
        ArrayList<HistoryItem> list = new ArrayList<>();
        JSONArray history = history(context, user);
        for (int i = history.length() - 1; i >= 0; i--) {
            if (history.optJSONObject(i).optBoolean("charge") == charge) list.add(new HistoryItem(history.optJSONObject(i)));
        }
        return list;
    }
}
