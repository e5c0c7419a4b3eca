package com.dalbetro.web;

/**
 * statusCode is -1 when no HTTP response was received at all.
 */
public interface OnErrorResponseListener {

    /**
     * Questo metodo viene invocato quando la richiesta http fallisce
     * @param statusCode status code della risposta del server
     */
    void onErrorResponse(int statusCode);
}
