/*
 * Wraps the notification endpoints as synchronous POSTs. post builds the input from the saved
 * registration id and an optional item id, then queues a GsonRequest on the shared queue. It
 * blocks on a RequestFuture that acts as both the success and the error listener. Because get
 * blocks the caller while the reply is delivered elsewhere, these methods belong on a background
 * thread.
 */
package com.galmedex.mhtcrm.WebService;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.SavedData;
import com.galmedex.mhtcrm.WebService.Model.NotificationInputModel;
import com.galmedex.mhtcrm.WebService.Model.NotificationOutputModel;

import java.util.concurrent.TimeUnit;

/**
 * Blocking calls for AsyncTask.doInBackground: each waits for its reply and returns null on any
 * failure.
 */
public class PostWebService {

    public NotificationOutputModel readNotification(Context context, String id) {
        return post(context, "/api/Notification/ReadNotification", id);
    }

    public NotificationOutputModel mobileNotification(Context context) {
        // tbItemId stays null, and Gson leaves null fields out of the JSON by default.
        return post(context, "/api/Notification/MobileNotification", null);
    }

    private NotificationOutputModel post(Context context, String path, String itemId) {
        NotificationInputModel inputModel = new NotificationInputModel();
        inputModel.tbUserId = SavedData.readInitialRegistration(context);
        inputModel.tbItemId = itemId;
        RequestFuture<NotificationOutputModel> future = RequestFuture.newFuture();
        AppController.getInstance().getRequestQueue().add(new GsonRequest<NotificationOutputModel>(
                Request.Method.POST, WebserviceLink.getWebServiceURL() + path,
                new Gson().toJson(inputModel), NotificationOutputModel.class, future, future));
        try {
            // A timeout, an interruption and an error reply all end as null, so callers cannot
            // tell them apart.
            return future.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }
}
