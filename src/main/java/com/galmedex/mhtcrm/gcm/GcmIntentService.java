/*
 * Turns a GCM data push into a system notification that opens LandingDetailsActivity with an
 * item's id, subject, body, post date and thumbnail. onHandleIntent reads the message text,
 * msgType and msgId from the extras. Type "1" POSTs the user and item ids to the ReadNotification
 * endpoint, and type "2" GETs one news item, both through the shared Volley queue. The response
 * callbacks build and post the notification, taking the text from the msg field set earlier. A
 * CountDownLatch shared by these methods lets the worker thread wait up to sixty seconds for the
 * fetch to end before it releases the wake lock.
 */
package com.galmedex.mhtcrm.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.BigPictureStyle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.Constant;
import com.galmedex.mhtcrm.SavedData;
import com.galmedex.mhtcrm.WebService.GsonRequest;
import com.galmedex.mhtcrm.WebService.Model.NewsDetailsModel;
import com.galmedex.mhtcrm.WebService.Model.NewsFeedDetailModel;
import com.galmedex.mhtcrm.WebService.Model.NewsFeedModel;
import com.galmedex.mhtcrm.WebService.Model.NotificationInputModel;
import com.galmedex.mhtcrm.WebService.Model.NotificationOutputModel;
import com.galmedex.mhtcrm.WebService.Model.NotificationOutputModel.NotificationModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.LandingDetailsActivity;
import com.galmedex.mhtcrm.app.R;

import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Receives GCM pushes and turns them into notifications. msgType "1" fetches a notification record
 * and msgType "2" fetches a news item. The data is fetched over Volley, and the notification is
 * posted when the response arrives; each push is handled to its end before the next.
 */
public class GcmIntentService extends IntentService {
	/**
	 * Id for the next posted notification, replaced with a new random value after each post so
	 * that a later push adds a notification instead of replacing the last one.
	 */
	public int notificationId = UUID.randomUUID().hashCode();
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	private RequestQueue requestQueue = AppController.getInstance()
			.getRequestQueue();

	/**
	 * Message text from the push, used as the body of record notifications and as the title of
	 * news notifications; the callbacks read it later, so it must be set before a fetch starts.
	 */
	private String msg;
	/**
	 * Sent as tbUserId in the ReadNotification request body.
	 */
	private String userid;

	private String msgId;
	private String msgType;
	/** Counted down once the push's notification is posted or its fetch has failed. */
	private CountDownLatch done;
	public static final String TAG = "GCM Demo";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		// A latch with a count of zero makes the wait below return at once when no fetch starts,
		// as with empty extras, another message type or an unknown msgType; the fetch methods
		// replace it with a latch counting one.
		done = new CountDownLatch(0);

		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				userid = SavedData.readInitialRegistration(this
						.getApplicationContext());
				Log.d("Recieve Notification", extras.toString());
				// Missing keys default to the empty string, so an absent msgType falls through
				// both checks below.
				msg = extras.getString("message", "");
				msgType = extras.getString("msgType", "");
				msgId = extras.getString("msgId", "");

				if (msgType.equals("1")) {
					readMobileNotification(msgId);
				} else if (msgType.equals("2")) {
					getNewsFeedDetail(msgId);
				}

			}

		}

		// Release the wake lock provided by the WakefulBroadcastReceiver once the fetch has ended;
		// the receiver's own lock lasts a minute at most.
		try {
			// Returns when the latch reaches zero or after 60 seconds, whichever comes first; the
			// result is ignored, so a timeout still releases the lock.
			done.await(60, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Posts a notification for a notification record, titled Constant.title or "MHTCRM" when that
	 * is empty, with the push's message text as both the short and expanded body rather than the
	 * record's content. It does not count the latch down; readMobileNotification's listener does
	 * that after calling it.
	 */
	private void sendNotification(NotificationModel notification) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent in = new Intent(getBaseContext(), LandingDetailsActivity.class);

		in.putExtra(NewsFeedModel.ID, notification.id);
		in.putExtra(NewsFeedModel.SUBJECT, notification.subject);
		in.putExtra(NewsFeedModel.BODYTEXT, notification.sContent);
		// Records carry no post date, so an empty one is passed to the activity.
		in.putExtra(NewsFeedModel.POSTDATE, "");
		in.putExtra(NewsFeedModel.THUMBNAIL, notification.imageUrl);

		PendingIntent contentIntent = PendingIntent.getActivity(
				getBaseContext(), 0, in, Intent.FLAG_ACTIVITY_NEW_TASK);

		String title;
		if (!"".equals(Constant.title)) {
			title = Constant.title;
		} else {
			title = "MHTCRM";
		}

		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setAutoCancel(true).setSound(alarmSound)
				.setContentText(msg);

		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(notificationId, mBuilder.build());
		notificationId = UUID.randomUUID().hashCode();
	}

	/**
	 * Posts a news notification. Without a thumbnail it is plain text. With one, it is posted only
	 * after the image loads, or as plain text if the image fails.
	 */
	private void sendBroadcastNotification(final NewsDetailsModel newsModel) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent in = new Intent(getBaseContext(), LandingDetailsActivity.class);

		in.putExtra(NewsFeedModel.ID, newsModel.tbGuid);
		in.putExtra(NewsFeedModel.SUBJECT, newsModel.subject);
		in.putExtra(NewsFeedModel.BODYTEXT, newsModel.sBodyText);
		in.putExtra(NewsFeedModel.POSTDATE, newsModel.postDate);
		in.putExtra(NewsFeedModel.THUMBNAIL, newsModel.sThumbnail);

		final PendingIntent contentIntent = PendingIntent.getActivity(
				getBaseContext(), 0, in, Intent.FLAG_ACTIVITY_NEW_TASK);

		final Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		if (newsModel.sThumbnail.isEmpty()) {

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(msg).setContentText(newsModel.description)
					.setAutoCancel(true).setSound(alarmSound);

			mBuilder.setContentIntent(contentIntent);
			mNotificationManager.notify(notificationId, mBuilder.build());
			notificationId = UUID.randomUUID().hashCode();
			// Releases onHandleIntent's wait; this branch is also reached from the image error
			// path below once the thumbnail is cleared.
			done.countDown();
		} else {
			ImageLoader imageLoader = AppController.getInstance()
					.getImageLoader();

			// Volley's ImageLoader may call onResponse first with no bitmap when the image is not
			// cached; that call is ignored, and the notification waits for the call that brings
			// the bitmap.
			imageLoader.get(newsModel.sThumbnail, new ImageListener() {
				Bitmap bitmap;

				@Override
				public void onResponse(ImageContainer response,
						boolean isImmediate) {
					if (response.getBitmap() != null) {
						bitmap = response.getBitmap();
						BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
						notiStyle.setBigContentTitle(msg);
						notiStyle.setSummaryText(newsModel.description);
						notiStyle.bigPicture(bitmap);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								GcmIntentService.this)
								.setSmallIcon(R.drawable.ic_launcher)
								.setContentTitle(msg)
								.setContentText(newsModel.description)
								.setAutoCancel(true).setSound(alarmSound)
								.setStyle(notiStyle);

						mBuilder.setContentIntent(contentIntent);
						mNotificationManager.notify(notificationId,
								mBuilder.build());
						notificationId = UUID.randomUUID().hashCode();
						done.countDown();
					}
				}

				// Without its picture the item is posted as plain text.
				@Override
				public void onErrorResponse(VolleyError error) {
					// Clearing the thumbnail sends the recursive call down the plain-text branch,
					// which counts the latch down, so the recursion goes only one level deep.
					newsModel.sThumbnail = "";
					sendBroadcastNotification(newsModel);
				}

			});
		}

	}

	public void readMobileNotification(String itemid) {
		// Armed before the request is queued so that onHandleIntent waits for one callback; the
		// success and error listeners below each count it down.
		done = new CountDownLatch(1);

		String url = WebserviceLink.getWebServiceURL()
				+ "/api/Notification/ReadNotification";
		Log.d("URL", url);
		NotificationInputModel notificationInputModel = new NotificationInputModel();
		notificationInputModel.tbUserId = userid;
		notificationInputModel.tbItemId = itemid;

		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(notificationInputModel);

		Request<NotificationOutputModel> request = new GsonRequest<NotificationOutputModel>(
				Method.POST, url, body, NotificationOutputModel.class,
				new Listener<NotificationOutputModel>() {
					@Override
					public void onResponse(NotificationOutputModel response) {
						Log.d("response", response.toString());

						// Only the first record is shown; an empty list posts nothing but still
						// releases the wait.
						if (!response.data.isEmpty()) {

							sendNotification(response.data.get(0));
						}
						done.countDown();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						try {
							Log.d("String", error.toString());
							// networkResponse is null when no HTTP response came back, such as on
							// a timeout; the NullPointerException catch covers that case, so the
							// latch is still counted down.
							String responseBody = new String(
									error.networkResponse.data, "utf-8");
							Log.d("responseBody", responseBody);

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();

						}
						done.countDown();
					}
				});

		// The request runs asynchronously, and onHandleIntent waits for its callbacks.
		requestQueue.add(request);

	}

	/**
	 * GETs one news item by appending the id to the path. An unknown id comes back with no data and
	 * posts nothing.
	 */
	public void getNewsFeedDetail(String id) {
		// A found item leaves the count-down to sendBroadcastNotification, while an empty or null
		// data list counts down in the listener itself.
		done = new CountDownLatch(1);

		// The id is appended as given, without URL encoding; msgId "42" gives a path ending in
		// /api/news/get/42.
		String url = WebserviceLink.getWebServiceURL() + "/api/news/get/" + id;
		Log.d("URLNEWSDETAIL", url);

		Request<NewsFeedDetailModel> request = new GsonRequest<NewsFeedDetailModel>(
				Method.GET, url, null, NewsFeedDetailModel.class,
				new Listener<NewsFeedDetailModel>() {
					@Override
					public void onResponse(NewsFeedDetailModel response) {
						Log.d("response", response.toString());
						if (response.data != null && !response.data.isEmpty()) {
							sendBroadcastNotification(response.data.get(0));
						} else {
							done.countDown();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							String responseBody = new String(
									error.networkResponse.data, "utf-8");
							Log.d("ERROR", responseBody);
							Gson g = new GsonBuilder().create();
							NewsFeedDetailModel model = g.fromJson(
									responseBody, NewsFeedDetailModel.class);
							Log.d("responseBody", responseBody);

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();

						}
						// Counted down whether or not the error body could be read.
						done.countDown();
					}
				});

		requestQueue.add(request);

	}
}
