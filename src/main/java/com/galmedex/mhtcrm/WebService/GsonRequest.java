/*
 * Extends Volley's Request so a call can send a JSON string as a UTF-8 body and get back an object
 * of a given class. parseNetworkResponse runs on Volley's network thread: it decodes the bytes
 * with the charset from the reply headers, falling back to UTF-8, and maps the JSON into clazz.
 * deliverResponse then hands the result to the listener. A reply that is not valid JSON becomes a
 * ParseError, which Volley sends to the error listener instead.
 */
package com.galmedex.mhtcrm.WebService;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * Sends an optional JSON body and reads the reply with Gson into T.
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final String body;
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, String body, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body sends no request body.
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // parseCacheHeaders lets Volley cache the parsed reply according to its HTTP headers.
            return Response.success(gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
