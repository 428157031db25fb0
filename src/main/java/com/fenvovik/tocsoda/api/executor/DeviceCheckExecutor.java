/*
 * Sends a DEVICE_CHECK request through a CommonTask and reduces the reply to a pass or fail for
 * the listener. Result code 0000 gives onData with null data, and the body is only logged.
 */
package com.fenvovik.tocsoda.api.executor;

import android.content.Context;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.http.CommonTask;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.util.Logger;

public class DeviceCheckExecutor extends BaseExecutor {
	
	
	public DeviceCheckExecutor(Context context) {
		super(context);
		
	}

	@Override
	public void onSuccess(String resultCode, String response) {
		
		// Any result code other than "0000" reaches the listener as
		// status 1 with the server error message.
		if (resultCode.equals("0000")) {
			Logger.info("DeviceCheckExecutor + " + response );
			
			// An exception thrown from the listener's onData is caught and logged here, and no
			// onStatus follows it.
			try {
				listener.onData( resultCode, null );
			} catch ( Exception e ) {
				Logger.logException(e);
				Logger.error( "DeviceCheckExecutor Exception " );
			}
		}
		else {
			listener.onStatus( resultCode, context.getString(R.string.server_error_msg), 1);
		}
	}

	@Override
	public void onError(String resultCode, String error, String description) {
		Logger.error( "DeviceCheckExecutor + " + error );
		
		listener.onStatus( resultCode, description, 1);
	}

	public void execute(CommonRequest request, ResponseListener listener) {
		
		// Set before the task starts because both callbacks report to this field.
		this.listener = listener;
		
		CommonTask task = new CommonTask(context, this);
		task.setRequest(request);
		
		task.execute(new String[] {"DEVICE_CHECK"});
	}

}
