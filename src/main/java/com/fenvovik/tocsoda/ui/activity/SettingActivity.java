/*
 * Shows the settings screen: the app's current and latest versions, an update button, a
 * push-notification toggle, and links to device management and reading-time settings. onCreate
 * starts two server calls. The setting-info call sets the push toggle from the server's eventPush
 * value and hands the result to SettingManager. The version call fills the latest-version label
 * and runs checkVersionUpdate to decide whether the update button is visible. Tapping the push
 * toggle sends the opposite state through SettingManager. The toggle and the stored flag change
 * only when that request succeeds.
 */
package com.fenvovik.tocsoda.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.api.executor.AppNewVersionExecutor;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.AppNewVersionResult;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.network.data.SettingInfoResult;
import com.fenvovik.tocsoda.prefs.AppInfo;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.prefs.SettingManager;
import com.fenvovik.tocsoda.util.Constants;
import com.fenvovik.tocsoda.util.Logger;

public class SettingActivity extends BaseActivity {

    ImageButton backButton;
    ImageButton pushToggleButton;
    LinearLayout deviceManageButton;
    TextView currentVersionText;
    TextView latestVersionText;
    TextView updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        // API 실행 (셋팅정보, 최신버전정보)
        requestSettingInfo();
        requestLatestVersion();
    }

    @Override
    protected void afterSetContentView() {
        backButton = findViewById(R.id.btn_back);
        pushToggleButton = findViewById(R.id.btn_toggle_push);
        deviceManageButton = findViewById(R.id.btn_device_manage);
        currentVersionText = findViewById(R.id.tv_current_version);
        latestVersionText = findViewById(R.id.tv_latest_version);
        updateButton = findViewById(R.id.btn_update);

        backButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deviceManageButton.setOnClickListener(this);
        // The reading-time row is only wired for clicks, so no field holds it.
        findViewById(R.id.btn_reading_time).setOnClickListener(this);
        pushToggleButton.setOnClickListener(this);

        // Filled locally from AppInfo. The latest version is filled later by the version request.
        currentVersionText.setText(String.format(getString(R.string.setting_current_version), AppInfo.getVersionName(SettingActivity.this)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug("SettingActivity onActivityResult requestCode : " + requestCode);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back : {
                finish();
                break;
            }
            case R.id.btn_update : {
                intent = new Intent(Intent.ACTION_VIEW);
                // Opens the store page for this app by adding the package name to the market
                // prefix from Constants.
                intent.setData(Uri.parse(Constants.marketUrlPrefix + getPackageName()));
                startActivity(intent);
                break;
            }
            case R.id.btn_device_manage : {
                intent = new Intent(SettingActivity.this, DeviceManageActivity.class);
                // Opened from settings, the device screen is told that the device limit was not
                // exceeded.
                intent.putExtra("isDeviceOver", false);
                startActivity(intent);
                break;
            }
            case R.id.btn_reading_time : {
                startActivity(new Intent(SettingActivity.this, ReadingTimeSettingActivity.class));
                break;
            }
            case R.id.btn_toggle_push : {
                int type = 0;
                // Follows the changePushSetting contract. A selected toggle means push is on now,
                // so 2 asks to turn it off; otherwise 1 asks to turn it on. The toggle itself
                // changes only after the request succeeds.
                if (pushToggleButton.isSelected()) type = 2;
                else type = 1;
                changePushSetting(type);
                break;
            }
        }
    }


    private void requestLatestVersion() {
        // 파라미터 생성
        CommonRequest request = new CommonRequest(null, null);

        AppNewVersionExecutor executor = new AppNewVersionExecutor(SettingActivity.this);
        executor.execute(request, new ResponseListener() {
            @Override
            public void onData(String s, Object o) {
                AppNewVersionResult result = (AppNewVersionResult) o;

                Logger.info("requestAppNewVersion - result " + result.toString());
                Logger.info("requestAppNewVersion " + "onResultSuccess : " + s);

                // The label is set before the comparison, so it shows the server version whatever
                // the update decision is.
                latestVersionText.setText(String.format(getString(R.string.setting_latest_version), result.AppVersion));

                // 버전 비교
                checkVersionUpdate(result.AppVersion);

                dismissDialog();
            }

            @Override
            public void onStatus(String s, String s1, int i) {
                Logger.info("requestAppNewVersion " + "onResultFail : " + s + " - " + s1);
                dismissDialog();
            }
        });
    }

    private void checkVersionUpdate(String serverVersion) {
        // Shows the update button only when the server version is numerically newer, comparing
        // major, minor and patch in turn. For example, server "1.2.10" against app "1.2.9" ties on
        // 1 and 2 and wins on 10 > 9, where a plain string comparison would call it older.
        if (serverVersion != null && serverVersion.trim().length() > 0)
        {
            String appVersion = AppInfo.getVersionName(SettingActivity.this);
            String[] serverVer = serverVersion.split("\\.");
            String[] appVer = appVersion.split("\\.");

            // A server version with fewer than three parts hides the button. Each part must be an
            // integer for parseInt to succeed, and the app version is read up to its third part as
            // well.
            if(serverVer.length > 2)
            {
                if(Integer.parseInt(serverVer[0]) > Integer.parseInt(appVer[0]))
                {
                    Logger.info("checkAppVersion 첫번째 Version");
                    updateButton.setVisibility(View.VISIBLE);
                }
                else if(Integer.parseInt(serverVer[0]) == Integer.parseInt(appVer[0]))
                {
                    if(Integer.parseInt(serverVer[1]) > Integer.parseInt(appVer[1]))
                    {
                        Logger.info("checkAppVersion 두번째 Version");
                        updateButton.setVisibility(View.VISIBLE);
                    }
                    else if(Integer.parseInt(serverVer[1]) == Integer.parseInt(appVer[1]))
                    {
                        // Only a strictly larger patch shows the button. Equal versions hide it.
                        if(Integer.parseInt(serverVer[2]) > Integer.parseInt(appVer[2]))
                        {
                            Logger.info("checkAppVersion 세번째 Version");
                            updateButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            Logger.info("checkAppVersion 버전 같거나 낮음");
                            updateButton.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        updateButton.setVisibility(View.GONE);
                    }
                }
                else if(Integer.parseInt(serverVer[0]) < Integer.parseInt(appVer[0]))
                {
                    updateButton.setVisibility(View.GONE);
                }

            }
            else
            {
                Logger.info("checkAppVersion 자리수 오류");
                updateButton.setVisibility(View.GONE);
            }
        }
        else
        {
            Logger.info("checkAppVersion 서버 버전이 null");
            updateButton.setVisibility(View.GONE);
        }
    }

    private void requestSettingInfo() {
        // 다이얼로그 표시
        showProgressDialog();
        // 셋팅정보 조회
        SettingManager.getInstance().requestSettingInfo(this, new SettingManager.SettingInfoCallback() {
            @Override
            public void onSuccess(SettingInfoResult settingInfoResult) {
                // The manager receives the result before the toggle is set.
                SettingManager.getInstance().applySettingInfo(SettingActivity.this, settingInfoResult);

                boolean isPushOn = false;
                if (settingInfoResult != null) {
                    // An eventPush value of "Y" turns the toggle on. Any other value turns it off.
                    isPushOn = settingInfoResult.eventPush.equals("Y");
                    pushToggleButton.setSelected(isPushOn);
                } else {
                    pushToggleButton.setSelected(false);
                }

                // 다이얼로그 종료
                dismissDialog();
            }

            @Override
            public void onError() {
                // On error the manager gets null, the same as a missing result, and push is shown
                // as off.
                SettingManager.getInstance().applySettingInfo(SettingActivity.this, null);

                pushToggleButton.setSelected(false);

                // 다이얼로그 종료
                dismissDialog();
            }
        });
    }

    /**
     * 푸시 설정값 변경 API
     * @param type 1: 푸시 ON, 2: 푸시 OFF
     */
    private void changePushSetting(int type) {
        showProgressDialog();
        SettingManager.getInstance().requestSetting(this, type, new SettingManager.SettingCallback() {
            @Override
            public void onSuccess() {
                // On success, the toggle and the stored event push flag are updated together, so
                // the screen and the saved flag follow the accepted request. onFail changes
                // neither and only closes the dialog.
                if (type == 1) {
                    // 푸시 알람 ON
                    Logger.debug("requestSetting()");
                    pushToggleButton.setSelected(true);
                    AppPrefs.setEventPushFlag(SettingActivity.this, true);
                } else if (type == 2) {
                    // 푸시 알람 OFF
                    Logger.debug("requestSetting()");
                    pushToggleButton.setSelected(false);
                    AppPrefs.setEventPushFlag(SettingActivity.this, false);
                }

                Toast.makeText(SettingActivity.this, getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
                dismissDialog();
            }

            @Override
            public void onFail() {
                dismissDialog();
            }
        });
    }

}
