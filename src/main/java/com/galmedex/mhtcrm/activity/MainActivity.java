/*
 * Keeps one instance of each tab fragment for the life of the activity and swaps them in a single
 * container by hiding and showing, so a tab keeps its state when left. Home and News loads start
 * only through refresh, which needs the refresh menu item, so the first Home load waits for
 * onCreateOptionsMenu. The firing flag, which the fragments clear through isFiring, allows one
 * load at a time. On a first start, FirstStart registers the device in the background, then posts
 * the sign-in on the main thread and saves the returned profile.
 */
package com.galmedex.mhtcrm.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.CustomAlertDialog;
import com.galmedex.mhtcrm.SavedData;
import com.galmedex.mhtcrm.WebService.GsonRequest;
import com.galmedex.mhtcrm.WebService.MHTWebServiceRequest;
import com.galmedex.mhtcrm.WebService.Model.InitialRegistrationInputModel;
import com.galmedex.mhtcrm.WebService.Model.InitialRegistrationOutputModel;
import com.galmedex.mhtcrm.WebService.Model.ProfileModel;
import com.galmedex.mhtcrm.WebService.Model.SSOLoginInputModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.app.R;
import com.galmedex.mhtcrm.fragment.ContactFragment;
import com.galmedex.mhtcrm.fragment.HomeFragment;
import com.galmedex.mhtcrm.fragment.NewsFragment;
import com.galmedex.mhtcrm.fragment.NotificationFragment;
import com.galmedex.mhtcrm.fragment.ProfileFragment;

import java.util.concurrent.TimeUnit;

import socialsignin.SocialSignIn;

/**
 * The launcher. Its menu switches between Home, News, Notifications, Profile and Contact in one
 * container, opens Shop and Testimonials, and reloads Home or News. A start with no saved
 * registration or profile registers the device and signs in first.
 */
public class MainActivity extends ActionBarActivity {

	/** Sent as iDeviceType: this is the Android app. */
	private static final String DEVICE_TYPE = "1";

	private HomeFragment homeFragment = new HomeFragment();
	private NewsFragment newsFragment = new NewsFragment();
	private NotificationFragment notificationFragment = new NotificationFragment();
	private ProfileFragment profileFragment = new ProfileFragment();
	private ContactFragment contactFragment = new ContactFragment();
	/**
	 * Null until the show call in onCreate; show compares against it to ignore reselecting the
	 * visible tab.
	 */
	private Fragment current;
	private MenuItem refreshItem;
	/**
	 * Set by refresh and cleared only when the loading fragment calls isFiring(false); while it is
	 * true, refresh does nothing.
	 */
	private boolean firing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.activity_main);
		show(homeFragment);

		// Either missing piece reruns the start. An existing registration skips only the
		// device-registration step inside FirstStart.
		if (SavedData.readInitialRegistration(this).isEmpty() || SavedData.readProfile(this) == null) {
			new FirstStart().execute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// The menu can be rebuilt and this method called again. Only the first call starts the
		// deferred Home load, so a rebuilt menu does not reload Home.
		boolean firstMenu = refreshItem == null;
		refreshItem = menu.findItem(R.id.action_refresh);
		// Home is on screen before the menu exists: its first load waits for the refresh item.
		if (firstMenu && current == homeFragment) {
			refresh();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_refresh) {
			refresh();
		} else if (id == R.id.action_home) {
			show(homeFragment);
		} else if (id == R.id.action_news) {
			show(newsFragment);
		} else if (id == R.id.action_notification) {
			show(notificationFragment);
		} else if (id == R.id.action_profile) {
			show(profileFragment);
		} else if (id == R.id.action_contact) {
			show(contactFragment);
		} else if (id == R.id.action_shop) {
			// Shop and Testimonials go to the Home fragment whichever tab is on screen.
			homeFragment.getShop();
		} else if (id == R.id.action_testimonial) {
			homeFragment.viewTestimonial();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/** Records whether a Home or News load is running. */
	public void isFiring(boolean firing) {
		this.firing = firing;
	}

	/**
	 * Shows the fragment, adding it the first time; Home and News load when first shown.
	 */
	private void show(Fragment fragment) {
		if (fragment == current) {
			return;
		}
		// isAdded marks a first visit. Later visits only show the hidden fragment, which keeps its
		// views and data.
		boolean first = !fragment.isAdded();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		if (first) {
			transaction.add(R.id.container, fragment);
		} else {
			transaction.show(fragment);
		}
		transaction.commit();
		// Runs the commit at once, so a newly added fragment is attached before the refresh below
		// asks it to load.
		getSupportFragmentManager().executePendingTransactions();
		current = fragment;
		// A first visit to Home or News loads by itself. If the menu does not exist yet,
		// onCreateOptionsMenu starts that load instead.
		if (first && refreshItem != null) {
			refresh();
		}
	}

	/**
	 * Spins the refresh item and reloads Home or News; the fragment clears it when done. Nothing
	 * happens while a load runs.
	 */
	private void refresh() {
		// For example, on the Notifications tab, or while a Home load is still spinning, a tap on
		// refresh is ignored.
		if (firing || (current != homeFragment && current != newsFragment)) {
			return;
		}
		isFiring(true);
		refreshItem.setActionView(new ProgressBar(this));
		if (current == homeFragment) {
			// Home gets the item with the load call; News is given it first through
			// setMenuRefresh, so either one can clear the spinner.
			homeFragment.getLandingPage(refreshItem);
		} else {
			newsFragment.setMenuRefresh(refreshItem);
			newsFragment.getNewsFeed(0);
		}
	}

	/**
	 * Takes a push token and registers the device off the main thread, then signs in with the
	 * social sign-in account and saves the member's profile.
	 */
	private class FirstStart extends AsyncTask<Void, Void, SSOLoginInputModel> {
		final Context ctx = MainActivity.this;

		@Override
		protected SSOLoginInputModel doInBackground(Void... params) {
			// ANDROID_ID goes into both the registration body and the sign-in body.
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				// Checked again here, so a start with a saved registration but no profile goes
				// straight to sign-in.
				if (SavedData.readInitialRegistration(ctx).isEmpty()) {
					// Registering with GCM blocks on the network. The token is saved before the
					// server call, because the sign-in below reads it back from SavedData.
					String token = GoogleCloudMessaging.getInstance(ctx).register(getString(R.string.gcm_sender_id));
					SavedData.savePushToken(ctx, token);

					InitialRegistrationInputModel registration = new InitialRegistrationInputModel();
					registration.iDeviceType = DEVICE_TYPE;
					registration.sDeviceToken = token;
					registration.sDeviceID = deviceId;
					RequestFuture<InitialRegistrationOutputModel> future = RequestFuture.newFuture();
					AppController.getInstance().getRequestQueue().add(new GsonRequest<InitialRegistrationOutputModel>(
							Request.Method.POST, WebserviceLink.getWebServiceURL() + "/api/member/InitialRegistration",
							new Gson().toJson(registration), InitialRegistrationOutputModel.class, future, future));
					// Waits up to 30 seconds for the reply. A timeout or an error reply throws
					// into the catch, nothing is saved, and the next start tries again.
					SavedData.saveInitialRegistration(ctx, future.get(30, TimeUnit.SECONDS));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A null result tells onPostExecute to show the connection error and skip sign-in.
				return null;
			}

			// Reached only when registration succeeded now or was already saved. The sign-in body
			// is saved before it is sent.
			SocialSignIn.Account account = SocialSignIn.signIn(ctx);
			SSOLoginInputModel ssoLoginInputModel = new SSOLoginInputModel();
			ssoLoginInputModel.sSSOID = account.ssoId;
			ssoLoginInputModel.sAccessToken = account.accessToken;
			ssoLoginInputModel.sName = account.name;
			ssoLoginInputModel.sEmail = account.email;
			ssoLoginInputModel.iLoginMethod = account.loginMethod;
			ssoLoginInputModel.iDeviceType = DEVICE_TYPE;
			ssoLoginInputModel.sDeviceID = deviceId;
			ssoLoginInputModel.sDeviceToken = SavedData.readPushToken(ctx);
			SavedData.saveSSOModel(ctx, ssoLoginInputModel);
			return ssoLoginInputModel;
		}

		@Override
		protected void onPostExecute(SSOLoginInputModel ssoLoginInputModel) {
			if (ssoLoginInputModel == null) {
				CustomAlertDialog.showDialog(ctx, getString(R.string.error_connection));
				return;
			}
			String url = WebserviceLink.getWebServiceURL() + "/api/member/SSOLogin";
			// The profile is saved only in onComplete. After an error or a connection failure it
			// stays unsaved, so the next launch runs FirstStart again.
			new MHTWebServiceRequest<ProfileModel>(Request.Method.POST, url, ssoLoginInputModel, ProfileModel.class,
					new MHTWebServiceRequest.State<ProfileModel>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(ProfileModel profileModel) {
							SavedData.saveProfile(ctx, profileModel);
						}

						@Override
						public void onError(String code, String error) {
							CustomAlertDialog.showDialog(ctx, error);
						}

						@Override
						public void onConnectionError() {
							CustomAlertDialog.showDialog(ctx, getString(R.string.error_connection));
						}

						@Override
						public void onStop() {
						}
					});
		}
	}
}
