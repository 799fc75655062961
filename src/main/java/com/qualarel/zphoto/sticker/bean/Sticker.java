/*
 * Wraps a StickerView.ViewImage and exposes its view; two stickers are equal only when they wrap
 * the same ViewImage instance.
 */
package com.qualarel.zphoto.sticker.bean;

import android.view.View;

import com.qualarel.zphoto.sticker.widget.StickerView;

public class Sticker {
    private StickerView.ViewImage viewImage;

    public Sticker(StickerView.ViewImage view){
        this.viewImage=view;
    }

    public View getView(){
        return viewImage.getView();
    }

    @Override
    public boolean equals(Object o) {
       return o instanceof Sticker && viewImage==((Sticker) o).viewImage;
    }
}
