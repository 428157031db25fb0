/*
 * Requests the current user's info through CommonTask under the USER_INFO key and hands the
 * outcome to a ResponseListener. The success payload is mapped with Jackson onto LoginResult and
 * sent to onData. Server error codes, network failures and parse errors all go to onStatus. The
 * listener is set by execute, so execute must be called before any callback can arrive.
 */
package com.fenvovik.tocsoda.api.executor;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.http.CommonTask;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.network.data.LoginResult;
import com.fenvovik.tocsoda.util.Logger;

import java.io.IOException;

public class UserInfoExecutor extends BaseExecutor {
    public UserInfoExecutor(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(String resultCode, String resultData) {
        // If parsing fails the exception is logged and the listener gets onStatus with the server
        // error message.
        try {
            Logger.info("UserInfoExecutor + " + resultData);
            ObjectMapper objectMapper = new ObjectMapper();
            // The user-info payload is read into LoginResult; a field that the class can't map
            // makes readValue throw, which ends in onStatus below.
            LoginResult result = objectMapper.readValue(resultData, LoginResult.class);
            listener.onData(resultCode, result);
        }  catch (IOException ex) {
            Logger.logException(ex);
            Logger.error("UserInfoExecutor Exception " );
            listener.onStatus(resultCode, context.getString(R.string.server_error_msg), 1);
        } catch (Exception ex) {
            Logger.logException(ex);
            Logger.error("UserInfoExecutor Exception " );
            listener.onStatus(resultCode, context.getString(R.string.server_error_msg), 1);
        }

    }
    @Override
    public void onError(String resultCode, String resultData, String resultMsg) {
        Logger.error("UserInfoExecutor + " + resultData);
        // resultData holds the whole response body for server error codes and is empty for the
        // network codes 9900 and 9901, so it is only logged.
        listener.onStatus(resultCode, resultMsg, 1);

    }

    public void execute(CommonRequest common, ResponseListener callback){
        // This assignment must come before task.execute, since the task calls back into this
        // executor and those callbacks read listener.
        super.listener = callback;
        CommonTask task = new CommonTask(context, this);
        task.setRequest(common);
        task.execute("USER_INFO");
    }
}
