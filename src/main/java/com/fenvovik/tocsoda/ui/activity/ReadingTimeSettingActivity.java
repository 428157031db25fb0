/*
 * Lets the user turn a daily reading reminder on or off, pick the weekdays and a time, and
 * schedule or cancel the alarm that fires AlarmReceiver. On start, afterSetContentView restores
 * the toggle, weekday boxes and time labels from AppPrefs. The time picker writes the chosen time
 * into selectedTime through onTimeSet. The finish button runs saveReadingTimeSetting, which checks
 * the days and time, stores them with the on/off flag, and then calls registerAlarm. Turning the
 * toggle off skips the finish button: it stores the flag and calls unregisterAlarm at once.
 */
package com.fenvovik.tocsoda.ui.activity;

import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.prefs.AlarmUtil;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.receiver.AlarmReceiver;
import com.fenvovik.tocsoda.util.Constants;
import com.fenvovik.tocsoda.util.Logger;

import java.util.Calendar;

/**
 * Registers itself as the TimePickerDialog listener, so a picked time arrives in onTimeSet. The
 * setOnClickListener(this) calls rely on BaseActivity being a View.OnClickListener.
 */
public class ReadingTimeSettingActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener {

    ImageButton backButton;
    ImageButton toggleButton;
    /**
     * Mirrors the toggle button's selected state. saveReadingTimeSetting reads it to decide
     * whether to check and store the days and time.
     */
    boolean isReadingAlarmOn = false;

    LinearLayout timeSettingLayout;
    LinearLayout dayOfWeekLayout;

    LinearLayout startHourButton;
    LinearLayout startMinuteButton;
    TextView finishButton;

    TextView hourText;
    TextView minuteText;

    /**
     * Holds the time as four digits, HHmm, e.g. 21:30 as "2130". It stays null until it is loaded
     * from prefs or picked, and saveReadingTimeSetting rejects null while the alarm is on.
     */
    String selectedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reading_time_setting);
    }

    @Override
    protected void afterSetContentView() {
        backButton = findViewById(R.id.btn_back);
        toggleButton = findViewById(R.id.btn_toggle_reading_onoff);
        timeSettingLayout = findViewById(R.id.ly_time_setting);
        dayOfWeekLayout = findViewById(R.id.ly_day_of_week);
        CheckBox chkMon = findViewById(R.id.chk_mon);
        CheckBox chkTue = findViewById(R.id.chk_tue);
        CheckBox chkWed = findViewById(R.id.chk_wed);
        CheckBox chkThu = findViewById(R.id.chk_thu);
        CheckBox chkFri = findViewById(R.id.chk_fri);
        CheckBox chkSat = findViewById(R.id.chk_sat);
        CheckBox chkSun = findViewById(R.id.chk_sun);
        startHourButton = findViewById(R.id.btn_start_time_setting);
        startMinuteButton = findViewById(R.id.btn_start_minute_setting);
        hourText = findViewById(R.id.tv_start_hour);
        minuteText = findViewById(R.id.tv_start_minute);
        finishButton = findViewById(R.id.btn_setting_finish);

        backButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        startHourButton.setOnClickListener(this);
        startMinuteButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // The reading alarm flag is the stored on/off state of the reminder. When set, this
        // branch assumes the saved time and weekday strings from AppPrefs.getReadingAlarmTime and
        // AppPrefs.getReadingAlarmWeek are present and well formed.
        boolean isReadingAlarmSaved = AppPrefs.getReadingAlarmFlag(ReadingTimeSettingActivity.this);
        if (isReadingAlarmSaved) {
            isReadingAlarmOn = true;
            toggleButton.setSelected(true);

            selectedTime = AppPrefs.getReadingAlarmTime(this);
            timeSettingLayout.setVisibility(View.VISIBLE);
            String selectedDays = AppPrefs.getReadingAlarmWeek(this);
            // 요일별 선택 여부 (1: 선택, 0: 미선택)
            for(int i = 0; i<dayOfWeekLayout.getChildCount(); i++) {
                // Each child position maps to one character of the stored week string, so the
                // string needs at least as many characters as the layout has children. For
                // example, "1010000" checks the first and third boxes and clears the rest.
                int isOn = Integer.parseInt(selectedDays.substring(i, i + 1));
                // Every child of the day layout is cast to CheckBox, so the layout must hold only
                // the day boxes, in the same order used when saving.
                CheckBox checkBox = (CheckBox) dayOfWeekLayout.getChildAt(i);
                if (isOn == 1) checkBox.setChecked(true);
                else checkBox.setChecked(false);
            }

            // The first two characters are the hour and the next two the minute, so "0705" shows
            // 07 and 05.
            String hour = selectedTime.substring(0, 2);
            String min = selectedTime.substring(2, 4);
            hourText.setText(String.format(getString(R.string.manner_time_hour_format), hour));
            minuteText.setText(String.format(getString(R.string.manner_time_minute_format), min));
        } else {
            // With no saved alarm, the time area is hidden and placeholder labels are shown.
            // selectedTime stays null until a time is picked.
            isReadingAlarmOn = false;
            toggleButton.setSelected(false);
            timeSettingLayout.setVisibility(View.GONE);
            hourText.setText(getString(R.string.reading_time_hour));
            minuteText.setText(getString(R.string.reading_time_minute));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back : {
                this.finish();
                break;
            }
            case R.id.btn_toggle_reading_onoff : {
                // Turning the toggle on only reveals the settings, and nothing is stored until the
                // finish button is pressed. Turning it off stores the flag and cancels the alarm
                // right away.
                this.toggleButton.setSelected(!this.toggleButton.isSelected());
                isReadingAlarmOn = this.toggleButton.isSelected();
                if (toggleButton.isSelected()) {
                    timeSettingLayout.setVisibility(View.VISIBLE);
                } else {
                    timeSettingLayout.setVisibility(View.GONE);
                    // 저장
                    AppPrefs.setReadingAlarmFlag(ReadingTimeSettingActivity.this, isReadingAlarmOn);
                    // 알림 해지
                    unregisterAlarm();
                }
                break;
            }
            case R.id.btn_start_time_setting :
            case R.id.btn_start_minute_setting : {
                showTimePicker();
                break;
            }
            case R.id.btn_setting_finish : {
                saveReadingTimeSetting();
                break;
            }
        }
    }

    /**
     * OK 버튼 클릭시 해당 시간을 알람으로 등록함
     */
    private void saveReadingTimeSetting() {
        // Validation runs only while the alarm is on. Days are checked before the time, so with
        // neither set only the day message is shown.
        if (isReadingAlarmOn) {
            String selectedDays = "";
            boolean isDaySelected = false;

            // 선택한 요일을 가져옴
            for(int i = 0; i<dayOfWeekLayout.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) dayOfWeekLayout.getChildAt(i);
                if (checkBox.isChecked()) {
                    // Builds one digit per box in child order. With seven boxes and only the first
                    // and fifth checked, this gives "1000100", the format afterSetContentView
                    // parses back.
                    selectedDays += String.valueOf(1);
                    isDaySelected = true;
                } else {
                    selectedDays += String.valueOf(0);
                }
            }

            // 선택된 요일이 없을 때
            if (!isDaySelected) {
                Toast.makeText(ReadingTimeSettingActivity.this, getString(R.string.reading_alarm_day_invalid_msg), Toast.LENGTH_SHORT).show();
                // Returning here leaves every stored value untouched and schedules nothing.
                return;
            }

            // 선택된 시간이 없을 때
            if (selectedTime == null) {
                Toast.makeText(ReadingTimeSettingActivity.this, getString(R.string.reading_alarm_time_invalid_msg), Toast.LENGTH_SHORT).show();
                return;
            }

            // 저장
            AppPrefs.setReadingAlarmWeek(ReadingTimeSettingActivity.this, selectedDays);
            AppPrefs.setReadingAlarmTime(ReadingTimeSettingActivity.this, selectedTime);
        }
        // 저장
        AppPrefs.setReadingAlarmFlag(ReadingTimeSettingActivity.this, isReadingAlarmOn);
        // 알림 등록
        registerAlarm();
    }

    private void registerAlarm() {
        Logger.info("ReadingTimeSettingActivity.java | ========= registAlram");

        // 알람 리시버 앱 실행
        Intent intent=new Intent(ReadingTimeSettingActivity.this, AlarmReceiver.class);

        PendingIntent sender = null;
        // Android 12 and above require an explicit mutability flag on a PendingIntent, so
        // FLAG_IMMUTABLE is passed there and no flags are passed below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sender = PendingIntent.getBroadcast(ReadingTimeSettingActivity.this, Constants.readingAlarmRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(ReadingTimeSettingActivity.this, Constants.readingAlarmRequestCode, intent, 0);
        }

        // The Calendar starts at the current date and time, and only the hour, minute, second and
        // millisecond are replaced, so the date stays today. For example, "2130" gives today at
        // 21:30:00.000.
        Calendar calendar=Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(selectedTime.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(selectedTime.substring(2, 4)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The returned instance is not used. The call is made just before the static schedule
        // call.
        AlarmUtil.getInstance(ReadingTimeSettingActivity.this);
        AlarmUtil.schedule(sender, calendar);

        Toast.makeText(ReadingTimeSettingActivity.this, getString(R.string.reading_alarm_time_setting_finish), Toast.LENGTH_SHORT).show();
    }

    private void showTimePicker() {
        int hour, minute;
        // The picker opens at the current time in 24-hour mode. The activity is passed as the
        // listener, so the result comes back through onTimeSet.
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(ReadingTimeSettingActivity.this, ReadingTimeSettingActivity.this, hour, minute, true);
        timePickerDialog.setTitle(null);
        timePickerDialog.show();
    }

    private void unregisterAlarm() {
        Logger.info("ReadingTimeSettingActivity.java | ========= unregistAlram");

        // 알람 리시버 앱 실행
        Intent intent=new Intent(ReadingTimeSettingActivity.this, AlarmReceiver.class);

        PendingIntent sender = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Built from the same receiver intent and request code as in registerAlarm, so this
            // PendingIntent matches the scheduled one and cancel can target it.
            sender = PendingIntent.getBroadcast(ReadingTimeSettingActivity.this, Constants.readingAlarmRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(ReadingTimeSettingActivity.this, Constants.readingAlarmRequestCode, intent, 0);
        }

        AlarmUtil.getInstance(ReadingTimeSettingActivity.this);
        AlarmUtil.cancel(sender);

        Toast.makeText(ReadingTimeSettingActivity.this, getString(R.string.reading_alarm_time_remove_finish), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Zero-pads both parts so selectedTime always has four digits, e.g. 9:05 becomes "0905".
        // The fixed substring positions used elsewhere depend on this.
        selectedTime = String.format("%02d", hourOfDay) + String.format("%02d", minute);
        hourText.setText(String.format(getString(R.string.manner_time_hour_format), String.format("%02d", hourOfDay)));
        minuteText.setText(String.format(getString(R.string.manner_time_minute_format), String.format("%02d", minute)));
    }

}
