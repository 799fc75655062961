/*
 * Hosts three seek bars that adjust a template collage's block size, block corner rounding and
 * image corner rounding, and forwards each change to the activity as a fraction between 0 and 1.
 * getInstance packs the starting fractions into the arguments, onCreate unpacks them, and
 * onCreateView primes the bars. onActivityCreated takes the activity as the listener only when it
 * implements the callback interface. The block scale bar is inverted: its progress falls as the
 * scale grows.
 */
package com.qualarel.zphoto.jigsaw.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.qualarel.nocroppics.R;

/**
 * 拼图操作fragment
 */
public class JigsawBoarderOperationFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    
    /**
     * The argument keys are private, so starting values can only reach the fragment through
     * getInstance.
     */
    private static final String PARAM_KEY_CURRENT_IMAGE_ROUND = "param_key_current_image_round";
    
    private static final String PARAM_KEY_CURRENT_BLOCK_ROUND = "param_key_current_block_round";
    
    private static final String PARAM_KEY_CURRENT_BLOCK_SCALE = "param_key_current_block_scale";
    
    /**
     * Starting fractions, read once in onCreate and used only to prime the bars.
     */
    private float mCurrentImageRound;
    
    private float mCurrentBlockRound;
    
    private float mCurrentBlockScale;
    
    private SeekBar mSbRectRound;
    
    private SeekBar mSbImageRound;

    private SeekBar mSbBlockScale;
    
    /**
     * Implemented by the host activity to receive each value while a bar moves.
     */
    public interface OnBoarderChangingListener {
        
        /** 正在改变模板块大小，取值范围0~1，对应的就是调整(100 - progress) * 0.01 */
        public void onBlockScaleChanging(float scale);
        
        /** 正在改变模板块圆角 取值范围0~1，对应的就是调整progress * 0.01 */
        public void onBlockRoundChanging(float round);
        
        /** 正在改变图片圆角 取值范围0~1，对应的就是调整progress * 0.01 */
        public void onImageRoundChanging(float round);
    }
    
    /**
     * Null until onActivityCreated, and stays null when the activity does not implement the
     * interface.
     */
    private OnBoarderChangingListener mListener;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        if (getActivity() instanceof OnBoarderChangingListener) {
            mListener = (OnBoarderChangingListener) getActivity();
        }
    }
    
    /**
     * rectRoundCurrent is stored under the block round key, read back as mCurrentBlockRound and
     * used to prime the rect-round bar.
     */
    public static Fragment getInstance(float rectRoundCurrent, float imageRoundCurrent, float blockScaleCurrent) {
        Fragment fragment = new JigsawBoarderOperationFragment();
        
        Bundle param = new Bundle();
        param.putFloat(PARAM_KEY_CURRENT_BLOCK_SCALE, blockScaleCurrent);
        param.putFloat(PARAM_KEY_CURRENT_BLOCK_ROUND, rectRoundCurrent);
        param.putFloat(PARAM_KEY_CURRENT_IMAGE_ROUND, imageRoundCurrent);
        fragment.setArguments(param);
        
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // getFloat returns 0 for a missing key, so an absent value starts its bar at 0.
        Bundle param = getArguments();
        mCurrentBlockRound = param.getFloat(PARAM_KEY_CURRENT_BLOCK_ROUND);
        mCurrentImageRound = param.getFloat(PARAM_KEY_CURRENT_IMAGE_ROUND);
        mCurrentBlockScale = param.getFloat(PARAM_KEY_CURRENT_BLOCK_SCALE);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_template_jigsaw_boarder, container, false);
        
        initViews(fragment);
        
        return fragment;
    }
    
    private void initViews(View fragment) {
        mSbBlockScale = (SeekBar) fragment.findViewById(R.id.sb_block_scale);
        mSbRectRound = (SeekBar) fragment.findViewById(R.id.sb_rect_round);
        mSbImageRound = (SeekBar) fragment.findViewById(R.id.sb_image_round);
        
        // The maximum is fixed at 100 first, because the inverted progress on the next line is
        // computed from it.
        mSbBlockScale.setMax(100);
        // Inverted mapping: a scale of 0.8 gives progress 100 - 80 = 20; the cast truncates the
        // scaled value.
        mSbBlockScale.setProgress(mSbBlockScale.getMax() - (int) (mCurrentBlockScale * 100));
        // Rounding fractions map directly: 0.35 becomes progress 35.
        mSbRectRound.setProgress((int) (mCurrentBlockRound * 100));
        mSbImageRound.setProgress((int) (mCurrentImageRound * 100));
        
        // Listeners are attached after priming, so setting the starting progress reports nothing.
        mSbBlockScale.setOnSeekBarChangeListener(this);
        mSbRectRound.setOnSeekBarChangeListener(this);
        mSbImageRound.setOnSeekBarChangeListener(this);
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mListener != null) {
            if (seekBar.getId() == R.id.sb_block_scale) {
                // Undoes the inversion: progress 20 reports (100 - 20) / 100 = 0.8, and progress 0
                // reports the full scale 1.0.
                mListener.onBlockScaleChanging((mSbBlockScale.getMax() - progress) / 100.0f);
            } else if (seekBar.getId() == R.id.sb_rect_round) {
                mListener.onBlockRoundChanging(progress / 100.0f);
            } else if (seekBar.getId() == R.id.sb_image_round) {
                mListener.onImageRoundChanging(progress / 100.0f);
            }
        }
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
    }
    
}
