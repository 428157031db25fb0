/*
 * Sends a SETTING request, built from a SettingRequest, through a CommonTask. Each success gives
 * the listener the result code with null data, and the body is only logged. Each error gives the
 * server's description as status 1.
 */
package com.fenvovik.tocsoda.api.executor;

import android.content.Context;

import com.fenvovik.tocsoda.http.CommonTask;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.SettingRequest;
import com.fenvovik.tocsoda.util.Logger;

public class SettingExecutor extends BaseExecutor {
	
	
	public SettingExecutor(Context context) {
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

	public void execute(SettingRequest request, ResponseListener listener) {
		
		// Set before the task starts because both callbacks report to it.
		this.listener = listener;
		
		CommonTask task = new CommonTask(context, this);
		task.setRequest(request);
		
		task.execute(new String[] {"SETTING"});
	}

}
