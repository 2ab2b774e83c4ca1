/*
 * Checks the erase editor under Robolectric: a drag clears a band of the shown bitmap in place,
 * Done passes that same bitmap on through Glob.bmp_view and starts the smoothing screen with the
 * photo Uri, and back returns to the start screen. A second test writes a photo tagged with a
 * 90-degree EXIF orientation and checks that it is shown upright. Storage is remounted and emptied
 * before each test.
 */
package com.bg.myultimatebackgrounderaser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.bg.myultimatebackgrounderaser.Utility.Glob;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {

    @Before
    public void setUp() {
        Fixtures.mountStorage();
    }

    /**
     * The photo Uri travels as the intent data, as other screens pass it.
     */
    private static ImageEditorActivity open(Uri photo) {
        return Robolectric.buildActivity(ImageEditorActivity.class,
                new Intent().setData(photo)).setup().get();
    }

    private static Bitmap shown(ImageEditorActivity activity) {
        return ((android.graphics.drawable.BitmapDrawable) ((ImageView) activity
                .findViewById(R.id.editor_img)).getDrawable()).getBitmap();
    }

    @Test
    public void dragErasesAlongItsPathAndDoneHandsTheCutOutToSmoothingAndBackGoesToStart() throws Exception {
        Uri photo = Fixtures.photo("photo.jpg", 200, 100, false);
        ImageEditorActivity activity = open(photo);
        ImageView image = (ImageView) activity.findViewById(R.id.editor_img);
        // The drag edits this bitmap in place, so it is read again after the drag without fetching
        // it anew.
        Bitmap cutout = shown(activity);

        // Drag across the middle of the picture, from bitmap (20, 50) to (180, 50).
        float[] path = {20, 50, 180, 50, 180, 50};
        // Maps bitmap coordinates to view coordinates, which drag expects.
        image.getImageMatrix().mapPoints(path);
        Fixtures.drag(image, path);

        // Drawn over white, as the screens draw it over their backdrops.
        Bitmap seen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        seen.eraseColor(Color.WHITE);
        new Canvas(seen).drawBitmap(cutout, 0, 0, null);
        // Start, middle and end of the drag all come out white, so the whole path was erased.
        for (int x : new int[]{20, 100, 180}) {
            assertEquals(Color.WHITE, seen.getPixel(x, 50));
        }
        // (20, 2) near the top edge keeps full alpha, so only a band along the path is erased;
        // (198, 50) lies past the drag's end.
        assertEquals(255, Color.alpha(cutout.getPixel(20, 2)));
        assertEquals(255, Color.alpha(cutout.getPixel(198, 50)));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        // The same instance, not a copy, is handed to the next screen.
        assertSame(cutout, Glob.bmp_view);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeatherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo, next.getData());
        assertTrue(activity.isFinishing());

        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoIsTurnedUprightByItsExifOrientation() throws Exception {
        // A 200x100 photo tagged to turn by 90 degrees.
        Bitmap upright = shown(open(Fixtures.photo("turned.jpg", 200, 100, true)));
        // Turning swaps the sides: 200x100 becomes 100x200.
        assertEquals(100, upright.getWidth());
        assertEquals(200, upright.getHeight());
        // Turned clockwise, the red left half comes out on top.
        int top = upright.getPixel(50, 20), bottom = upright.getPixel(50, 180);
        // Loose thresholds because JPEG shifts the exact red and blue.
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 50);
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 50);
    }
}
