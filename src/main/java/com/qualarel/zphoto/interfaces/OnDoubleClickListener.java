/*
 * Listener pair that receives separate callbacks for double clicks and single clicks.
 */
package com.qualarel.zphoto.interfaces;

/**
 * 双击、单击点击事件监听
 *
 */
public interface OnDoubleClickListener {

    public void onDoubleClick();

    public void onSingleClick();

}
