/*
 * Schedules and cancels wall-clock wake-up alarms through an AlarmManager held in a static field.
 * getInstance must be called with a Context before schedule or cancel, since those static methods
 * use alarmManager directly. schedule uses the most exact API the device level offers. Its trigger
 * time comes from getTriggerTime, which moves a time already past one day ahead.
 */
package com.fenvovik.tocsoda.prefs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.fenvovik.tocsoda.util.Logger;

import java.util.Calendar;

public class AlarmUtil {

    public static AlarmUtil instance;
    public static AlarmManager alarmManager;//시스템 알람 메니저

    /**
     * Creates the instance and looks up the service only while each field is still null; later
     * contexts are not used.
     */
    public static AlarmUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmUtil();
        }
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return instance;
    }

    private static long getTriggerTime(Calendar calendar) {
        long nowTime = System.currentTimeMillis();
        long triggerTime = calendar.getTimeInMillis();

        // 이미 지난 시각이면 다음 날로 미룬다
        if (nowTime > triggerTime) {
            // Adds 24 hours exactly once. A calendar set to 07:00 today, with the time now 09:00,
            // becomes 07:00 tomorrow.
            triggerTime += 1000 * 60 * 60 * 24;
        }
        //check
        Calendar tC = Calendar.getInstance();
        tC.setTimeInMillis(triggerTime);
        // Hour and minute are read only for the debug log below.
        int hour = tC.get(Calendar.HOUR_OF_DAY);
        int min = tC.get(Calendar.MINUTE);

        Logger.debug("getTriggerTime : " + hour + "\uc2dc" + min + "\ubd84");

        return triggerTime;
    }

    public static void schedule(PendingIntent pi, Calendar calendar_alram) {
        // From API 23 the alarm also fires in Doze, from 19 it stays exact, and below 19 plain set
        // is already exact.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getTriggerTime(calendar_alram), pi);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, getTriggerTime(calendar_alram), pi);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, getTriggerTime(calendar_alram), pi);
        }
    }

    public static void cancel(PendingIntent pi) {
        alarmManager.cancel(pi);
    }

}
