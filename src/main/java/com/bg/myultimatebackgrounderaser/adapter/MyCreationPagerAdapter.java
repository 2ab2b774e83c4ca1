/*
 * Backs a ViewPager with one zoomable PhotoView page per ImagePath. Glide loads each file path and
 * shows a loading drawable as a thumbnail until the image arrives. Each page is keyed by its
 * inflated view: instantiateItem adds the view to the container and returns it, isViewFromObject
 * compares by identity, and destroyItem removes the view.
 */
package com.bg.myultimatebackgrounderaser.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bg.myultimatebackgrounderaser.Utility.ImagePath;
import com.bumptech.glide.Glide;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class MyCreationPagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater layoutInflater;
    ArrayList<ImagePath> pathArray;

    public MyCreationPagerAdapter(Context context, ArrayList<ImagePath> pathArray){
        this.context = context;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pathArray = pathArray;
    }

    @Override
    public int getCount(){
        return pathArray.size();
    }

    @Override
    public int getItemPosition(Object object){
        // The pager passes the page views from instantiateItem here, not ImagePath objects, so
        // this lookup finds no match and POSITION_NONE is returned; on notifyDataSetChanged, every
        // page is then rebuilt.
        int index = pathArray.indexOf (object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the view is added to the container explicitly below.
        View view = layoutInflater.inflate(R.layout.row_image_pager_adapter, container, false);

        PhotoView imageViewPreview = (PhotoView) view.findViewById(R.id.imgPreview);
        Glide.with(context).load(pathArray.get(position).getPath()).thumbnail(Glide.with(context).load(R.drawable.loading)).into(imageViewPreview);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the View that instantiateItem returned for this position.
        container.removeView((View)object);
    }
}
