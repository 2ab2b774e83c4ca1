/*
 * Reads the EXIF orientation tag of an image file and turns it into the rotation in degrees needed
 * to show the image upright. Only the three pure-rotation values give 90, 180 or 270; anything
 * else gives 0.
 */
package com.bg.myultimatebackgrounderaser;

import android.media.ExifInterface;
import android.text.TextUtils;

public class ExifUtils {

    /**
     * Private, so the class is never instantiated; its one method is static.
     */
    private ExifUtils() {
    }

    //to calculate rotation amount required for exif-defined orientation
    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            //get orientation info
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing or empty tag skips the switch. A non-numeric value or an unreadable file
            // throws and is swallowed below. Both cases end at 0, as do flipped orientations.
            if (!TextUtils.isEmpty(orientString)) {
                int orientation = Integer.parseInt(orientString);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        break;
                }
            }
        }
        catch (Exception e) {
        }
        //default to no rotation
        return 0;
    }
}
