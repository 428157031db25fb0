/*
 * Sends an EXCEPTION_PAGE request through a CommonTask and parses a 0000 reply into a list of
 * ExceptionPageInfoResult for the listener's onData. Non-0000 codes and parse failures report the
 * app's server error string as status 1. Transport errors report the server's own description
 * instead, so the message shown depends on which path failed.
 */
package com.fenvovik.tocsoda.api.executor;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.http.CommonTask;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.network.data.ExceptionPageInfoResult;
import com.fenvovik.tocsoda.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class ExceptionPageCheckExecutor extends BaseExecutor {
	
	
	public ExceptionPageCheckExecutor(Context context) {
		super(context);
		
	}

	@Override
	public void onSuccess(String resultCode, String response) {
		
		// Only result code "0000" is parsed. Any other code, or a parse failure, reaches the listener as
		// status 1 with the server error message.
		if (resultCode.equals("0000")) {
			
			Logger.info("ExceptionPageCheckExecutor + " + response );
			ObjectMapper mapper = new ObjectMapper();
			try {
				// TypeReference carries the generic element type past erasure, so each array item
				// becomes an ExceptionPageInfoResult; an empty array gives an empty list.
				ArrayList<ExceptionPageInfoResult> result = mapper.readValue(response, new TypeReference<ArrayList<ExceptionPageInfoResult>>() { });
				listener.onData( resultCode, result );
				
			} catch (IOException e) {
				Logger.logException(e);
				
				Logger.error( "ExceptionPageCheckExecutor Exception " );
				listener.onStatus( resultCode, context.getString(R.string.server_error_msg), 1);
				
			} catch ( Exception e ) {
				// Catches anything else the parse or the listener's onData throws, with the same
				// outcome as the IOException branch.
				Logger.logException(e);
				
				Logger.error( "ExceptionPageCheckExecutor Exception " );
				listener.onStatus( resultCode, context.getString(R.string.server_error_msg), 1);
			}
		}
		else {
			listener.onStatus( resultCode, context.getString(R.string.server_error_msg), 1);
		}
		
	}

	@Override
	public void onError(String resultCode, String error, String description) {
		Logger.error( "ExceptionPageCheckExecutor + " + error );
		
		listener.onStatus( resultCode, description, 1);
	}

	public void execute(CommonRequest request, ResponseListener listener) {
		
		// Set before the task starts because both callbacks read it.
		this.listener = listener;
		
		CommonTask task = new CommonTask(context, this);
		task.setRequest(request);
		
		task.execute(new String[] {"EXCEPTION_PAGE"});
	}

}
