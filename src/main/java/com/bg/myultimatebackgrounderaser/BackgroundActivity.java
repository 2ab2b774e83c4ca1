package com.bg.myultimatebackgrounderaser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bg.myultimatebackgrounderaser.Utility.Glob;
import com.bg.myultimatebackgrounderaser.adapter.BGAdapter;
import com.bg.myultimatebackgrounderaser.adapter.EffectListAdapter;
import com.bg.myultimatebackgrounderaser.adapter.FontAdpter;
import com.bg.myultimatebackgrounderaser.adapter.StickerAdapter;
import com.bg.myultimatebackgrounderaser.view.TextStickerModel;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Puts the cut-out on a new background, with colour effects, stickers and text, and saves the
 * composed picture.
 */
public class BackgroundActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String BG_DIR = "backgrounds", STICKER_DIR = "stickers";

    /**
     * Colour matrices of the effects: none, grey, sepia, invert.
     */
    private static final float[][] EFFECTS = {
            null,
            {.33f, .59f, .11f, 0, 0, .33f, .59f, .11f, 0, 0, .33f, .59f, .11f, 0, 0, 0, 0, 0, 1, 0},
            {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};

    private FrameLayout bg_frame;
    private ImageView bg_img, main_img;
    private RecyclerView rvBackground, rvEffect;
    private GridView gvSticker;
    private Bitmap cutout;
    private String[] backgrounds, stickers;
    ArrayList<TextStickerModel> textStickers = new ArrayList<TextStickerModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_background));
        bg_frame = (FrameLayout) findViewById(R.id.bg_frame);
        bg_img = (ImageView) findViewById(R.id.bg_img);
        main_img = (ImageView) findViewById(R.id.main_img);
        rvBackground = (RecyclerView) findViewById(R.id.rvBackground);
        rvEffect = (RecyclerView) findViewById(R.id.rvEffect);
        gvSticker = (GridView) findViewById(R.id.gvSticker);
        findViewById(R.id.tvBackground).setOnClickListener(this);
        findViewById(R.id.tvEffect).setOnClickListener(this);
        findViewById(R.id.tvSticker).setOnClickListener(this);
        findViewById(R.id.tvText).setOnClickListener(this);

        cutout = Glob.bmp_view;
        main_img.setOnTouchListener(new MultiTouchListener().enableRotation(true));
        backgrounds = assetPaths(BG_DIR);
        stickers = assetPaths(STICKER_DIR);

        rvBackground.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvBackground.setAdapter(new BGAdapter(this, backgrounds));

        Bitmap thumb = Bitmap.createScaledBitmap(cutout, 96,
                Math.max(1, 96 * cutout.getHeight() / cutout.getWidth()), true);
        Bitmap[] thumbs = new Bitmap[EFFECTS.length];
        for (int i = 0; i < EFFECTS.length; i++) {
            thumbs[i] = applyEffect(thumb, i);
        }
        rvEffect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        EffectListAdapter effectAdapter = new EffectListAdapter(this, thumbs);
        rvEffect.setAdapter(effectAdapter);

        gvSticker.setAdapter(new StickerAdapter(this, stickers));
        gvSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addSticker(position);
            }
        });

        if (backgrounds.length > 0) {
            setBackgroundImage(0);
        }
        // The effect list marks the effect chosen last time, so the picture starts with it.
        setImageEffect(effectAdapter.ePref.getInt("position", 0));
    }

    private String[] assetPaths(String dir) {
        try {
            String[] names = getAssets().list(dir);
            for (int i = 0; i < names.length; i++) {
                names[i] = dir + "/" + names[i];
            }
            return names;
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    private Bitmap loadAsset(String path) {
        try {
            return BitmapFactory.decodeStream(getAssets().open(path));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setBackgroundImage(int position) {
        bg_img.setImageBitmap(loadAsset(backgrounds[position]));
    }

    public void setImageEffect(int position) {
        main_img.setImageBitmap(applyEffect(cutout, position));
    }

    private Bitmap applyEffect(Bitmap source, int effect) {
        if (EFFECTS[effect] == null) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(EFFECTS[effect])));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    private void addSticker(int position) {
        ImageView sticker = new ImageView(this);
        sticker.setImageBitmap(loadAsset(stickers[position]));
        addOverPicture(sticker);
        gvSticker.setVisibility(View.GONE);
    }

    private void addOverPicture(View view) {
        bg_frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view.setOnTouchListener(new MultiTouchListener().enableRotation(true));
    }

    private void showTextDialog() {
        View content = getLayoutInflater().inflate(R.layout.dialog_text, null);
        final EditText etText = (EditText) content.findViewById(R.id.etText);
        final RecyclerView rvFonts = (RecyclerView) content.findViewById(R.id.rvFonts);
        final String fontDir = getString(R.string.font_dir);
        final ArrayList<String> fonts = new ArrayList<String>();
        // Row 0 stands for the default font.
        fonts.add("");
        for (String path : assetPaths(fontDir.substring(0, fontDir.length() - 1))) {
            fonts.add(path.substring(fontDir.length()));
        }
        final FontAdpter fontAdpter = new FontAdpter(this, fonts);
        final int[] selected = {0};
        rvFonts.setLayoutManager(new LinearLayoutManager(this));
        rvFonts.setAdapter(fontAdpter);
        rvFonts.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selected[0] = rvFonts.getChildAdapterPosition(view);
                        fontAdpter.setSelectedItem(selected[0]);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        fontAdpter.setSelectedItem(0);

        new AlertDialog.Builder(this, R.style.AppAlertDialog)
                .setTitle(R.string.text)
                .setView(content)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = etText.getText().toString();
                        if (text.trim().length() == 0) {
                            return;
                        }
                        TextView textView = new TextView(BackgroundActivity.this);
                        textView.setText(text);
                        textView.setTextSize(32);
                        textView.setTextColor(Color.BLACK);
                        if (selected[0] > 0) {
                            textView.setTypeface(Typeface.createFromAsset(getAssets(),
                                    fontDir + fonts.get(selected[0])));
                        }
                        addOverPicture(textView);
                        textStickers.add(new TextStickerModel(textView, text, selected[0], Color.BLACK));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        rvBackground.setVisibility(v.getId() == R.id.tvBackground ? View.VISIBLE : View.GONE);
        rvEffect.setVisibility(v.getId() == R.id.tvEffect ? View.VISIBLE : View.GONE);
        gvSticker.setVisibility(v.getId() == R.id.tvSticker ? View.VISIBLE : View.GONE);
        if (v.getId() == R.id.tvText) {
            showTextDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            saveImage();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws the background, the picture, the stickers and the texts as they stand on screen into a
     * .jpeg in the creations folder, then opens the share screen.
     */
    private void saveImage() {
        Bitmap composed = Bitmap.createBitmap(bg_frame.getWidth(), bg_frame.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(composed);
        canvas.drawColor(Color.WHITE);
        bg_frame.draw(canvas);

        File dir = new File(Glob.FOLDER_PATH);
        dir.mkdirs();
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg");
        try {
            FileOutputStream ostream = new FileOutputStream(file);
            try {
                composed.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            } finally {
                ostream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Can't save image.", Toast.LENGTH_LONG).show();
            return;
        }
        Glob.bmp_view = composed;
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("path", file.getPath());
        startActivity(intent);
        finish();
    }
}
