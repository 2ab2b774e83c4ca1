/*
 * Static helpers to show or hide the soft keyboard and views, plus shared constants and a Uri
 * field any code can read or write.
 */
package com.bg.myultimatebackgrounderaser.Utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

@SuppressLint("NewApi")
public class Utility {
    public final static String privacy_policy = "https://policy.example/privacy";

    /*
     * Developer account name.
     */
    public static String DEV_ACC_NAME = "Sample Studio Apps";

    /**
     * Static, so every caller in the process shares this one value, which is null until some code
     * assigns it.
     */
    public static Uri myuri;

    public static void closeSoftInput(Context mContext, View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token, and flag 0 hides the keyboard with no extra
        // conditions.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showSoftInput(Context mContext, View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    public static void hideView(View... views) {
        for (int i = 0; i < views.length; i++) {
            // Only VISIBLE views change, so a view that is INVISIBLE stays INVISIBLE and does not
            // become GONE.
            if (views[i].getVisibility() == View.VISIBLE)
                views[i].setVisibility(View.GONE);
        }
    }

    public static void showView(View... views) {
        for (int i = 0; i < views.length; i++) {
            // Only GONE views are shown; INVISIBLE ones are left as they are.
            if (views[i].getVisibility() == View.GONE) {
                views[i].setVisibility(View.VISIBLE);
            }
        }
    }

    public static SpannableString actionBar(Activity mActivity, String title) {
        SpannableString s = new SpannableString(title);
        return s;
    }

}
