package com.qualarel.zphoto.interfaces;

import com.qualarel.zphoto.boarder.AbsBoarder;

/**
 * 边框选择监听类
 */
public interface OnBoarderSelectedListener {
    /**
     * 图片边框被选中时回调
     * 
     * @param boarder
     */
    public void onImageBoarderSelected(AbsBoarder boarder);

    /**
     * 颜色选中时回调
     */
    public void onBoarderColorPickSelected();

    /**
     * 边框选择取消时回调
     */
    public void onBoarderSelectCanceled();

    /**
     * 边框移除时回调
     */
    public void onBoarderRemove();
}
