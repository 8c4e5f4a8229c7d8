/*
 * Checks MainActivity's start-up and menu: the first launch saves a registration id, a push token,
 * an SSO account and a login token and fills the home carousel; a second launch reuses the saved
 * values; each menu item shows its own fragment or starts the shop or testimonial screen; and a
 * double tap on refresh queues a single landing page request. Every test starts through start,
 * which returns only once the carousel has an adapter, and shown also asserts that no more than
 * one fragment is visible at a time.
 */
package com.galmedex.mhtcrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.volley.RequestQueue;
import com.galmedex.mhtcrm.ApiTest;
import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.SavedData;
import com.galmedex.mhtcrm.app.R;
import com.galmedex.mhtcrm.fragment.ContactFragment;
import com.galmedex.mhtcrm.fragment.HomeFragment;
import com.galmedex.mhtcrm.fragment.NewsFragment;
import com.galmedex.mhtcrm.fragment.NotificationFragment;
import com.galmedex.mhtcrm.fragment.ProfileFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MainActivityTest extends ApiTest {

    private MainActivity start() throws Exception {
        final MainActivity activity = startMain();
        waitFor(() -> carousel(activity).getAdapter() != null);
        return activity;
    }

    private static ViewPager carousel(MainActivity activity) {
        // The ViewPager is looked up inside its holder view, not from the activity root.
        return (ViewPager) activity.findViewById(R.id.viewPagerCatHolder).findViewById(R.id.viewPagerCat);
    }

    /**
     * Gives the class of the only visible fragment, or null when none is visible; a second visible
     * fragment fails the assert.
     */
    private static Class<?> shown(MainActivity activity) {
        Class<?> shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                assertEquals(null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }

    @Test
    public void firstStartRegistersSignsInAndFillsHome() throws Exception {
        MainActivity activity = start();
        assertFalse(SavedData.readInitialRegistration(activity).isEmpty());
        assertFalse(SavedData.readPushToken(activity).isEmpty());
        assertNotNull(SavedData.readSSO(activity).sSSOID);
        assertFalse(SavedData.readProfile(activity).loginToken.isEmpty());
        // The carousel has three pages once the landing page is in.
        assertEquals(3, carousel(activity).getAdapter().getCount());
    }

    @Test
    public void secondStartRegistersNothingAgain() throws Exception {
        // Both activities run in one test and share saved data; the API hands out a new
        // registration id and a new tbLoginToken on every call, so equal values show that the
        // second start neither registered nor signed in again.
        MainActivity first = start();
        String userId = SavedData.readInitialRegistration(first);
        String pushToken = SavedData.readPushToken(first);
        String loginToken = SavedData.readProfile(first).loginToken;

        MainActivity second = start();
        assertEquals(userId, SavedData.readInitialRegistration(second));
        assertEquals(pushToken, SavedData.readPushToken(second));
        assertEquals(loginToken, SavedData.readProfile(second).loginToken);
    }

    @Test
    public void menuShowsEachScreenAndOpensShopAndTestimonials() throws Exception {
        MainActivity activity = start();
        // Home is the fragment shown first.
        assertEquals(HomeFragment.class, shown(activity));
        shadowOf(activity).clickMenuItem(R.id.action_news);
        assertEquals(NewsFragment.class, shown(activity));
        shadowOf(activity).clickMenuItem(R.id.action_notification);
        assertEquals(NotificationFragment.class, shown(activity));
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        assertEquals(ProfileFragment.class, shown(activity));
        shadowOf(activity).clickMenuItem(R.id.action_contact);
        assertEquals(ContactFragment.class, shown(activity));
        shadowOf(activity).clickMenuItem(R.id.action_home);
        assertEquals(HomeFragment.class, shown(activity));

        // Shop and testimonials are separate activities, so these items start an intent instead of
        // swapping the fragment.
        shadowOf(activity).clickMenuItem(R.id.action_shop);
        assertEquals(ShopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_testimonial);
        assertEquals(TestimonialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshReloadsHomeOnceWhileItRuns() throws Exception {
        final MainActivity activity = start();
        final List<String> queued = new ArrayList<>();
        // The listener is added only after start has finished, so it sees just the requests the
        // refresh taps queue.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.add(request.getUrl());
            }
        });
        final Object before = carousel(activity).getAdapter();

        // The second tap comes while the first request is still running and must not queue
        // another; the size check of 1 below proves it.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals(1, queued.size());
        assertTrue(queued.get(0).endsWith("/api/news/getLandingInfo"));
        // A new adapter object, not only new data, marks the reload as finished.
        waitFor(() -> carousel(activity).getAdapter() != before);
        assertNotSame(before, carousel(activity).getAdapter());
        assertEquals(3, carousel(activity).getAdapter().getCount());
    }
}
