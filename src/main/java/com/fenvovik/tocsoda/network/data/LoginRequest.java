/*
 * Login parameters built on the user id and password held by the base class. Like
 * DeviceInfoRequest, it keeps its own naverKey field, because the parent constructor it calls
 * leaves the parent's naverKey null.
 */
package com.fenvovik.tocsoda.network.data;

import com.fenvovik.tocsoda.util.Logger;

import java.util.HashMap;

public class LoginRequest extends CommonRequest{
	private String naverKey;		// 네이버 key
	private String regId;				// 푸시 아이디
	private String agreeYn;         // 광고성 받기 동의 여부 (Y/N)
	private String beforeDeviceID;       // before_device	
	
	public LoginRequest(String userId, String password, 
			String regId, String naverKey, String agreeYn, String beforeDeviceID){
		super(userId, password);
		this.regId = regId;
		this.naverKey = naverKey;
		this.agreeYn = agreeYn;
		this.beforeDeviceID = beforeDeviceID;
		
		Logger.info("LoginRequest naverKey : " + naverKey);
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		if(naverKey != null){
			params.put("naver_key", naverKey);
		}
		// Unlike naver_key, these three keys are put even when their values are null, so the map
		// can then hold a key with a null value.
		params.put("agreeYn", agreeYn);
		params.put("reg_id", regId);		
		params.put("beforeDeviceID", beforeDeviceID);
		return params;
	}
}
