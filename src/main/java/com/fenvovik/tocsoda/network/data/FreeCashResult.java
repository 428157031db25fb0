/*
 * Jackson target for a reward response, with status, keys, ad id, ad count and coin amount all
 * kept as strings. toString prints the six public fields on labelled lines but leaves out
 * responseBody, which is filled only through its setter.
 */
package com.fenvovik.tocsoda.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FreeCashResult {
  
  public String status;
  public String pubkey;
  public String usrkey;
  public String adv_id;
  public String ad_cnt;
  public String ad_coin;
  private String responseBody;
  
  public void setResponseBody(String responseBody) {
    this.responseBody = responseBody;
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("\nstatus : ");
    sb.append(status);
    sb.append("\npubkey : ");
    sb.append(pubkey);
    sb.append("\nusrkey : ");
    sb.append(usrkey);
    sb.append("\nadv_id : ");
    sb.append(adv_id);
    sb.append("\nad_cnt : ");
    sb.append(ad_cnt);
    sb.append("\nad_coin : ");
    sb.append(ad_coin);
    sb.append("\n");
    return sb.toString();
  }
  
}
