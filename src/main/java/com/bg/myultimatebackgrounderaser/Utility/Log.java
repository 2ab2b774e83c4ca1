package com.bg.myultimatebackgrounderaser.Utility;

import com.gallevel.magicphotocutcutpastephotoeditor.BuildConfig;

/**
 * Debug logging that is silent in release builds.
 */
public class Log {

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }
}
