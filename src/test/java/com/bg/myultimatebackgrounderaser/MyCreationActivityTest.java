/*
 * Checks the saved-images gallery under Robolectric against a folder seeded in setUp with three
 * JPEGs, a PNG and a directory named like a JPEG. The tests cover the listing and its order, the
 * preview pager a tap opens, the empty-folder picture, and long-press selection with its share and
 * delete actions. Each test opens the screen with open, which waits on the main looper until
 * either the grid's adapter is set or the no-image picture is shown. Selection is driven by
 * calling the grid's listeners directly and idling the looper.
 */
package com.bg.myultimatebackgrounderaser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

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
import java.util.ArrayList;
import java.util.concurrent.Callable;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    /**
     * The app's save folder, seeded before each test.
     */
    private File folder;
    private MyCreationActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        Fixtures.mountStorage();
        folder = new File(Glob.FOLDER_PATH);
        folder.mkdirs();
        // Photos are written in the storage root and moved into the folder, since Fixtures.photo
        // only writes at the top of storage.
        for (String name : new String[]{"a.jpeg", "c.jpeg", "b.jpeg", "d.png"}) {
            Fixtures.photo(name, 30, 30, false);
            new File(Fixtures.STORAGE, name).renameTo(new File(folder, name));
        }
        // A directory with a .jpeg name; the expected count of three shows it is left out like
        // d.png.
        new File(folder, "e.jpeg").mkdir();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.gvCreationtList);
        Fixtures.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either outcome ends the wait, so the same helper serves the empty-folder test.
                return activity.findViewById(R.id.imgNoImg).getVisibility() == View.VISIBLE
                        || grid.getAdapter() != null;
            }
        });
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private void longPress(int position) {
        // Calls the listener directly with a null view, so the screen must not rely on the row
        // view.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridListsTheJpegFilesAndATapOpensThePreviewThere() throws Exception {
        open();
        // Only a, b and c count: the PNG and the directory are excluded.
        assertEquals(3, grid.getAdapter().getCount());
        // The expected order puts c.jpeg first and a.jpeg last, not the order the files were
        // written in (a, c, b).
        assertEquals(new File(folder, "c.jpeg").getPath(), MyCreationActivity.allImageList.get(0).getPath());
        assertEquals(new File(folder, "a.jpeg").getPath(), MyCreationActivity.allImageList.get(2).getPath());

        // Tapping row 1 must open the pager at that same position among the three.
        grid.performItemClick(null, 1, 1);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        ImagePreviewActivity pager = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.vpPreview);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
        assertTrue(viewPager.getChildAt(0).findViewById(R.id.imgPreview) instanceof PhotoView);
    }

    @Test
    public void emptyFolderShowsTheNoImagePicture() throws Exception {
        // File.delete also removes the empty e.jpeg directory, so the folder ends up empty.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNoImg).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void selectionSharesAllSelectedAndBackLeavesIt() throws Exception {
        open();
        // A long press on row 0 starts selection, and a plain tap on row 2 then adds to it instead
        // of opening the preview.
        longPress(0);
        grid.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar title shows the count of selected items.
        assertEquals("2", title());
        assertTrue(activity.mShare.isVisible() && activity.mDelete.isVisible());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Files are shared through the FileProvider authority, package name plus .provider.
        assertTrue(uris.get(1).toString().startsWith("content://" + activity.getPackageName() + ".provider/"));

        // The first back only leaves selection mode and restores the title; the second one returns
        // to the start screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.my_creation), title());
        assertFalse(activity.mShare.isVisible());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAsksAndDeletesOnlyOnYes() throws Exception {
        open();
        longPress(0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(folder, "c.jpeg").exists());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks one at a time until the delete sets progressDialog.
        while (activity.progressDialog == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Even after 300 ms the grid still counts three, since it is refreshed only when the main
        // looper runs.
        Thread.sleep(300);
        assertEquals(3, grid.getAdapter().getCount());
        Fixtures.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        assertFalse(new File(folder, "c.jpeg").exists());
        // Only the selected file is deleted, and the title returns to the normal one.
        assertTrue(new File(folder, "b.jpeg").exists());
        assertEquals(activity.getString(R.string.my_creation), title());
    }
}
