package com.bg.myultimatebackgrounderaser;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    private ImageUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Repeats the bitmap drawable resId over a width x height bitmap.
     */
    public static Bitmap getTiledBitmap(Context context, int resId, int width, int height) {
        BitmapDrawable tile = new BitmapDrawable(context.getResources(),
                BitmapFactory.decodeResource(context.getResources(), resId));
        tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        tile.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        tile.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads only the size of the picture at uri; outWidth and outHeight are -1 when it can't be read.
     */
    public static BitmapFactory.Options getBitmapDims(Uri uri, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream in = open(uri, context);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Decodes the picture at screen size.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context) throws IOException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return getResampleImageBitmap(uri, context, Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * Decodes the picture with its longer side at most maxSide, turned upright by its EXIF
     * orientation.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int maxSide) throws IOException {
        BitmapFactory.Options dims = getBitmapDims(uri, context);
        int longer = Math.max(dims.outWidth, dims.outHeight);
        if (longer <= 0) {
            throw new IOException("Can't read image " + uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        InputStream in = open(uri, context);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) {
            throw new IOException("Can't decode image " + uri);
        }
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(ExifUtils.getExifRotation(getPath(uri, context)));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Keeps original's pixels where mask is opaque; both must have the same size.
     */
    public static Bitmap bitmapmasking(Bitmap original, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /**
     * A uri without a scheme is a plain file path.
     */
    private static InputStream open(Uri uri, Context context) throws IOException {
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private static String getPath(Uri uri, Context context) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A provider without a file behind it gives no path, and so no EXIF rotation.
        String path = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return path;
    }
}
