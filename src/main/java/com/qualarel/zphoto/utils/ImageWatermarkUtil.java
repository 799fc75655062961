package com.qualarel.zphoto.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.qualarel.nocroppics.R;

/**
 * The app's mark on saved pictures: its name in the bottom-right corner.
 */
public class ImageWatermarkUtil {

    /**
     * The share counter the share screens keep; the mark may be left out only after
     * MIN_SHARES_WITHOUT_WATERMARK shares.
     */
    private static final String PREF_SHARE_COUNT = "share_count";
    private static final String KEY_SHARE_COUNT = "user_share_count";
    private static final int MIN_SHARES_WITHOUT_WATERMARK = 3;

    /**
     * Text height as a share of the canvas width.
     */
    private static final float TEXT_SIZE_RATIO = 0.04f;

    public static boolean isNeedAddWatermark(Context context) {
        return SharedPreferencesUtil.getInt(context, PREF_SHARE_COUNT, KEY_SHARE_COUNT, 0)
                < MIN_SHARES_WITHOUT_WATERMARK;
    }

    /**
     * Draws the mark over what the canvas holds, sized to the canvas width.
     */
    public static void addWatermark(Context context, Canvas canvas) {
        String mark = context.getString(R.string.app_name);
        float textSize = canvas.getWidth() * TEXT_SIZE_RATIO;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setShadowLayer(textSize / 8, 0, 0, Color.argb(160, 0, 0, 0));
        float margin = textSize / 2;
        canvas.drawText(mark, canvas.getWidth() - margin,
                canvas.getHeight() - margin - paint.descent(), paint);
    }
}
