/*
 * Checks the start screen's two buttons under Robolectric. Pick Photo must start an ACTION_PICK
 * for images; a cancelled result starts nothing, and a picked Uri is forwarded unchanged to the
 * editor. My Creation must open the gallery screen.
 */
package com.bg.myultimatebackgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.gallevel.magicphotocutcutpastephotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickPhotoOpensThePickerAndEditsThePickedPhoto() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btnPickPhoto).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled pick with null data must start no further activity.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // Any Uri will do, as the test only checks that it reaches the editor as the intent data.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getData());
    }

    @Test
    public void myCreationOpensTheGallery() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Only the target class is checked, with no data.
        activity.findViewById(R.id.btnMyCreation).performClick();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
