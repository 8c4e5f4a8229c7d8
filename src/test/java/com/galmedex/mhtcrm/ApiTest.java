/*
 * Base for Robolectric tests that run the app against an ApiServer listening on the port of the
 * app's own base URL, so the app needs no test settings. The server is created once, kept across
 * tests and reset before each one, while the request queue is stopped after each. replyWith swaps
 * in a server that answers every request with a fixed body, and @After removes it. The helpers
 * take the API down and up, drive a list's paging across an outage, and run the main looper until
 * a condition holds.
 */
package com.galmedex.mhtcrm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;

import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webapi.ApiServer;

/**
 * Runs each test against the web API stand-in on the app's own setting, with its data fresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTest {
    private static ApiServer server;
    private static HttpServer fixedReply;

    @Before
    public void startApi() throws Exception {
        if (server == null) {
            // Built lazily and kept across tests. After stopApi nulls it, the next startApi builds
            // a fresh one on the same port.
            server = new ApiServer(new File("stubs/data/api.json"))
                    .start(URI.create(WebserviceLink.getWebServiceURL()).getPort());
        }
        server.reset();
    }

    @After
    public void stopQueue() {
        // Stops the queue's dispatcher threads, so no reply from this test arrives later.
        AppController.getInstance().getRequestQueue().stop();
        if (fixedReply != null) {
            fixedReply.stop(0);
            fixedReply = null;
        }
    }

    protected static void stopApi() {
        server.stop();
        server = null;
    }

    /** Stops the API and answers every request on its port with this body instead. */
    protected static void replyWith(String body) throws IOException {
        stopApi();
        int port = URI.create(WebserviceLink.getWebServiceURL()).getPort();
        fixedReply = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        fixedReply.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // To HttpServer, -1 means no body, while 0 would mean a chunked body of unknown
            // length.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixedReply.start();
    }

    /** Scrolls to the tenth row while the API is down, then again once it is up, until count rows show. */
    protected void nextPageAfterAFailure(AbsListView list, int count) throws Exception {
        AtomicInteger pages = new AtomicInteger();
        // Counts finished requests for pageIndex=1, whether they succeeded or failed, so the test
        // knows the failed attempt is over before it restarts the API.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().endsWith("pageIndex=1")) pages.incrementAndGet();
        });
        stopApi();
        // Row 9 is the last of the 10-row first page, so selecting it reaches the bottom and asks
        // for the next page.
        list.setSelection(9);
        waitFor(() -> pages.get() >= 1);
        startApi();
        // The second selection asks for the same page again. The list reaches count only if the
        // failed load left paging free to retry.
        list.setSelection(9);
        waitFor(() -> list.getCount() == count);
    }

    /** Starts the launcher and waits until its first start has saved the profile. */
    public static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> SavedData.readProfile(main) != null);
        return main;
    }

    /** Runs the main looper until the condition holds, for 10 seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1000 rounds of idling with a 10 ms sleep give Volley's background threads time to post
        // their results. idle then runs whatever they posted to the main looper.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
