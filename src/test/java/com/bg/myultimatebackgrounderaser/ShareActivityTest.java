/*
 * Robolectric tests for ShareActivity, which shows the shared bitmap from Glob.bmp_view and shares
 * the photo file named by the "path" extra. Each test starts from setUp, which mounts storage,
 * writes a 60x40 photo, and launches the activity with that path. Shared intents are then read
 * back from the shadow activity through sent().
 */
package com.bg.myultimatebackgrounderaser;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.bg.myultimatebackgrounderaser.Utility.Glob;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private ShareActivity activity;
    private File saved;

    @Before
    public void setUp() throws Exception {
        // Storage is mounted before the photo is written so the file exists when the activity
        // reads the path.
        Fixtures.mountStorage();
        saved = new File(Fixtures.photo("shared.jpeg", 60, 40, false).getPath());
        // The activity displays this exact instance, which is why the first test can use
        // assertSame.
        Glob.bmp_view = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("path", saved.getPath())).setup().get();
        // Runs any work posted to the main looper so that views are settled before each test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every share goes through a chooser, so this checks the chooser action and returns the intent
     * wrapped inside it.
     */
    private Intent sent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareButtonSendsTheFileThroughTheChooser() throws Exception {
        assertSame(Glob.bmp_view, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image))
                .getDrawable()).getBitmap());
        activity.findViewById(R.id.imgshare).performClick();
        Intent send = sent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Glob.app_link));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must come from the app's FileProvider authority, which is the package name
        // plus ".provider".
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        // Matching byte counts show that the content URI resolves to the saved file.
        assertEquals(saved.length(), activity.getContentResolver().openInputStream(stream).available());
    }

    @Test
    public void appButtonsShareToThatAppOrAskToInstallIt() {
        // WhatsApp was never installed in the shadow package manager, so the activity shows an
        // install prompt.
        activity.findViewById(R.id.imgwp).performClick();
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Installing Instagram makes the Instagram button target that package directly.
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        activity.findViewById(R.id.imginsta).performClick();
        assertEquals("com.instagram.android", sent().getPackage());

        activity.onBackPressed();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
