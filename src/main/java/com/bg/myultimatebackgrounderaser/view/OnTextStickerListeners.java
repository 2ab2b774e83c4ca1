/*
 * Callback contract a text sticker view uses to report removal, holding, moving and focus changes.
 */
package com.bg.myultimatebackgrounderaser.view;

import android.view.View;

public interface OnTextStickerListeners {
    void onTextRemoved(View view);
    void onRemoveHold(View view);

    void onTextHoldAndMove(View view);

    void onTextFocusChanged(View view);

    void onTextRemovedAnimation(boolean view);
}
