/*
 * Sends a FREE_CASH request through a FreeCashTask instead of a CommonTask, implements
 * FreeCashTask.FreeCashCallback, and passes itself to that task. A successful reply is parsed into
 * a FreeCashResult and handed to onData. Parse failures give the app's server error string and
 * transport errors give the server's description, both as status 1.
 */
package com.fenvovik.tocsoda.api.executor;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.http.FreeCashTask;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.FreeCashRequest;
import com.fenvovik.tocsoda.network.data.FreeCashResult;
import com.fenvovik.tocsoda.util.Logger;

import java.io.IOException;

public class FreeCashExecutor extends BaseExecutor
		implements FreeCashTask.FreeCashCallback {
	
	
	public FreeCashExecutor(Context context) {
		super(context);
		
	}

	@Override
	public void onSuccess(String resultCode, String response) {
		
		// Logs the body at warn level, where the other executors use info.
		Logger.warn("FreeCashExecutor + " + response);
		
		ObjectMapper mapper = new ObjectMapper();
		try {
			// The whole body is parsed as a FreeCashResult with no result code check. If parsing fails, the
			// listener gets the server error message as status 1.
			FreeCashResult result = mapper.readValue(response, FreeCashResult.class);
			listener.onData( resultCode, result );
			
		} catch (IOException e) {
			Logger.logException(e);
			
			Logger.error( "FreeCashExecutor Exception " );
			listener.onStatus( resultCode, context.getString(R.string.server_error_msg), 1);
			
		} catch ( Exception e ) {
			Logger.logException(e);
			
			Logger.error( "FreeCashExecutor Exception " );
			listener.onStatus( resultCode, context.getString(R.string.server_error_msg), 1);
		}

	}

	@Override
	public void onError(String resultCode, String error, String description) {
		// Logs the description alongside the error, which the other executors here leave out.
		Logger.error( "FreeCashExecutor + " + error + " , msg : " + description );
		
		listener.onStatus( resultCode, description, 1);
	}

	public void execute(FreeCashRequest request, ResponseListener listener) {
		
		// Set before the task starts because both callbacks report to it.
		this.listener = listener;
		
		FreeCashTask task = new FreeCashTask(context, this);
		task.setRequest(request);
		
		task.execute(new String[] {"FREE_CASH"});
	}

}
