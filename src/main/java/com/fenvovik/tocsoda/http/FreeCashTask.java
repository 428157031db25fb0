/*
 * Posts one free-cash request in the background and reports the outcome through a
 * FreeCashCallback. The flow matches CommonTask, except that doInBackground always calls
 * ApiRequests.freeCash with the FreeCashRequest set by setRequest. There is no result-code check:
 * any reply with status 0 is reported as success, carrying the status field read from the body and
 * the raw body text. Network and HTTP failures map to codes 9901 and 9900. The context is static
 * and shared across instances.
 */
package com.fenvovik.tocsoda.http;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.network.data.FreeCashRequest;
import com.fenvovik.tocsoda.network.data.FreeCashResult;
import com.fenvovik.tocsoda.prefs.DeviceUtil;
import com.fenvovik.tocsoda.prefs.PermissionUtil;
import com.fenvovik.tocsoda.util.DialogFactory;
import com.fenvovik.tocsoda.util.Logger;

public class FreeCashTask extends AsyncTask<String, Integer, HttpResponse> {
    private HttpResponse result;

    private FreeCashRequest request;

    /**
     * Shared by all instances; constructing another task replaces the context that this one uses
     * for strings and for the exit button.
     */
    private static Context context;

    private FreeCashCallback callback;

    private Dialog dialog;

    public FreeCashTask(Context context, FreeCashCallback callback) {
        FreeCashTask.context = context;
        this.callback = callback;

        // dialog is still null at this point, so the network-error dialog is always built here.
        if (dialog == null) {
            dialog = DialogFactory.createDialog(context, context.getString(R.string.noti_popup_title), context.getString(R.string.network_error_msg), new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DeviceUtil.exitApp(FreeCashTask.context);
                }
            });
        }
    }

    @Override
    protected HttpResponse doInBackground(String... params) {
        // If setRequest was not called, request is null when it is passed to freeCash.
        return result = ApiRequests.freeCash(context, request);
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        super.onPostExecute(result);
        if (result.getStatusCode() == 0) {

            // setResponseBody fills the result from the body text, and only its status field is
            // read here.
            FreeCashResult resultData = new FreeCashResult();
            resultData.setResponseBody(FreeCashTask.this.result.getBody().toString());
            // Every status-0 reply goes to onSuccess, whatever its status value is. The whole body
            // is passed on, not just a data part, so the caller has to parse it again.
            callback.onSuccess(resultData.status, FreeCashTask.this.result.getBody().toString());

        } else {
            // 80001: no network connection
            if (result.getStatusCode() == 80001) {
                callback.onError("9901", "", context.getString(R.string.server_error_msg));
            } else {
                Logger.debug("[HttpAsyncTask] onPostExecute Http Status : " + result.getStatusCode());

                callback.onError("9900", "", context.getString(R.string.server_error_msg));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When offline the dialog is shown only if it is not already visible, and the request
        // still proceeds in doInBackground.
        if (!DeviceUtil.isOnline(context)) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {

            } else {

            }
        }
    }

    public void setRequest(FreeCashRequest request) {
        this.request = request;
    }

    public interface FreeCashCallback {
        void onSuccess(String resultCode, String resultData);

        void onError(String resultCode, String resultData, String resultMsg);
    }
}
