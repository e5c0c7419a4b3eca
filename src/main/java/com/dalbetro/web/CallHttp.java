/*
 * Builds and sends one HTTP call through Volley. A constructor fixes the URL, verb,
 * CallConfiguration and a Gson target given as a Class or a generic Type. The setters add success
 * and error listeners and an optional progress dialog. callVolley then picks the matching
 * VolleyRequest constructor, wraps the error listener and dialog in a VolleyErrorListener, sets
 * the retry policy, shows the dialog and queues the request. Listeners and dialog are read only
 * when callVolley runs, so they must be set before it.
 */
package com.dalbetro.web;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalbetro.volley.VolleyErrorListener;
import com.dalbetro.volley.VolleyRequest;

import java.lang.reflect.Type;

public class CallHttp<T> {

    /**
     * Initial timeout in milliseconds, 30 seconds.
     */
    static final int TIMEOUT = 30000;

    private Context context;
    private String url;
    private Class<T> classToParse;
    private Type typeToParse;
    private OnResponseListener<T> respListener;
    private OnErrorResponseListener onErrorResponseListener;
    private ProgressDialog progress;
    // One queue for every call: each queue starts dispatcher threads that are never stopped.
    private static RequestQueue queue;
    private CallConfiguration configuration;
    private CallMethod method;

    /**
     * This and the next constructor default to GET.
     */
    public CallHttp(Context context, String url, Type typeToParse, CallConfiguration configuration){
        this.context = context;
        this.url = url;
        this.typeToParse = typeToParse;
        this.configuration = configuration;
        this.method = CallMethod.GET;
    }

    public CallHttp(Context context, String url, Class<T> classToParse, CallConfiguration configuration){
        this.context = context;
        this.url = url;
        this.classToParse = classToParse;
        this.configuration = configuration;
        this.method = CallMethod.GET;
    }

    public CallHttp(Context context, String url, Type typeToParse, CallMethod method,
                    CallConfiguration configuration){
        this.context = context;
        this.url = url;
        this.typeToParse = typeToParse;
        this.method = method;
        this.configuration = configuration;
    }

    public CallHttp(Context context, String url, Class<T> classToParse, CallMethod method,
                    CallConfiguration configuration){
        this.context = context;
        this.url = url;
        this.method = method;
        this.classToParse = classToParse;
        this.configuration = configuration;
    }

    /**
     * queue is static and created only while null, from the application context, so every CallHttp
     * shares one RequestQueue for the life of the process.
     */
    public VolleyRequest callVolley(){

        // Creo la coda di elaborazione delle richieste, la prima volta
        if (queue == null)
            queue = Volley.newRequestQueue(context.getApplicationContext());

        VolleyRequest request = null;

        // A GET with neither typeToParse nor classToParse leaves request null: nothing is sent and
        // null is returned.
        if (method == CallMethod.GET) {

            if (typeToParse != null) {
                request = new VolleyRequest<T>(context, url,
                        typeToParse, respListener,
                        new VolleyErrorListener(context, onErrorResponseListener, progress),
                        configuration);

            } else if (classToParse != null) {
                request = new VolleyRequest<T>(context, url,
                        classToParse, respListener,
                        new VolleyErrorListener(context, onErrorResponseListener, progress),
                        configuration);
            }


        }else{

            if (typeToParse != null) {
                request = new VolleyRequest<T>(context, url,
                        typeToParse, respListener,
                        new VolleyErrorListener(context, onErrorResponseListener, progress),
                        method, configuration);

            } else if (classToParse != null) {
                request = new VolleyRequest<T>(context, url,
                        classToParse, respListener,
                        new VolleyErrorListener(context, onErrorResponseListener, progress),
                        method, configuration);
            }else{
                // Other verbs may go out with no target type; the success listener then receives
                // null.
                request = new VolleyRequest<T>(context, url,
                        respListener,
                        new VolleyErrorListener(context, onErrorResponseListener, progress),
                        method, configuration);
            }

        }


        // With Volley's defaults of one retry and a backoff multiplier of 1, a timed-out attempt
        // is retried once with the timeout doubled, 30000 + 30000 × 1 = 60000 ms.
        if (request != null) {

            // Setting del timeout
            request.setRetryPolicy(new DefaultRetryPolicy(
                    TIMEOUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The same dialog goes to VolleyRequest, which dismisses it after a response, and to
            // VolleyErrorListener, which dismisses it on failure.
            if (progress != null){
                request.setProgress(progress);

                // Mostro la ProgressBar
                progress.show();
            }

            // Aggiungo alla lista delle chiamate da fare
            queue.add(request);

        }

        return request;
    }


    /** Aggiungo alla chiamata un listener per la risposta
     * @param respListener
     */
    public void setOnResponseListener(OnResponseListener<T> respListener){
        // Read when callVolley builds the request; setting it afterwards has no effect on that
        // request.
        this.respListener = respListener;
    }


    /** Aggiungo alla chiamata un listener per gli errori
     * @param onErrorResponseListener
     */
    public void setOnErrorResponseListener(OnErrorResponseListener onErrorResponseListener){
        this.onErrorResponseListener = onErrorResponseListener;
    }



    /** Imposto una barra di avanzamento da mostrare, altrimenti nulla
     * @param message
     */
    public void setProgressBar(String message, boolean isCancelable){
        // Replaces any earlier dialog for the next callVolley; isCancelable decides whether the
        // back key can dismiss it.
        this.progress = new ProgressDialog(context);
        this.progress.setMessage(message);
        this.progress.setCancelable(isCancelable);
    }

}
