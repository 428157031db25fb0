/*
 * Fetches the device list through DeviceListExecutor and shows each entry as its name and
 * registration date; tapping a row sends that device's device_id to DeviceInitExecutor. Both
 * requests run behind the shared progress dialog, and on a status reply they toast the server's
 * message. Outside device-over mode, freeing a device leads to a fresh list request.
 */
package com.fenvovik.tocsoda.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.api.executor.DeviceInitExecutor;
import com.fenvovik.tocsoda.api.executor.DeviceListExecutor;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.network.data.DeviceInfoRequest;
import com.fenvovik.tocsoda.network.data.DeviceInfoResult;
import com.fenvovik.tocsoda.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the account's registered devices and frees the one chosen. Opened for a device-over login
 * (isDeviceOver), it returns RESULT_OK once a device is freed so that the login is tried again.
 */
public class DeviceManageActivity extends BaseActivity {

    private boolean isDeviceOver;
    private String naverKey;
    private ListView deviceList;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDeviceOver = getIntent().getBooleanExtra("isDeviceOver", false);
        naverKey = getIntent().getStringExtra("naverKey");
        // setContentView runs afterSetContentView and, with it, the list request, which reads
        // naverKey, so both extras must be read before this line.
        setContentView(R.layout.activity_device_manage);
    }

    @Override
    protected void afterSetContentView() {
        deviceList = findViewById(R.id.list_device);
        emptyText = findViewById(R.id.tv_device_empty);
        requestDeviceList();
    }

    private void requestDeviceList() {
        // naverKey decides the credentials: when it is set, only that key is sent; when it is
        // null, the saved user id and password are sent.
        CommonRequest request = naverKey != null ? new CommonRequest(naverKey)
                : new CommonRequest(AppPrefs.getUserId(this), AppPrefs.getPassword(this));
        showProgressDialog();
        new DeviceListExecutor(this).execute(request, new ResponseListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onData(String resultCode, Object obj) {
                dismissDialog();
                // obj must be a List of DeviceInfoResult; any other type fails here or inside
                // showDevices.
                showDevices((List<DeviceInfoResult>) obj);
            }

            @Override
            public void onStatus(String resultCode, String message, int status) {
                // On failure, the dialog closes and the message is toasted, while the list keeps
                // what it showed before.
                dismissDialog();
                Toast.makeText(DeviceManageActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDevices(final List<DeviceInfoResult> devices) {
        List<String> names = new ArrayList<>();
        for (DeviceInfoResult device : devices) {
            // A device named A with rgst_date B is listed as "A (B)", in the order the server
            // gave.
            names.add(device.name + " (" + device.rgst_date + ")");
        }
        emptyText.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        deviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The listener is set again with each list, so a row's position always indexes the devices
        // just shown.
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetDevice(devices.get(position).device_id);
            }
        });
    }

    private void resetDevice(String deviceId) {
        showProgressDialog();
        // Unlike the list request, this one always sends the saved id and password, with naverKey
        // beside them even when it is null.
        DeviceInfoRequest request = new DeviceInfoRequest(AppPrefs.getUserId(this), AppPrefs.getPassword(this), deviceId, naverKey);
        new DeviceInitExecutor(this).execute(request, new ResponseListener() {
            @Override
            public void onData(String resultCode, Object obj) {
                dismissDialog();
                if (isDeviceOver) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The list is reloaded so it shows the server's state after the reset.
                    requestDeviceList();
                }
            }

            @Override
            public void onStatus(String resultCode, String message, int status) {
                dismissDialog();
                Toast.makeText(DeviceManageActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
