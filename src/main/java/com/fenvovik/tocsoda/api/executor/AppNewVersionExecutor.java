/*
 * Sends an APP_NEW_VERSION request through a CommonTask and uses Jackson to turn the response body
 * into an AppNewVersionResult. The parsed object reaches the listener's onData with the result
 * code, and transport errors reach onStatus with the server's description as status 1.
 */
package com.fenvovik.tocsoda.api.executor;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.http.CommonTask;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.AppNewVersionResult;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.util.Logger;

import java.io.IOException;

public class AppNewVersionExecutor extends BaseExecutor {
	
	
	public AppNewVersionExecutor(Context context) {
		super(context);
		
	}

	@Override
	public void onSuccess(String resultCode, String response) {
		
		Logger.info("AppNewVersionExecutor + " + response );
		
		// A new ObjectMapper is made per response. The result code is not checked, so any body
		// that maps to AppNewVersionResult is passed on as data.
		ObjectMapper mapper = new ObjectMapper();
		try {
			// If parsing fails, both catch branches log it and report the server error message to
			// the listener as status 1.
			AppNewVersionResult result = mapper.readValue(response, AppNewVersionResult.class);
			listener.onData( resultCode, result );
			
		} catch (IOException e) {
			Logger.logException(e);
			Logger.error( "AppNewVersionExecutor Exception " );
			listener.onStatus( resultCode, context.getString(R.string.server_error_msg), 1);
			
		} catch ( Exception e ) {
			Logger.logException(e);
			Logger.error( "AppNewVersionExecutor Exception " );
			listener.onStatus( resultCode, context.getString(R.string.server_error_msg), 1);
		}
	}

	@Override
	public void onError(String resultCode, String error, String description) {
		Logger.error( "AppNewVersionExecutor + " + error );
		
		listener.onStatus( resultCode, description, 1);
	}

	public void execute(CommonRequest request, ResponseListener listener) {
		
		// Must be set before task.execute, since onSuccess and onError report to this field;
		// reusing the executor replaces the earlier listener.
		this.listener = listener;
		
		CommonTask task = new CommonTask(context, this);
		task.setRequest(request);
		
		task.execute(new String[] {"APP_NEW_VERSION"});
	}

}
