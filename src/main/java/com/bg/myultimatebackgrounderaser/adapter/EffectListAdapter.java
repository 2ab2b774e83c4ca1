/*
 * Shows effect preview bitmaps in a RecyclerView and outlines one of them as selected. The
 * selection is stored under the key "position" in the private preferences file "positionPref", so
 * it outlasts this adapter. Each bind reads the stored index and picks the outline or the plain
 * drawable. A tap calls setImageEffect on the hosting BackgroundActivity, saves the tapped index
 * and rebinds all rows. When nothing is saved, item 0 is shown as selected.
 */
package com.bg.myultimatebackgrounderaser.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bg.myultimatebackgrounderaser.BackgroundActivity;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private Bitmap[] imgPattern;
    int pos = 0;
    public int row_index = 0;
    public SharedPreferences ePref;

    public EffectListAdapter(Context context, Bitmap[] pattern) {

        this.context = context;
        this.imgPattern = pattern;
        inflater = LayoutInflater.from(context);
        ePref = context.getSharedPreferences("positionPref", Context.MODE_PRIVATE);

    }

    @Override
    public int getItemCount() {
        return imgPattern.length;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.ivPattern.setImageBitmap(imgPattern[position]);
        // The stored value, not the field, decides the highlight; the field is overwritten from
        // preferences on every bind.
        row_index = ePref.getInt("position", 0);

        if (row_index == position) {
            holder.ivPattern.setBackgroundResource(R.drawable.out_line);
        } else {
            holder.ivPattern.setBackgroundResource(R.drawable.color_thumb);
        }

        holder.ivPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BackgroundActivity) context).setImageEffect(position);
                row_index = position ;
                SharedPreferences.Editor editor = ePref.edit();
                editor.putInt("position", row_index);
                // commit writes synchronously and returns only after the write finishes, unlike
                // apply.
                editor.commit();
                // Every row must be rebound so the item outlined before returns to the plain
                // background.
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
        // Each position gets its own view type, so holders are never reused across positions.
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.raw_effect_list, null);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View v;
        public ImageView ivPattern;

        public MyViewHolder(View view) {
            super(view);
            v = view;
            ivPattern = (ImageView) view.findViewById(R.id.imgItem);
        }

    }
}
