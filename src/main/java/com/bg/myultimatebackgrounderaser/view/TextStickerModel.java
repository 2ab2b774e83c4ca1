/*
 * Plain holder that pairs a TextView with its text, font position and colour; each getter returns
 * its field and each setter overwrites it by plain assignment, with no checks.
 */
package com.bg.myultimatebackgrounderaser.view;

import android.widget.TextView;

public class TextStickerModel {

    /**
     * Holds a reference to the live widget; nothing in this class keeps mText in step with what
     * the view shows.
     */
    TextView mTextView;
    String mText;
    /**
     * Stored as given, with no range check on the font position.
     */
    int mFontPosition, mColor;

    public TextStickerModel(TextView mTextView, String mText, int mFontPosition, int mColor) {
        this.mTextView = mTextView;
        this.mText = mText;
        this.mFontPosition = mFontPosition;
        this.mColor = mColor;
    }

    public int getmColor() {
        return mColor;
    }

    public void setmColor(int mColor) {
        this.mColor = mColor;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public void setmTextView(TextView mTextView) {
        this.mTextView = mTextView;
    }


    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public int getmFontPosition() {
        return mFontPosition;
    }

    public void setmFontPosition(int mFontPosition) {
        this.mFontPosition = mFontPosition;
    }
}
