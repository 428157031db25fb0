/*
 * Covers the reading reminder from end to end: configuring it on its screen, the alarm that saving
 * arms, firing that alarm, and the receivers for an off-day alarm and for boot. Settings are
 * written through the screen's controls or straight into AppPrefs, and ScheduledAlarm and the
 * notification list are then checked. The static AlarmUtil fields are cleared before each test so
 * that no alarm manager is reused from an earlier test. The day picked for the reminder is
 * computed from the weekday index resource, so the tests work on any real weekday.
 */
package com.fenvovik.tocsoda.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.fenvovik.tocsoda.AppDriver;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.StandInCase;
import com.fenvovik.tocsoda.prefs.AlarmUtil;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.ui.activity.ReadingTimeSettingActivity;
import com.fenvovik.tocsoda.ui.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** The reading reminder: the setting screen (opened from the settings), the alarm it arms, and the receivers that fire and re-arm it. */
public class ReminderTest extends StandInCase {
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
    private ReadingTimeSettingActivity screen;

    @Before
    public void freshAlarmUtil() {
        // Both static fields are cleared so AlarmUtil builds a new instance and fetches the
        // current alarm manager on first use.
        AlarmUtil.instance = null;
        AlarmUtil.alarmManager = null;
    }

    /** The child of the weekday row for today or, with other, for another day. */
    private static int dayChild(boolean other) {
        int[] index = RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.array_week_index);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The loop has no bound and relies on the index array holding today's value and at least
        // one other. For example, with index {1,2,3,4,5,6,7} and today 3, it returns 2 for today
        // and 0 for another day.
        for (int i = 0; ; i++) if ((index[i] == today) != other) return i;
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        // Settling after each click lets posted work such as dialogs, toasts and alarm scheduling
        // finish before the next step.
        AppDriver.settle();
    }

    private void setUp(boolean day, boolean time) {
        // The reminder screen is reached through the settings button, the way a user gets there,
        // and AppDriver.follow picks up the started screen.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.btn_reading_time).performClick();
        screen = (ReadingTimeSettingActivity) AppDriver.follow();
        // The toggle is switched on first; the weekday and time are then optional so the invalid
        // cases can leave either one out.
        tap(R.id.btn_toggle_reading_onoff);
        if (day) ((CheckBox) ((android.view.ViewGroup) screen.findViewById(R.id.ly_day_of_week)).getChildAt(dayChild(false))).setChecked(true);
        if (time) {
            tap(R.id.btn_start_time_setting);
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(7, 30);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        tap(R.id.btn_setting_finish);
    }

    private static String hourMinute(ScheduledAlarm alarm) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarm.getTriggerAtMs());
        // Hour and minute are joined without padding, so 07:30 reads "7:30".
        return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void savedReminderFiresOnItsDayWithTheTimeAndReArmsTomorrowUntilTurnedOff() throws Exception {
        setUp(true, true);
        assertEquals(app.getString(R.string.reading_alarm_time_setting_finish), ShadowToast.getTextOfLatestToast());
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals("7:30", hourMinute(alarm));
        // Sending the alarm's PendingIntent fires the reminder receiver on a day that is checked.
        alarm.operation.send();
        AppDriver.settle();
        Notification n = shown().get(0);
        assertEquals(app.getString(R.string.reading_alarm_title), n.extras.getString(Notification.EXTRA_TITLE));
        // The notification text zero-pads the time to "07:30", unlike hourMinute.
        assertEquals(String.format(app.getString(R.string.reading_alarm_msg), "07:30"), n.extras.getString(Notification.EXTRA_TEXT));
        // After firing, the next alarm is more than 23 hours away, so it was re-armed for a later
        // day rather than left pointing at now.
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis() + 23 * 3600_000L);
        // Switching the toggle off cancels the pending alarm and shows the removal toast.
        tap(R.id.btn_toggle_reading_onoff);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(app.getString(R.string.reading_alarm_time_remove_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingWithoutWeekdayOrTimeSaysWhatIsMissing() {
        // Each setUp call opens a fresh settings and reminder screen; the first run lacks a
        // weekday and the second lacks a time, and both are refused with no alarm left.
        setUp(false, true);
        assertEquals(app.getString(R.string.reading_alarm_day_invalid_msg), ShadowToast.getTextOfLatestToast());
        setUp(true, false);
        assertEquals(app.getString(R.string.reading_alarm_time_invalid_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void alarmOnAnotherDayShowsNothingButReArms() {
        AppPrefs.setReadingAlarmFlag(app, true);
        AppPrefs.setReadingAlarmTime(app, "0730");
        // Builds a seven-character week mask with a single 1 at a day other than today. For
        // example, if dayChild(true) is 2, the mask is "0010000".
        AppPrefs.setReadingAlarmWeek(app, "0000000".substring(0, dayChild(true)) + "1" + "0000000".substring(dayChild(true) + 1));
        // The broadcast is addressed to AlarmReceiver directly, just as the alarm would deliver
        // it.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        AppDriver.settle();
        // A reminder on another day shows nothing but still schedules the next alarm.
        assertTrue(shown().isEmpty());
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm() != null);
    }

    @Test
    public void rebootReArmsOnlyWhileTheReminderIsOn() {
        // A stored time alone is not enough; boot re-arms only once the reminder flag is on, and
        // the alarm then lands at 21:45.
        AppPrefs.setReadingAlarmTime(app, "2145");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.settle();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        AppPrefs.setReadingAlarmFlag(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.settle();
        assertEquals("21:45", hourMinute(shadowOf(alarms).peekNextScheduledAlarm()));
    }
}
