/*
 * Lets the user pick the text colour and its transparency and reports each change at once to the
 * host activity, if it implements OnTextColorPickedListener. mCurrentColor holds the full ARGB
 * value: red, green and blue come from the colour pad, alpha from the seek bar, and applyColor
 * merges the two and reports. The starting colour comes from the arguments and sets the radio
 * group and the bar before any listener is attached. Subclasses can reuse inflateLayout and the
 * protected views.
 */
package com.qualarel.zphoto.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.widget.ColorPadView;

/**
 * Text color picker: a color pad and a transparency bar (0 is opaque, max fully transparent),
 * which is only in use while "Translucent" is chosen; "Solid" keeps the color opaque. Every change
 * goes straight to the host activity.
 */
public class TextColorPickFragment extends Fragment implements SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener, ColorPadView.OnColorPickingListener {

	private static final String PARAM_KEY_TEXT_COLOR = "text_color";

	/**
	 * Hidden here; the background picker shows it to clear its color.
	 */
	protected View mButtonStrokeColorClear;
	protected RadioGroup colorTypeRadioGroup;
	protected ColorPadView gridView;
	protected SeekBar colorSeekBar;

	private RadioButton mRbTranslucent;
	private int mCurrentColor; // include alpha
	private OnTextColorPickedListener mListener;

	public static TextColorPickFragment newInstance(int currentColor) {
		TextColorPickFragment fragment = new TextColorPickFragment();
		Bundle arguments = new Bundle();
		arguments.putInt(PARAM_KEY_TEXT_COLOR, currentColor);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to opaque white when no colour was passed.
		mCurrentColor = getArguments() == null ? Color.WHITE : getArguments().getInt(PARAM_KEY_TEXT_COLOR, Color.WHITE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnTextColorPickedListener) {
			// A host without the interface gets no reports; picks then only change mCurrentColor.
			mListener = (OnTextColorPickedListener) activity;
		}
	}

	/**
	 * Inflates the picker layout and binds the shared views; no listener is set yet.
	 */
	protected View inflateLayout(LayoutInflater inflater, ViewGroup parent) {
		View rootView = inflater.inflate(R.layout.fragment_text_color_pick, parent, false);
		mButtonStrokeColorClear = rootView.findViewById(R.id.btn_color_clear);
		colorTypeRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_color_type);
		mRbTranslucent = (RadioButton) rootView.findViewById(R.id.rb_color_translucent);
		gridView = (ColorPadView) rootView.findViewById(R.id.grid_color_pick);
		colorSeekBar = (SeekBar) rootView.findViewById(R.id.sb_color_alpha);
		return rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
		View rootView = inflateLayout(inflater, parent);
		int alpha = Color.alpha(mCurrentColor);
		// Any alpha below 255 opens the picker in "Translucent".
		boolean translucent = alpha != 255;
		colorTypeRadioGroup.check(translucent ? R.id.rb_color_translucent : R.id.rb_color_opaque);
		// Alpha to transparency percent: 255 → 0, 0 → 100.
		colorSeekBar.setProgress((int) ((255 - alpha) * 100 / 255.0f));
		colorSeekBar.setEnabled(translucent);
		// Listeners are attached after the state is restored, so restoring it reports nothing.
		// Only the translucent button listens: checking "Solid" unchecks it, which calls
		// onCheckedChanged with false.
		mRbTranslucent.setOnCheckedChangeListener(this);
		colorSeekBar.setOnSeekBarChangeListener(this);
		gridView.setOnColorPickingListener(this);
		return rootView;
	}

	/**
	 * The alpha the bar stands for, or opaque while "Solid" is chosen.
	 */
	private int getSelectedAlpha() {
		if (!colorSeekBar.isEnabled()) {
			return 255;
		}
		int max = colorSeekBar.getMax();
		// With a max of 100, progress 0 gives 255, progress 100 gives 0 and progress 49 gives 255
		// * 51 / 100 = 130.
		return (int) (255 * (max - colorSeekBar.getProgress()) * 1.0f / max);
	}

	private void applyColor(int rgbColor) {
		// Only the red, green and blue of the argument are kept; its alpha is always replaced by
		// the bar's.
		mCurrentColor = Color.argb(getSelectedAlpha(), Color.red(rgbColor), Color.green(rgbColor),
				Color.blue(rgbColor));
		if (mListener != null) {
			mListener.onTextColorPicked(mCurrentColor);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Re-applies the current colour so only its alpha changes; changes made by code are
		// ignored.
		if (fromUser) {
			applyColor(mCurrentColor);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Enabling the bar is what makes getSelectedAlpha read it, so this runs before applyColor.
		colorSeekBar.setEnabled(isChecked);
		applyColor(mCurrentColor);
	}

	@Override
	public void onColorChange(int color, float x, float y) {
		applyColor(color);
	}

	@Override
	public void onCancelPick() {
	}

	@Override
	public void onColorConfirm(int color, float x, float y) {
		applyColor(color);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (gridView != null) {
			// Lets the colour pad free what it holds once the view is gone.
			gridView.release();
		}
	}

	public interface OnTextColorPickedListener {
		void onTextColorPicked(int color);
	}
}
