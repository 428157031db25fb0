// Stand-in for the offerwall SDK core: click listener that drops repeated taps.
package offerwall.sdk.core;

import android.os.SystemClock;
import android.view.View;

public abstract class OnViewClickListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < 600) return;
        lastClick = now;
        onViewClick(v);
    }

    public void onViewClick(View v) {
        onSingleClick(v);
    }

    public void onSingleClick(View v) {
    }
}
