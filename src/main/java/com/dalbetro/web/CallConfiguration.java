/*
 * Supplies the headers, content type and body for a request, with the content type following from
 * whether a body was given.
 */
package com.dalbetro.web;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers, content type and body of a call; a body is sent as JSON.
 */
public class CallConfiguration {

    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    private String body;

    public CallConfiguration(Context context) {
    }

    public CallConfiguration(Context context, String body) {
        this.body = body;
    }

    /**
     * A new map on each call holding only the Accept header, so a caller may add to it.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        return headers;
    }

    /**
     * JSON when a body is set, form encoding when it is null; the context-only constructor leaves
     * body null, so it gives the form type.
     */
    public String getContentType() {
        return body != null ? JSON_CONTENT_TYPE : FORM_CONTENT_TYPE;
    }

    public String getBody() {
        return body;
    }
}
