/*
 * Hosts a text-sticker editor: it takes a TextStickerInfo from the launching intent, or builds one
 * from saved preferences, shows it in a MagicEditText, and lets a tab group switch between typing
 * and the font, text-color and background-color picker fragments. Each picker reports back through
 * a listener callback that updates both the editor view and mInfo, keeping the two in step. The
 * content frame's size callback lifts the tab bar by the height of the picker shown below it.
 * Confirming with non-empty text returns mInfo as the result and saves its style, but not its
 * text, to preferences.
 */
package com.qualarel.zphoto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.analytics.EventUtil;
import com.qualarel.zphoto.fragment.TextBgColorPickFragment;
import com.qualarel.zphoto.fragment.TextColorPickFragment;
import com.qualarel.zphoto.fragment.TextFontPickFragment;
import com.qualarel.zphoto.utils.DensityUtil;
import com.qualarel.zphoto.utils.NoCropUtils;
import com.qualarel.zphoto.utils.VersionUtil;
import com.qualarel.zphoto.widget.MagicEditText;
import com.qualarel.zphoto.widget.SizeChangeListenableFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextEditActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener, SizeChangeListenableFrameLayout.OnSizeChangeListener,
		TextBgColorPickFragment.OnTextBgColorPickedListener, TextColorPickFragment.OnTextColorPickedListener,
		TextFontPickFragment.OnTextFontChangedListener, View.OnClickListener {

	/**
	 * Intent extra key for the TextStickerInfo to edit; when it is absent, initData falls back to
	 * the saved preferences.
	 */
	private static final String PARAM_KEY_TEXT_STICKER_INFO = "text_sticker_info";
	public static final String RESULT_KEY_TEXT_STICKER_INFO = "result_key_text_sticker_info";
	/**
	 * Tab group whose checked id chooses between typing and one of the picker fragments.
	 */
	private RadioGroup mTabsEdit;
	private InputMethodManager mInputMethodManager;

	private MagicEditText mEditText;
	/**
	 * Working copy of the sticker being edited; every picker callback and the gravity button write
	 * into it, and confirm returns it.
	 */
	private TextStickerInfo mInfo;
	private View mRootView;
	/**
	 * Set false by onSizeChanged while a picker fragment gives the content frame a non-zero
	 * height, and true again when it collapses to zero.
	 */
	private boolean mIsListeningLayoutChange = true;
	/**
	 * Pixel height of the system navigation bar, read in onCreate; it stays 0 when the check there
	 * fails or the resource is missing.
	 */
	private int mNavigationBarHeight;
	private ImageButton mIbGravity;
	/**
	 * Gravity cycle used by setNextGravity, filled in initData in the order LEFT, CENTER, RIGHT.
	 */
	private List<Integer> mGravitys = new ArrayList<Integer>();

	/**
	 * Opens the editor on an existing sticker; the caller reads the edited copy from
	 * RESULT_KEY_TEXT_STICKER_INFO in onActivityResult.
	 */
	public static final void startActivityForResult(Activity activity,
			TextStickerInfo data, int requestCode) {
		Intent intent = new Intent(activity, TextEditActivity.class);
		intent.putExtra(PARAM_KEY_TEXT_STICKER_INFO, data);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens the editor with no sticker, so the style comes from preferences and the text starts
	 * empty.
	 */
	public static final void startActivityForResult(Activity activity,
			int requestCode) {
		Intent intent = new Intent(activity, TextEditActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyPhotoApplication.getApplication().addActivity(this);
		setContentView(R.layout.activity_edit_text);
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Looks up the platform's own "navigation_bar_height" dimen; getIdentifier returns 0 when
		// no such resource exists, which the check below guards.
		if (VersionUtil.isOverVersion21() && hasSoftKeys()) {
			Resources resources = this.getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				mNavigationBarHeight = resources.getDimensionPixelSize(resourceId);
			}

		}
		// initData must run before initViews, because initEditText and setTextGravity read mInfo
		// and mGravitys.
		initData();
		initViews();
	}

	// Soft navigation keys make the usable display smaller than the real one.
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	public boolean hasSoftKeys() {
		WindowManager windowManager = getWindowManager();
		Display d = windowManager.getDefaultDisplay();

		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		d.getRealMetrics(realDisplayMetrics);

		int realHeight = realDisplayMetrics.heightPixels;
		int realWidth = realDisplayMetrics.widthPixels;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		d.getMetrics(displayMetrics);

		int displayHeight = displayMetrics.heightPixels;
		int displayWidth = displayMetrics.widthPixels;


		return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
	}

	/**
	 * Order matters: mRootView is assigned before the tab listener is attached and before check(),
	 * because check() fires onCheckedChanged, which may use mRootView's window token to hide the
	 * keyboard.
	 */
	private void initViews() {

		mEditText = (MagicEditText) findViewById(R.id.et_text);
		initEditText();
		mIbGravity = (ImageButton) findViewById(R.id.ib_text_gravity);
		mIbGravity.setOnClickListener(this);
		setTextGravity();
		SizeChangeListenableFrameLayout frameLayout = (SizeChangeListenableFrameLayout) findViewById(com.qualarel.sticker.R.id.content);
		frameLayout.setOnSizeChangeListener(this);
		mTabsEdit = (RadioGroup) findViewById(R.id.tabs_edit);
		mRootView = findViewById(com.qualarel.apps.R.id.root);
		addGlobalOnLayoutListener();
		mTabsEdit.setOnCheckedChangeListener(this);
		// Checking the typing tab fires onCheckedChanged at once, which removes any fragment,
		// makes the editor focusable and shows the keyboard.
		mTabsEdit.check(R.id.rb_edit_text);
		findViewById(R.id.ib_text_confirm).setOnClickListener(this);
		findViewById(R.id.ib_edit_cancel).setOnClickListener(this);
	}

	/**
	 * The editor starts unfocusable and unclickable; onEditTextSelected turns focus on only while
	 * the typing tab is checked.
	 */
	private void initEditText() {
		mEditText.setHorizontallyScrolling(true);
		mEditText.setVerticalScrollBarEnabled(true);
		mEditText.setVerticalFadingEdgeEnabled(true);
		// The dimen is already converted to pixels, so the size is set in pixel units to avoid
		// scaling it a second time.
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_input_text_size));
		mEditText.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.text_input_max_height));
		mEditText.setFocusableInTouchMode(false);
		mEditText.setClickable(false);
		mEditText.setStrokeColor(Color.TRANSPARENT);
		mEditText.setTextColor(mInfo.textColor);
		mEditText.setBackgroundColor(mInfo.background);
		mEditText.setGravity(mInfo.gravity);
		// Preference-loaded info has no text unless the birthday branch in initData set one, so
		// the field starts empty.
		if (!TextUtils.isEmpty(mInfo.text)) {
			mEditText.setText(mInfo.text);
		}
		mEditText.setTypeface(
				NoCropUtils.loadTypeFaceByName(mInfo.fontName, mInfo.fontPath),
				mInfo.fontName,
				mInfo.fontPath);
	}

	private void addGlobalOnLayoutListener() {
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				mGlobalLayoutListener);
	}

	/**
	 * The listener-removal method was renamed in API 16; older devices need the deprecated name.
	 */
	@SuppressLint("NewApi")
	private void removeGlobalOnLayoutListener() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(
					mGlobalLayoutListener);
		} else {
			mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(
					mGlobalLayoutListener);
		}
	}

	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (mIsListeningLayoutChange) {
				Rect r = new Rect();
				mRootView.getWindowVisibleDisplayFrame(r);
				int screenHeight = mRootView.getRootView().getHeight();

				int heightDifference = screenHeight
						- (r.bottom - r.top);
				heightDifference -= STAppUtils.getStatusBarHeight(getApplicationContext());
				Log.e("GLOBAL","height different is " + heightDifference + "....." + r.toString() + "..." + screenHeight);
				if (DensityUtil.getAndroidSDKVersion() >= 21) {
					heightDifference -= mNavigationBarHeight;
				}

			}
		}
	};

	/**
	 * Sets the tab bar's bottom margin to the given height and requests a new layout only when the
	 * value actually changes, so repeated size callbacks with the same height do no work.
	 */
	private void applyTabsWithHeight(int height) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTabsEdit
				.getLayoutParams();
		if (params.bottomMargin != height) {
			params.bottomMargin = height;
			mTabsEdit.setLayoutParams(params);
		}
	}

	private void initData() {
		// The deserialized extra is the object that gets edited and returned.
		if (getIntent().hasExtra(PARAM_KEY_TEXT_STICKER_INFO)) {
			mInfo = (TextStickerInfo) getIntent().getSerializableExtra(PARAM_KEY_TEXT_STICKER_INFO);
		} else {
			mInfo = TextPreference.getTextStickerInfo(getApplicationContext());
			try {
				// A failure inside isBirthday is caught and printed, so the default style is still
				// used.
				if (STAppUtils.isBirthday()) {
					// CENTER_HORIZONTAL | CENTER_VERTICAL equals Gravity.CENTER, so setTextGravity
					// shows the center icon and the gravity cycle treats it as the middle entry.
					mInfo.gravity = Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL;
					mInfo.text = "Happy Birthday !!! :)";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mGravitys.add(Gravity.LEFT);
		mGravitys.add(Gravity.CENTER);
		mGravitys.add(Gravity.RIGHT);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int count = group.getChildCount();
		for (int i = 0; i < count; ++i) {
			View view = group.getChildAt(i);
			if (view.getId() == checkedId) {
				view.setSelected(true);
			} else {
				view.setSelected(false);
			}
		}
		changeTabContent(checkedId);
		if (checkedId == R.id.rb_edit_text) {
			showSoftInputKeyBoard();
		} else {
			hideSoftInputKeyBoard();
		}
	}

	/**
	 * The typing tab removes whatever picker occupies the content frame; any other tab replaces it
	 * with a new picker. commitAllowingStateLoss lets the swap go ahead even after the activity
	 * state has been saved.
	 */
	private void changeTabContent(int checkedId) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		boolean isSelectedEditText = checkedId == R.id.rb_edit_text;
		if (isSelectedEditText) {
			Fragment currentFragment = getFragmentManager().findFragmentById(
					com.qualarel.sticker.R.id.content);
			if (currentFragment != null) {
				transaction.remove(currentFragment).commitAllowingStateLoss();
			}
		} else {
			Fragment fragment = createTextEditFragment(checkedId);
			if (fragment != null) {
				transaction.replace(com.qualarel.sticker.R.id.content, fragment)
						.commitAllowingStateLoss();
			}
		}
		onEditTextSelected(isSelectedEditText);
	}

	/**
	 * Focus and the cursor are toggled together, so the editor accepts input only while the typing
	 * tab is active.
	 */
	private void onEditTextSelected(boolean selected) {
		mEditText.setFocusable(selected);
		mEditText.setFocusableInTouchMode(selected);
		mEditText.setCursorVisible(selected);
		if (selected) {
			// Puts the caret after the last character, so a 5-character text gets selection index
			// 5.
			mEditText.setSelection(getCursorLocation());
			mEditText.requestFocus();
		}
	}

	private int getCursorLocation() {
		int count = mEditText.getText().length();
		return count;
	}

	/**
	 * Each picker is seeded with the current value from mInfo and logs an analytics event; an
	 * unknown id yields null, and changeTabContent then leaves the frame alone.
	 */
	private Fragment createTextEditFragment(int checkedId) {
		Fragment f = null;
		if (checkedId == R.id.btn_edit_font) {
			EventUtil.Common.text_font(getApplicationContext());
			f = TextFontPickFragment.newInstance(mInfo.fontName);
		} else if (checkedId == R.id.btn_edit_color) {
			EventUtil.Common.text_color(getApplicationContext());
			f = TextColorPickFragment.newInstance(mInfo.textColor);
		} else if (checkedId == R.id.btn_edit_bg) {
			EventUtil.Common.text_background(getApplicationContext());
			f = TextBgColorPickFragment.newInstance(mInfo.background);
		}
		return f;
	}

	/**
	 * toggleSoftInput flips the keyboard's visibility rather than only showing it.
	 */
	public void showSoftInputKeyBoard() {
		mInputMethodManager.toggleSoftInput(
				InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hideSoftInputKeyBoard() {
		mInputMethodManager.hideSoftInputFromWindow(mRootView.getWindowToken(),
				0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyPhotoApplication.getApplication().removeElement(this);
		// Detaches the layout listener from the root view's tree observer, where it is otherwise
		// still registered.
		removeGlobalOnLayoutListener();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (h == 0) {
			applyTabsWithHeight(0);
			mIsListeningLayoutChange = true;
			addGlobalOnLayoutListener();
		} else {
			mIsListeningLayoutChange = false;
			removeGlobalOnLayoutListener();
			applyTabsWithHeight(h);
		}
	}

	@Override
	public void onTextBgColorPicked(int color) {
		mEditText.setBackgroundColor(color);
		mInfo.background = color;
	}

	@Override
	public void onTextColorPicked(int color) {
		mEditText.setTextColor(color);
		mInfo.textColor = color;
	}

	@Override
	public void onTextFontChanged(
			String name,
			String nativeName,
			Typeface typeface) {
		mEditText.setTypeface(typeface, name, nativeName);
		mInfo.fontName = name;
		mInfo.fontPath = nativeName;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ib_text_confirm) {
			String text = mEditText.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				mInfo.text = text;
				Intent data = new Intent();
				data.putExtra(RESULT_KEY_TEXT_STICKER_INFO, mInfo);
				setResult(RESULT_OK, data);
				// Saves only the style fields for the next new sticker, because TextPreference
				// stores no text.
				TextPreference.setTextStickerInfo(getApplicationContext(), mInfo);
			}
			hideSoftInputKeyBoard();
			finish();
		} else if (viewId == R.id.ib_text_gravity) {
			setNextGravity();
		} else if (viewId == R.id.ib_edit_cancel) {
			hideSoftInputKeyBoard();
			finish();
		}
	}

	/**
	 * Applies mInfo.gravity to the editor and picks the matching icon; any value other than LEFT
	 * or RIGHT, including CENTER, shows the center icon.
	 */
	private void setTextGravity() {
		mEditText.setGravity(mInfo.gravity);
		int resId;
		switch (mInfo.gravity) {
			case Gravity.CENTER:
				resId = R.drawable.ic_gravity_center;
				break;
			case Gravity.LEFT:
				resId = R.drawable.ic_gravity_left;
				break;
			case Gravity.RIGHT:
				resId = R.drawable.ic_gravity_right;
				break;
			default:
				resId = R.drawable.ic_gravity_center;
		}
		mIbGravity.setImageResource(resId);
	}

	/**
	 * Steps through mGravitys, wrapping at the end: RIGHT is at index 2, and 3 equals the size, so
	 * the next value is LEFT. A gravity not in the list gives indexOf -1, which becomes 0, so the
	 * next value is LEFT.
	 */
	private void setNextGravity() {
		int index = mGravitys.indexOf(mInfo.gravity);
		index++;
		if (index == mGravitys.size()) {
			index = 0;
		}
		mInfo.gravity = mGravitys.get(index);
		setTextGravity();
	}

	/**
	 * Serializable so that it can travel as an intent extra in both directions.
	 */
	public static class TextStickerInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		public int background;
		public int textColor;
		/**
		 * A boxed Integer, so mGravitys.indexOf finds it by equals, and setGravity unboxes it when
		 * it is saved.
		 */
		public Integer gravity = Gravity.LEFT;
		public String text;
		public String fontName;
		public String fontPath;
	}

	/**
	 * Stores the last confirmed style in a private preference file; each setter commits on its
	 * own, synchronously.
	 */
	private static class TextPreference {
		private static final String PREF_NAME = "sticker_text.pref";
		private static final String PREF_KEY_BG_COLOR = "bg_color";
		private static final String PREF_KEY_TEXT_COLOR = "text_color";
		private static final String PREF_KEY_GRAVITY = "gravity";
		private static final String PREF_KEY_FONT_NAME = "font_name";
		private static final String PREF_KEY_FONT_PATH = "font_path";

		private static final SharedPreferences getPref(Context context) {
			return context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		}

		/**
		 * Falls back to the app's default font name string when nothing has been saved yet.
		 */
		public static String getFontName(Context ctx) {
			return getPref(ctx).getString(
					PREF_KEY_FONT_NAME,
					ctx.getResources().getString(R.string.font_default_name));
		}

		public static String getFontPath(Context ctx) {
			// A null path is returned until a font path has been saved.
			return getPref(ctx).getString(PREF_KEY_FONT_PATH, null);
		}

		public static int getBackground(Context ctx) {
			return getPref(ctx).getInt(PREF_KEY_BG_COLOR, Color.TRANSPARENT);
		}

		public static int getTextColor(Context ctx) {
			return getPref(ctx).getInt(PREF_KEY_TEXT_COLOR, Color.WHITE);
		}

		public static int getGravity(Context ctx) {
			return getPref(ctx).getInt(PREF_KEY_GRAVITY, Gravity.LEFT);
		}

		public static void setBackground(Context ctx, int color) {
			getPref(ctx).edit().putInt(PREF_KEY_BG_COLOR, color).commit();
		}

		public static void setTextColor(Context ctx, int color) {
			getPref(ctx).edit().putInt(PREF_KEY_TEXT_COLOR, color).commit();
		}

		public static void setGravity(Context ctx, int gravity) {
			getPref(ctx).edit().putInt(PREF_KEY_GRAVITY, gravity).commit();
		}

		public static void setFontName(Context ctx, String fontName) {
			getPref(ctx).edit().putString(PREF_KEY_FONT_NAME, fontName)
					.commit();
		}

		public static void setFontPath(Context ctx, String fontPath) {
			getPref(ctx).edit().putString(PREF_KEY_FONT_PATH, fontPath)
					.commit();
		}

		public static void setTextStickerInfo(Context ctx, TextStickerInfo info) {
			setBackground(ctx, info.background);
			setTextColor(ctx, info.textColor);
			setGravity(ctx, info.gravity);
			setFontName(ctx, info.fontName);
			setFontPath(ctx, info.fontPath);
		}

		/**
		 * With nothing saved, this gives a transparent background, white text, left gravity, the
		 * default font name, a null font path and null text.
		 */
		public static TextStickerInfo getTextStickerInfo(Context ctx) {
			TextStickerInfo info = new TextStickerInfo();
			info.background = getBackground(ctx);
			info.textColor = getTextColor(ctx);
			info.gravity = getGravity(ctx);
			info.fontName = getFontName(ctx);
			info.fontPath = getFontPath(ctx);
			return info;
		}
	}
}
