/*
 * Sends an APP_NAVER_LOGIN request through a CommonTask and maps the reply to a LoginResult, the
 * same type LoginExecutor produces, so both login paths feed the listener alike. Unlike
 * LoginExecutor, it takes a plain CommonRequest.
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

public class NaverLoginExecutor extends BaseExecutor {
	
	
	public NaverLoginExecutor(Context context) {
		super(context);
		
	}

	@Override
	public void onSuccess(String resultCode, String response) {
		
		Logger.info("NaverLoginExecutor + " + response);
		
		// The result code is not checked, so any body that maps to LoginResult goes to onData with
		// the code beside it.
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Parsed to the same LoginResult as LoginExecutor. If parsing fails, the listener gets
			// the server error message as status 1.
			LoginResult result = mapper.readValue(response, LoginResult.class);
			listener.onData( resultCode, result );
			
		} catch (IOException e) {
			Logger.logException(e);
			
			Logger.error( "NaverLoginExecutor Exception " );
			listener.onStatus( resultCode, context.getString(R.string.server_error_msg), 1);
			
		} catch ( Exception e ) {
			// Catches non-IO exceptions too, including one thrown by the listener's onData, with
			// the same status 1 report.
			Logger.logException(e);
			
			Logger.error( "NaverLoginExecutor Exception " );
			listener.onStatus( resultCode, context.getString(R.string.server_error_msg), 1);
		}
	}

	@Override
	public void onError(String resultCode, String error, String description) {
		Logger.error( "NaverLoginExecutor + " + error );
		
		listener.onStatus( resultCode, description, 1);
	}

	public void execute(CommonRequest request, ResponseListener listener) {
		
		// Set before the task starts because both callbacks report to this field.
		this.listener = listener;
		
		CommonTask task = new CommonTask(context, this);
		task.setRequest(request);
		
		task.execute(new String[] {"APP_NAVER_LOGIN"});

	}

}
