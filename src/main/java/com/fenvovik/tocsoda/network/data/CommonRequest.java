/*
 * Base request that turns its fields into a POST parameter map. One constructor sets only naverKey
 * and the other sets only userId and password. getRequestParams adds each of these only when it is
 * non-null, and it always adds device_type, which is fixed at 2. Subclasses extend the map by
 * calling super.getRequestParams and then putting their own keys.
 */
package com.fenvovik.tocsoda.network.data;

import com.fenvovik.tocsoda.util.Crypto;

import java.util.HashMap;

public class CommonRequest {

    private String naverKey;		// 네이버 key
    private int deviceType = 2;		// 디바이스 타입
    private String userId;			// user_id
    private String password;		// password

    public CommonRequest(String naverKey){
        super();
        this.naverKey = naverKey;
    }

    public CommonRequest(String userId, String password){
        super();
        this.userId = userId;
        this.password = password;
    }

    /**
     * 암호화 처리 setter
     *
     * @param no_encoding_userId
     * @param no_encoding_password
     */
    private void setEncoding(String no_encoding_userId, String no_encoding_password) {
        // A null input gives a null field, and getRequestParams then leaves that key out of the
        // map.
        if (no_encoding_userId == null) this.userId = null;
        else this.userId = Crypto.encode(no_encoding_userId.getBytes(), 16);
        if (no_encoding_password == null) this.password = null;
        else this.password = Crypto.encode(no_encoding_password.getBytes(), 16);
    }

    /**
     * DEVICE TYPE
     *
     * @return
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * 비밀번호
     *
     * @return
     */
    public String getPassword() {
        return password;
    }

    /**
     * Post 형식 요청 파라미터 리턴
     *
     * @return
     */
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        if(userId != null){
            params.put("user_id", userId);
        }
        if(password != null){
            params.put("password", password);
        }
        if(naverKey != null){
            params.put("naver_key", naverKey);
        }
        // This key is put even when every other field is null, so the returned map is never empty.
        params.put("device_type", String.valueOf(deviceType));
        return params;
    }

    /**
     * user_id
     *
     * @return
     */
    public String getUserId() {
        return userId;
    }
}
