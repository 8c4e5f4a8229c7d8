/*
 * Shows one news item: its subject, relative post date, thumbnail and HTML body, all read from
 * intent extras. When the body extra is absent, the item is fetched by id from the news API with
 * Volley, and the first returned record is rendered. Rendering rewrites YouTube iframes into
 * linked preview images, filters the HTML through a Jsoup whitelist, and puts an HTML script read
 * from assets in front of it. The result loads into a WebView. Tapping a link there opens image
 * URLs in ImageTouchActivity and any other URL in an external viewer. Leaving by Up or Back pauses
 * the WebView and plays a slide-right transition.
 */
package com.galmedex.mhtcrm.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.CustomAlertDialog;
import com.galmedex.mhtcrm.WebService.Function.CustomDateTime;
import com.galmedex.mhtcrm.WebService.GsonRequest;
import com.galmedex.mhtcrm.WebService.Model.NewsFeedDetailModel;
import com.galmedex.mhtcrm.WebService.Model.NewsFeedModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;
import org.ocpsoft.prettytime.PrettyTime;

import uk.co.chrisjenx.paralloid.Parallaxor;
import uk.co.chrisjenx.paralloid.transform.InvertTransformer;
import uk.co.chrisjenx.paralloid.views.ParallaxScrollView;

public class LandingDetailsActivity extends ActionBarActivity {

	/**
	 * Assigned in onCreate before either rendering path runs; the Volley response callback and
	 * onPause both rely on it being set.
	 */
	private WebView webview;
	private ParallaxScrollView parallaxScrollView;
	// Volley request queue
	private RequestQueue requestQueue = AppController.getInstance()
			.getRequestQueue();

	// get intent
	private String description;
	/**
	 * Null means the body was not passed in the intent, so it has to be fetched by tbGuid instead;
	 * see the branch in onCreate.
	 */
	private String bodyText;
	private String tbGuid;
	private String subject;
	private String thumbnail;
	private String postDate;
	/**
	 * Turns the post date into relative text such as "3 days ago".
	 */
	private PrettyTime p;

	public LandingDetailsActivity() {
		super();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.activity_news_details);
		Intent intentResult = getIntent();
		p = new PrettyTime();
		tbGuid = intentResult.getStringExtra(NewsFeedModel.ID);
		subject = intentResult.getStringExtra(NewsFeedModel.SUBJECT);
		postDate = intentResult.getStringExtra(NewsFeedModel.POSTDATE);
		bodyText = intentResult.getStringExtra(NewsFeedModel.BODYTEXT);
		thumbnail = intentResult.getStringExtra(NewsFeedModel.THUMBNAIL);

		// Landing Information
		TextView tvSubject = (TextView) findViewById(R.id.tvSubjectDetail);
		TextView tvDate = (TextView) findViewById(R.id.tvDate);

		// generate information
		tvSubject.setText(subject);
		// postDate must be non-null at this point. An empty string leaves the date text as laid
		// out; otherwise CustomDateTime converts it to a Date before formatting.
		if (!postDate.isEmpty()) {
			String prettytime = p.format(CustomDateTime
					.getDateFromyyyyMMdd(postDate));
			tvDate.setText(prettytime);
		}
        webview = (WebView) findViewById(R.id.webView);
        NetworkImageView avatar = (NetworkImageView) findViewById(R.id.ivLogo);
        // The URL is set before the empty check. An empty thumbnail then hides the view entirely
        // (GONE), so it takes no space in the layout.
        avatar.setImageUrl(thumbnail, AppController.getInstance().getImageLoader());
        if (thumbnail.isEmpty()) {
            avatar.setVisibility(View.GONE);
        }
        // Tapping the thumbnail opens the same URL in ImageTouchActivity for zooming.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LandingDetailsActivity.this,ImageTouchActivity.class);
                intent.putExtra("thumbnail",thumbnail);
                startActivity(intent);
            }
        });

		parallaxScrollView = (ParallaxScrollView) findViewById(R.id.scrollViewParallax);
		FrameLayout frameParallax = (FrameLayout) findViewById(R.id.FrameParallax);

		if (parallaxScrollView instanceof Parallaxor) {
			// Links the avatar's movement to the scroll position through the paralloid library,
			// using an inverting transformer and a speed factor of 0.35.
			parallaxScrollView.parallaxViewBy(avatar, new InvertTransformer(),0.35f /*speed*/);
		}

		// feed the webview
		if (bodyText != null) {
			// A body passed in the intent is rendered at once with no network call. Otherwise the
			// item is requested by tbGuid and rendered later, when the response arrives.
			viewNewsDetails(bodyText);
		}
		else {
			getNewsFeedDetail(tbGuid);
		}

		webview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
        // Shows the Up arrow without the home icon and puts the subject in the title; Up itself is
        // handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(subject);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up pauses the WebView and finishes. overridePendingTransition is called after
			// finish() so the slide-right animation replaces the default exit animation. The call
			// then falls through to super.
			onPause();
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onBackPressed() {
        // Back finishes through super and applies the same pause and slide-right transition as Up,
        // so both exits look alike.
        super.onBackPressed();
        onPause();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

	/**
	 * Requests one news item as the base URL plus "/api/news/get/" plus the id; for example, id
	 * "42" gives ".../api/news/get/42". GsonRequest maps the JSON to NewsFeedDetailModel, and
	 * Volley delivers both callbacks on the main thread, so they may touch the WebView.
	 */
	public void getNewsFeedDetail(String id) {

		final String mURL = WebserviceLink.getWebServiceURL()
				+ "/api/news/get/" + id;

		Log.d("URLNEWSDETAIL", mURL);

		GsonRequest<NewsFeedDetailModel> request = new GsonRequest<NewsFeedDetailModel>(
				Request.Method.GET, mURL, null, NewsFeedDetailModel.class,
				new Response.Listener<NewsFeedDetailModel>() {

					@Override
					public void onResponse(NewsFeedDetailModel response) {
						Log.d("response", response.toString());
						// An unknown id comes back with no data, and the page stays empty.
						if (response.data != null && !response.data.isEmpty()) {
							viewNewsDetails(response.data.get(0).sBodyText);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Tries to log and parse any error body. Whatever the body holds, or if it
						// is absent, the handler always ends by showing the connection-error
						// dialog.
						try {
							String responseBody = null;
					
								// A missing network response raises a NullPointerException here,
								// which the catch below absorbs before the error is shown.
								responseBody = new String(
										error.networkResponse.data, "utf-8");
						
							Log.d("ERROR", responseBody);
							Gson gson = new GsonBuilder().create();
							NewsFeedDetailModel mNewsFeedDetailModel = gson
									.fromJson(responseBody,
											NewsFeedDetailModel.class);
							Log.d("responseBody", responseBody);
						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
						} catch (NullPointerException e) {

							e.printStackTrace();
						}
						CustomAlertDialog.showDialog(LandingDetailsActivity.this,
								getString(R.string.error_connection));
					}
				});

		// Adding request to request queue
		requestQueue.add(request);
	}

	private void viewNewsDetails(String bodyText) {

		// modifyHTML must run before cleanBody. The relaxed whitelist does not allow iframes, so
		// cleaning first would drop the YouTube embeds before they could be turned into allowed
		// div, a and img tags.
		String htmlTxt = readHtmlScript()+"<div id='main'>" + cleanBody(modifyHTML(bodyText)) + "</div>";
		// JavaScript is required for the setImage() call made once the page finishes loading.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.clearCache(false);
		webview.loadDataWithBaseURL(null, htmlTxt, "text/html",
				"UTF-8", null);
        // The client is set after loading starts. Scripts in the cleaned body are stripped, so
        // setImage() can only come from the asset script placed in front of it.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                webview.loadUrl("javascript:setImage()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url);
                if (url.endsWith("gif") || url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")){
                   Intent intent = new Intent(LandingDetailsActivity.this,ImageTouchActivity.class);
                    intent.putExtra("thumbnail",url);
                    startActivity(intent);
                }else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                return true;
            }
        });
	}

	/**
	 * Each iframe whose class equals "youtube", ignoring case, has its id attribute used as the
	 * video id. It is replaced in place by div.video > a > img, so id "abc" becomes a link to
	 * "...watch?v=abc" wrapping the image ".../vi/abc/sddefault.jpg". Other iframes are left here
	 * and removed later by cleanBody.
	 */
	private String modifyHTML(String bodyText) {

		Document doc = Jsoup.parse(bodyText);
		Elements iFrameElementList = doc.select("iframe");
		for (Element iframeElement : iFrameElementList) {
			if (iframeElement.attr("class").equalsIgnoreCase("youtube")) {
				Attributes attDIV = new Attributes();
				attDIV.put("class", "video");
				Element youtubeDIV = new Element(Tag.valueOf("div"), "",
						attDIV);

				Attributes attIMG = new Attributes();
				attIMG.put(
						"src",
						"http://img.youtube.com/vi/"
								+ iframeElement.attr("id") + "/sddefault.jpg");
				attIMG.put("width", "100%");
				attIMG.put("height", "auto");

				Element youtubeIMG = new Element(Tag.valueOf("img"), "",
						attIMG);

				Attributes attHREF = new Attributes();
				attHREF.put(
						"href",
						"http://www.youtube.com/watch?v="
								+ iframeElement.attr("id"));

				Element youtubeHREF = new Element(Tag.valueOf("a"), "",
						attHREF);

				youtubeHREF.appendChild(youtubeIMG);
				youtubeDIV.appendChild(youtubeHREF);

				// Inserting before and then removing keeps the replacement at the iframe's
				// position. The selected Elements list is a separate collection, so removing nodes
				// does not disturb the loop.
				iframeElement.before(youtubeDIV);
				iframeElement.remove();
			}
		}
		return doc.html();
	}

	private String cleanBody(String html) {
		// The relaxed whitelist plus class and style on every tag. This keeps the "video" class
		// added by modifyHTML and any inline styling from the body.
		Whitelist whitelist = Whitelist.relaxed().addAttributes(":all", "class", "style");
		return Jsoup.clean(html, whitelist);
	}

	/**
	 * Reads the whole imageclick.html asset into a byte array sized by available(). The bytes are
	 * decoded with the platform default charset.
	 */
	private String readHtmlScript() {

		byte[] buffer = new byte[0];
		InputStream is = null;
		try {
			AssetManager assetManager = getAssets();
			is = assetManager.open("imageclick.html");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			int size = is.available();
			buffer = new byte[size];
			is.read(buffer);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return new String(buffer);

	}

	/**
	 * Calls WebView.onPause by reflection and ignores every reflection failure. It runs on the
	 * normal lifecycle and also directly from the Up and Back handlers.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null)
					.invoke(webview, (Object[]) null);

		} catch (ClassNotFoundException cnfe) {
		} catch (NoSuchMethodException nsme) {
		} catch (InvocationTargetException ite) {
		} catch (IllegalAccessException iae) {
		}
	}

}
