/*
 * Holds the latest app version read by Jackson, with unknown JSON fields ignored, and prints it as
 * one labelled line in toString.
 */
package com.fenvovik.tocsoda.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppNewVersionResult {
  public String AppVersion;             // 최신버전
  
  @Override
  public String toString(){
    StringBuilder sb = new StringBuilder();
    sb.append("\nappVersion : ");
    sb.append(AppVersion);
    return sb.toString();
  }
}
