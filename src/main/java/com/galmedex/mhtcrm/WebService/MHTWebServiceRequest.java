/*
 * Sends a JSON request through the app's shared Volley queue as soon as it is constructed, and
 * reports progress to an optional State listener. An optional request object is converted to JSON
 * with Gson and sent as the body. The reply is read as an envelope whose code, msg and data fields
 * decide the outcome: code "000" deserializes data into the caller's Type and passes it to
 * onComplete, any other code goes to onError, and transport failures go to onConnectionError.
 * Requests carry TAG so the queue can cancel them together.
 */
package com.galmedex.mhtcrm.WebService;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.WebService.Model.SuccessModel;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class MHTWebServiceRequest<T> {
    /**
     * onStart runs synchronously in the constructor; a server reply then gives onComplete or
     * onError followed by onStop, and a transport failure gives onStop followed by
     * onConnectionError.
     */
    public interface State<T> {
        void onStart();

        void onComplete(T result);

        void onError(String code, String error);

        void onConnectionError();

        void onStop();
    }

    public static String TAG = "MHTWebServiceRequest";

    /**
     * type is a reflect Type, so a generic type such as a Gson TypeToken's getType() can describe
     * T.
     */
    public MHTWebServiceRequest(int method, String url, Object object, final Type type, final State<T> onStateListener) {
        Log.d("url", url);

        if (onStateListener != null) {
            onStateListener.onStart();
        }
        JSONObject body = null;
        if (object != null) {
            String json = new GsonBuilder().create().toJson(object);
            try {
                // An object that serializes to a JSON array, such as a List, throws here; the
                // trace is printed and the request is sent with no body.
                body = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("Object", json);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                SuccessModel successModel = gson.fromJson(response.toString(), SuccessModel.class);
                Log.d("response.toString()", response.toString());

                if (successModel.code.equals("000")) {
                    if (onStateListener != null) {
                        // data is written back to JSON and parsed again, turning whatever Gson
                        // built for the envelope into the requested type.
                        T result = new GsonBuilder().create().fromJson(new Gson().toJson(successModel.data), type);
                        onStateListener.onComplete(result);
                    }
                } else {
                    if (onStateListener != null) {
                        onStateListener.onError(successModel.code, successModel.msg);
                    }
                }
                if (onStateListener != null) {
                    onStateListener.onStop();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getLocalizedMessage() != null) {
                    Log.d("Error", error.getLocalizedMessage());
                }
                if (onStateListener != null) {
                    // Order differs from the success path: onStop comes before the error callback
                    // here.
                    onStateListener.onStop();
                    onStateListener.onConnectionError();
                }
            }
        });

        // The tag lets RequestQueue.cancelAll(TAG) cancel every request made by this class.
        jsonObjectRequest.setTag(TAG);
        AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
}
