/*
 * Restores the daily reading alarm after the device restarts by booking the first AlarmReceiver
 * run for the stored time today; AlarmReceiver then books each later run itself.
 */
package com.fenvovik.tocsoda.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvovik.tocsoda.prefs.AlarmUtil;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.util.Constants;
import com.fenvovik.tocsoda.util.Logger;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("BootReceirver.java | ========= onReceive");
        // Alarms are lost on reboot, so they are rebuilt here, but only while the reading alarm is on, when the
        // time preference is expected to be set.
        if (AppPrefs.getReadingAlarmFlag(context)) {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            PendingIntent pendingIntent;
            // Same request code, target and flags as AlarmReceiver.registerAlarm, so cancel below
            // removes any alarm either class booked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) pendingIntent = PendingIntent.getBroadcast(context, Constants.readingAlarmRequestCode, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            else pendingIntent = PendingIntent.getBroadcast(context, Constants.readingAlarmRequestCode, alarmIntent, 0);

            String time = AppPrefs.getReadingAlarmTime(context);
            Calendar calendar = Calendar.getInstance();
            // The time is "HHmm": "2130" sets 21:30:00.000 today. Seconds and milliseconds are
            // zeroed so the alarm lands exactly on the minute.
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0,2)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(2,4)));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            AlarmUtil.getInstance(context).cancel(pendingIntent);
            AlarmUtil.schedule(pendingIntent, calendar);
        }
    }
}
