package com.fenvovik.tocsoda.network.data;

import com.fenvovik.tocsoda.util.Logger;

import java.util.HashMap;

public class FreeCashRequest extends CommonRequest {
  
  private String pubkey;                /// App의 고유 값
  private String usrkey;                  /// app에서 사용자 구분할 수 있는 키
  
  public FreeCashRequest(String pubkey, String usrkey) {
    // pubkey and usrkey become the parent's userId and password. They never go out under those
    // names, because getRequestParams is replaced below.
    super(pubkey, usrkey);
    this.pubkey = pubkey;
    this.usrkey = usrkey;

    Logger.info("FreeCashRequest pubkey : " + pubkey);
    Logger.info("FreeCashRequest usrkey : " + usrkey);
  }
  
  /**
   * 프리캐시 무료 충전 APP키
   * @return
   */
  public String getPubkey() {
    return pubkey;
  }
  
  /**
   * 프리캐시 무료 충전 APP할당된 USER키
   * @return
   */
  public String getUsrkey() {
    return usrkey;
  }
  
  @Override
  public HashMap<String, String> getRequestParams() {
    // A fresh map is built, so device_type and the parent's keys are never sent.
    HashMap<String, String> params = new HashMap<>();
    params.put("pubkey", pubkey);
    params.put("usrkey", usrkey);
    return params;
  }
}
