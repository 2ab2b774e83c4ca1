/*
 * Loads the light typeface from the app's assets, creating a new Typeface on every call.
 */
package com.bg.myultimatebackgrounderaser.Utility;

import android.app.Activity;
import android.graphics.Typeface;

public class CustomFont {


	public static Typeface getTypefaceRegular(Activity mContext)
	{

		return Typeface.createFromAsset(mContext.getAssets(), "AvenirLTStd-Light.ttf");

	}

}
