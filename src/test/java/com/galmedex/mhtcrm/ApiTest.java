package com.galmedex.mhtcrm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.MainActivity;

import java.io.File;
import java.net.URI;
import java.util.concurrent.Callable;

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

    @Before
    public void startApi() throws Exception {
        if (server == null) {
            server = new ApiServer(new File("stubs/data/api.json"))
                    .start(URI.create(WebserviceLink.getWebServiceURL()).getPort());
        }
        server.reset();
    }

    @After
    public void stopQueue() {
        AppController.getInstance().getRequestQueue().stop();
    }

    protected static void stopApi() {
        server.stop();
        server = null;
    }

    /** Starts the launcher and waits until its first start has saved the profile. */
    public static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> SavedData.readProfile(main) != null);
        return main;
    }

    /** Runs the main looper until the condition holds, for 10 seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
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
