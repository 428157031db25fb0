package com.fenvovik.tocsoda.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 웹 동의 결과 (로그인 url용)
 * 
 * redirectUri
 * name
 * resultCode
 */
@JsonIgnoreProperties(ignoreUnknown = true) // JSON에 있는데 멤버 변수에 없는 경우 무시

public class WebLoginResult {

    /**
     * Filled by Jackson from the login result JSON; unknown keys are ignored by the class
     * annotation, missing ones stay null.
     */
    public String redirectUri;
    public String name;
    public String resultCode;

    @Override
    public String toString() {
        return "\nredirectUri : " + redirectUri + "\n" +
                "name : " + name + "\n" +
                "resultCode : " + resultCode + "\n";
    }
}
