/*
 * Callback interface that receives the path of a chosen sticker.
 */
package com.qualarel.sticker.fragment.inf;

public interface OnStickerSelectedListener {
    public void onStickerSelected(String path);
}
