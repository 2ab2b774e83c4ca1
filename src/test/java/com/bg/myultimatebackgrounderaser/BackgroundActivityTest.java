package com.bg.myultimatebackgrounderaser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cut-out is a 100x100 picture whose left half was erased and whose right half is green.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest {

    private BackgroundActivity activity;
    private ViewGroup frame;

    @Before
    public void setUp() {
        Fixtures.mountStorage();
        Bitmap cutout = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new Canvas(cutout).clipRect(50, 0, 100, 100);
        cutout.eraseColor(Color.TRANSPARENT);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                cutout.setPixel(x, y, Color.GREEN);
            }
        }
        Glob.bmp_view = cutout;
        activity = Robolectric.buildActivity(BackgroundActivity.class, new Intent()).setup().get();
        frame = (ViewGroup) activity.findViewById(R.id.bg_frame);
    }

    /**
     * The screen's picture area as drawn, sampled left and right of its centre.
     */
    private int[] leftAndRight() {
        Bitmap shot = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shot));
        int x = frame.getWidth() / 2, y = frame.getHeight() / 2;
        return new int[]{shot.getPixel(x - 10, y), shot.getPixel(x + 10, y)};
    }

    private void tapRow(int list, int row, int view) {
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) activity.findViewById(list)).getChildAt(row).findViewById(view).performClick();
    }

    @Test
    public void chosenBackgroundShowsBehindTheCutOut() {
        assertEquals(0xFF1565C0, leftAndRight()[0]);
        tapRow(R.id.rvBackground, 1, R.id.ivAdapterBG);
        assertEquals(0xFFC62828, leftAndRight()[0]);
        assertEquals(Color.GREEN, leftAndRight()[1]);
    }

    @Test
    public void chosenEffectRecoloursThePicture() {
        activity.findViewById(R.id.tvEffect).performClick();
        tapRow(R.id.rvEffect, 3, R.id.imgItem);
        assertEquals(Color.MAGENTA, leftAndRight()[1]);
        tapRow(R.id.rvEffect, 1, R.id.imgItem);
        int grey = leftAndRight()[1];
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
    }

    @Test
    public void tappedStickerIsPlacedMovableOverThePicture() {
        activity.findViewById(R.id.tvSticker).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.gvSticker);
        grid.performItemClick(null, 1, 1);
        assertEquals(View.GONE, grid.getVisibility());
        ImageView sticker = (ImageView) frame.getChildAt(frame.getChildCount() - 1);
        assertNotNull(sticker.getDrawable());
        Fixtures.drag(sticker, 10, 10, 40, 10, 40, 10);
        assertEquals(30, sticker.getTranslationX(), .5f);
    }

    @Test
    public void textIsPlacedInTheChosenFont() {
        activity.findViewById(R.id.tvText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etText)).setText("Hello");
        RecyclerView fonts = (RecyclerView) dialog.findViewById(R.id.rvFonts);
        assertEquals(3, fonts.getAdapter().getItemCount());
        fonts.getChildAt(2).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals("Hello", text.getText().toString());
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        assertSame(text, activity.textStickers.get(0).getmTextView());
        assertEquals(2, activity.textStickers.get(0).getmFontPosition());
    }

    @Test
    public void doneSavesTheComposedPictureAndSharesIt() {
        tapRow(R.id.rvBackground, 2, R.id.ivAdapterBG);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        File[] saved = new File(Glob.FOLDER_PATH).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(frame.getWidth(), jpeg.getWidth());
        int bg = jpeg.getPixel(frame.getWidth() / 2 - 10, frame.getHeight() / 2);
        assertTrue(Color.red(bg) > 230 && Color.blue(bg) < 60);
        assertEquals(Glob.bmp_view.getWidth(), jpeg.getWidth());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[0].getPath(), share.getStringExtra("path"));
    }
}
