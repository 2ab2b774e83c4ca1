/*
 * Holds an image path and a boolean flag; MyCreationPagerAdapter loads one page per path.
 */
package com.bg.myultimatebackgrounderaser.Utility;

public class ImagePath {
    String path;
    boolean check;

    public String getPath() {
        return path;
    }

    public void setPath(String name) {
        this.path = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
