/*
 * Opens LandingDetailsActivity with news-feed extras and checks what it loads into its WebView,
 * read from ShadowWebView's last loadDataWithBaseURL. Without a body in the intent, the activity
 * fetches the item by id and builds the page from the imageclick.html asset followed by the body.
 * With a body, the HTML is cleaned, scripts are dropped and video iframes become image links. The
 * last test calls the WebView's client directly to see how taps on links are routed.
 */
package com.galmedex.mhtcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galmedex.mhtcrm.WebService.Model.NewsFeedModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.ImageTouchActivity;
import com.galmedex.mhtcrm.activity.LandingDetailsActivity;
import com.galmedex.mhtcrm.app.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class LandingDetailsTest extends ApiTest {

    /**
     * Subject, description and feed type 1 are fixed. The body is added only when non-null, so a
     * null body drives the fetch-by-id path, while the other arguments go in as given, including
     * empty strings.
     */
    private static LandingDetailsActivity open(String id, String date, String thumbnail, String body) {
        Intent intent = new Intent(AppController.getInstance(), LandingDetailsActivity.class);
        intent.putExtra(NewsFeedModel.ID, id);
        intent.putExtra(NewsFeedModel.FEEDTYPE, 1);
        intent.putExtra(NewsFeedModel.POSTDATE, date);
        intent.putExtra(NewsFeedModel.SUBJECT, "Subject");
        intent.putExtra(NewsFeedModel.DESCRIPTION, "Description");
        intent.putExtra(NewsFeedModel.THUMBNAIL, thumbnail);
        if (body != null) {
            intent.putExtra(NewsFeedModel.BODYTEXT, body);
        }
        return Robolectric.buildActivity(LandingDetailsActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(LandingDetailsActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void withoutBodyFetchesItByIdAndShowsIt() throws Exception {
        LandingDetailsActivity activity = open("news-1", "20261228", WebserviceLink.getWebServiceURL() + "/img/news-1.png", null);
        // The last loaded data stays null until the page is built, so it is the signal that the
        // fetch has finished.
        waitFor(() -> web(activity).getLastLoadDataWithBaseURL() != null);
        String page = web(activity).getLastLoadDataWithBaseURL().data;
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        String asset = new String(Files.readAllBytes(Paths.get("src/main/assets/imageclick.html")), "UTF-8");
        // The page must begin with the asset word for word, with the fetched body after it.
        assertTrue(page.startsWith(asset));
        assertTrue(page.contains("Placeholder body text for item 1."));
        assertTrue(page.contains("<img src=\"" + WebserviceLink.getWebServiceURL() + "/img/news-photo-1.jpg\""));
        // A thumbnail URL makes the logo visible; with an empty thumbnail the third test expects
        // it GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivLogo).getVisibility());
        // A non-empty post date fills the date label; an empty one leaves it blank, as the third
        // test checks.
        assertFalse(((TextView) activity.findViewById(R.id.tvDate)).getText().toString().isEmpty());
    }

    @Test
    public void unknownIdLeavesThePageEmpty() throws Exception {
        AtomicInteger finished = new AtomicInteger();
        // Counts every finished request on the shared queue; one finished request means the
        // unknown id has been looked up, and the page must still not be loaded.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> finished.incrementAndGet());
        LandingDetailsActivity activity = open("news-99", "", "", null);
        waitFor(() -> finished.get() == 1);
        assertNull(web(activity).getLastLoadDataWithBaseURL());
    }

    @Test
    public void bodyFromIntentIsCleanedAndVideoBecomesImageLink() throws Exception {
        LandingDetailsActivity activity = open("notif-3", "", "",
                "<p>Hello</p><script>alert('x')</script>"
                        + "<iframe class=\"youtube\" id=\"vid9\" src=\"http://www.youtube.com/embed/vid9\"></iframe>");
        // No wait is needed: with the body in the intent, the page is loaded during setup.
        Document doc = Jsoup.parse(web(activity).getLastLoadDataWithBaseURL().data);
        // The body text ends up inside the element with id main.
        assertEquals("Hello", doc.select("#main p").text());
        assertFalse(doc.html().contains("alert('x')"));
        // The iframe with id vid9 must become exactly one link to the watch page for vid9,
        // wrapping the sddefault thumbnail of the same id.
        assertEquals(1, doc.select("#main a[href=http://www.youtube.com/watch?v=vid9]"
                + " > img[src=http://img.youtube.com/vi/vid9/sddefault.jpg]").size());
        assertEquals(View.GONE, activity.findViewById(R.id.ivLogo).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(R.id.tvDate)).getText().toString());
    }

    @Test
    public void tappedImageOpensZoomAndOtherLinksOpenViewer() {
        LandingDetailsActivity activity = open("news-3", "20261128", "", "<p>x</p>");
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Both kinds of URL return true, so the WebView never navigates itself; an image URL
        // starts ImageTouchActivity with the URL as the "thumbnail" extra.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/photo.jpg"));
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageTouchActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://example.com/photo.jpg", zoom.getStringExtra("thumbnail"));

        // Any other link becomes an ACTION_VIEW intent carrying the same URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/news/3"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.com/news/3"), view.getData());
    }
}
