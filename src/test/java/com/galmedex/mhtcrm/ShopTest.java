/*
 * Drives the shop screen end to end: each test opens it from the main menu, waits for the first
 * page of ten rows, then checks the letter circles' colours, the contact choices that a row's tap
 * dialog offers and the intents those choices start. Scrolling to the last loaded row fetches the
 * next page. Both row helpers find a row by adapter position, so the row has to be laid out on
 * screen before they are called.
 */
package com.galmedex.mhtcrm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.galmedex.mhtcrm.activity.MainActivity;
import com.galmedex.mhtcrm.activity.ShopActivity;
import com.galmedex.mhtcrm.app.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopTest extends ApiTest {

    private ShopActivity shop;
    private ListView list;

    /**
     * Goes through MainActivity's shop menu item rather than building ShopActivity directly, so
     * ShopActivity gets exactly the intent the menu creates, and the assert fails if the menu
     * starts anything else.
     */
    private void open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_shop);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());
        shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        list = (ListView) shop.findViewById(R.id.lvNews);
        // Ten rows is one full page at the default page size.
        waitFor(() -> list.getCount() == 10);
    }

    private int circle(int position) {
        // getChildAt counts only attached rows, so the adapter position is shifted by the first
        // visible one: position 12 with row 5 first on screen is child 7. A row that is off screen
        // gives null here.
        ImageView circle = (ImageView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.roundedCircle);
        // Casts on the assumption that the circle holds a plain ColorDrawable; the int is ARGB,
        // hence the 0xFF alpha in the expected values.
        return ((ColorDrawable) circle.getDrawable()).getColor();
    }

    /** Taps the row, checks the offered items, picks one and returns the intent it starts. */
    private Intent pick(int position, int item, String... items) {
        // The position doubles as the item id, and the click goes through the list's item click
        // listener, which is what the dialog read below depends on.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Labels are compared in order, so a missing number, an extra entry or a reordering fails
        // here.
        assertEquals(Arrays.asList(items), Arrays.asList(shadowOf(dialog).getItems()));
        // A negative item only checks the offered choices and leaves the dialog open.
        if (item < 0) return null;
        shadowOf(dialog).clickOnItem(item);
        // Null if the chosen item started no activity.
        return shadowOf(shop).getNextStartedActivity();
    }

    @Test
    public void shopListPagesColoursAndContacts() throws Exception {
        open();
        // "Blue Lake Filters": B -> C2-18-5B
        assertEquals(0xFFC2185B, circle(1));
        // Item 1 of row 0 is the mobile entry, and the tel: URI keeps the number exactly as
        // listed, spaces included.
        Intent call = pick(0, 1, "Call Phone - 03-5550 0101", "Call Mobile - 012-555 0201", "Get Directions");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:012-555 0201", call.getData().toString());
        // Row 1 has no mobile number, so item 1 is Get Directions, a view intent whose geo URI
        // carries the coordinates in q.
        Intent geo = pick(1, 1, "Call Phone - 03-5550 0102", "Get Directions");
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:0,0?q=3.1200,101.6200", geo.getData().toString());

        // Row 9 is the last row of the first page; showing it makes the list ask for page two,
        // which adds 3 rows.
        list.setSelection(9);
        waitFor(() -> list.getCount() == 13);
        // Row 12 must be laid out before circle can read it, hence the wait until it is the last
        // visible row.
        list.setSelection(12);
        waitFor(() -> list.getLastVisiblePosition() == 12);
        // "Westfield Care Corner": W -> 00-60-64
        assertEquals(0xFF006064, circle(12));
    }

    @Test
    public void rowsWithoutContactsOrLetterKeepDefaults() throws Exception {
        open();
        // "7 Springs ...": a digit leaves the layout's colour
        assertEquals(shop.getResources().getColor(R.color.Gainsboro), circle(0));
        // Rows 2 and 3 each lack one number, and that entry is left out of the dialog rather than
        // shown empty.
        pick(2, -1, "Call Mobile - 012-555 0203", "Get Directions");
        pick(3, -1, "Call Phone - 03-5550 0104", "Call Mobile - 012-555 0204");
        // Row 7 has no numbers at all; it is scrolled in first because pick reads attached rows
        // only.
        list.setSelection(7);
        waitFor(() -> list.getLastVisiblePosition() >= 7);
        pick(7, -1, "Get Directions");
    }

    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        open();
        // 13 is the count the list reaches in the first test once page two arrives.
        nextPageAfterAFailure(list, 13);
    }
}
