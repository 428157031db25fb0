/*
 * Sends an APP_LOGOUT request through a CommonTask and reports to a ResponseListener. Every
 * success gives the result code with null data, and the body is only logged. Every error gives the
 * server's description as status 1.
 */
package com.fenvovik.tocsoda.api.executor;

import android.content.Context;

import com.fenvovik.tocsoda.http.CommonTask;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.util.Logger;

public class LogoutExecutor extends BaseExecutor {
	
	
	public LogoutExecutor(Context context) {
		super(context);
		
	}

	@Override
	public void onSuccess(String resultCode, String response) {
		
		Logger.info("LogoutExecutor + " + response);
		
		listener.onData( resultCode, null );
	}

	@Override
	public void onError(String resultCode, String error, String description) {
		Logger.error( "LogoutExecutor + " + error );
		
		listener.onStatus( resultCode, description, 1);
	}

	public void execute(CommonRequest request, ResponseListener listener) {
		
		// Set before the task starts because both callbacks read this field.
		this.listener = listener;
		
		CommonTask task = new CommonTask(context, this);
		task.setRequest(request);
		
		task.execute(new String[] {"APP_LOGOUT"});
	}

}
