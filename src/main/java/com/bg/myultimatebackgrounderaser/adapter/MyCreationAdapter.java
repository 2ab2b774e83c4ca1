package com.bg.myultimatebackgrounderaser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bg.myultimatebackgrounderaser.Utility.ImagePath;
import com.bumptech.glide.Glide;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

import java.util.ArrayList;

/**
 * Grid cells of My Creation: the saved picture, with a check mark while it is selected.
 */
public class MyCreationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ImagePath> imageList;

    public MyCreationAdapter(Context context, ArrayList<ImagePath> imageList) {
        this.context = context;
        this.imageList = imageList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.raw_my_creation, parent, false);

        ImageView imgCreation = (ImageView) convertView.findViewById(R.id.imgCreation);
        ImageView imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);

        Glide.with(context).load(imageList.get(position).getPath()).into(imgCreation);
        imgCheck.setVisibility(imageList.get(position).isCheck() ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
