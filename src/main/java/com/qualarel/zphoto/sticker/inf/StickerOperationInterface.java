/*
 * Lets callers redraw the sticker view and read the current selection.
 */
package com.qualarel.zphoto.sticker.inf;

import com.qualarel.zphoto.sticker.bean.Sticker;

public interface StickerOperationInterface {
    void refresh();
    Sticker getSelectedSticker();
}
