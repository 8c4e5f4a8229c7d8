/*
 * Exercises the testimonial grid and its detail dialog: the grid is opened from the main menu,
 * grows from ten to twelve cells as it is scrolled, and a tapped cell opens a
 * TestimonialDetailFragment whose name, product, story and photo URLs are checked. Other tests
 * stop the API to check that both list screens dismiss their progress dialogs and that the detail
 * says why it is empty, then start it again to check that a failed page is requested again.
 * Fragments are found through the activity's framework FragmentManager by tag.
 */
package com.galmedex.mhtcrm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.MainActivity;
import com.galmedex.mhtcrm.activity.ShopActivity;
import com.galmedex.mhtcrm.activity.TestimonialActivity;
import com.galmedex.mhtcrm.app.R;
import com.galmedex.mhtcrm.fragment.TestimonialDetailFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TestimonialTest extends ApiTest {

    /**
     * Reads the URL the view was last given through NetworkImageView's private mUrl field, so if
     * that field is renamed, getDeclaredField throws NoSuchFieldException and the test fails.
     */
    private static String url(View root, int id) throws Exception {
        Field f = NetworkImageView.class.getDeclaredField("mUrl");
        f.setAccessible(true);
        return (String) f.get(root.findViewById(id));
    }

    private TestimonialActivity activity;
    private GridView grid;

    private void open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_testimonial);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TestimonialActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(TestimonialActivity.class, intent).setup().get();
        grid = (GridView) activity.findViewById(R.id.gridView);
        // Ten cells is one full page at the default page size.
        waitFor(() -> grid.getCount() == 10);
    }

    /** Shows the detail dialog as a tapped cell does and returns its content once it shows. */
    private View detail(String tbGuid) throws Exception {
        // The argument key must be the one the fragment reads, tbGuid.
        Bundle args = new Bundle();
        args.putString("tbGuid", tbGuid);
        TestimonialDetailFragment detail = new TestimonialDetailFragment();
        detail.setArguments(args);
        // The tag is the tbGuid itself, unlike the fixed "testimonial" tag a real tap uses, so the
        // close check later can find this instance by its id.
        detail.show(activity.getFragmentManager(), tbGuid);
        // Having a view is not enough: the text fields are read only once the view has become
        // VISIBLE.
        waitFor(() -> detail.getView() != null && detail.getView().getVisibility() == View.VISIBLE);
        return detail.getView();
    }

    @Test
    public void gridPagesAndCellOpensDetail() throws Exception {
        open();
        // Cell 9 is the last of the first page; showing it asks for page two, which brings the
        // grid to 12.
        grid.setSelection(9);
        waitFor(() -> grid.getCount() == 12);
        // Cell 11 must be laid out before getChildAt can reach it.
        grid.setSelection(11);
        waitFor(() -> grid.getLastVisiblePosition() == 11);

        // The child index is shifted by the first visible position, since getChildAt covers
        // attached cells only; performClick on the cell is what shows the detail.
        grid.getChildAt(11 - grid.getFirstVisiblePosition()).performClick();
        // A real tap adds the fragment under the fixed tag "testimonial"; the wait lets the
        // fragment transaction run.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("testimonial") != null);
        TestimonialDetailFragment detail = (TestimonialDetailFragment) activity.getFragmentManager().findFragmentByTag("testimonial");
        // Grid position 11 carries tbGuid testimonial-12.
        assertEquals("testimonial-12", detail.getArguments().getString("tbGuid"));
        waitFor(() -> detail.getView().getVisibility() == View.VISIBLE);
        View root = detail.getView();
        // Name and age are joined by a comma with no space.
        assertEquals("Leo Ward,58", ((TextView) root.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Product: Countertop Dispenser", ((TextView) root.findViewById(R.id.txtProduct)).getText().toString());
        assertEquals("Placeholder story 12: after using the Countertop Dispenser for a few months I feel more energetic.",
                ((TextView) root.findViewById(R.id.txtDesc)).getText().toString());
        // Both photo URLs begin with the web service URL and the /img/testimonial-12- path, and
        // differ only in before and after.
        String img = WebserviceLink.getWebServiceURL() + "/img/testimonial-12-";
        assertEquals(img + "before.png", url(root, R.id.imageBefore));
        assertEquals(img + "after.png", url(root, R.id.imageAfter));
    }

    @Test
    public void listsHideTheirProgressWhenTheApiIsDown() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_shop);
        shadowOf(main).clickMenuItem(R.id.action_testimonial);
        // Both intents are taken from the menu while the API is still up; the activities are built
        // only after it stops, so their first requests fail.
        Intent shop = shadowOf(main).getNextStartedActivity();
        Intent testimonial = shadowOf(main).getNextStartedActivity();
        stopApi();
        Robolectric.buildActivity(ShopActivity.class, shop).setup();
        Robolectric.buildActivity(TestimonialActivity.class, testimonial).setup();
        // Passes only when exactly two ProgressDialogs were ever shown and none is still showing,
        // that is, each screen showed one and dismissed it after its failed request; a third
        // dialog, or one left showing, keeps the wait from passing.
        waitFor(() -> {
            int progress = 0;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog) {
                    if (d.isShowing()) return false;
                    progress++;
                }
            }
            return progress == 2;
        });
    }

    @Test
    public void detailSaysWhyItIsEmptyAndFailedNextPageIsAskedForAgain() throws Exception {
        open();
        // testimonial-99 is unknown to the API, and the dialog puts the message of its 404 reply
        // in the description field.
        View root = detail("testimonial-99");
        assertEquals("Testimonial not found", ((TextView) root.findViewById(R.id.txtDesc)).getText().toString());

        stopApi();
        root = detail("testimonial-1");
        // With the API down, the description falls back to the app's connection error string.
        assertEquals(activity.getString(R.string.error_connection), ((TextView) root.findViewById(R.id.txtDesc)).getText().toString());
        root.findViewById(R.id.txtClose).performClick();
        // The tag used at show time is the tbGuid, so its lookup becomes null once the dismissal
        // has been carried out.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("testimonial-1") == null);

        // The API is started again before the grid retries; 12 is the count the grid reaches with
        // page two in the first test.
        startApi();
        nextPageAfterAFailure(grid, 12);
    }
}
