/*
 * Sends a SET_CONFIG_PUSH request, built from a SetPushRequest, through a CommonTask. Any success
 * reaches the listener as the result code with null data, and any error as the server's
 * description with status 1.
 */
package com.fenvovik.tocsoda.api.executor;

import android.content.Context;

import com.fenvovik.tocsoda.http.CommonTask;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.SetPushRequest;
import com.fenvovik.tocsoda.util.Logger;

public class SetPushExecutor extends BaseExecutor {
	
	
	public SetPushExecutor(Context context) {
		super(context);
		
	}

	@Override
	public void onSuccess(String resultCode, String response) {
		
		Logger.info("SettingExecutor + " + response);
		
		listener.onData( resultCode, null );
	}

	@Override
	public void onError(String resultCode, String error, String description) {
		Logger.error( "SettingExecutor + " + error );
		
		listener.onStatus( resultCode, description, 1);
	}

	public void execute(SetPushRequest request, ResponseListener listener) {
		
		// Set before the task starts because both callbacks report to it.
		this.listener = listener;
		
		CommonTask task = new CommonTask(context, this);
		task.setRequest(request);
		
		task.execute(new String[] {"SET_CONFIG_PUSH"});
	}

}
