/*
 * Jackson target holding an API domain and a web domain, with unknown fields ignored; toString
 * prints both on labelled lines and shows null for an absent field.
 */
package com.fenvovik.tocsoda.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown= true)
public class GoogleTestResult {
	public String apiDomain;	// api 도메인
	public String webDomain;	// web 도메인

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\napiDomain: ");
		sb.append(this.apiDomain);
		sb.append("\nwebDomain: ");
		sb.append(this.webDomain);
		sb.append("\n");
		return sb.toString();
	}
}
