/*
 * Lists font names as preview rows, each showing a fixed sample text in its font, and highlights
 * at most one row. Entry 0 is drawn with the default typeface, and every other entry is loaded
 * from an asset path built from the font_dir string and the list name. Outside code calls
 * setSelectedItem, which moves the highlight by refreshing the old row and the new row.
 */
package com.bg.myultimatebackgrounderaser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevel.magicphotocutcutpastephotoeditor.R;

import java.util.ArrayList;

public class FontAdpter extends RecyclerView.Adapter<FontAdpter.ViewHolder> {
    Context mContext;
    /**
     * -1 means no row is selected; any other value is an adapter position.
     */
    int selectedPos = -1;
    ArrayList<String> arrFonts;


    public FontAdpter(Context mContext, ArrayList<String> arrFonts) {
        this.mContext = mContext;
        this.arrFonts = arrFonts;
    }

    @Override
    public int getItemCount() {
        return arrFonts.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        AssetManager am = mContext.getAssets();
        if (position == 0) {
            viewHolder.rawMainLayout.setBackgroundResource(R.drawable.textview_border);
        }
                /*
                 * Highlights the selected font.
				 */

        if (selectedPos == position) {
            viewHolder.rawMainLayout.setBackgroundResource(R.drawable.textview_border);

        }
                /*
                 * Clears the highlight of items that are not selected.
				 */
        else {
            viewHolder.rawMainLayout.setBackgroundResource(R.drawable.textview_white);
        }
        if (position == 0) {
            // Null gives the TextView its default typeface, so the first list entry stands for
            // "default" and is never loaded from assets.
            viewHolder.tvFontThumb.setTypeface(null);

        } else {
            // The font_dir string and the entry are joined with no separator, so any slash must
            // come from one of them; createFromAsset throws if no asset exists at that path, and
            // each bind creates a new Typeface.
            viewHolder.tvFontThumb.setTypeface(Typeface.createFromAsset(am,
                    mContext.getResources().getString(R.string.font_dir) + arrFonts.get(position)));
        }
        viewHolder.tvFontThumb.setText(mContext.getResources().getString(R.string.change_font_preview_text));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_font_layout, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvFontThumb;

        LinearLayout rawMainLayout;

        public ViewHolder(View view) {
            super(view);
            tvFontThumb = (TextView) view.findViewById(R.id.tvChangeFontThumb);
            rawMainLayout = (LinearLayout) view.findViewById(R.id.rawMainLayout);
        }
    }

    /**
     * Example: with row 2 selected, a call with 5 refreshes row 2, stores 5 and refreshes row 5,
     * so row 2 loses its border. The rebinds run after this method returns, so both rows see the
     * new selectedPos. Calling again with 5 refreshes row 5 twice and it stays selected.
     */
    public void setSelectedItem(int selectItemid) {
        if (selectedPos != -1) {
            notifyItemChanged(selectedPos);
        }
        if (selectedPos != selectItemid) {

            selectedPos = selectItemid;
        }
        notifyItemChanged(selectItemid);
    }
}
