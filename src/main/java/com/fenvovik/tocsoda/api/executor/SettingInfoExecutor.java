/*
 * Sends the SETTING_INFO request through CommonTask and turns its two callbacks into
 * ResponseListener calls. On success the returned data string is parsed with Jackson into a
 * SettingInfoResult and passed to onData. Server errors and parse failures are reported through
 * onStatus. execute has to run first, because it stores the listener that both callbacks use.
 */
package com.fenvovik.tocsoda.api.executor;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.http.CommonTask;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.network.data.SettingInfoResult;
import com.fenvovik.tocsoda.util.Logger;

import java.io.IOException;

public class SettingInfoExecutor extends BaseExecutor {
    public SettingInfoExecutor(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(String resultCode, String resultData) {
        // If parsing fails the exception is logged and the listener gets onStatus with the server
        // error message.
        try {
            Logger.info("SettingInfoExecutor + " + resultData);
            ObjectMapper objectMapper = new ObjectMapper();
            // resultData here is only the data part that CommonTask took out of the body, and it
            // is passed on only for result codes 0000, 0001 and 0002.
            SettingInfoResult result = objectMapper.readValue(resultData, SettingInfoResult.class);
            listener.onData(resultCode, result);
        } catch (IOException ex) {
            Logger.logException(ex);
            Logger.error("SettingInfoExecutor Exception " );
            listener.onStatus(resultCode, context.getString(R.string.server_error_msg), 1);
        } catch (Exception ex) {
            Logger.logException(ex);
            Logger.error("SettingInfoExecutor Exception " );
            listener.onStatus(resultCode, context.getString(R.string.server_error_msg), 1);
        }

    }
    @Override
    public void onError(String resultCode, String resultData, String resultMsg) {
        Logger.error("SettingInfoExecutor + " + resultData);
        // The message is passed on unchanged; for the 9900 and 9901 codes made by CommonTask it is
        // the generic server error string.
        listener.onStatus(resultCode, resultMsg, 1);

    }

    public void execute(CommonRequest common, ResponseListener callback){
        // The listener is stored on the shared base field, so each execute call replaces the one
        // used by any callback still pending on this executor.
        super.listener = callback;
        CommonTask task = new CommonTask(context, this);
        task.setRequest(common);
        // The key string chooses the ApiRequests call inside CommonTask.executeApi and must match
        // one of its cases exactly.
        task.execute("SETTING_INFO");
    }
}
