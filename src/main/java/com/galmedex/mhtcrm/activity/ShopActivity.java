/*
 * Puts the fragment returned by newFragment into the main layout's container and shows an up
 * button. Both up and back close the screen with the push-right animation. Subclasses override
 * newFragment to host a different screen.
 */
package com.galmedex.mhtcrm.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.galmedex.mhtcrm.app.R;
import com.galmedex.mhtcrm.fragment.ShopFragment;

/**
 * Hosts the shop list; TestimonialActivity hosts its grid the same way.
 */
public class ShopActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only a fresh start adds the fragment. After a recreate the fragment manager restores the
		// one already there, which would otherwise be added a second time.
		if (savedInstanceState == null) {
			// Uses the platform fragment manager, so newFragment must return a platform Fragment,
			// not a support one.
			getFragmentManager().beginTransaction().add(R.id.container, newFragment()).commit();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	protected Fragment newFragment() {
		return new ShopFragment();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			// Called right after finish, so it replaces the closing animation.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
