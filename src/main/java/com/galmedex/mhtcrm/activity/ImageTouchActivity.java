/*
 * Shows one image full screen in a zoomable view built in code, with no layout file. The image
 * comes from the URL in the "thumbnail" extra and is fetched through the shared Volley image
 * loader.
 */
package com.galmedex.mhtcrm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.toolbox.ImageLoader;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.TouchImageView;

public class ImageTouchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();

		// Create our Views and Layout
		final TouchImageView touchImage = new TouchImageView(this);
		String thumbnail = intent.getStringExtra("thumbnail");
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        touchImage.setImageUrl(thumbnail,imageLoader);
		touchImage.setMaxZoom(4f);

		// Set as the content view for the Activity
		setContentView(touchImage);
	}

}
