/*
 * Shows a notification's subject and HTML content. If a message id extra is present, an AsyncTask
 * loads the notification through PostWebService behind a cancelable progress dialog and fills the
 * fields from the first returned record. Otherwise the subject, image URL and details come
 * straight from the extras. In both cases updateNewsDetail renders the fields.
 */
package com.galmedex.mhtcrm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.mhtcrm.WebService.Model.NotificationOutputModel;
import com.galmedex.mhtcrm.WebService.PostWebService;
import com.galmedex.mhtcrm.app.R;

public class NotificationDetailsActivity extends Activity{
	
	/**
	 * Public extra keys that callers use when building the intent for this activity.
	 */
	public static String SUBJECT = "subject";
	public static String IMAGE_URL = "image url";
	public static String DETAILS = "details";
	public static String MSGID = "msgid";
	private String subject;
	private String imageURL;
	private String details;

	private String msgid;
	WSReadNotifications wsReadNotifications;
        /**
         * The activity used as the context for the service call and the progress dialog inside the
         * task.
         */
        final Context ctx = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_details);
		Intent intentResult = getIntent();
		
		// A message id takes precedence; when one is present, the subject, image and details
		// extras are ignored.
		if (intentResult.getStringExtra(MSGID)!=null){
			msgid = intentResult.getStringExtra(MSGID);
			wsReadNotifications = new WSReadNotifications();
                        wsReadNotifications.execute(msgid);
		}
		else {
			subject = intentResult.getStringExtra(SUBJECT);
			imageURL = intentResult.getStringExtra(IMAGE_URL);
			details = intentResult.getStringExtra(DETAILS);
			updateNewsDetail();
		}

	}
	/**
	 * imageURL must be non-null here. A non-empty URL is only stored as the logo view's tag and is
	 * not loaded by this method.
	 */
	public void updateNewsDetail(){
		
		TextView tvSubject = (TextView) findViewById(R.id.tvSubjectDetail);
		tvSubject.setText(subject);
	
	   	 WebView webview = (WebView) findViewById(R.id.webView); 
	   	 Log.d("Details", details);
	   	 webview.loadDataWithBaseURL(null, details, "text/html", "UTF-8", null);
		 webview.setBackgroundColor(Color.TRANSPARENT);
		 webview.clearView();
		 
		if (imageURL.length()>0) {
			ImageView imgMerchantLogo = (ImageView) findViewById(R.id.ivLogo);
			imgMerchantLogo.setTag(imageURL);
		}
	}

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground calls the service off it, and
     * onPostExecute dismisses the dialog and updates the views back on the UI thread.
     */
    private class WSReadNotifications extends AsyncTask<String, Void, NotificationOutputModel> {

        ProgressDialog progressDialog;

        @Override
        protected NotificationOutputModel doInBackground(String... msgids) {
            NotificationOutputModel notificationModel = null;
            // A null id skips the request and returns null, so onPostExecute leaves the screen
            // empty.
            if (msgids[0] != null) {
                PostWebService currentService = new PostWebService();
                notificationModel = currentService.readNotification(ctx, msgids[0]);
            }
            return notificationModel;
        }

        @Override
        protected void onPostExecute(NotificationOutputModel notificationModel) {
            super.onPostExecute(notificationModel);
            
            progressDialog.dismiss();

            if (notificationModel != null) {
            	subject = notificationModel.data.get(0).subject;
            	imageURL = notificationModel.data.get(0).imageUrl;
            	details = notificationModel.data.get(0).sContent;
            	updateNewsDetail();
            }
 
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable. Cancelling it cancels the task, and a cancelled AsyncTask
            // skips onPostExecute, so the views stay unfilled.
            progressDialog = ProgressDialog.show(ctx, "", "Loading...", true,
                            true, new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                            wsReadNotifications.cancel(true);
                                            progressDialog.dismiss();
                                    }
                            });
        }

    }

}
