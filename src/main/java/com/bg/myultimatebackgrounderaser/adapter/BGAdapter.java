/*
 * Shows background images named by an array of asset paths as RecyclerView thumbnails and passes a
 * tap back to the hosting activity. Each bind builds an Android asset Uri from the array entry and
 * loads it with Glide. The click handler hands the tapped position to setBackgroundImage and then
 * rebinds every row. The context must be a BackgroundActivity, because the click casts it to that
 * type.
 */
package com.bg.myultimatebackgrounderaser.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bg.myultimatebackgrounderaser.BackgroundActivity;
import com.bumptech.glide.Glide;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

public class BGAdapter extends RecyclerView.Adapter<BGAdapter.MyViewHolder> {

    int pos = 0;
    private Context context;
    private LayoutInflater inflater;
    private String[] imgPattern;

    public BGAdapter(Context context, String[] pattern) {

        this.context = context;
        this.imgPattern = pattern;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return imgPattern.length;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // An entry such as dir/a.png resolves inside the assets folder; the entry must not start
        // with a slash, or the path gets a doubled separator.
        Glide.with(context).load(Uri.parse("file:///android_asset/" + imgPattern[position])).into(holder.ivAdapterBG);

        holder.ivAdapterBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BackgroundActivity) context).setBackgroundImage(position);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own type, so RecyclerView never
        // moves a holder from one position to another.
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML root's layout params are not applied to the
        // item.
        View itemView = inflater.inflate(R.layout.raw_background, null);

        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View v;
        public ImageView ivAdapterBG;

        public MyViewHolder(View view) {
            super(view);
            v = view;
            ivAdapterBG = (ImageView) view.findViewById(R.id.ivAdapterBG);
        }

    }
}
