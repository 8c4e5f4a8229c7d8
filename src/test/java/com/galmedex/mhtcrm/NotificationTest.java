/*
 * Tests the notification list shown by NotificationFragment inside MainActivity, and
 * NotificationDetailsActivity, against the test API. openList opens the screen through the options
 * menu and waits until the list has an adapter and the SwipeRefreshLayout has stopped refreshing.
 * That refreshing flag is used throughout as the sign that the fragment's request has ended. pull
 * imitates a swipe by turning the spinner on and calling the layout's private listener. An unread
 * row is recognised by a single bold span on its subject together with a gainsboro background. The
 * tests cover tap, swipe-dismiss, pull, details by id or by extras, server down, a deleted row,
 * empty replies, and replies that arrive after the activity is destroyed.
 */
package com.galmedex.mhtcrm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.galmedex.mhtcrm.WebService.Model.NewsFeedModel;
import com.galmedex.mhtcrm.WebService.Model.NotificationOutputModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.LandingDetailsActivity;
import com.galmedex.mhtcrm.activity.MainActivity;
import com.galmedex.mhtcrm.activity.NotificationDetailsActivity;
import com.galmedex.mhtcrm.app.R;
import com.galmedex.mhtcrm.fragment.NotificationFragment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NotificationTest extends ApiTest {
    /**
     * Opaque ARGB colour that unread rows are expected to have; ColorDrawable.getColor includes
     * the FF alpha, so it must match exactly.
     */
    private static final int GAINSBORO = 0xFFDCDCDC;

    /** Opens Notifications from the menu and waits for its first load. */
    private static ListView openList(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_notification);
        ListView list = (ListView) main.findViewById(R.id.lvNotification);
        // Both conditions are needed: the adapter appears once the first reply is bound, and the
        // spinner turns off only when loading ends.
        waitFor(() -> list.getAdapter() != null && !ptr(main).isRefreshing());
        return list;
    }

    private static SwipeRefreshLayout ptr(MainActivity main) {
        return (SwipeRefreshLayout) main.findViewById(R.id.ptr_layout);
    }

    private static NotificationFragment fragment(MainActivity main) {
        // get() throws if no NotificationFragment is attached, which fails the test.
        return (NotificationFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotificationFragment).findFirst().get();
    }

    /** A pull shows the spinner and then calls the layout's refresh listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        layout.setRefreshing(true);
        // mListener is a private field of SwipeRefreshLayout; if it were renamed, getDeclaredField
        // would throw NoSuchFieldException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView builds a fresh row on every call.
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean bold(View row) {
        CharSequence text = ((TextView) row.findViewById(R.id.tvSubjectDetail)).getText();
        // Text that is not Spanned has no spans, so it counts as not bold.
        StyleSpan[] spans = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), StyleSpan.class) : new StyleSpan[0];
        // A row counts as unread only when the span is the only one, it is BOLD, and the
        // background is gainsboro; either sign alone is not enough.
        return spans.length == 1 && spans[0].getStyle() == Typeface.BOLD
                && ((ColorDrawable) row.getBackground()).getColor() == GAINSBORO;
    }

    @Test
    public void notificationsListTapSwipeAndPull() throws Exception {
        MainActivity main = startMain();
        ListView list = openList(main);
        SwipeRefreshLayout ptr = ptr(main);
        // The first load holds five rows, of which row 1 is the only unread one among those
        // checked.
        assertEquals(5, list.getAdapter().getCount());
        assertFalse(bold(row(list, 0)));
        assertTrue(bold(row(list, 1)));
        assertEquals("Your cartridge is due", ((TextView) row(list, 1).findViewById(R.id.tvSubjectDetail)).getText().toString());
        assertFalse(bold(row(list, 4)));
        // A bold unread row is handed back as convertView for read row 0, so the adapter must
        // reset both the span and the background, or recycled rows would stay bold.
        assertFalse(bold(list.getAdapter().getView(0, row(list, 1), list)));

        // A tap turns the spinner on, as the server-down test asserts, so the wait needs both a
        // started activity and the spinner off again.
        list.performItemClick(row(list, 1), 1, 1);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null && !ptr.isRefreshing());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LandingDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Your cartridge is due", opened.getStringExtra(NewsFeedModel.SUBJECT));
        assertEquals("It has been six months since your last cartridge change.", opened.getStringExtra(NewsFeedModel.BODYTEXT));

        NotificationFragment fragment = fragment(main);
        // Called directly, as if row 0 were swiped away; the count drops from 5 to 4 at once,
        // before the server request ends.
        fragment.onDismiss(list, new int[]{0});
        assertEquals(4, list.getAdapter().getCount());
        waitFor(() -> !ptr.isRefreshing());

        ListAdapter before = list.getAdapter();
        // A successful reload binds a new adapter, so comparing identity with before detects it.
        // Afterwards the tapped row is at position 0 and read, because the earlier tap marked it
        // read and the dismiss removed the old row 0.
        pull(ptr);
        waitFor(() -> list.getAdapter() != before);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Your cartridge is due", ((TextView) row(list, 0).findViewById(R.id.tvSubjectDetail)).getText().toString());
        assertFalse(bold(row(list, 0)));
        assertTrue(bold(row(list, 1)));
    }

    @Test
    public void detailsByMessageIdOrByExtras() throws Exception {
        startMain();
        // The MSGID path fetches the details, so the test waits for the subject; the logo view's
        // tag holds the image URL.
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailsActivity.class)
                .putExtra(NotificationDetailsActivity.MSGID, "notif-3");
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, byId).setup().get();
        TextView subject = (TextView) details.findViewById(R.id.tvSubjectDetail);
        waitFor(() -> subject.getText().length() > 0);
        assertEquals("Year-end rewards", subject.getText().toString());
        assertEquals(WebserviceLink.getWebServiceURL() + "/img/notification-3.png", details.findViewById(R.id.ivLogo).getTag());

        // The extras path makes no request: the subject shows at once and DETAILS is loaded into
        // the WebView unchanged.
        Intent byExtras = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailsActivity.class)
                .putExtra(NotificationDetailsActivity.SUBJECT, "Hello").putExtra(NotificationDetailsActivity.IMAGE_URL, "")
                .putExtra(NotificationDetailsActivity.DETAILS, "<p>Body</p>");
        details = Robolectric.buildActivity(NotificationDetailsActivity.class, byExtras).setup().get();
        assertEquals("Hello", ((TextView) details.findViewById(R.id.tvSubjectDetail)).getText().toString());
        assertEquals("<p>Body</p>", shadowOf((android.webkit.WebView) details.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void serverDownEndsSpinnersAndDialogAndOpensNothing() throws Exception {
        MainActivity main = startMain();
        ListView list = openList(main);
        SwipeRefreshLayout ptr = ptr(main);
        // The API stops only after the first load, so every later request fails.
        stopApi();
        ListAdapter before = list.getAdapter();
        pull(ptr);
        waitFor(() -> !ptr.isRefreshing());
        // A tap with the server down still turns the spinner on, and the failure must turn it off
        // again.
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(ptr.isRefreshing());
        waitFor(() -> !ptr.isRefreshing());
        // The same adapter instance proves that the failed pull did not replace the list.
        assertSame(before, list.getAdapter());
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent byId = new Intent(main, NotificationDetailsActivity.class).putExtra(NotificationDetailsActivity.MSGID, "notif-3");
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, byId).setup().get();
        // The id path shows a ProgressDialog during the fetch; the failure must dismiss it and
        // leave the subject empty.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ((TextView) details.findViewById(R.id.tvSubjectDetail)).getText().toString());
    }

    @Test
    public void rowGoneFromTheServerOrEmptyRepliesOpenNothing() throws Exception {
        MainActivity main = startMain();
        ListView list = openList(main);
        SwipeRefreshLayout ptr = ptr(main);
        NotificationFragment fragment = fragment(main);
        // Deletes row 1's notification on the server through the fragment, so the tap that follows
        // finds nothing to open.
        fragment.deleteMobileNotification(((NotificationOutputModel.NotificationModel) list.getItemAtPosition(1)).id);
        waitFor(() -> !ptr.isRefreshing());
        list.performItemClick(row(list, 1), 1, 1);
        waitFor(() -> !ptr.isRefreshing());

        // Then the same pull and tap are repeated with empty replies, which must also open
        // nothing.
        replyWith("");
        pull(ptr);
        waitFor(() -> !ptr.isRefreshing());
        list.performItemClick(row(list, 1), 1, 1);
        waitFor(() -> !ptr.isRefreshing());
        // getNextStartedActivity returns null only if neither tap in this test started an
        // activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void repliesAfterTheAppClosesAreDropped() throws Exception {
        // Built directly rather than through startMain, so the controller is kept and the activity
        // can be destroyed later; the saved profile marks that startup has finished.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SavedData.readProfile(app.get()) != null);
        ListView list = openList(app.get());
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        AtomicInteger replies = new AtomicInteger();
        queue.addRequestFinishedListener(r -> {
            if (r.getUrl().contains("/api/Notification/")) replies.incrementAndGet();
        });
        // With the queue stopped, the pull and tap requests wait until the activity is destroyed;
        // after restart the listener must count both Notification replies finishing.
        queue.stop();
        pull(ptr(app.get()));
        list.performItemClick(row(list, 1), 1, 1);
        app.pause().stop().destroy();
        queue.start();
        waitFor(() -> replies.get() == 2);
    }
}
