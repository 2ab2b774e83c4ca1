/*
 * Shows a finished image and shares it either through the system chooser or directly to one chosen
 * app. The incoming "path" extra is used both ways. The generic share sends that file itself. The
 * app-specific buttons instead re-encode imageBit, loaded from the same path after onCreate, into
 * a temporary JPEG and send that. Leaving by the back key or the toolbar arrow goes to
 * MyCreationActivity.
 */
package com.bg.myultimatebackgrounderaser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bg.myultimatebackgrounderaser.Utility.Glob;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Resampled copy of the image at path; it stays null if loading fails, which makes shareImage
     * do nothing.
     */
    private Bitmap imageBit;

    private ImageView image;

    private LinearLayout main_rel;

    private ImageView imgshare, imgfb, imginsta, imgwp;

    private String path;

    private boolean isPNG = false;

    private Toolbar toolbar;

    private void adloadView() {
        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_share);
        adloadView();
        bgBinding();
        bgInitialize();
        bgOnClickListener();

    }

    private void bgBinding() {
        image = (ImageView) findViewById(R.id.image);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar_share);
        main_rel = (LinearLayout) findViewById(R.id.main_rel);
        imgshare = (ImageView) findViewById(R.id.imgshare);
        imgfb = (ImageView) findViewById(R.id.imgfb);
        imgwp = (ImageView) findViewById(R.id.imgwp);
        imginsta = (ImageView) findViewById(R.id.imginsta);

    }

    private void bgInitialize() {

        Intent intent = getIntent();
        // path is used as a file path for the generic share and parsed as a Uri for resampling.
        path = intent.getStringExtra("path");
        isPNG = intent.getBooleanExtra("showTbg", false);
        toolbar.setTitle("Share Image");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));

        setSupportActionBar(toolbar);

        // Posting to main_rel runs the load later on the main thread, after onCreate has returned.
        main_rel.post(new Runnable() {
            @Override
            public void run() {
                try {
                    imageBit = ImageUtils.getResampleImageBitmap(
                            Uri.parse(path), ShareActivity.this);
                    // The view shows Glob.bmp_view, not imageBit; imageBit is kept only for the
                    // app-specific shares.
                    image.setImageBitmap(Glob.bmp_view);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void bgOnClickListener() {
        imgshare.setOnClickListener(this);
        imgfb.setOnClickListener(this);
        imginsta.setOnClickListener(this);
        imgwp.setOnClickListener(this);

    }

    /**
     * Scales dp by screen density relative to 160 dpi; for example, 10 dp at 480 dpi gives 480 /
     * 160 * 10 = 30 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.densityDpi / 160f * dp;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow is routed through onBackPressed, so both paths return to
        // MyCreationActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgwp:
                shareImage("com.whatsapp", "Whatsapp");
                break;

            case R.id.imgfb:
                shareImage("com.facebook.katana", "Facebook");
                break;

            case R.id.imginsta:
                shareImage("com.instagram.android", "Instagram");
                break;

            case R.id.imgshare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The generic share sends the original file at path, plus promotional text built
                // from Glob.
                shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name
                        + " Try it NOW! " + Glob.app_link);

                Uri mImageCaptureUri;

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    mImageCaptureUri = Uri.fromFile(new File(path));
                } else {
                    mImageCaptureUri = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName()
                                    + ".provider", new File(path));
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, mImageCaptureUri);

                startActivity(Intent.createChooser(shareIntent,
                        "Share Image using"));
                break;

            default:
                break;
        }

    }

    public void shareImage(String pkg, String appName) {

        // A null bitmap means the load in bgInitialize failed or has not run yet, so nothing is
        // shared.
        if (imageBit == null) {
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Re-encodes as JPEG at quality 100 into memory before writing, so the shared file is JPEG
        // whatever the source format.
        imageBit.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // temporary file in the external storage root used for sharing
        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + "temporary_file.jpg");
        try {
            // The same file name is reused on every share; FileOutputStream truncates the file, so
            // each share overwrites the last one.
            f.createNewFile();
            // write the bytes in file
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (IOException e) {
            // On a write failure the share is abandoned.
            e.printStackTrace();
            return;
        }

        Uri mImageCaptureUri;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            mImageCaptureUri = Uri.fromFile(f);
        } else {
            mImageCaptureUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider", f);
        }
        share.putExtra(Intent.EXTRA_STREAM, mImageCaptureUri);

        // Setting the package limits the chooser to the target app; if that app is not installed,
        // the user gets a toast instead.
        if (isPackageInstalled(pkg, this)) {
            share.setPackage(pkg);
            startActivity(Intent.createChooser(share, "Share Image"));
        } else {
            Toast.makeText(getApplicationContext(),
                    "Please Install " + appName, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts MyCreationActivity and finishes this screen, instead of simply returning to whichever
     * screen came before.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ShareActivity.this,
                MyCreationActivity.class);
        startActivity(intent);
        finish();
    }

}
