/*
 * Fetches landing-page data with a Volley GET and blocks the calling thread until one of the two
 * callbacks releases a one-shot latch. The success listener stores the parsed reply in the
 * landingPageModel field, which getLandingPage resets before queuing and returns after the wait.
 * Because the result passes through that instance field, one instance should serve one call at a
 * time.
 */
package com.galmedex.mhtcrm.WebService;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.galmedex.mhtcrm.WebService.Model.LandingPageModel;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;

public class GetWebService {
    private LandingPageModel landingPageModel;

    /**
     * Queues the request and waits for its reply, so it is called off the main thread, as from
     * AsyncTask.doInBackground. Returns null when the request fails.
     */
    public LandingPageModel getLandingPage(RequestQueue requestQueue) {
        // Count of one: whichever callback fires counts it down once, and await then returns.
        final CountDownLatch done = new CountDownLatch(1);
        // Reset so a failed call does not return the previous call's result.
        landingPageModel = null;

        String url = WebserviceLink.getWebServiceURL() + "/api/news/getLandingInfo";
        Log.d("URL", url);
        GsonRequest<LandingPageModel> request = new GsonRequest<LandingPageModel>(Request.Method.GET,
                url, null, LandingPageModel.class, new Response.Listener<LandingPageModel>() {
            @Override
            public void onResponse(LandingPageModel response) {
                Log.d("response", response.toString());
                landingPageModel = response;
                done.countDown();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Log.d("String", error.toString());
                    // networkResponse is null when no HTTP reply arrived, as on a timeout; the
                    // resulting NullPointerException is caught below.
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    LandingPageModel landingPageModel =
                            new GsonBuilder().create().fromJson(responseBody,
                                    LandingPageModel.class);

                    Log.d("responseBody", responseBody);
                    // An error reply yields null even when its body parses, because the parsed
                    // value is held only in the local of the same name.
                    GetWebService.this.landingPageModel = null;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Outside the try so the waiting thread is released even after a caught exception.
                done.countDown();
            }
        });

        requestQueue.add(request);
        try {
            // If interrupted, the trace is printed and the field's current value, usually null, is
            // returned.
            done.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return landingPageModel;
    }
}
