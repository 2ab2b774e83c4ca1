package com.bg.myultimatebackgrounderaser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts one activity as `am start` would and shows what a person would see: the screen in
 * target/screen.png and the visible texts on stdout. Not a test (surefire's patterns skip it):
 * mvn test -Dtest=Launch [-Dactivity=FeatherActivity] [-Ddata=file:///path/to/photo.jpg]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

  @Test
  public void launch() throws Exception {
    // The host's part: external storage mounted, with DCIM and the other public dirs inside it.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowEnvironment.setExternalStoragePublicDirectory(
        Environment.getExternalStorageDirectory().toPath());

    Context context = RuntimeEnvironment.getApplication();
    String name = System.getProperty("activity", "");
    Intent intent = name.isEmpty()
        ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
        : new Intent().setClassName(context,
            name.contains(".") ? name : "com.bg.myultimatebackgrounderaser." + name);
    String data = System.getProperty("data", "");
    if (!data.isEmpty()) intent.setData(Uri.parse(data));
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    System.out.println("launch: " + intent);

    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    for (int i = 0; i < 30; i++) { // Glide decodes on its own threads: let them post back
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(100);
    }

    View root = activity.getWindow().getDecorView();
    Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(screen));
    try (OutputStream out = new FileOutputStream("target/screen.png")) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen: target/screen.png " + root.getWidth() + "x" + root.getHeight());
    printTexts(root);
  }

  private static void printTexts(View view) {
    if (!view.isShown()) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("text: " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
    }
  }
}
