/*
 * Reuses ShopActivity's layout, up button and exit animation, but supplies the testimonial grid
 * fragment.
 */
package com.galmedex.mhtcrm.activity;

import android.app.Fragment;

import com.galmedex.mhtcrm.fragment.TestimonialFragment;

/**
 * Hosts the testimonial grid.
 */
public class TestimonialActivity extends ShopActivity {

	@Override
	protected Fragment newFragment() {
		return new TestimonialFragment();
	}
}
