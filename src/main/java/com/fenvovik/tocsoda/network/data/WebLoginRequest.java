/*
 * Stand-alone parameter holder that does not extend CommonRequest, so its map has no device_type,
 * user_id or password entries. getRequestParams always returns exactly these five keys, each put
 * even when its value is null.
 */
package com.fenvovik.tocsoda.network.data;

import java.util.HashMap;

public class WebLoginRequest {
	/** 로그인 타입 */
    private String loginType;

    /** 로그인 토큰 */
    private String loginToken;

    /** APP LOGIN 회원번호 */
    private String membNo;

    /** 단말 고유번호 */
    private String deviceId;

    /** Y, N 성인여부 */
    private String adultYn;
    
    public WebLoginRequest(String loginType, String loginToken, String membNo, String deviceId, String adultYn){
    	this.loginType  = loginType;
    	this.loginToken = loginToken;
    	this.membNo 	= membNo;
    	this.deviceId 	= deviceId;
    	this.adultYn 	= adultYn;
    }
    
	public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginType", loginType);
        params.put("loginToken", loginToken);
        params.put("membNo", membNo);
        params.put("deviceId", deviceId);
        params.put("adultYn", adultYn);
        return params;
    }
}
