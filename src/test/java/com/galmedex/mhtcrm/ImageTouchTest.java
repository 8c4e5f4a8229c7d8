/*
 * Opens ImageTouchActivity under Robolectric with a thumbnail URL and waits until the
 * TouchImageView has a drawable with a real width. It then feeds synthetic two-finger gestures to
 * the view and reads the zoom from its image matrix. pinch builds each gesture from send calls in
 * a fixed order (down, pointer-down, ten moves, pointer-up, up), all sharing one down time, so the
 * view sees one continuous gesture. Scales are checked as ratios to the fitted scale taken before
 * any pinch, so the asserts do not depend on the image or view size.
 */
package com.galmedex.mhtcrm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.ImageTouchActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ImageTouchTest extends ApiTest {

    /**
     * MSCALE_X of the 3x3 matrix is the horizontal zoom when nothing is rotated, so dividing two
     * readings gives the zoom relative to the fit.
     */
    private static float scale(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers from {@code from} px either side of the centre to {@code to} px either side. */
    private static void pinch(View view, float from, float to) {
        // Both fingers stay on the horizontal centre line, so their span is 2*d; from 300 to 5
        // shrinks the span from 600 px to 10 px.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        send(view, t, MotionEvent.ACTION_DOWN, 1, cx, cy, from);
        // The pointer index bits carry 1, telling the view that the second finger went down; count
        // 2 makes the event hold both pointers.
        send(view, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, from);
        for (int i = 1; i <= 10; i++) {
            // Ten even steps; for from 10 and to 5000, step 5 puts each finger 10 + 4990*5/10 =
            // 2505 px from the centre.
            send(view, t, MotionEvent.ACTION_MOVE, 2, cx, cy, from + (to - from) * i / 10);
        }
        send(view, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, to);
        send(view, t, MotionEvent.ACTION_UP, 1, cx, cy, to);
    }

    /**
     * d is the half-span: pointer 0 sits at cx-d and pointer 1 at cx+d, and pointer ids equal
     * their indexes.
     */
    private static void send(View view, long down, int action, int count, float cx, float cy, float d) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? cx - d : cx + d;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so the view must not keep a reference to
        // it.
        event.recycle();
    }

    @Test
    public void showsThumbnailAndPinchZoomsBetweenOneAndFour() throws Exception {
        String url = WebserviceLink.getWebServiceURL() + "/img/news-1.png";
        Intent intent = new Intent(AppController.getInstance(), ImageTouchActivity.class).putExtra("thumbnail", url);
        ImageTouchActivity activity = Robolectric.buildActivity(ImageTouchActivity.class, intent).setup().get();
        TouchImageView image = (TouchImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Read by reflection to check that the view got the URL from the "thumbnail" extra.
        assertEquals(url, ReflectionHelpers.getField(image, "mUrl"));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // ImageLoader batches replies for 100 ms
            return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 0;
        });

        // Base scale after the image is fitted to the view; every later reading is divided by it.
        float fitted = scale(image);
        // Pinching in far past the fit must stop at the fitted size (ratio 1), and spreading the
        // span from 20 px to 10000 px must stop at 4x.
        pinch(image, 300, 5);
        assertEquals(1f, scale(image) / fitted, 0.001f);
        pinch(image, 10, 5000);
        assertEquals(4f, scale(image) / fitted, 0.001f);
    }
}
