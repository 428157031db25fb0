// Stand-in for the offerwall SDK core: the offerwall screens' settings, in SharedPreferences.
package offerwall.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PrefsHelper {
    private static final PrefsHelper INSTANCE = new PrefsHelper();

    public static PrefsHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("offerwall_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Keeps the appkey with today's date. */
    public void addDaily(Context context, String appKey) {
        add(context, "offerwall_daily_keys", appKey + ":" + OfferStore.today());
    }

    public void addCompleted(Context context, String appKey) {
        add(context, "offerwall_completed_keys", appKey);
    }

    private void add(Context context, String key, String value) {
        Set<String> values = new HashSet<>(prefs(context).getStringSet(key, Collections.<String>emptySet()));
        values.add(value);
        prefs(context).edit().putStringSet(key, values).apply();
    }
}
