package com.galmedex.mhtcrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.galmedex.mhtcrm.ApiTest;
import com.galmedex.mhtcrm.SavedData;
import com.galmedex.mhtcrm.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ApiTest {

    @Test
    public void firstStartRegistersSignsInAndFillsHome() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> SavedData.readProfile(activity) != null);
        assertFalse(SavedData.readInitialRegistration(activity).isEmpty());
        assertFalse(SavedData.readPushToken(activity).isEmpty());
        assertNotNull(SavedData.readSSO(activity).sSSOID);
        assertFalse(SavedData.readProfile(activity).loginToken.isEmpty());

        final ViewPager first = (ViewPager) activity.findViewById(R.id.viewPagerCatHolder).findViewById(R.id.viewPagerCat);
        waitFor(() -> first.getAdapter() != null);
        assertEquals(3, first.getAdapter().getCount());
    }
}
