/*
 * Implements press-back-twice-to-exit for one Activity. The first press, or any press more than
 * two seconds after the last counted one, shows a toast and records its time. A press within two
 * seconds finishes the Activity and clears the application's current-activity reference.
 */
package com.fenvovik.tocsoda.ui;

import android.app.Activity;
import android.widget.Toast;

import com.fenvovik.tocsoda.FenvovikTocsodaApplication;
import com.fenvovik.tocsoda.R;

/**
 * 뒤로가기 버튼을 눌렀을 때 메시지 후 종료
 */
public class BackPressHandler {

    /**
     * Zero makes the first press land far outside the two-second window, so the first press can
     * only show the message.
     */
    private long lastBackTime = 0;
    private Activity activity;

    public BackPressHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed()
    {
        // 2초안에 한번 더 누를시 프로그램 종료
        long time = 2000;
        long tempTime = System.currentTimeMillis();
        long intervalTime = tempTime-lastBackTime;

        if(intervalTime > time)
        {
            // Only a press that shows the message resets the timer. For example, presses at 0 s
            // and 1.5 s exit on the second press, but presses at 0 s, 2.5 s and 3.0 s show the
            // message twice and exit on the third.
            lastBackTime = tempTime;
            showExitMessage();
        }
        else if(intervalTime <= time)
        {
            activity.finish();
            FenvovikTocsodaApplication.setCurrentActivity(null);
        }
    }

    public void showExitMessage()
    {
        Toast.makeText(activity, activity.getString(R.string.app_finish_msg), Toast.LENGTH_SHORT).show();
    }
}
