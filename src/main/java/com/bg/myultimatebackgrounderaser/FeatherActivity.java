/*
 * Shows the cut-out image from Glob.bmp_view over a tiled backdrop, lets the user feather its
 * edges with a seek bar, and then either saves it as a PNG or a watermarked JPEG or passes it on
 * to BackgroundActivity. The seek bar rebuilds the field bitmap through processingBitmap_Blur,
 * getBlurAlpha and getresizedAlpha. Saving later scales that bitmap up to a resampled copy of the
 * image at Utility.myuri and masks one with the other. Saving runs on a worker thread, and the
 * progress dialog's dismiss listener reads showDialog to either open ShareActivity or report a
 * failure and reopen the resolution choices. The canSave flags, inPNG, logo, savedPath and bitmap
 * are shared by the click handlers, the worker thread and that listener.
 */
package com.bg.myultimatebackgrounderaser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bg.myultimatebackgrounderaser.Utility.CustomFont;
import com.bg.myultimatebackgrounderaser.Utility.Glob;
import com.bg.myultimatebackgrounderaser.Utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FeatherActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Full path of the last saved file inside Glob.Edit_Folder_name; it is handed to ShareActivity
	 * and to the media scanner.
	 */
	String savedPath;

	// image view showing the edited image
	private ImageView main_img;
	// original bitmap used as source for the smoothing
	private Bitmap orgBit;
	/**
	 * Current feathered bitmap at preview size. Both save methods replace it with a scaled, masked
	 * copy while they run, then rebuild it from Glob.bmp_view and the seek bar value, so every
	 * save pass or retry starts again from the preview-sized image.
	 */
	Bitmap bitmap = null;
	// SeekBar for the edge smoothing amount
	private SeekBar seekBar;
	/**
	 * inPNG picks the format the worker thread writes; the three canSave flags decide which
	 * resolution options in showResolutionOptDialog get a click listener.
	 */
	private boolean inPNG = true, canSaveMax, canSaveHigh, canSaveNormal;
	// watermark drawn onto saved JPG images
	private Bitmap logo = null;
	/**
	 * Assigned on the worker thread and read by the success toast in the dismiss listener.
	 */
	private String filename;
	private ProgressDialog mProgressDialog;
	/**
	 * Set false when a save starts and true by a save method once the file is written; the dismiss
	 * listener uses it to tell success from failure, and the shrinking retry stops on it.
	 */
	private boolean showDialog = false;

	RelativeLayout rlmain;
	RelativeLayout rloptionmenu;
	TextView txt_bgColor, txtsmooth;
	/**
	 * drawableId is the tile currently drawn behind the image; width and height are the backdrop
	 * size worked out in bgInitialize.
	 */
	int drawableId = R.drawable.tbg1, width, height;
	ImageView imgbgtransparent, tbg_img;
	/**
	 * True while the save options panel replaces the smoothing panel; the home button uses it to
	 * step back instead of leaving.
	 */
	private boolean isdone = false;
	MenuItem done;
	TextView tvaddBG, tvsaveJpg, tvsavePng;
	private ImageView imgsaveJpg, imgaddBG, imgsavePng;
	/**
	 * Backdrop choice, cycled from 1 to 5 and back to 1 by changeBG.
	 */
	int curBgType = 1;
	/**
	 * Set to the screen width when the screen opens and to the requested size at each save.
	 */
	public static int dimension;
	public static String urlForShareImage;
	Uri uri;
	LinearLayout logo_ll;
	Toolbar toolbar;

	RelativeLayout main_rel;
	SharedPreferences remove_ad_pref;

	/**
	 * Loads a banner into the layout's AdView with a default request.
	 */
	private void adloadView() {
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feather);
		adloadView();
		// Views must be bound first, because bgInitialize and bgOnClickListener use them straight
		// away.
		bgBinding();
		bgInitialize();
		bgOnClickListener();
	}

	// binding of all the controls
	private void bgBinding() {

		remove_ad_pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		tbg_img = (ImageView) findViewById(R.id.tbg_img);
		main_img = (ImageView) findViewById(R.id.main_img);
		main_rel = (RelativeLayout) findViewById(R.id.main_rel);
		logo_ll = (LinearLayout) findViewById(R.id.logo_ll);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		toolbar = (Toolbar) findViewById(R.id.toolbar_feather);
		txt_bgColor = (TextView) findViewById(R.id.txt_bgColor);
		txtsmooth = (TextView) findViewById(R.id.txtsmooth);
		imgbgtransparent = (ImageView) findViewById(R.id.imgbgtransparent);
		tvaddBG = (TextView) findViewById(R.id.tvaddBG);
		tvsavePng = (TextView) findViewById(R.id.tvsavePng);
		tvsaveJpg = (TextView) findViewById(R.id.tvsaveJpg);
		imgsaveJpg = (ImageView) findViewById(R.id.imgsaveJpg);
		imgaddBG = (ImageView) findViewById(R.id.imgaddBG);
		imgsavePng = (ImageView) findViewById(R.id.imgsavePng);
		rlmain = (RelativeLayout) findViewById(R.id.rlmain);
		rloptionmenu = (RelativeLayout) findViewById(R.id.rloption);
	}

	// this method for initialization and
	// setting of imageview, SeekBar and toolbar
	private void bgInitialize() {

		// init bitmap
		try {
			// Both fields start from the shared Glob.bmp_view set before this screen opens; orgBit
			// keeps the unblurred colours that processingBitmap_Blur paints through the mask.
			orgBit = Glob.bmp_view;
			bitmap = Glob.bmp_view;

		} catch (Exception e) {
			e.printStackTrace();
		}
		int sh;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		sh = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		// The backdrop covers the full screen width and the screen height less 105 dp, as
		// converted by ImageUtils.dpToPx.
		height = sh - ImageUtils.dpToPx(this, 105);

		dimension = width;

		// Posted to the layout's queue, so the tiled backdrop and the image are set after onCreate
		// has finished rather than during it.
		main_rel.post(new Runnable() {
			@Override
			public void run() {
				tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(
						FeatherActivity.this, drawableId, width, height));
				main_img.setImageBitmap(bitmap);

			}
		});

		seekBar.setProgress(0);
		setSupportActionBar(toolbar);
		Drawable upArrow = getResources().getDrawable(R.drawable.icon_back);
		upArrow.setColorFilter(getResources().getColor(R.color.white),
				PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		setTypeFace();

		// The source image URI is kept in Utility.myuri; the save methods resample from it, and
		// the navigation methods pass it on.
		Utility.myuri = getIntent().getData();

	}

	private void setTypeFace() {
		txt_bgColor.setTypeface(CustomFont.getTypefaceRegular(this));
		txtsmooth.setTypeface(CustomFont.getTypefaceRegular(this));
		tvaddBG.setTypeface(CustomFont.getTypefaceRegular(this));
		tvsaveJpg.setTypeface(CustomFont.getTypefaceRegular(this));
		tvsavePng.setTypeface(CustomFont.getTypefaceRegular(this));
	}

	// this method for giving OnClickListener
	// and the listener of the SeekBar
	private void bgOnClickListener() {

		imgbgtransparent.setOnClickListener(this);

		// Dragging, scaling and rotating the cut-out on screen are left to MultiTouchListener.
		main_img.setOnTouchListener(new MultiTouchListener().enableRotation(true));

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// The blur is worked out only when the finger lifts, not on every progress step,
				// and always from Glob.bmp_view, so repeated moves never stack blur on blur;
				// progress 0 shows the shared bitmap as it is.
				if (seekBar.getProgress() == 0) {

					main_img.setImageBitmap(Glob.bmp_view);

				} else {
					bitmap = processingBitmap_Blur(Glob.bmp_view,
							seekBar.getProgress());
					main_img.setImageBitmap(bitmap);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

		imgsaveJpg.setOnClickListener(this);
		imgsavePng.setOnClickListener(this);
		imgaddBG.setOnClickListener(this);

	}

	/**
	 * Builds the three-option save dialog from the source image's reported size. For a 3000 x 2000
	 * image, max is 3000 x 2000, high is 1800 x 1200 and normal is 1200 x 800. Each option saves
	 * at its longer side, so at 3000, 1800 or 1200.
	 */
	private void showResolutionOptDialog() {
		BitmapFactory.Options bitmapDimsMax = ImageUtils.getBitmapDims(
				Utility.myuri, this);
		final int maxWidth = bitmapDimsMax.outWidth;
		final int maxHeight = bitmapDimsMax.outHeight;
		final int highWidth = (int) (bitmapDimsMax.outWidth * .6f);
		final int highHeight = (int) (bitmapDimsMax.outHeight * .6f);
		final int normalWidth = (int) (bitmapDimsMax.outWidth * .4f);
		final int normalHeight = (int) (bitmapDimsMax.outHeight * .4f);

		final Dialog saveOptDialog = new Dialog(this);
		saveOptDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		saveOptDialog.setContentView(R.layout.layout_save);

		TextView maxOption = (TextView) saveOptDialog
				.findViewById(R.id.btn_add_bg);
		maxOption.setText(getResources().getString(R.string.max_resol)
				+ "\n\n" + maxWidth + " x " + maxHeight);
		maxOption.setTypeface(CustomFont.getTypefaceRegular(this));
		maxOption.setGravity(Gravity.CENTER);
		maxOption.setTextSize(16);
		// canSaveMax to canSaveNormal are set on every save or add action, and each one is cleared
		// once its option has been used. A cleared option stays shown but has no click listener.
		if (canSaveMax) {
			maxOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveOptDialog.dismiss();
					int res = maxWidth > maxHeight ? maxWidth : maxHeight;
					saveBitmap(res);
					// Cleared after saveBitmap starts the worker; the dismiss listener runs later
					// on this same main thread, so the flag is already cleared when the dialog
					// reopens.
					canSaveMax = false;
				}
			});
			maxOption.setBackgroundColor(Color.TRANSPARENT);
			maxOption.setBackgroundResource(R.drawable.image_header);
			maxOption.setTextColor(Color.WHITE);
		} else {
			maxOption.setBackgroundResource(Color.TRANSPARENT);
			maxOption.setBackgroundColor(Color.parseColor("#FF9E80"));
			maxOption.setTextColor(Color.parseColor("#ffffff"));
		}

		TextView highOption = (TextView) saveOptDialog
				.findViewById(R.id.btn_save_png);
		highOption.setText(getResources().getString(R.string.high_resol)
				+ "\n" + "\n" + highWidth + " x " + highHeight);
		highOption.setTypeface(CustomFont.getTypefaceRegular(this));
		highOption.setGravity(Gravity.CENTER);
		highOption.setTextSize(16);
		if (canSaveHigh) {

			highOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveOptDialog.dismiss();
					int res = highWidth > highHeight ? highWidth : highHeight;
					saveBitmap(res);
					canSaveHigh = false;
				}
			});
			highOption.setBackgroundColor(Color.TRANSPARENT);
			highOption.setBackgroundResource(R.drawable.image_header);
			highOption.setTextColor(Color.WHITE);
		} else {
			highOption.setBackgroundResource(Color.TRANSPARENT);
			highOption.setBackgroundColor(Color.parseColor("#FF9E80"));
			highOption.setTextColor(Color.parseColor("#ffffff"));
		}

		TextView normalOption = (TextView) saveOptDialog
				.findViewById(R.id.btn_save_jpg);

		// Unlike the other two options, the normal one shows no size.
		normalOption.setText("\n"
				+ getResources().getString(R.string.normal_resol) + "\n");
		normalOption.setTypeface(CustomFont.getTypefaceRegular(this));
		normalOption.setGravity(Gravity.CENTER);
		normalOption.setTextSize(16);
		if (canSaveNormal) {

			normalOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveOptDialog.dismiss();
					int res = normalWidth > normalHeight ? normalWidth
							: normalHeight;
					// Cleared before the save starts, as its worker thread reads it on a failure.
					canSaveNormal = false;
					saveBitmap(res);
				}

			});
			normalOption.setBackgroundColor(Color.TRANSPARENT);
			normalOption.setBackgroundResource(R.drawable.image_header);
			normalOption.setTextColor(Color.WHITE);
		} else {
			normalOption.setBackgroundResource(Color.TRANSPARENT);
			normalOption.setBackgroundColor(Color.parseColor("#FF9E80"));
			normalOption.setTextColor(Color.parseColor("#ffffff"));
		}
		WindowManager.LayoutParams wmlp = saveOptDialog.getWindow()
				.getAttributes();
		wmlp.windowAnimations = R.style.DialogAnimation_;
		saveOptDialog.show();
	}

	/**
	 * Resets showDialog so the dismiss listener reports a failure unless savePNGImage or
	 * saveJPGImage marks the write as done. It then shows a progress dialog that cannot be
	 * cancelled, and does the file work off the main thread.
	 */
	private void saveBitmap(final int dimen) {

		FeatherActivity.dimension = dimen;
		showDialog = false;
		// The progress dialog theme depends on the platform level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mProgressDialog = new ProgressDialog(FeatherActivity.this,
					R.style.AppAlertDialog);
		} else {
			mProgressDialog = new ProgressDialog(FeatherActivity.this,
					R.style.appdialogue);
		}
		mProgressDialog.setMessage("Saving image");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// The thread keeps its own dialog, so its late dismiss cannot close the next save's one.
		final ProgressDialog progressDialog = mProgressDialog;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File pictureFileDir = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
							"/Ultimate Background Eraser");
					// If the directory cannot be created, the toast is shown on the main thread and
					// the dismissed dialog offers the resolutions again.
					if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Can't create directory to save image.",
										Toast.LENGTH_LONG).show();
							}
						});
						progressDialog.dismiss();
					} else {
						String photoFile = "Photo_"
								+ System.currentTimeMillis();
						if (inPNG) {
							photoFile = photoFile + ".png";
						} else {
							photoFile = photoFile + ".jpg";
						}

						filename = pictureFileDir.getPath() + File.separator
								+ photoFile;
						// Creates the edit folder that the file is actually written into.
						File dir = new File(Glob.Edit_Folder_name);
						dir.mkdirs();
						// The name is overwritten with a timestamp and a .jpeg extension, whatever
						// the format. The DCIM name built above is replaced and used only in the
						// success toast. savedPath points into Glob.Edit_Folder_name.
						filename = new SimpleDateFormat("yyyyMMdd_HHmmss")
								.format(new Date()) + ".jpeg";
						// The file itself is created by the save methods.
						File file = new File(dir, filename);

						savedPath = Glob.Edit_Folder_name + "/" + filename;
						// A public static copy of the same path.
						urlForShareImage = Glob.Edit_Folder_name + "/"
								+ filename;
						// The save methods catch their own errors, OutOfMemoryError included, and
						// set showDialog only on success, so this dismiss fires the listener
						// whether or not the save worked.
						if (inPNG) {
							savePNGImage(file, dimen);
							progressDialog.dismiss();
						} else {
							saveJPGImage(file, dimen);
							progressDialog.dismiss();
						}
						Thread.sleep(1000);

						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// On success, shows the file name, opens ShareActivity with the saved path and whether the
		// image was PNG, and closes this screen. Otherwise, shows an error whose OK button reopens
		// the resolution dialog, where the option just tried no longer has a listener.
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				if (showDialog) {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.saved)
							+ " " + filename,
					Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(FeatherActivity.this,
							ShareActivity.class);
					intent.putExtra("path", savedPath);
					intent.putExtra("showTbg", inPNG);
					startActivity(intent);
					finish();
				} else {
					AlertDialog errDialog = new AlertDialog.Builder(
							FeatherActivity.this, R.style.AppDialogMain)
							.setTitle(
									getResources().getString(
											R.string.resolution_error_title))

							.setMessage(
									getResources().getString(
											R.string.rsolution_error_msg))
							.setCancelable(false)
							
							.setPositiveButton(
									getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {

										@TargetApi(Build.VERSION_CODES.M)
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											showResolutionOptDialog();
										}
									}).create();
					WindowManager.LayoutParams wmlp = errDialog.getWindow()
							.getAttributes();
					wmlp.windowAnimations = R.style.DialogAnimation_;
					errDialog.show();

					// The title, message and button are looked up after show(), once the dialog's
					// layout is installed, and then given the app font.
					TextView alertTitle = (TextView) errDialog
							.getWindow()
							.findViewById(
									com.flask.colorpicker.R.id.alertTitle);
					TextView textView = (TextView) errDialog
							.getWindow().findViewById(android.R.id.message);
					Button button1 = (Button) errDialog
							.getWindow().findViewById(android.R.id.button1);

					textView.setTypeface(CustomFont
							.getTypefaceRegular(FeatherActivity.this));
					button1.setTypeface(CustomFont
							.getTypefaceRegular(FeatherActivity.this));
					alertTitle.setTypeface(CustomFont
							.getTypefaceRegular(FeatherActivity.this));
				}
			}
		});
	}

	/**
	 * Resamples the source image at Utility.myuri to size dimen, scales the preview bitmap to that
	 * size and combines the two with ImageUtils.bitmapmasking, then writes a PNG at quality 100.
	 * On any error showDialog stays false, bitmap is rebuilt, and the retry rule may call this
	 * again at a smaller size.
	 */
	private void savePNGImage(File pictureFile, int dimen) {
		Log.i("texting", "In savePNGImage " + dimen);
		Bitmap b = null;
		try {
			b = ImageUtils.getResampleImageBitmap(Utility.myuri,
					FeatherActivity.this, dimen);
			// The edit is stretched to the resampled image's exact width and height, so the mask
			// and the source line up pixel for pixel.
			bitmap = Bitmap.createScaledBitmap(bitmap, b.getWidth(),
					b.getHeight(), true);
			bitmap = ImageUtils.bitmapmasking(b, bitmap);
			b.recycle();

			if (!pictureFile.exists()) {
				pictureFile.createNewFile();
			}
			FileOutputStream ostream = new FileOutputStream(pictureFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
				ostream.flush();
			} finally {
				ostream.close();
			}
			showDialog = true;
			// Asks the media scanner to index the new file through savedPath.
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.fromFile(new File(savedPath))));
			try {
				Log.i("texting", "In Finally");
				if (b != null) {
					b.recycle();
				}
				// Drops the full-size masked bitmap and rebuilds the preview version from the seek
				// bar value.
				if (seekBar.getProgress() == 0) {

					bitmap = Glob.bmp_view;

				} else {
					bitmap = processingBitmap_Blur(Glob.bmp_view, seekBar.getProgress());
				}
				// Retry rule: after the normal-resolution button has cleared canSaveNormal, a failed
				// save repeats at 90% of the requested size, for example 2000 to 1800 to 1620, until
				// one pass sets showDialog or the size is down to 1 pixel.
				if (!canSaveNormal && !showDialog && dimen > 1) {
					savePNGImage(pictureFile, (int) (dimen * .9f));
				}
			} catch (Exception ew) {
				ew.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError has its own branch, so the resampled bitmap is released before the
			// retry asks for a smaller size.
			e.printStackTrace();
			Log.i("texting", "In OutOfMemoryError " + e.getMessage());
			Log.i("texting", "In Finally");
			if (b != null) {
				b.recycle();
			}
			if (seekBar.getProgress() == 0) {

				bitmap = Glob.bmp_view;

			} else {
				bitmap = processingBitmap_Blur(Glob.bmp_view, seekBar.getProgress());
			}
			if (!canSaveNormal && !showDialog && dimen > 1) {
				savePNGImage(pictureFile, (int) (dimen * .9f));
			}
		} catch (Throwable e) {
			// Any other failure takes the same cleanup and retry path.
			Log.i("texting", "In Finally");
			if (b != null) {
				b.recycle();
			}
			if (seekBar.getProgress() == 0) {

				bitmap = Glob.bmp_view;

			} else {
				bitmap = processingBitmap_Blur(Glob.bmp_view, seekBar.getProgress());
			}
			if (!canSaveNormal && !showDialog && dimen > 1) {
				savePNGImage(pictureFile, (int) (dimen * .9f));
			}
		}
	}

	/**
	 * Follows the same resample and mask steps as savePNGImage, then flattens the result onto
	 * white because JPEG keeps no transparency. It adds the logo captured in imgSaveJpg at the
	 * bottom-right corner unless the isAdsDisabled preference is true.
	 */
	private void saveJPGImage(File pictureFile, int dimen) {
		Log.i("texting", "In saveJPGImage " + dimen);
		Bitmap b = null;
		try {
			b = ImageUtils.getResampleImageBitmap(Utility.myuri,
					FeatherActivity.this, dimen);
			// wr and hr are the target image size and wd and he the logo size; rat1 and rat2 keep
			// the logo's aspect ratio when it is shrunk.
			float wr = b.getWidth(), hr = b.getHeight(), wd = logo.getWidth(), he = logo
					.getHeight();
			float rat1 = wd / he, rat2 = he / wd;

			bitmap = Bitmap.createScaledBitmap(bitmap, b.getWidth(),
					b.getHeight(), true);
			bitmap = ImageUtils.bitmapmasking(b, bitmap);
			b.recycle();

			// Example: a 400 x 100 logo on a 300-pixel-wide image becomes 300 x 75. The width
			// check comes first, and the height is fitted only when the width already fits.
			if (wd > wr) { // make logo smaller to fit to image
				wd = wr;
				he = wd * rat2;
				logo = Bitmap
						.createScaledBitmap(logo, (int) wd, (int) he, false);

			} else if (he > hr) {
				he = hr;
				wd = he * rat1;
				logo = Bitmap
						.createScaledBitmap(logo, (int) wd, (int) he, false);

			}
			// Uses the masked bitmap's size and config; it is filled with white first, so
			// transparent pixels come out white in the JPEG.
			Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), bitmap.getConfig());

			Canvas canvas = new Canvas(newBitmap);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(bitmap, 0, 0, null);

			if(!remove_ad_pref.getBoolean("isAdsDisabled", false)){
				// Drawn at the image size minus the logo size, which places it flush with the
				// bottom-right corner.
				canvas.drawBitmap(logo, wr - logo.getWidth(),
						hr - logo.getHeight(),
						null);
			}

			if (!pictureFile.exists()) {
				pictureFile.createNewFile();
			}
			FileOutputStream ostream = new FileOutputStream(pictureFile);
			try {
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
				ostream.flush();
			} finally {
				ostream.close();
			}
			newBitmap.recycle();
			// The logo is recycled after a successful write; imgSaveJpg captures a new one before
			// each JPEG save.
			logo.recycle();
			showDialog = true;

			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.fromFile(new File(savedPath))));
			try {
				Log.i("texting", "In Finally");
				if (b != null) {
					b.recycle();
				}
				if (seekBar.getProgress() == 0) {

					bitmap = Glob.bmp_view;

				} else {
					bitmap = processingBitmap_Blur(Glob.bmp_view, seekBar.getProgress());
				}
				// Same shrinking retry as the PNG path: each failed pass tries again at 90% of the
				// last size, once canSaveNormal is cleared, while nothing has been written yet.
				if (!canSaveNormal && !showDialog && dimen > 1) {
					saveJPGImage(pictureFile, (int) (dimen * .9f));
				}
			} catch (Exception ew) {
				ew.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			// Same memory-failure cleanup and shrinking retry as in savePNGImage.
			e.printStackTrace();
			Log.i("texting", "In OutOfMemoryError " + e.getMessage());
			Log.i("texting", "In Finally");
			if (b != null) {
				b.recycle();
			}
			if (seekBar.getProgress() == 0) {

				bitmap = Glob.bmp_view;

			} else {
				bitmap = processingBitmap_Blur(Glob.bmp_view, seekBar.getProgress());
			}
			if (!canSaveNormal && !showDialog && dimen > 1) {
				saveJPGImage(pictureFile, (int) (dimen * .9f));
			}
		} catch (Throwable e) {
			// Any other failure takes the same cleanup and retry path.
			Log.i("texting", "In Finally");
			if (b != null) {
				b.recycle();
			}
			if (seekBar.getProgress() == 0) {

				bitmap = Glob.bmp_view;

			} else {
				bitmap = processingBitmap_Blur(Glob.bmp_view, seekBar.getProgress());
			}
			if (!canSaveNormal && !showDialog && dimen > 1) {
				saveJPGImage(pictureFile, (int) (dimen * .9f));
			}
		}
	}

	/**
	 * Feathers the edges of bit by drawing the blurred, shrunk alpha mask from getBlurAlpha first,
	 * then orgBit over it with SRC_IN. This keeps orgBit's colours only where the mask has
	 * coverage, scaled by its alpha. orgBit is first resized to bit's size and stored back, so the
	 * two line up.
	 */
	Bitmap processingBitmap_Blur(Bitmap bit, int br) {

		Bitmap resultingImage = Bitmap.createBitmap(bit.getWidth(),
				bit.getHeight(), bit.getConfig());
		orgBit = Bitmap.createScaledBitmap(orgBit, bit.getWidth(),
				bit.getHeight(), false);

		Bitmap alpha = getBlurAlpha(bit, br);
		Canvas canvas = new Canvas();
		canvas.setBitmap(resultingImage);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(alpha, 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(orgBit, 0, 0, paint);
		alpha.recycle();
		return resultingImage;

	}

	/**
	 * Extracts bit's alpha channel and draws it through a normal BlurMaskFilter of radius br onto
	 * a new bitmap of the same size, then hands that to getresizedAlpha.
	 */
	public Bitmap getBlurAlpha(Bitmap bit, int br) {

		Bitmap resultingImage = Bitmap.createBitmap(bit.getWidth(),
				bit.getHeight(), bit.getConfig());
		Bitmap alpha = bit.extractAlpha();
		Canvas canvas = new Canvas();
		canvas.setBitmap(resultingImage);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(br, BlurMaskFilter.Blur.NORMAL));
		canvas.drawBitmap(alpha, 0, 0, paint);

		return getresizedAlpha(resultingImage, br);

	}

	/**
	 * Shrinks the blurred mask by br on each side and centres it on a canvas of the original size,
	 * pulling the soft edge inward instead of past the outline. For a 500 x 400 mask and br 10, a
	 * 480 x 380 copy is drawn at (10, 10). The scaled size must stay positive, so br has to be
	 * under half the smaller side.
	 */
	public Bitmap getresizedAlpha(Bitmap alpha, int br) {

		Bitmap resultingImage = Bitmap.createBitmap(alpha.getWidth(),
				alpha.getHeight(), alpha.getConfig());
		Bitmap bitmap = Bitmap.createScaledBitmap(alpha,
				alpha.getWidth() - (br * 2), alpha.getHeight() - (br * 2),
				true);
		Canvas canvas = new Canvas();
		canvas.setBitmap(resultingImage);
		canvas.drawBitmap(bitmap, br, br, null);
		return resultingImage;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The done item swaps the smoothing panel for the save options panel. Home then swaps
		// back, or leaves the screen when already on smoothing. done is found in
		// onCreateOptionsMenu, so the menu must be inflated before either branch runs.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			if (isdone) {
				done.setVisible(true);
				rlmain.setVisibility(View.VISIBLE);
				rloptionmenu.setVisibility(View.GONE);
				toolbar.setTitle("Smooth");
				isdone = false;

			} else {
				onBackPressed();
			}

		}
		if (id == R.id.menu_done) {
			isdone = true;
			rlmain.setVisibility(View.GONE);
			rloptionmenu.setVisibility(View.VISIBLE);
			done.setVisible(false);
			toolbar.setTitle("More");
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		done = menu.findItem(R.id.menu_done);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// Back returns to ImageEditorActivity with the same source URI and isFromMain set, then
		// closes this screen.
		Intent intent = new Intent(this, ImageEditorActivity.class);
		intent.setData(Utility.myuri);

		intent.putExtra("isFromMain", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgaddBG:

			addBackground();
			break;
		case R.id.imgsavePng:

			imgSavePng();
			break;
		case R.id.imgsaveJpg:

			imgSaveJpg();
			break;

		case R.id.imgbgtransparent:

			changeBG();
			break;
		}

	}

	/**
	 * Re-enables all three resolutions and captures logo_ll as the watermark; the layout is made
	 * visible only long enough to copy its drawing cache into a new bitmap, then hidden again.
	 */
	private void imgSaveJpg() {
		canSaveMax = true;
		canSaveHigh = true;
		canSaveNormal = true;
		imgsaveJpg.setSelected(true);
		imgsavePng.setSelected(false);
		imgaddBG.setSelected(false);
		logo_ll.setVisibility(View.VISIBLE);
		logo_ll.setDrawingCacheEnabled(true);
		logo = Bitmap.createBitmap(logo_ll.getDrawingCache());
		logo_ll.setDrawingCacheEnabled(false);
		logo_ll.setVisibility(View.INVISIBLE);
		showResolutionOptDialog();
		// inPNG is set after the dialog is shown, but the save reads it only once an option is
		// tapped, by which point it has been set.
		inPNG = false;
	}

	private void imgSavePng() {
		canSaveMax = true;
		canSaveHigh = true;
		canSaveNormal = true;
		imgsaveJpg.setSelected(false);
		imgsavePng.setSelected(true);
		imgaddBG.setSelected(false);
		showResolutionOptDialog();
		inPNG = true;
	}

	/**
	 * Hands the current feathered bitmap to BackgroundActivity through Glob.bmp_view before
	 * starting it, then closes this screen.
	 */
	private void addBackground() {
		canSaveMax = true;
		canSaveHigh = true;
		canSaveNormal = true;
		imgsaveJpg.setSelected(false);
		imgsavePng.setSelected(false);
		imgaddBG.setSelected(true);
		Intent intent = new Intent(this, BackgroundActivity.class);
		intent.setData(Utility.myuri);
		Glob.bmp_view = bitmap;
		startActivity(intent);
		finish();

	}

	/**
	 * Cycles the backdrop through five tiles, from 1 to 5 and back to 1. Each step updates the
	 * button icon, retiles tbg_img at the stored width and height, and sets the current bitmap on
	 * main_img again.
	 */
	private void changeBG() {

		if (curBgType == 1) {
			curBgType = 2;
			imgbgtransparent.setImageResource(R.drawable.icon_bg_black);
			drawableId = R.drawable.tbg3;
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, drawableId,
					width, height));
			main_img.setImageBitmap(bitmap);

		} else if (curBgType == 2) {
			curBgType = 3;
			imgbgtransparent.setImageResource(R.drawable.icon_bg_green);
			drawableId = R.drawable.tbg;
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, drawableId,
					width, height));
			main_img.setImageBitmap(bitmap);

		} else if (curBgType == 3) {
			curBgType = 4;
			imgbgtransparent.setImageResource(R.drawable.icon_gray_bg);
			drawableId = R.drawable.tbg5;
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, drawableId,
					width, height));
			main_img.setImageBitmap(bitmap);

		} else if (curBgType == 4) {
			curBgType = 5;
			imgbgtransparent.setImageResource(R.drawable.icon_bg_white);
			drawableId = R.drawable.tbg4;
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, drawableId,
					width, height));
			main_img.setImageBitmap(bitmap);

		} else if (curBgType == 5) {
			curBgType = 1;
			imgbgtransparent.setImageResource(R.drawable.icon_bg_transparent);
			drawableId = R.drawable.tbg1;
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, drawableId,
					width, height));
			main_img.setImageBitmap(bitmap);

		}
	}

}
