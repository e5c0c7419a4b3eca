package com.dalbetro.web;

/**
 * Never called when the request or the JSON parsing failed.
 */
public interface OnResponseListener<T> {


    /**
     * Questo metodo viene invocato quando la richiesta http ha ritornato un risultato e la risposta
     * è stata parsata negli oggetti passati al costruttore di CallHttp
     * @param response Risposta del server parsata
     */
    void onSuccessResponse(T response);

}
