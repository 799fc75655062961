/*
 * Shows a panel of two seek bars and a colour button for adjusting a free-collage image's border
 * width and corner rounding, and relays each change to the hosting activity. onCreate reads the
 * starting values from the arguments bundle, onCreateView builds and primes the controls, and
 * onActivityCreated takes the activity as the listener only if it implements the callback
 * interface. Until then, or when the activity does not implement it, progress changes and clicks
 * are dropped. The colour button is enabled only while the border width is above zero.
 */
package com.qualarel.zphoto.jigsaw.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.qualarel.nocroppics.R;

public class FreeImageAjustmentFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    
    private OnImageAjustingListener mListener;
    
    public static final String PARAM_KEY_MAX_BOARDER_WIDTH = "param_key_max_boarder_width";
    
    public static final String PARAM_KEY_CURRENT_BOARDER_WIDTH = "param_key_current_boarder_width";
    
    public static final String PARAM_KEY_CURRENT_ROUND_CORNER = "param_key_current_round_corner";
    
    /**
     * Maximum border width used when the arguments carry no maximum of their own.
     */
    private static final int BOARDER_WIDTH_MAX = 40;
    
    
    private int mMaxBoarderWidth;
    
    private int mCurrentBoarderWidth;
    
    private int mCurrentRoundCorner;
    
    private ImageButton mIbColor;
    
    /**
     * Implemented by the host activity, which receives every adjustment made in this panel.
     */
    public interface OnImageAjustingListener {
        public void onBoarderWidthProgressing(int currentValue, int maxValue);
        
        public void onImageRoundCornerProgressing(float roundScale);
        
        public void onBoarderColorClicked();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The fragment must be created with an arguments bundle: getArguments() returns null
        // otherwise and the reads below throw.
        Bundle param = getArguments();
        
        mMaxBoarderWidth = param.getInt(PARAM_KEY_MAX_BOARDER_WIDTH, BOARDER_WIDTH_MAX);
        mCurrentBoarderWidth = param.getInt(PARAM_KEY_CURRENT_BOARDER_WIDTH, 0);
        // The rounding arrives as a fraction and is kept as seek bar progress: 0.25 becomes 25,
        // and the cast truncates, so 0.257 also gives 25.
        mCurrentRoundCorner =
                (int) (param.getFloat(PARAM_KEY_CURRENT_ROUND_CORNER, 0) * 100);
        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        if (getActivity() instanceof OnImageAjustingListener) {
            mListener = (OnImageAjustingListener) getActivity();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_image_ajustment, container, false);
        
        initViews(fragment);
        
        return fragment;
    }
    
    private void initViews(View fragment) {
        SeekBar boarderSeekbar = (SeekBar) fragment.findViewById(R.id.sb_boarder);
        // The maximum is set before the progress, so the starting width is clamped against the
        // configured maximum rather than the bar's previous one.
        boarderSeekbar.setMax(mMaxBoarderWidth);
        boarderSeekbar.setProgress(mCurrentBoarderWidth);
        // The listener is attached only after the progress is primed, so priming does not report a
        // change.
        boarderSeekbar.setOnSeekBarChangeListener(this);
        SeekBar roundSeekbar = (SeekBar) fragment.findViewById(R.id.sb_round_corner);
        // This bar keeps the maximum given by the layout; onProgressChanged divides its progress
        // by 100, so 30 is reported as 0.3.
        roundSeekbar.setProgress(mCurrentRoundCorner);
        roundSeekbar.setOnSeekBarChangeListener(this);
        mIbColor = (ImageButton) fragment.findViewById(R.id.ib_boarder_color);
        mIbColor.setOnClickListener(this);
        // A border colour only matters when there is a border, so a starting width of 0 leaves the
        // button disabled.
        mIbColor.setEnabled(mCurrentBoarderWidth > 0);
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // mListener stays null before onActivityCreated, and also when the activity does not
        // implement the interface.
        if (mListener != null) {
            if (seekBar.getId() == R.id.sb_boarder) {
                // The button is toggled only when the width crosses zero, so a drag that stays
                // above zero leaves it as it is.
                if (progress > 0 && !mIbColor.isEnabled()) {
                    mIbColor.setEnabled(true);
                } else if (progress == 0 && mIbColor.isEnabled()) {
                    mIbColor.setEnabled(false);
                }
                try {
                    // The raw width and its maximum are both passed so the listener can work out
                    // the fraction, e.g. 20 of 40 is half.
                    mListener.onBoarderWidthProgressing(progress, mMaxBoarderWidth);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (seekBar.getId() == R.id.sb_round_corner) {
                mListener.onImageRoundCornerProgressing(progress / 100.0f);
            }
        }
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
    }
    
    @Override
    public void onClick(View v) {
        // Without a listener the click has no effect.
        if (mListener != null)
            mListener.onBoarderColorClicked();
    }
    
}
