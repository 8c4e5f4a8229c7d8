/*
 * Delivers pushes the way the system would. GcmBroadcastReceiver gets a RECEIVE intent with
 * message, msgType and msgId extras; the service intent it starts is taken from the shadow
 * application and passed to one GcmIntentService per test instance. In these tests type "1" is a
 * notification and type "2" a news item. For each, the service fetches the item and posts a
 * notification whose tap intent opens LandingDetailsActivity with the fetched data. waitForNotes
 * idles the main looper while it polls, because image replies are delivered there.
 */
package com.galmedex.mhtcrm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galmedex.mhtcrm.WebService.Model.NewsFeedModel;
import com.galmedex.mhtcrm.activity.LandingDetailsActivity;
import com.galmedex.mhtcrm.gcm.GcmBroadcastReceiver;
import com.galmedex.mhtcrm.gcm.GcmIntentService;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

public class PushTest extends ApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notes =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * Created once per test instance, so the starts counter gives increasing start ids across
     * pushes.
     */
    private final GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
    /**
     * Pre-increment makes the first start id 1.
     */
    private int starts;

    /** Sends the push to the receiver and hands the intent it starts to the service, as the system would. */
    private void push(String message, String type, String id) {
        new GcmBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", message).putExtra("msgType", type).putExtra("msgId", id));
        // getNextStartedService consumes the intent, so each push takes the one it caused.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        service.onStartCommand(started, 0, ++starts);
    }

    private Notification waitForNotes(int count) throws Exception {
        // Volley's image loader hands its replies over after a 100 ms delay on the main looper.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return notes.size() == count;
        });
        // Returns the first posted notification; when several are posted, the third test picks by
        // title instead of relying on order.
        return notes.getAllNotifications().get(0);
    }

    private static String text(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    @Test
    public void notificationPushPostsMessageThatOpensIt() throws Exception {
        startMain();
        // The notification shows the push message, while its tap intent carries the subject
        // fetched for notif-2.
        push("You have a reminder", "1", "notif-2");
        Notification n = waitForNotes(1);
        assertEquals("You have a reminder", text(n, Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LandingDetailsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Your cartridge is due", tap.getStringExtra(NewsFeedModel.SUBJECT));
    }

    @Test
    public void newsPushWithPictureKeepsTheWakeLockUntilPosted() throws Exception {
        push("Big news", "2", "news-1");
        // The service has had time to handle the push; the item's reply waits for the main looper.
        Thread.sleep(200);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Notification n = waitForNotes(1);
        // The lock is released only after the notification has been posted.
        waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("Big news", text(n, Notification.EXTRA_TITLE));
        // An item with a picture gets a picture notification; the next test expects none when
        // there is no thumbnail.
        assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE));
        assertEquals("news-1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra(NewsFeedModel.ID));
    }

    @Test
    public void newsPushesWithoutThumbnailArePlainAndEachKeepsItsOwnNotification() throws Exception {
        // news-4 and news-11 each keep their own notification: the count must reach 2 rather than
        // the second replacing the first.
        push("Rewards", "2", "news-4");
        waitForNotes(1);
        push("Update", "2", "news-11");
        waitForNotes(2);
        Notification n = notes.getAllNotifications().stream().filter(x -> text(x, Notification.EXTRA_TITLE).equals("Update")).findFirst().get();
        assertEquals("Update", text(n, Notification.EXTRA_TITLE));
        assertFalse(n.extras.containsKey(Notification.EXTRA_PICTURE));
        assertEquals("Mobile app update", shadowOf(n.contentIntent).getSavedIntent().getStringExtra(NewsFeedModel.SUBJECT));
    }

    @Test
    public void unknownOrUnreachableNotificationPostsNothing() throws Exception {
        startMain();
        AtomicInteger finished = new AtomicInteger();
        // Counts only the notification-read and news-99 requests, and each push waits for its own
        // request, so every count step belongs to one push.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().endsWith("ReadNotification") || r.getUrl().endsWith("news-99")) finished.incrementAndGet();
        });
        push("Gone", "1", "notif-99");
        waitFor(() -> finished.get() == 1);
        push("Gone", "2", "news-99");
        waitFor(() -> finished.get() == 2);
        // With the API down, the request for the third push still finishes and is counted; none of
        // the three pushes may post anything.
        stopApi();
        push("Offline", "1", "notif-2");
        waitFor(() -> finished.get() == 3);
        assertEquals(0, notes.size());
    }
}
