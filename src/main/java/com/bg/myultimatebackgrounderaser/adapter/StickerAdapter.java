/*
 * Supplies sticker thumbnails to an AdapterView, loading each asset name through Glide from the
 * assets folder and logging the name on every bind. A recycled convertView is reused, and the row
 * layout is inflated only when none is passed in.
 */
package com.bg.myultimatebackgrounderaser.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bg.myultimatebackgrounderaser.Utility.Log;
import com.bumptech.glide.Glide;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

public class StickerAdapter extends BaseAdapter {

	private String[] stickers;
	private LayoutInflater inflater;
	Context context;
	ImageView img_editing;
	String TAG = "BACKGROUND";

	public StickerAdapter(Context context, String[] stickers) {

		this.context = context;
		this.stickers = stickers;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return stickers.length;
	}

	@Override
	public Object getItem(int i) {
		// Returns the asset name string, not an image.
		return stickers[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		if (convertView == null)
			convertView = inflater.inflate(R.layout.raw_sticker_item, null);

		// Being a field, img_editing only ever refers to the ImageView of the most recently bound
		// row.
		img_editing = (ImageView) convertView.findViewById(R.id.imgEditing);

		Log.d(TAG, stickers[position]);

		Glide.with(context).load(Uri.parse("file:///android_asset/" + stickers[position])).into(img_editing);
		System.gc();

		return convertView;
	}

}
