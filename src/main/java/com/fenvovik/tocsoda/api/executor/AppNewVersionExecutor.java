package com.fenvovik.tocsoda.api.executor;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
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
	public void onSuccess(String tag, String response) {
		
		Logger.info("AppNewVersionExecutor + " + response );
		
		ObjectMapper mapper = new ObjectMapper();
		try {
			// If parsing fails, both catch branches only log, and the listener gets no callback at
			// all.
			AppNewVersionResult result = mapper.readValue(response, AppNewVersionResult.class);
			listener.onData( tag, result );
			
		} catch (IOException e) {
			Logger.logException(e);
			Logger.error( "AppNewVersionExecutor Exception " );
			
		} catch ( Exception e ) {
			Logger.logException(e);
			Logger.error( "AppNewVersionExecutor Exception " );
		}
	}

	@Override
	public void onError(String tag, String error, String description) {
		Logger.error( "AppNewVersionExecutor + " + error );
		
		// All errors are reported as status 1 with the description.
		listener.onStatus( tag, description, 1);
	}

	public void execute(CommonRequest request, ResponseListener listener) {
		
		this.listener = listener;
		
		CommonTask task = new CommonTask(context, this);
		task.setRequest(request);
		
		// "APP_NEW_VERSION" is the argument passed to CommonTask.
		task.execute(new String[] {"APP_NEW_VERSION"});
	}

}
