package com.fenvovik.tocsoda.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 일반 API용 Result
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
@JsonIgnoreProperties(ignoreUnknown= true)
public class CommonResult<T> {
	public String resultCode;	// REST API 성공여부
	public String resultMsg;	// REST API 성공/실패에 따른 메시지
	public String resultData;	// REST API 결과값


	// Parses the raw body by hand. resultData keeps its JSON text form, so an object or array
	// arrives as a string for later parsing.
	public CommonResult(String res) {
		try {
			JSONObject object = new JSONObject(res);

			resultCode = object.getString("resultCode");
			// If resultMsg is missing, resultCode is already set, so the catch keeps it and
			// resultData stays null.
			resultMsg = object.getString("resultMsg");

			// A JSON null reads back as the text "null", so it maps to Java null here. A string
			// value "null" is treated the same way.
			if (object.has("resultData") && !object.get("resultData").toString().equals("null")) {
				resultData = object.get("resultData").toString();
			} else {
				resultData = null;
			}

		} catch (JSONException j) {
			j.printStackTrace();
			// A body that is not JSON or lacks resultCode counts as a failed exchange.
			if (resultCode == null) {
				resultCode = "9900";
			}
		}

	}
}
