package com.qualarel.zphoto.jigsaw.utils;

import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.bean.Size;

public class JigsawConstants {
    
    /** ID为-1为自由拼图模板，不是一个真实模板 */
    public static final int FREE_JIGSAW_ID = -1;
    
    /** 自由拼图的最大图片选取量 */
    public static final int FREE_JIGSAW_MAX_IMAGE_COUNT = 9;
    
    /** 自由拼图新添加图片的目标区域（相对比例：left, top, right, bottom） */
    public static final float[] FREE_NEW_IMAGE_DST =
            new float[] { 0.3333f, 0.3333f, 0.6667f, 0.6667f };
    
    public static int getFreeImageBoarderMaxWidth(Size resolution) {
        // LEVEL2 gives 60; LEVEL1 and any other resolution give 40.
        return resolution.equals(Constants.RESULT_RESOLUTION_LEVEL1) ? 40
                : (resolution.equals(Constants.RESULT_RESOLUTION_LEVEL2) ? 60 : 40);
    }
    
    public static Size getFreeImageExpectSize(Size resolution) {
        // LEVEL2 gives 700x700, any other resolution 500x500, as a new Size on each call.
        return resolution.equals(Constants.RESULT_RESOLUTION_LEVEL1) ? new Size(500, 500)
                : (resolution.equals(Constants.RESULT_RESOLUTION_LEVEL2) ? new Size(700, 700)
                        : new Size(500, 500));
    }
}
