/*
 * Jackson target with a single expr_page field and unknown JSON fields ignored; toString prints it
 * as one labelled line ending in a newline.
 */
package com.fenvovik.tocsoda.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExceptionPageInfoResult {
    public String expr_page;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nexpr_page : ");
        sb.append(expr_page);
        sb.append("\n");
        return sb.toString();
    }
}
