/*
 * Edits a text sticker by mirroring its MagicTextView's gravity, text, background, text and stroke
 * colours and typeface name in fields read once at construction. Each setter then updates both the
 * field and the view so they stay in step. The current-colour and alpha getters ask the view
 * directly, while the other getters return the cached fields.
 */
package com.qualarel.zphoto.sticker.bean;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

import com.qualarel.zphoto.sticker.widget.StickerView;
import com.qualarel.zphoto.widget.MagicTextView;

public class TextSticker extends Sticker {
    private int gravity;
    private String text;
    /**
     * Stays transparent unless the view's background is a ColorDrawable at construction.
     */
    private int backgroundColor=Color.TRANSPARENT;
    private int textColor,strokeColor;

    private String typefaceName;

    public TextSticker(StickerView.ViewImage view) {
        super(view);
        // Any other view type is rejected, so every later cast of getView to MagicTextView holds.
        if(!(view.getView() instanceof  MagicTextView)) throw  new UnsupportedOperationException();
        MagicTextView textView=(MagicTextView)view.getView();
        init(textView);
    }

    private void init(MagicTextView textView) {
        gravity=textView.getGravity();
        // Other drawable types keep the transparent default, so getBackgroundColor can differ from
        // what is drawn.
        if(textView.getBackground() instanceof ColorDrawable){
            ColorDrawable drawable=(ColorDrawable)textView.getBackground();
            backgroundColor=drawable.getColor();
        }
        textColor=textView.getCurrentTextColor();
        strokeColor=textView.getStrokeColor();

        typefaceName=textView.getTypefaceName();

        String text1=textView.getText().toString();
        text=text1;
    }

    public int getGravityInt() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        getView().setGravity(gravity);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        getView().setText(text);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        getView().setBackgroundColor(backgroundColor);
    }

    public String getTypefaceName() {
        return typefaceName;
    }

    public void setTypefaceName(String typefaceName) {
        // Only records the name; the view's font changes through setTypeface.
        this.typefaceName = typefaceName;
    }

    /**
     * Applies the font to the view first, then records fontName so getTypefaceName matches it.
     */
    public void setTypeface(Typeface typeface, final String fontName,String archivePath) {
        getView().setTypeface(typeface,fontName,archivePath);
        setTypefaceName(fontName);
    }

    @Override
    public MagicTextView getView() {
        return (MagicTextView) super.getView();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor=color;
        getView().setTextColor(color);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor=color;
        getView().setStrokeColor(color);
    }

    public int getCurrentTextColor() {
        return getView().getCurrentTextColor();
    }

    public int getStrokeColorAlpha() {
        return getView().getStrokeColorAlpha();
    }

    public int getTextColorAlpha() {
        return getView().getTextColorAlpha();
    }

    public int setColorAlpha(int alpha) {
        // The view returns the text colour with the new alpha applied, which replaces the cached
        // textColor so getTextColor reflects the change.
        int color=getView().setColorAlpha(alpha);
        textColor=color;
        return color;
    }


    public int setStrokeColorAlpha(int alpha) {
        // Same as setColorAlpha, but for the stroke colour and the cached strokeColor.
        int color=getView().setStrokeColorAlpha(alpha);
        strokeColor=color;
        return color;
    }

    public void clearStrokeColor() {
        getView().clearStrokeColor();
    }

    public void enableStrokeColor() {
        getView().enableStrokeColor();
    }

    /**
     * The line-count setters pass straight to the view and nothing is cached.
     */
    public void setMaxLines(int maxLines) {
        getView().setMaxLines(maxLines);
    }

    public void setMinLines(int minLines) {
        getView().setMinLines(minLines);
    }

    public void setLines(int lines) {
        getView().setLines(lines);
    }

    public void setSingleLine(boolean singleLine) {
        getView().setSingleLine(singleLine);
    }
}
