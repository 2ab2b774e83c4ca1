package com.bg.myultimatebackgrounderaser;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bg.myultimatebackgrounderaser.adapter.MyCreationPagerAdapter;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

/**
 * Pages through My Creation's pictures, opened at the tapped one; each page zooms.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_preview));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager vpPreview = (ViewPager) findViewById(R.id.vpPreview);
        vpPreview.setAdapter(new MyCreationPagerAdapter(this, MyCreationActivity.allImageList));
        vpPreview.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
