/*
 * Adds one flag value to the base user id, password and device type, put under the key flag even
 * when it is null.
 */
package com.fenvovik.tocsoda.network.data;

import java.util.HashMap;

public class SetPushRequest extends CommonRequest{

	private String flag;			// Y, N
	public SetPushRequest(String userId, String password, String flag){
		super(userId, password);
		this.flag = flag;
	}
	
	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		params.put("flag", flag);
		return params;
	}
}
