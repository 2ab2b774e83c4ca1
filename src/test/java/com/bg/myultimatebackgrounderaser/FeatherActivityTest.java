/*
 * Drives the smoothing screen end to end under Robolectric. Each test first writes a photo to
 * emptied storage, erases a band in the editor by a drag, and starts the smoothing activity from
 * the intent the editor's Done fires. The helpers read the bitmap an ImageView shows, set the seek
 * bar and fire its stop-tracking callback, and run the save flow before waiting on the main looper
 * for the share screen. State passes between screens through the statics Glob.bmp_view and
 * Glob.FOLDER_PATH, so every run begins by remounting storage.
 */
package com.bg.myultimatebackgrounderaser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bg.myultimatebackgrounderaser.Utility.Glob;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From an 800x400 photo (red left half, blue right half) through the erase screen, which clears a
 * band across the blue half, to the smoothing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatherActivityTest {

    /**
     * Source photo Uri; later compared with the data of the intents the screen starts, to show it
     * is passed along unchanged.
     */
    private Uri photo;
    private FeatherActivity activity;

    @Before
    public void setUp() throws Exception {
        // Empties storage so the folder listing in save sees only the file written by the current
        // test.
        Fixtures.mountStorage();
        // 800x400 PNG, no EXIF turn; PNG keeps the red and blue halves exact for the pixel checks.
        photo = Fixtures.photo("photo.png", 800, 400, false);
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class,
                new Intent().setData(photo)).setup().get();
        ImageView image = (ImageView) editor.findViewById(R.id.editor_img);
        // h is w / 2 because the photo is 2:1; with w = 800 the path runs from (480, 200) to (760,
        // 200), wholly inside the blue right half.
        float w = ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth(), h = w / 2;
        // The last point is repeated because drag sends the final pair as ACTION_UP, so the move
        // reaches (0.95w, h/2) before the finger lifts.
        float[] path = {w * .6f, h / 2, w * .95f, h / 2, w * .95f, h / 2};
        // Converts bitmap coordinates to view coordinates, which is what drag dispatches.
        image.getImageMatrix().mapPoints(path);
        Fixtures.drag(image, path);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        // Built from the intent the editor actually started, so the smoothing screen gets the same
        // data Uri the editor forwarded.
        activity = Robolectric.buildActivity(FeatherActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
    }

    /**
     * Casts without checks; a drawable that is not a BitmapDrawable ends the test with a
     * ClassCastException.
     */
    private Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private void smooth(int progress) {
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        seekBar.setProgress(progress);
        // A programmatic setProgress never calls onStopTrackingTouch, so the listener's callback
        // is invoked by hand to make the screen react as if the user let go.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    /**
     * Done, then one of the "More" panel's buttons, then one option of the resolution dialog.
     */
    private File save(int button, int option) throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        activity.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        final File folder = new File(Glob.FOLDER_PATH);
        // Polls at most 200 rounds of 20 ms plus a looper idle; the share activity being started
        // marks the background save as finished. On timeout the loop just ends and the assertions
        // below fail.
        Fixtures.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        File[] saved = folder.listFiles();
        // Exactly one file, which relies on mountStorage having emptied the folder in setUp.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[0].getPath(), share.getStringExtra("path"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.saved)));
        return saved[0];
    }

    /**
     * decodeFile fills outMimeType from the file's content, so the format is checked independently
     * of the name's extension.
     */
    private static Bitmap decode(File file, String type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals(type, options.outMimeType);
        return bitmap;
    }

    @Test
    public void seekBarBlursAndPullsInTheEdge() {
        // The cutout the editor left in the static, already erased by the drag in setUp.
        Bitmap cutout = Glob.bmp_view;
        // x = 3/4 of the width lies between 0.6 and 0.95, so (x, y) sits inside the erased band.
        int y = cutout.getHeight() / 2, x = cutout.getWidth() * 3 / 4;
        smooth(8);
        Bitmap smoothed = shown(R.id.main_img);
        // At x = 1 an originally opaque red pixel is now fully transparent, so smoothing erodes
        // the picture's own border, while a quarter in stays opaque.
        assertEquals(0, Color.alpha(smoothed.getPixel(1, y)));
        assertEquals(255, Color.alpha(smoothed.getPixel(cutout.getWidth() / 4, y)));
        int edge = -1;
        // Walks up column x from the transparent band; the first alpha strictly between 0 and 255
        // is the feathered edge, and edge stays -1 if only 0 or 255 are met.
        for (int dy = 0; dy < y && edge < 0; dy++) {
            int a = Color.alpha(smoothed.getPixel(x, y - dy));
            edge = a > 0 && a < 255 ? a : -1;
        }
        assertTrue("a soft edge above the erased band", edge > 0);

        // Progress 0 must show the very same bitmap instance, not a blurred copy.
        smooth(0);
        assertSame(Glob.bmp_view, shown(R.id.main_img));
    }

    @Test
    public void backdropButtonCyclesFiveTiledBackdrops() {
        // Starting swatch plus five clicks; the list ends on the starting colour, so five presses
        // make a full cycle.
        int[] colours = {Color.BLACK, 0xFF2E7D32, 0xFF888888, Color.WHITE, 0xFFDDDDDD};
        assertEquals(0xFFDDDDDD, shown(R.id.tbg_img).getPixel(5, 5));
        for (int colour : colours) {
            activity.findViewById(R.id.imgbgtransparent).performClick();
            assertEquals(colour, shown(R.id.tbg_img).getPixel(5, 5));
        }
    }

    @Test
    public void savePngWritesTheMaskedPhotoAtFullSize() throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        activity.findViewById(R.id.imgsavePng).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Full size is offered as 800 x 400 and the smaller size as 480 x 240, which is 0.6 of
        // each side.
        assertTrue(((TextView) dialog.findViewById(R.id.btn_add_bg)).getText().toString().endsWith("800 x 400"));
        assertTrue(((TextView) dialog.findViewById(R.id.btn_save_png)).getText().toString().endsWith("480 x 240"));

        // save clicks Done and the PNG button again, then picks the full-size option in the new
        // dialog.
        File file = save(R.id.imgsavePng, R.id.btn_add_bg);
        Bitmap png = decode(file, "image/png");
        assertEquals(800, png.getWidth());
        assertEquals(400, png.getHeight());
        // (640, 200) is inside the erased band from x 480 to 760 at mid-height; (640, 10) lies
        // above it and keeps its blue.
        assertEquals(0, Color.alpha(png.getPixel(640, 200)));
        assertEquals(Color.RED, png.getPixel(100, 200));
        assertEquals(Color.BLUE, png.getPixel(640, 10));
    }

    @Test
    public void saveJpgPutsThePhotoOnWhiteWithTheWatermarkBottomRight() throws Exception {
        // The JPG button with the smaller option gives 480x240, 0.6 of the photo.
        File file = save(R.id.imgsaveJpg, R.id.btn_save_png);
        Bitmap jpg = decode(file, "image/jpeg");
        assertEquals(480, jpg.getWidth());
        assertEquals(240, jpg.getHeight());
        // (384, 120) is the band point (640, 200) scaled by 0.6; the corner pixel sits under the
        // watermark, and the top-right pixel beside it does not.
        int erased = jpg.getPixel(384, 120), corner = jpg.getPixel(478, 238), beside = jpg.getPixel(478, 5);
        // JPEG has no alpha, so the erased area appears as the white it was drawn on; the 240
        // thresholds tolerate compression error.
        assertTrue(Color.red(erased) > 240 && Color.green(erased) > 240 && Color.blue(erased) > 240);
        assertTrue(Color.blue(beside) > 240);
        assertTrue("watermark darkens the corner", Color.blue(corner) < 160);
    }

    @Test
    public void failedSaveOffersTheResolutionsAgainWithoutTheUsedOne() throws Exception {
        // With the source file gone, the full-size save cannot complete and the error path is
        // taken.
        new File(photo.getPath()).delete();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        activity.findViewById(R.id.imgsavePng).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_bg).performClick();
        Callable<Boolean> failed = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The error is shown as an AlertDialog, so the latest dialog being one marks the
                // failure.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        };
        Fixtures.idleUntil(failed);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // A failed save leaves no file behind.
        assertEquals(0, new File(Glob.FOLDER_PATH).listFiles().length);
        assertEquals(activity.getString(R.string.resolution_error_title),
                ((TextView) error.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the resolution dialog that the positive button reopens be shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Dialog again = ShadowDialog.getLatestDialog();
        // The option that was just tried is offered without a listener, while the other ones stay
        // clickable.
        assertFalse(again.findViewById(R.id.btn_add_bg).hasOnClickListeners());
        assertTrue(again.findViewById(R.id.btn_save_png).hasOnClickListeners());
        again.findViewById(R.id.btn_save_jpg).performClick();
        Fixtures.idleUntil(failed);
        // Checked again because idleUntil also returns when it times out.
        assertTrue("normal size gives up", failed.call());
    }

    @Test
    public void addBackgroundHandsOnTheSmoothedCutOut() {
        smooth(5);
        Bitmap smoothed = shown(R.id.main_img);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        activity.findViewById(R.id.imgaddBG).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo, next.getData());
        // The smoothed bitmap replaces the static, so the background screen receives the smoothed
        // cutout, not the raw one.
        assertSame(smoothed, Glob.bmp_view);
    }

    @Test
    public void backLeavesMoreThenSmoothing() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rloption).getVisibility());
        // The first Home closes the More panel and shows the main layout again.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlmain).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rloption).getVisibility());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The second Home goes back to the editor with the same photo.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(photo, back.getData());
    }

    @Test
    public void fingersMoveZoomAndTurnThePicture() {
        View image = activity.findViewById(R.id.main_img);
        Fixtures.drag(image, 100, 100, 130, 80, 130, 80);
        // The drag from (100, 100) to (130, 80) moves the view by (30, -20); the delta allows
        // rounding.
        assertEquals(30, image.getTranslationX(), .5f);
        assertEquals(-20, image.getTranslationY(), .5f);

        // Two fingers 100 apart move to 200 apart and turn a quarter.
        Fixtures.pinch(image, 100, 100, 200, 100, 100, 100, 100, 300);
        // The vector from the first finger to the second goes from (100, 0) to (0, 200): the
        // length ratio 200 / 100 gives scale 2, and the angle turning from 0 to 90 degrees gives
        // rotation 90.
        assertEquals(2, image.getScaleX(), .01f);
        assertEquals(90, image.getRotation(), .5f);
    }
}
