/*
 * Edits one ImageAdjust with a single 0 to 100 seek bar whose meaning follows the checked radio
 * button: brightness, contrast, saturation, temperature, sharpen or vignette. The ImageAdjust
 * comes from the arguments or is created fresh when none was given. While the user drags, each
 * change writes a percent into the matching field and reports it with a type code. On release
 * every value is copied into an OpenGL adjust filter and reported with it. The listener is the
 * activity, bound in onActivityCreated after onCreateView has built the seek bar.
 */
package com.qualarel.zphoto.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.qualarel.filter.opengl.Filter;
import com.qualarel.filter.opengl.OpenGLImageAdjustFilter;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.bean.ImageAdjust;
import com.qualarel.zphoto.bean.NoCropFilter;
import com.qualarel.zphoto.interfaces.OnProgressChangeListener;
import com.qualarel.zphoto.widget.ToastAttentionSeekBar;

public class ImageAdjustFragment extends Fragment implements SeekBar.OnSeekBarChangeListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String PARAM_KEY_IMAGE_ADJUST = "image_adjust";

    private OnImageAdjustedListener mListener;
    private ToastAttentionSeekBar mSbProgress;
    private ImageAdjust mImageAdjust;
    /**
     * Id of the radio button last checked; it decides which property the bar edits.
     */
    private int mCheckedId;
    /**
     * One filter object is reused, so the listener gets the same instance on every release.
     */
    private OpenGLImageAdjustFilter mFilter = new OpenGLImageAdjustFilter(NoCropFilter.OPTS);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without getInstance has no arguments and falls through to a default
        // ImageAdjust.
        if (null != getArguments()) {
            mImageAdjust = (ImageAdjust) getArguments().getSerializable(PARAM_KEY_IMAGE_ADJUST);
        }
        if (null == mImageAdjust) {
            mImageAdjust = new ImageAdjust();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof OnImageAdjustedListener) {
            mListener = (OnImageAdjustedListener) getActivity();
            // onActivityCreated runs after onCreateView, so mSbProgress already exists here.
            mSbProgress.setOnProgressChangeListener(mListener);
        }
    }

    /**
     * Passing null is allowed; onCreate then replaces it with a new ImageAdjust.
     */
    public final static Fragment getInstance(ImageAdjust adjust) {
        Bundle args = new Bundle();
        args.putSerializable(PARAM_KEY_IMAGE_ADJUST, adjust);
        Fragment fragment = new ImageAdjustFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_image_adjust, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mSbProgress = (ToastAttentionSeekBar) view.findViewById(R.id.sb_adjust);
        // A maximum of 100 makes progress / 100 a fraction from 0 to 1.
        mSbProgress.setMax(100);
        mSbProgress.setOnSeekBarChangeListener(this);
        RadioGroup rgAdjust = (RadioGroup) view.findViewById(R.id.rg_adjust);
        rgAdjust.setOnCheckedChangeListener(this);
        // The listener is set before check, so this call runs onCheckedChanged at once and loads
        // the brightness value into the bar.
        rgAdjust.check(R.id.rb_brightness);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write values; the setProgress in onCheckedChanged arrives with fromUser
        // false and changes nothing.
        if (fromUser) {
            // For example, progress 75 becomes 0.75.
            float percent = progress / 100f;
            // Stays -1 when no known button is checked, and then nothing is reported.
            int type = -1;
            if (mCheckedId == R.id.rb_brightness) {
                mImageAdjust.setBrightnessPercent(percent);
                type = 0;
            } else if (mCheckedId == R.id.rb_contrast) {
                mImageAdjust.setContrastPercent(percent);
                type = 1;
            } else if (mCheckedId == R.id.rb_saturation) {
                mImageAdjust.setSaturationPercent(percent);
                type = 2;
            } else if (mCheckedId == R.id.rb_temperature) {
                mImageAdjust.setTemperaturePercent(percent);
                type = 3;
            } else if (mCheckedId == R.id.rb_sharpen) {
                mImageAdjust.setSharpenPercent(percent);
                type = 4;
            } else if (mCheckedId == R.id.rb_vignette) {
                mImageAdjust.setVigenttePercent(percent);
                // The vignette code is 6; code 5 is not produced by this method.
                type = 6;
            }
            // callback the image adjust
            if (type != -1) {
                if (null != mListener) {
                    mListener.onImageAdjusted(type, mImageAdjust);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Blur is copied too, though this fragment never changes it, so the filter carries
        // whatever value the ImageAdjust held.
        mFilter.setBlur(mImageAdjust.getBlur());
        mFilter.setBrightness(mImageAdjust.getBrightness());
        mFilter.setContrast(mImageAdjust.getContrast());
        mFilter.setSaturation(mImageAdjust.getSaturation());
        mFilter.setSharpen(mImageAdjust.getSharpen());
        mFilter.setTemperature(mImageAdjust.getTemperature());
        mFilter.setVignette(mImageAdjust.getVignette());
        if (null != mListener) {
            // The two-argument overload with the filter marks the end of a drag, while the type
            // overload fires on every step.
            mListener.onImageAdjusted(mImageAdjust, mFilter);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int count = group.getChildCount();
        // Marks only the checked child as selected so its selected-state drawable shows.
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (child.getId() == checkedId) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
        mCheckedId = checkedId;
        // An id outside the six buttons leaves progress at 0 and offset at 0.
        int progress = 0;
        int offset = 0;
        if (checkedId == R.id.rb_brightness) {
            // The cast truncates toward zero; a stored 0.5 becomes 50.
            progress = (int) (mImageAdjust.getBrightnessPercent() * 100);
            // Brightness, contrast, saturation and temperature use offset 50, while sharpen and
            // vignette use 0.
            offset = 50;
        } else if (checkedId == R.id.rb_contrast) {
            progress = (int) (mImageAdjust.getContrastPercent() * 100);
            offset = 50;
        } else if (checkedId == R.id.rb_saturation) {
            progress = (int) (mImageAdjust.getSaturationPercent() * 100);
            offset = 50;
        } else if (checkedId == R.id.rb_temperature) {
            progress = (int) (mImageAdjust.getTemperaturePercent() * 100);
            offset = 50;
        } else if (checkedId == R.id.rb_sharpen) {
            progress = (int) (mImageAdjust.getSharpenPercent() * 100);
            offset = 0;
        } else if (checkedId == R.id.rb_vignette) {
            progress = (int) (mImageAdjust.getVigenttePercent() * 100);
            offset = 0;
        }
        mSbProgress.setAttentionNumberOffset(-offset);
        // Runs with fromUser false, so moving the bar to the stored value does not write it back.
        mSbProgress.setProgress(progress);
    }

    public static interface OnImageAdjustedListener extends OnProgressChangeListener {
        void onImageAdjusted(int type, ImageAdjust imageAdjust);

        void onImageAdjusted(ImageAdjust imageAdjust, Filter filter);
    }
}
