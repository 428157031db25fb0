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
	public void onSuccess(String tag, String response) {
		
		// Only tag "0000" is parsed. Any other tag, or a parse failure, reaches the listener as
		// status 1 with the server error message.
		if (tag.equals("0000")) {
			
			Logger.info("ExceptionPageCheckExecutor + " + response );
			ObjectMapper mapper = new ObjectMapper();
			try {
				// The body is expected to be a JSON array of ExceptionPageInfoResult.
				ArrayList<ExceptionPageInfoResult> result = mapper.readValue(response, new TypeReference<ArrayList<ExceptionPageInfoResult>>() { });
				listener.onData( tag, result );
				
			} catch (IOException e) {
				Logger.logException(e);
				
				Logger.error( "ExceptionPageCheckExecutor Exception " );
				listener.onStatus( tag, context.getString(R.string.server_error_msg), 1);
				
			} catch ( Exception e ) {
				Logger.logException(e);
				
				Logger.error( "ExceptionPageCheckExecutor Exception " );
				listener.onStatus( tag, context.getString(R.string.server_error_msg), 1);
			}
		}
		else {
			listener.onStatus( tag, context.getString(R.string.server_error_msg), 1);
		}
		
	}

	@Override
	public void onError(String tag, String error, String description) {
		Logger.error( "ExceptionPageCheckExecutor + " + error );
		
		// Errors reach the listener as status 1 with the description.
		listener.onStatus( tag, description, 1);
	}

	public void execute(CommonRequest request, ResponseListener listener) {
		
		this.listener = listener;
		
		CommonTask task = new CommonTask(context, this);
		task.setRequest(request);
		
		// "EXCEPTION_PAGE" is the argument passed to CommonTask.
		task.execute(new String[] {"EXCEPTION_PAGE"});
	}

}
