/*
 * Jackson target for one device record: unknown JSON fields are ignored and missing ones stay
 * null. toString prints each of the five fields on its own labelled line, shows null for absent
 * values, and ends with a newline.
 */
package com.fenvovik.tocsoda.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown= true)
public class DeviceInfoResult {
	public String type;             // 디바이스 구분
	public String name;             // 디바이스명
	public String expr_yn;          // 재사용 여부
	public String device_id;        // 단말 아이디
	public String rgst_date;        // 등록 일시

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("\ntype : ");
		sb.append(type);
		sb.append("\nname : ");
		sb.append(name);
		sb.append("\nexpr_yn : ");
		sb.append(expr_yn);
		sb.append("\ndevice_id : ");
		sb.append(device_id);
		sb.append("\nrgst_date : ");
		sb.append(rgst_date);
		sb.append("\n");
		return sb.toString();
	}

}
