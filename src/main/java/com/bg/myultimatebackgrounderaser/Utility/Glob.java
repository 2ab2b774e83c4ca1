package com.bg.myultimatebackgrounderaser.Utility;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/**
 * State shared between the screens, and the folder that holds the saved creations.
 */
public class Glob {

    /**
     * The picture handed from one screen to the next.
     */
    public static Bitmap bmp_view;

    /**
     * Where FeatherActivity and BackgroundActivity save; My Creation lists the same folder.
     */
    public static String Edit_Folder_name = Environment.getExternalStorageDirectory().getPath()
            + "/Background Eraser";

    public static String FOLDER_PATH = Edit_Folder_name;

    /**
     * Set to make My Creation scan its folder again on its next resume.
     */
    public static boolean isRefresh = false;

    public static String app_name = "Background Eraser";

    public static String app_link = "https://apps.example/background-eraser";

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
