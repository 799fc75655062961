/*
 * Contract for a placed watermark: it gives access to the content view and the wrapper view, the
 * edit, rotate and delete controls, decoration visibility, editability, id, category and a line
 * bound rectangle.
 */
package com.qualarel.zphoto.manager;

import android.graphics.Rect;
import android.view.View;

/**
 * 水印包装的接口。
 */
public  interface WatermarkWrapperInterface {

    public View getWatermarkView();

    public boolean isDecorViewVisible();

    public void setDecorViewVisible(boolean flag);

    public boolean isEditable();

    public int getWatermarkId();

    public View getWrapperView();

    public View getEditView();

    public View getRotateView();

    public View getDeleteView();

    public Rect getLineBound();

    WatermarkWrapperGenerator.Category getCategoryId();
}
