/*
 * Sends a DEVICE_LIST request through a CommonTask and turns a 0000 reply into a list of
 * DeviceInfoResult for the listener. Other result codes still go to onData, with an empty list.
 * Parse failures and transport errors go to onStatus as status 1.
 */
package com.fenvovik.tocsoda.api.executor;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.http.CommonTask;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.network.data.DeviceInfoResult;
import com.fenvovik.tocsoda.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class DeviceListExecutor extends BaseExecutor {
	
	
	public DeviceListExecutor(Context context) {
		super(context);
		
	}

	@Override
	public void onSuccess(String resultCode, String response) {
		
		
		
		// Only result code "0000" parses the body, as a JSON array of DeviceInfoResult.
		if (resultCode.equals("0000")) {
			Logger.info("DeviceListExecutor + " + response );
			
			ObjectMapper mapper = new ObjectMapper();
			try {
				// The anonymous TypeReference keeps the element type that erasure would drop, so
				// Jackson builds DeviceInfoResult objects rather than maps; a body such as
				// [{...},{...}] gives a two-element list.
				ArrayList<DeviceInfoResult> result = mapper.readValue(response, new TypeReference<ArrayList<DeviceInfoResult>>() { });
				listener.onData( resultCode, result );
				
			} catch (IOException e) {
				// Reached when the body is not a JSON array or its items do not map to
				// DeviceInfoResult.
				Logger.logException(e);
				Logger.error( "DeviceListExecutor Exception " );
				listener.onStatus( resultCode, context.getString(R.string.server_error_msg), 1);
				
			} catch ( Exception e ) {
				Logger.logException(e);
				Logger.error( "DeviceListExecutor Exception " );
				listener.onStatus( resultCode, context.getString(R.string.server_error_msg), 1);
			}
		}
		else {
			// A result code other than "0000" yields an empty list instead of an error, so callers cannot tell
			// "no devices" from a failed status.
			listener.onData( resultCode, new ArrayList<DeviceInfoResult>() );
		}
	}

	@Override
	public void onError(String resultCode, String error, String description) {
		Logger.error( "DeviceListExecutor + " + error );
		
		listener.onStatus( resultCode, description, 1);
	}

	public void execute(CommonRequest request, ResponseListener listener) {
		
		// Set before the task starts because both callbacks report to this field.
		this.listener = listener;
		
		CommonTask task = new CommonTask(context, this);
		task.setRequest(request);
		
		task.execute(new String[] {"DEVICE_LIST"});
	}

}
