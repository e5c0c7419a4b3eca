/*
 * Adapts one HTTP call to Volley: the verb, headers, content type and body all come from a
 * CallConfiguration, and Gson turns the response text into T. On a network thread
 * parseNetworkResponse closes the progress dialog, decodes the bytes with the charset from the
 * headers and parses them, preferring a generic Type over a Class. Volley then passes the result
 * to deliverResponse, which hands it to the OnResponseListener, or routes a ParseError to the
 * error listener given at construction.
 */
package com.dalbetro.volley;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalbetro.web.CallConfiguration;
import com.dalbetro.web.CallMethod;
import com.dalbetro.web.OnResponseListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class VolleyRequest<T> extends Request<T> {

    // Fattori variabili
    private final Gson gson = new Gson();
    private Context mContext;
    private OnResponseListener<T> respListener;
    private Class<T> classToParse;
    /**
     * Takes priority over classToParse when both are set, which lets callers parse generic types
     * such as a List of a model.
     */
    private Type typeToParse;
    private ProgressDialog progress;
    private CallConfiguration configuration;

    /**
     * Leaves both target types null; the verb comes from method, unlike the GET-only constructors
     * below.
     */
    public VolleyRequest(Context context, String url,
                         OnResponseListener respListener,
                         Response.ErrorListener errorListener,
                         CallMethod method,
                         CallConfiguration configuration){
        super(VolleyMethodMapping.getVolleyMethod(method), url, errorListener);
        this.mContext = context;
        this.respListener = respListener;
        this.configuration = configuration;

    }

    /**
     * Always a GET, whatever CallConfiguration holds.
     */
    public VolleyRequest(Context context, String url, Class<T> classToParse,
                         OnResponseListener respListener,
                         Response.ErrorListener errorListener,
                         CallConfiguration configuration){
        super(Method.GET, url, errorListener);
        this.mContext = context;
        this.classToParse = classToParse;
        this.respListener = respListener;
        this.configuration = configuration;

    }

    public VolleyRequest(Context context, String url, Class<T> classToParse,
                         OnResponseListener respListener,
                         Response.ErrorListener errorListener,
                         CallMethod method,
                         CallConfiguration configuration){
        super(VolleyMethodMapping.getVolleyMethod(method), url, errorListener);
        this.mContext = context;
        this.classToParse = classToParse;
        this.respListener = respListener;
        this.configuration = configuration;
    }

    public VolleyRequest(Context context, String url, Type typeToParse,
                         OnResponseListener respListener,
                         Response.ErrorListener errorListener,
                         CallConfiguration configuration){
        super(Method.GET, url, errorListener);
        this.mContext = context;
        this.typeToParse = typeToParse;
        this.respListener = respListener;
        this.configuration = configuration;

    }

    public VolleyRequest(Context context, String url, Type typeToParse,
                         OnResponseListener respListener,
                         Response.ErrorListener errorListener,
                         CallMethod method,
                         CallConfiguration configuration){
        super(VolleyMethodMapping.getVolleyMethod(method), url, errorListener);
        this.mContext = context;
        this.typeToParse = typeToParse;
        this.respListener = respListener;
        this.configuration = configuration;

    }


    /**
     * Imposto una barra di avanzamento da mostrare, altrimenti nulla
     * @param progress
     */
    public void setProgress(ProgressDialog progress) {
        this.progress = progress;
    }


    /**
     * configuration must not be null here or in the two methods below; missing headers become an
     * empty map rather than null.
     */
    @Override
    public Map<String, String> getHeaders() {
        return configuration.getHeaders() != null ?
                configuration.getHeaders() :
                new HashMap<String, String>();
    }

    @Override
    public String getBodyContentType() {
        return configuration.getContentType();
    }

    /**
     * String.getBytes uses the platform default charset, which on Android is UTF-8; a null body
     * sends no payload.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        return configuration.getBody() != null ? configuration.getBody().getBytes() : null;
    }

    /**
     * Volley calls this on the main thread after a successful parse; with no listener the result
     * is dropped.
     */
    @Override
    protected void deliverResponse(T response) {

        if (respListener != null)
            respListener.onSuccessResponse(response);

    }

    /**
     * Runs on a Volley worker thread; the dialog is dismissed before parsing, so it closes on both
     * parse success and parse failure.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        // Dismetto la progress bar
        if (progress != null) progress.dismiss();

        try {
            // Uses the charset named in Content-Type, falling back to Volley's default when the
            // header has none.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            try{

                // With no target type the call succeeds with a null result.
                T parsed = typeToParse != null
                        ? gson.<T>fromJson(json, typeToParse)
                        : classToParse != null ? gson.fromJson(json, classToParse) : null;
                // Cache metadata comes from the response's caching headers.
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));

            } catch (JsonSyntaxException e){
                Log.e("ERROR_PARSING", e.getMessage());
                // ParseError carries no network response, so VolleyErrorListener reports it as
                // status -1.
                return Response.error(new ParseError(e));
            }

        } catch (UnsupportedEncodingException e) {
            Log.e("ERROR", e.getMessage());
            return Response.error(new ParseError(e));
        }
    }


    /**
     * Static so it can be called in the super constructor argument, before the instance exists.
     */
    private static class VolleyMethodMapping {

        private static int getVolleyMethod(CallMethod method){

            int volleyMethod = Method.GET;

            // A null method throws NullPointerException here, inside the constructor's super call;
            // GET and any unmapped constant fall to the default.
            switch (method){

                case POST:
                    volleyMethod = Method.POST;
                    break;

                case PUT:
                    volleyMethod = Method.PUT;
                    break;

                case DELETE:
                    volleyMethod = Method.DELETE;
                    break;

                default:
                    volleyMethod = Method.GET;
                    break;

            }

            return volleyMethod;

        }

    }
}
