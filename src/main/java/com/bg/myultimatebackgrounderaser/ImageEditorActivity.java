package com.bg.myultimatebackgrounderaser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bg.myultimatebackgrounderaser.Utility.Glob;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

import java.io.IOException;

/**
 * Erases the background by hand: a finger drag makes a round brush transparent along its path.
 */
public class ImageEditorActivity extends AppCompatActivity {

    private static final int BRUSH_DP = 15;

    private ImageView editor_img;
    private Bitmap cutout;
    private Canvas canvas;
    private Paint eraser;
    private Uri uri;
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_editor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        editor_img = (ImageView) findViewById(R.id.editor_img);

        uri = getIntent().getData();
        try {
            cutout = ImageUtils.getResampleImageBitmap(uri, this)
                    .copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Can't open this photo", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // A decoded JPEG is opaque: without this the erased pixels would be drawn as black holes.
        cutout.setHasAlpha(true);
        editor_img.setImageBitmap(cutout);
        canvas = new Canvas(cutout);
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraser.setColor(Color.TRANSPARENT);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);

        editor_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                erase(event);
                return true;
            }
        });
    }

    /**
     * Maps the touch from the view to the bitmap and clears a round brush from the last point to
     * this one.
     */
    private void erase(MotionEvent event) {
        Matrix toBitmap = new Matrix();
        editor_img.getImageMatrix().invert(toBitmap);
        float[] point = {event.getX() - editor_img.getPaddingLeft(),
                event.getY() - editor_img.getPaddingTop()};
        toBitmap.mapPoints(point);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        eraser.setStrokeWidth(2 * toBitmap.mapRadius(ImageUtils.dpToPx(this, BRUSH_DP)));
        canvas.drawLine(lastX, lastY, point[0], point[1], eraser);
        lastX = point[0];
        lastY = point[1];
        editor_img.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_done) {
            Glob.bmp_view = cutout;
            Intent intent = new Intent(this, FeatherActivity.class);
            intent.setData(uri);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
