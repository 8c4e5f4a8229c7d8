/*
 * Opens the Contact tab and taps each row of its table in turn, checking the intent each row
 * starts. Row 0 starts nothing. Rows 1 to 4 must open, in order, a map route, a phone call and two
 * web pages. The test does not wait for the first start to finish.
 */
package com.galmedex.mhtcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.galmedex.mhtcrm.activity.MainActivity;
import com.galmedex.mhtcrm.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactTest extends ApiTest {

    @Test
    public void rowsOpenMapsPhoneAndWeb() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_contact);
        ViewGroup table = (ViewGroup) activity.findViewById(R.id.tableLayout);
        String[][] expected = {
                {Intent.ACTION_VIEW, "http://maps.google.com/maps?&daddr=3.1390,101.6869"},
                {Intent.ACTION_CALL, "tel:+60312345678"},
                {Intent.ACTION_VIEW, "http://www.example.com"},
                {Intent.ACTION_VIEW, "http://shop.example.com"}};
        table.getChildAt(0).performClick();
        // getNextStartedActivity also removes the intent it returns, so each later check sees only
        // the intent from its own row.
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (int row = 1; row <= 4; row++) {
            table.getChildAt(row).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[row - 1][0], intent.getAction());
            assertEquals(expected[row - 1][1], intent.getData().toString());
        }
    }
}
