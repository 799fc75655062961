/*
 * Adds image and text stickers to a StickerView and tracks which one is selected. An image sticker
 * is decoded from a file path through StickerBitmapCache, scaled to a width that depends on the
 * screen while keeping its aspect ratio, and added as an ImageView. A text sticker is built as a
 * MagicTextView from a TextStickerInfo carried in an Intent extra. Every sticker is added with the
 * result resolution read once in the constructor. updateTextSticker only has an effect after
 * setSelectedSticker has stored a text sticker.
 */
package com.qualarel.zphoto.sticker.ctrl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.TextEditActivity;
import com.qualarel.zphoto.bean.Size;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.sticker.bean.Sticker;
import com.qualarel.zphoto.sticker.bean.TextSticker;
import com.qualarel.zphoto.sticker.widget.StickerBitmapCache;
import com.qualarel.zphoto.sticker.widget.StickerView;
import com.qualarel.zphoto.utils.CommonUtil;
import com.qualarel.zphoto.utils.DensityUtil;
import com.qualarel.zphoto.utils.ImageUtils;
import com.qualarel.zphoto.utils.NoCropUtils;
import com.qualarel.zphoto.utils.ToastUtils;
import com.qualarel.zphoto.widget.MagicTextView;

public class StickerManager {
    /**
     * Cap used by isOverCount until setMaxStickerCount replaces it.
     */
    private static final int DEFAULT_MAX_IMAGE_STICKER_COUNT = 10;

    private Size mResultResolution;
    private StickerView mStickerView;
    private Sticker mSelectedSticker;

    private StickerBitmapCache mStickerCache;

    private int maxImageStickerCount;
    public StickerManager(StickerView stickerView) {
        maxImageStickerCount = DEFAULT_MAX_IMAGE_STICKER_COUNT;
        mStickerCache = new StickerBitmapCache();
        mStickerView = stickerView;
        // Read once here, so a later change to the preference does not reach stickers added
        // through this manager.
        mResultResolution = ApplicationPreference.getResultResolution(stickerView.getContext());
    }
    /**
     * Does nothing when the cap is reached or the path is empty; the toast appears only when the
     * cache returns no bitmap.
     */
    public void addImageSticker(Context context, String path, int id) {
        if(!isOverCount()) {
            if(!TextUtils.isEmpty(path)) {
                Bitmap tmpBitmap = mStickerCache.getBimap(path);
                if(tmpBitmap != null) {
                    int bitmapW = tmpBitmap.getWidth();
                    int bitmapH = tmpBitmap.getHeight();

                    // Sticker width depends on screen density and width
                    int dpi = DensityUtil.getScreenDpi(context);
                    // The product and division are done in int before widening to float, so a 320
                    // dpi screen gives 96000 / 480 = 200 and 240 dpi gives 150.
                    float tmpW = dpi * 300 / 480;
                    int sw = DensityUtil.getScreenWidth(context);
                    // Screen width takes precedence over density: below 320 px the width is 150,
                    // and at 720 px or more it is 300. Between those, tablets get 180 and phones
                    // keep the density-based value.
                    if(sw < 320) {
                        tmpW = 150;
                    }else if(sw >= 720) {
                        tmpW = 300;
                    }else {
                        if(CommonUtil.isPad(context)) {
                            if(sw < 720) {
                                tmpW = 180;
                            }else{
                                tmpW = 400;
                            }
                        }
                    }
                    float tmpH = tmpW;
                    if(bitmapW != bitmapH) {
                        // Float arithmetic keeps the aspect ratio: a target width of 300 with a
                        // 600x400 bitmap gives 300 * 400 / 600 = 200.
                        tmpH = tmpW * bitmapH / bitmapW;
                    }
                    Bitmap bitmap = ImageUtils.zoomImage(tmpBitmap, tmpW, tmpH);
                    if(tmpBitmap.isRecycled()) {
                        tmpBitmap.recycle();
                    }
                    ImageView biv = new ImageView(context);
                    biv.setImageBitmap(bitmap);
                    mStickerView.addSticker(biv, mResultResolution.getWidth(), mResultResolution.getHeight());
                }else{
                    ToastUtils.showToast(context, R.string.unsupport_image, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Resolves the Intent's content Uri to a file path and reads the "id" extra, which defaults to
     * 0, before delegating.
     */
    public void addImageSticker(Context context, Intent data) {
        String path = STImageUtils.getRealPath(context, data.getData());
        int id = data.getIntExtra("id", 0);
        addImageSticker(context, path, id);
    }

    /**
     * Nothing is added when the Intent lacks the info extra. The view is first sized from the text
     * and gravity, then styled.
     */
    public void addTextSticker(Context context, Intent data) {
        if(data.hasExtra("result_key_text_sticker_info")) {
            TextEditActivity.TextStickerInfo info = (TextEditActivity.TextStickerInfo)data
                    .getSerializableExtra("result_key_text_sticker_info");
            MagicTextView tv = createTextView(context, info.text, info.gravity);
            applyText(tv, info);
            mStickerView.addSticker(tv, mResultResolution.getWidth(), mResultResolution.getHeight());
        }
    }
    private static MagicTextView createTextView(Context context, String text, int gravity) {
        // String.split drops trailing empty strings, so "a\nb" counts 2 lines but "a\n" counts 1.
        String[] lines = text.split("\n");
        MagicTextView textView = (MagicTextView)LayoutInflater.from(context).inflate(R.layout.magic_layout, null);
        textView.setText(text);
        textView.setGravity(gravity);
        textView.setSingleLine(false);
        textView.setMaxLines(lines.length);
        // Fixing the line count to the number of text lines makes the view's height match the
        // entered text.
        textView.setLines(lines.length);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * Only image stickers reported by the view count toward the cap; text stickers are not limited
     * here.
     */
    public boolean isOverCount() {
        return mStickerView.getImageStickerCount() >= maxImageStickerCount;
    }
    public int getMaxStickerCount() {
        return maxImageStickerCount;
    }
    public void setMaxStickerCount(int maxStickerCount) {
        this.maxImageStickerCount = maxStickerCount;
    }
    /**
     * Builds a new wrapper on each call, using TextSticker when the view is a MagicTextView and
     * Sticker otherwise; null clears the selection.
     */
    public void setSelectedSticker(StickerView.ViewImage selectedSticker) {
        if(selectedSticker != null) {
            if(selectedSticker.getView() instanceof MagicTextView) {
                mSelectedSticker = new TextSticker(selectedSticker);
            }else{
                mSelectedSticker = new Sticker(selectedSticker);
            }
        }else{
            mSelectedSticker = null;
        }
    }

    public Sticker getSelectedSticker() {
        return mSelectedSticker;
    }

    public boolean isTextSticker(Sticker sticker) {
        return sticker != null && sticker instanceof TextSticker;
    }
    public boolean isSelectingTextSticker() {
        return isTextSticker(mSelectedSticker);
    }

    public void deleteSticker(StickerView.ViewImage sticker) {
        mStickerView.deleteSticker(sticker);
    }
    public void clearSelected() {
        mStickerView.clearSelected();
    }

    public void refresh() {
        mStickerView.postInvalidate();
    }

    /**
     * Restyles the selected text sticker's existing view in place and ignores image stickers or an
     * empty selection.
     */
    public void updateTextSticker(Intent data) {
        if(mSelectedSticker != null && mSelectedSticker instanceof TextSticker) {
            TextSticker sticker = (TextSticker)mSelectedSticker;
            applyText(sticker.getView(), data);
        }
    }

    /**
     * Unlike the overload used for new stickers, this also resets gravity and line count, because
     * edited text can have a different number of lines.
     */
    private void applyText(MagicTextView tv, Intent data) {
        if(data.hasExtra("result_key_text_sticker_info")) {
            TextEditActivity.TextStickerInfo info = (TextEditActivity.TextStickerInfo)data
                    .getSerializableExtra("result_key_text_sticker_info");
            String[] lines = info.text.split("\n");
            tv.setTextColor(info.textColor);
            tv.setStrokeColor(Color.TRANSPARENT);
            tv.setBackgroundColor(info.background);
            tv.setTypeface(NoCropUtils.loadTypeFaceByName(info.fontName, info.fontPath), info.fontName, info.fontPath);
            tv.setGravity(info.gravity);
            tv.setLines(lines.length);
            tv.setText(info.text);
        }
    }
    /**
     * Sets no gravity or line count, since createTextView has already set them for a new view.
     */
    private void applyText(MagicTextView tv, TextEditActivity.TextStickerInfo info) {
        tv.setTextColor(info.textColor);
        tv.setBackgroundColor(info.background);
        tv.setTypeface(NoCropUtils.loadTypeFaceByName(info.fontName, info.fontPath), info.fontName, info.fontPath);
        tv.setStrokeColor(Color.TRANSPARENT);
        tv.setText(info.text);
    }
    /**
     * Empties the path cache, then lets the view release its own resources.
     */
    public void recyle() {
        mStickerCache.clearCache();
        mStickerView.recyle();
    }
}
