/*
 * Turns a Volley failure into feedback: it closes any progress dialog, then passes the HTTP status
 * code to the caller's listener, or shows a generic error toast when no listener was given.
 */
package com.dalbetro.volley;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalbetro.web.OnErrorResponseListener;

public class VolleyErrorListener implements Response.ErrorListener {

    // Fattori variabili
    private ProgressDialog progress;
    private OnErrorResponseListener onErrorResponseListener;
    private Context context;

    /** Costruttore
     * @param context
     */
    public VolleyErrorListener(Context context, OnErrorResponseListener onErrorResponseListener,
                               ProgressDialog progress){
        this.context = context;
        this.onErrorResponseListener = onErrorResponseListener;
        this.progress = progress;
    }

    /**
     * With this constructor both listener and dialog are null, so every error only shows the
     * toast.
     */
    public VolleyErrorListener(Context context){
        this.context = context;
    }

    /** Mostra Toast in caso di errore
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        if (progress != null) {
            progress.dismiss();
        }

        if (onErrorResponseListener != null){

            if (error.networkResponse != null) {
                onErrorResponseListener.onErrorResponse(error.networkResponse.statusCode);
            }else {
                // No HTTP response arrived (timeout, no connection, or a ParseError from
                // VolleyRequest), so -1 is passed as the status.
                onErrorResponseListener.onErrorResponse(-1);
            }

        }else{
            Toast.makeText(context, "Si è verificato un errore.", Toast.LENGTH_LONG).show();
        }


    }
}
