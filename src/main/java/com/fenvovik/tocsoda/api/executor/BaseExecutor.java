/*
 * Shared state for the request executors: the Context for building tasks and reading strings, and
 * the listener that execute stores for the callbacks.
 */
package com.fenvovik.tocsoda.api.executor;

import android.content.Context;

import com.fenvovik.tocsoda.http.CommonTask;
import com.fenvovik.tocsoda.http.ResponseListener;

public abstract class BaseExecutor implements CommonTask.CommonCallback {

	
	protected Context context;
	
	protected ResponseListener	listener;
	
	public BaseExecutor(Context context ) {
		
		this.context = context;
	}
}
