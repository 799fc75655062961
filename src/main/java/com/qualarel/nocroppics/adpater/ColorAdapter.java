/*
 * Shows a fixed palette as swatches, marks one as selected and forwards taps with their position
 * to a MyItemClickListener. The selection lives in memory: it is read from the preferences once,
 * in the constructor, and later moves only through setSelectedPosition, which redraws every cell.
 * A tap alone does not move the mark.
 */
package com.qualarel.nocroppics.adpater;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.adpater.inf.MyItemClickListener;

/**
 * Horizontal row of background colour swatches from a fixed palette. The highlighted swatch starts
 * at the position saved under "color_position" (none when nothing was saved).
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFF607D8B, 0xFF795548,
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800,
            0xFFFF5722, 0xFFFFCDD2, 0xFFE1BEE7, 0xFFBBDEFB, 0xFFC8E6C9,
            0xFFFFF9C4
    };

    private Context mContext;
    /**
     * Index into COLORS of the marked swatch; -1 matches no position, so no mark shows.
     */
    private int mSelectedPosition;
    private MyItemClickListener mClickListener;

    public ColorAdapter(Context context, SharedPreferences preferences) {
        mContext = context;
        mSelectedPosition = preferences.getInt("color_position", -1);
    }

    /**
     * The colour shown at position.
     */
    public int getColors(int position) {
        // Any position outside 0..getItemCount()-1 throws ArrayIndexOutOfBoundsException.
        return COLORS[position];
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // Rebinding all cells is needed because both the old and the new swatch change their mark.
        notifyDataSetChanged();
    }

    public void setItemClickListener(MyItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        holder.color.setBackgroundColor(COLORS[position]);
        // INVISIBLE rather than GONE keeps the mark's space, so cells keep one size whether marked
        // or not.
        holder.selectedSign.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View color;
        View selectedSign;

        ColorViewHolder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.v_color_item);
            selectedSign = itemView.findViewById(R.id.v_color_item_selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Taps are ignored without a listener or while the cell has no adapter position, for
            // example during a data change.
            if (mClickListener != null && position != RecyclerView.NO_POSITION) {
                mClickListener.OnItemClick(view, position);
            }
        }
    }
}
