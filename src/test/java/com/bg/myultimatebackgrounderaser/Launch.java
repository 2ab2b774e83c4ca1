/*
 * A manual run helper: it builds the intent `am start` would from the activity and data system
 * properties, starts that activity, and lets the main looper run for a fixed time so background
 * work can finish. It then draws the decor view into target/screen.png and prints each visible,
 * non-empty text in view-tree order.
 */
package com.bg.myultimatebackgrounderaser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts one activity as `am start` would, then writes the screen to target/screen.png and prints
 * its visible texts. Surefire's patterns skip it:
 * mvn test -Dtest=Launch [-Dactivity=ImageEditorActivity] [-Ddata=file:///path/photo.png]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Fixtures.mountStorage();
        Context context = RuntimeEnvironment.getApplication();
        // An empty or absent property selects the app's launcher activity.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name.contains(".") ? name : "com.bg.myultimatebackgrounderaser." + name);
        if (!System.getProperty("data", "").isEmpty()) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        // The class is resolved from the intent's component, so both branches above lead to the
        // same start.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Glide and saving work on their own threads.
        Fixtures.idleUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Never true, so idleUntil always runs all 200 rounds of 20 ms each, roughly four
                // seconds plus looper work.
                return false;
            }
        });

        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this needs a decor view that has been
        // laid out.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: target/screen.png");
        printTexts(root);
    }

    /**
     * Depth-first, parents before children; the instanceof check in the loop condition stops
     * descent at leaf views.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
