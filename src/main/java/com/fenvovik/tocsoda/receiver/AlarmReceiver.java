/*
 * Fires once a day for the reading reminder. Each run first books the next run one day later, then
 * shows a reminder notification if today is one of the weekdays the user picked. The weekday
 * choice and the time come from AppPrefs. AlarmReceiver and BootReceiver build the same
 * PendingIntent, so both refer to one alarm.
 */
package com.fenvovik.tocsoda.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.prefs.AlarmUtil;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.prefs.NotificationUtil;
import com.fenvovik.tocsoda.ui.activity.IntroActivity;
import com.fenvovik.tocsoda.util.Constants;
import com.fenvovik.tocsoda.util.Logger;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Books the next run one day after now. Because it is called at fire time, the alarm keeps
     * roughly the same time of day: firing at 07:30 books 07:30 tomorrow.
     */
    private void registerAlarm(Context context) {
        Logger.info("AlarmReceiver.java | ========= registAlram");

        // 0 before Android 12; from Android 12 a mutability flag is required, and BootReceiver
        // makes the same choice.
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flag = PendingIntent.FLAG_IMMUTABLE;

        Intent receiverIntent = new Intent(context, AlarmReceiver.class);
        // The request code and intent must match BootReceiver's, so both refer to the same
        // PendingIntent and cancel replaces rather than duplicates it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Constants.readingAlarmRequestCode, receiverIntent, flag);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        AlarmUtil.getInstance(context).cancel(pendingIntent);
        AlarmUtil.schedule(pendingIntent, calendar);
    }

    @Override
    public void onReceive(Context context, Intent alarmIntent) {
        Logger.info("AlarmReceiver.java | onReceive |============ receive|");
        // Rescheduling comes first, so the daily chain continues even when today is not a chosen
        // day or a later step throws.
        registerAlarm(context);

        // The reading alarm week holds a day mask: one char per weekday, "1" meaning on. It is
        // mapped to Calendar weekday numbers through array_week_index.
        String days = AppPrefs.getReadingAlarmWeek(context);
        // Eight slots so Calendar weekday numbers, SUNDAY 1 to SATURDAY 7, index it directly; slot
        // 0 is not read by the logs or the check below.
        boolean[] dow = {false, false, false, false, false, false, false, false};
        int[] index = context.getResources().getIntArray(R.array.array_week_index);
        // Character i of the mask sets dow[index[i]], so "1" followed by zeros enables only the
        // day named by index[0]. array_week_index needs at least as many entries as the mask, each
        // within 0 to 7.
        for (int i = 0; i < days.length(); i++) {
            if (days.substring(i, i+1).equals("1")) {
                dow[index[i]] = true;
            }
            else
                dow[index[i]] = false;
        }

        Logger.info("AlarmReceiver.java | onReceive ||일 : "+dow[Calendar.SUNDAY]);
        Logger.info("AlarmReceiver.java | onReceive ||월 : "+dow[Calendar.MONDAY]);
        Logger.info("AlarmReceiver.java | onReceive ||화 : "+dow[Calendar.TUESDAY]);
        Logger.info("AlarmReceiver.java | onReceive ||수 : "+dow[Calendar.WEDNESDAY]);
        Logger.info("AlarmReceiver.java | onReceive ||목 : "+dow[Calendar.THURSDAY]);
        Logger.info("AlarmReceiver.java | onReceive ||금 : "+dow[Calendar.FRIDAY]);
        Logger.info("AlarmReceiver.java | onReceive ||토 : "+dow[Calendar.SATURDAY]);


        Calendar cal = Calendar.getInstance();

        Logger.info("AlarmReceiver.java | onReceive ||" + cal.get(Calendar.DAY_OF_WEEK)+"|");
        if (dow[cal.get(Calendar.DAY_OF_WEEK)]) {
            // The reading alarm time preference holds the time as "HHmm", e.g. "0730" is shown as
            // "07:30"; a shorter string throws.
            String time = AppPrefs.getReadingAlarmTime(context);
            Intent launchIntent = new Intent(context, IntroActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Fixed notification id 0 and request code 0, so each day's reminder replaces the
            // previous one instead of stacking.
            NotificationUtil.showNotification(
                    context,
                    0,
                    context.getString(R.string.reading_alarm_title),
                    String.format(context.getString(R.string.reading_alarm_msg), time.substring(0,2)+":"+time.substring(2,4)),
                    null,
                    pendingIntent
            );
        }
    }

}
