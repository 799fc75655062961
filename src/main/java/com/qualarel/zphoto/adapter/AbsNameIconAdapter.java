/*
 * Base adapter for rows that show an icon and an optional name. getView inflates the configured
 * layout only when no recycled row is passed in, applies the scale type and text visibility to
 * every row, then offers the row to onViewRefresh. If that hook returns false, the name comes from
 * getName and the icon from the first available source: bitmap, then drawable, then resource id.
 * The constructor works out a fallback icon size from dimension resources, which is used while the
 * ImageView has not been measured yet. Background and layout setters affect only rows inflated
 * after they are called.
 */
package com.qualarel.zphoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualarel.nocroppics.R;

public abstract class AbsNameIconAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER;
    private int textVisibility = View.GONE;
    private int layoutId = R.layout.listitem_name_icon;
    private int backgroundResId;
    /**
     * Fallback icon size, for example a 60px dimension with 8px padding gives 60 - 2*8 = 44px.
     */
    private int mIconImageViewWidth;
    private int mIconImageViewHeight;

    public AbsNameIconAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        int padding = context.getResources()
                .getDimensionPixelSize(com.cyteto.adnew.R.dimen.list_operation_padding_ver);
        mIconImageViewWidth = context.getResources()
                .getDimensionPixelSize(com.cyteto.adnew.R.dimen.listitem_name_icon_width) - padding * 2;
        mIconImageViewHeight = context.getResources()
                .getDimensionPixelSize(com.cyteto.adnew.R.dimen.listitem_name_icon_height) - padding * 2;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setViewContentLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (null == convertView) {
            convertView = mInflater.inflate(layoutId, container, false);
            // The background is set only at inflation, so recycled rows keep theirs; 0 means leave
            // the layout's own background.
            if (backgroundResId != 0) {
                convertView.setBackgroundResource(backgroundResId);
            }
        }
        ImageView icon = (ImageView) convertView.findViewById(com.cyteto.adnew.R.id.iv_icon);
        icon.setScaleType(mScaleType);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        name.setVisibility(textVisibility);
        // A subclass returning true binds the row itself, and name text and icon are left as they
        // were.
        if (!onViewRefresh(position, convertView, icon, name)) {
            name.setText(getName(position));
            Bitmap bitmap = getIconBitmap(position);
            Drawable dr = getIconDrawable(position);
            // Bitmap wins over drawable, and drawable over resource id, when more than one is
            // provided.
            if (null != bitmap) {
                icon.setImageBitmap(bitmap);

            } else if (null != dr) {
                if (dr instanceof BitmapDrawable) {
                    BitmapDrawable bdr = (BitmapDrawable) dr;
                    // Only a bitmap larger than the view in both directions (e.g. 100x100 into
                    // 44x44) has its tiling cleared so it draws as a single image.
                    if (null != bdr && null != bdr.getBitmap()
                            && bdr.getBitmap()
                                  .getWidth() > getIconImageViewWidth(icon)
                            && bdr.getBitmap()
                                  .getHeight() > getIconImageViewHeight(
                            icon)) {
                        bdr.setTileModeXY(null, null);
                    }
                }
                icon.setImageDrawable(dr);
            } else {
                // getIconResId is the last resort, which is why every subclass must implement it.
                icon.setImageResource(getIconResId(position));
            }
        }
        return convertView;
    }

    private int getIconImageViewWidth(ImageView iconImageView) {
        // Before layout the measured width is 0, so the size derived in the constructor is used.
        int width = iconImageView.getMeasuredWidth();
        if (width == 0) {
            width = mIconImageViewWidth;
        }
        return width;
    }

    private int getIconImageViewHeight(ImageView iconImageView) {
        int height = iconImageView.getMeasuredHeight();
        if (height == 0) {
            height = mIconImageViewHeight;
        }
        return height;
    }

    public void setIconScaleType(ImageView.ScaleType st) {
        mScaleType = st;
    }

    /**
     * Default null; subclasses that show text override this.
     */
    public String getName(int position) {
        return null;
    }

    public abstract int getIconResId(int position);

    public Bitmap getIconBitmap(int position) {
        return null;
    }

    public Drawable getIconDrawable(int position) {
        return null;
    }

    public void setTextVisibility(int textVisibility) {
        this.textVisibility = textVisibility;
    }

    /**
     * Hook called for each row before default binding; return true to skip it.
     */
    public boolean onViewRefresh(int position, View convertView,
                                 ImageView iconView, TextView nameView) {
        return false;
    }
}
