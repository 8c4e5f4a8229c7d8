/*
 * Drives the Home carousels, News paging, load failures, and replies that arrive after the app has
 * closed, all against the data the API serves. The tests read MainActivity's private refreshItem
 * to tell when a load has ended, because a finished load clears the item's action view. Each
 * carousel is a ViewPager found inside its holder view. homeLoaded treats an adapter on the third
 * holder's pager as the sign that Home has finished.
 */
package com.galmedex.mhtcrm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.galmedex.mhtcrm.WebService.Model.NewsFeedModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.LandingDetailsActivity;
import com.galmedex.mhtcrm.activity.MainActivity;
import com.galmedex.mhtcrm.app.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class HomeNewsTest extends ApiTest {

    private static ViewPager pager(MainActivity activity, int holder) {
        return (ViewPager) activity.findViewById(holder).findViewById(R.id.viewPagerCat);
    }

    /** The spinning refresh item, which a finished load clears. */
    private static MenuItem refreshItem(MainActivity activity) {
        // Read by reflection because the field is private; it stays null until the options menu
        // has been created.
        return ReflectionHelpers.getField(activity, "refreshItem");
    }

    private static MainActivity homeLoaded() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> pager(activity, R.id.viewPagerCatHolder3).getAdapter() != null);
        return activity;
    }

    @Test
    public void homeFillsCarouselsArrowsFollowPageAndTapOpensDetails() throws Exception {
        MainActivity activity = homeLoaded();
        // The counts 3, 4 and 3 are the number of items the API data holds for each carousel.
        assertEquals(3, pager(activity, R.id.viewPagerCatHolder).getAdapter().getCount());
        assertEquals(4, pager(activity, R.id.viewPagerCatHolder2).getAdapter().getCount());
        assertEquals(3, pager(activity, R.id.viewPagerCatHolder3).getAdapter().getCount());

        View holder = activity.findViewById(R.id.viewPagerCatHolder2);
        // Alpha shows which arrows are visible: on page 0 of 4 only the right arrow shows, and on
        // page 3, the last, only the left one.
        assertEquals(0f, holder.findViewById(R.id.arrowLeft).getAlpha(), 0);
        assertEquals(1f, holder.findViewById(R.id.arrowRight).getAlpha(), 0);
        // Without smooth scrolling the page changes at once, so the arrows update before the
        // asserts run.
        pager(activity, R.id.viewPagerCatHolder2).setCurrentItem(3, false);
        assertEquals(1f, holder.findViewById(R.id.arrowLeft).getAlpha(), 0);
        assertEquals(0f, holder.findViewById(R.id.arrowRight).getAlpha(), 0);

        ViewPager second = pager(activity, R.id.viewPagerCatHolder2);
        // Only pages the pager has already created are its children. If the title is not among
        // them, nothing is clicked and the intent check below fails.
        for (int i = 0; i < second.getChildCount(); i++) {
            View page = second.getChildAt(i);
            if (((TextView) page.findViewById(R.id.image_text)).getText().toString().equals("Healthy breakfast ideas")) {
                page.findViewById(R.id.myimage).performClick();
            }
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandingDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("news-7", intent.getStringExtra(NewsFeedModel.ID));
        assertEquals("Healthy breakfast ideas", intent.getStringExtra(NewsFeedModel.SUBJECT));
        assertEquals("20260928", intent.getStringExtra(NewsFeedModel.POSTDATE));
        // The thumbnail extra is a full URL built on the app's base URL.
        assertEquals(WebserviceLink.getWebServiceURL() + "/img/news-7.png", intent.getStringExtra(NewsFeedModel.THUMBNAIL));
    }

    @Test
    public void newsPagesOnScrollToBottomAndTapOpensDetails() throws Exception {
        MainActivity activity = homeLoaded();
        shadowOf(activity).clickMenuItem(R.id.action_news);
        ListView list = (ListView) activity.findViewById(R.id.lvNews);
        // The first page holds 10 rows.
        waitFor(() -> list.getAdapter().getCount() == 10);

        // Laying the list out 100000 pixels tall puts all 10 rows on screen at once, so the bottom
        // is in view and the 4-row next page is requested.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        assertEquals("Clinic open day this December",
                ((TextView) list.getChildAt(0).findViewById(R.id.tvSubjectDetail)).getText().toString());
        waitFor(() -> list.getAdapter().getCount() == 14);

        // Position 11 is the second row of the second page, which covers positions 10 to 13.
        list.performItemClick(null, 11, 11);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandingDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("news-12", intent.getStringExtra(NewsFeedModel.ID));
        assertEquals("Community run recap", intent.getStringExtra(NewsFeedModel.SUBJECT));
    }

    @Test
    public void failedLoadsLeaveTheNextLoadFree() throws Exception {
        // With the API down from launch, the first Home load fails, and the connection error
        // dialog must appear.
        stopApi();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Requiring a non-null refreshItem rules out the moment before the menu exists, when there
        // is also no action view.
        waitFor(() -> refreshItem(activity) != null && refreshItem(activity).getActionView() == null);
        assertEquals(activity.getString(R.string.error_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        startApi();
        shadowOf(activity).clickMenuItem(R.id.action_news);
        ListView list = (ListView) activity.findViewById(R.id.lvNews);
        waitFor(() -> list.getAdapter().getCount() == 10);

        stopApi();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // A refresh empties the list before asking again, so the count reads 0 at once even though
        // this load will fail.
        assertEquals(0, list.getAdapter().getCount());
        // The cleared spinner shows the failed load reset firing; otherwise the next refresh would
        // be ignored.
        waitFor(() -> refreshItem(activity).getActionView() == null);
        startApi();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitFor(() -> list.getAdapter().getCount() == 10);

        // Last comes paging across an outage: the 10 rows plus the 4-row second page once it is
        // retried.
        nextPageAfterAFailure(list, 14);
    }

    /** Opens the app, asks for a load with the queue held, closes the app, then lets the reply come. */
    private static void closeBeforeReply(int menuItem) throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the first load to end, so firing is clear and the menu click really starts a
        // request.
        waitFor(() -> refreshItem(app.get()) != null && refreshItem(app.get()).getActionView() == null);
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        AtomicInteger loads = new AtomicInteger();
        queue.addRequestFinishedListener(r -> {
            if (r.getUrl().contains("/api/news/")) loads.incrementAndGet();
        });
        // With the queue stopped, the request waits in it, and the activity is destroyed before
        // any dispatcher can send it.
        queue.stop();
        shadowOf(app.get()).clickMenuItem(menuItem);
        app.pause().stop().destroy();
        queue.start();
        // Home's refresh and the News tab both request a URL under /api/news/. Once it finishes,
        // idling the looper delivers the result to the destroyed screen, and any exception thrown
        // there fails the test.
        waitFor(() -> loads.get() == 1);
    }

    @Test
    public void repliesAfterTheAppClosesAreDropped() throws Exception {
        closeBeforeReply(R.id.action_refresh);
        closeBeforeReply(R.id.action_news);
        // Both cases run first with the API up, where a reply comes back, and then with it down,
        // where an error comes back after the app has closed.
        stopApi();
        closeBeforeReply(R.id.action_refresh);
        closeBeforeReply(R.id.action_news);
    }
}
