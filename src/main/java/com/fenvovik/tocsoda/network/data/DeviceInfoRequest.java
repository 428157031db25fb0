/*
 * Adds the device id and the naver key to the base parameters. The naverKey field here hides the
 * parent's field, which this constructor leaves null, so naver_key reaches the map only through
 * the override below.
 */
package com.fenvovik.tocsoda.network.data;

import com.fenvovik.tocsoda.util.Logger;

import java.util.HashMap;

public class DeviceInfoRequest extends CommonRequest {

	private String naverKey;		// 네이버 key
	private String deviceId;	// 디바이스아이디
	
	public DeviceInfoRequest(String userId, String password, String deviceId, String naverKey){
		super(userId, password);
		this.deviceId = deviceId;
		this.naverKey = naverKey;
		
		Logger	.info("DeviceInfoRequest deviceId : " + deviceId);
	}
	


	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		params.put("req_device_id", deviceId);
		if(naverKey != null){
		    params.put("naver_key", naverKey);
		}
		return params;
	}
}
