/*
 * HTTP verbs for a call; VolleyRequest maps each to Volley's Method constant.
 */
package com.dalbetro.web;

public enum CallMethod {

    GET,

    POST,

    PUT,

    DELETE;

}
