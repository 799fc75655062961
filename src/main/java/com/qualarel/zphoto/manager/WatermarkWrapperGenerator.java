/*
 * Builds the movable watermark views that sit on a photo. It first makes the inner content view,
 * which is styled text from a text sticker, a bitmap in an ImageView, or a GIF file. It then wraps
 * that view in a wrapper object that carries a category, an id, an editable flag and decoration
 * controls that start hidden. Text wrappers get their text set first, then color, background and
 * typeface from a TextStickerInfo. resetTextWatermark later rewrites the first text view of an
 * existing wrapper in the same way. Multiline text is split on newlines and shown in one text view
 * whose line count is fixed to the number of lines.
 */
package com.qualarel.zphoto.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.TextEditActivity;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.bean.Size;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.utils.DensityUtil;
import com.qualarel.zphoto.utils.NoCropUtils;
import com.qualarel.zphoto.widget.EditAbleImageView;
import com.qualarel.zphoto.widget.MagicTextView;
import com.qualarel.zphoto.widget.RelativeWatermarkWrapper;
import com.qualarel.zphoto.widget.ViewGroupTextWatermarkWrapper;
import com.qualarel.zphoto.widget.ViewGroupWatermarkWrapper;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 水印包装器生成类
 */
public final class WatermarkWrapperGenerator {

	/**
	 * Editor tab categories: each constant carries a numeric id, a tab icon, a text color selector
	 * and a label string, and all six pass true for isLocal.
	 */
	public enum Category {
		EDIT(true, 10003, R.drawable.tab_edit, R.drawable.tab_btn_text_color, com.edmodo.cropper.R.string.app_name),
		FILTER(true, 10004, R.drawable.tab_filter, R.drawable.tab_btn_text_color, com.edmodo.cropper.R.string.app_name),
		BACKGROUND(true, 10005, R.drawable.tab_background, R.drawable.tab_btn_text_color, com.edmodo.cropper.R.string.app_name),
		STICKER(true, 10002, R.drawable.tab_sticker, R.drawable.tab_btn_text_color, com.edmodo.cropper.R.string.app_name),
		ADJUST(true, 10007, R.drawable.tab_adjust, R.drawable.tab_btn_text_color, com.edmodo.cropper.R.string.app_name),
		TEXT(true, 10000, R.drawable.tab_text, R.drawable.tab_btn_text_color, com.edmodo.cropper.R.string.app_name);

		private boolean isLocal = false;
		private int categoryInt;
		private int imageRes;
		private int textColorRes;
		private int textRes;

		/**
		 * Defaults isLocal to false; none of the declared constants use this form.
		 */
		Category(int categoryInt, int imageRes, int textColorRes, int textRes) {
			this(false, categoryInt, imageRes, textColorRes, textRes);
		}

		Category(boolean isLocal, int categoryInt, int imageRes, int textColorRes, int textRes) {
			init(isLocal, categoryInt, imageRes, textColorRes, textRes);
		}

		/**
		 * Public, so calling it on a constant changes that constant's values for the whole
		 * process, because each enum constant is a single shared instance.
		 */
		public void init(boolean isLocal, int categoryInt, int imageRes, int textColorRes, int textRes) {
			this.isLocal = isLocal;
			this.categoryInt = categoryInt;
			this.imageRes = imageRes;
			this.textColorRes = textColorRes;
			this.textRes = textRes;
		}

		public boolean isLocal() {
			return isLocal;
		}

		public int getCategoryInt() {
			return categoryInt;
		}

		public int getImageRes() {
			return imageRes;
		}

		public int getTextColorRes() {
			return textColorRes;
		}

		public int getTextRes() {
			return textRes;
		}
	}

	/**
	 * The control ids from the wrapper layout are exposed so callers can tell which control of a
	 * wrapper was clicked.
	 */
	public static final int ID_WM_CTRL_DELETE = R.id.ctrl_delete;
	public static final int ID_WM_CTRL_EDIT = R.id.ctrl_edit;
	public static final int ID_WM_CTRL_ROTATE = R.id.ctrl_rotate;
	/**
	 * Public scaling bounds for a watermark, from 0.3x up to 15x its size.
	 */
	public static final float MIN_SCALE = 0.3f;
	public static final float MAX_SCALE = 15.0f;

	public static int getCtrlDeleteId() {
		return ID_WM_CTRL_DELETE;
	}

	public static int getCtrlEditId() {
		return ID_WM_CTRL_EDIT;
	}

	public static int getCtrlRotateId() {
		return ID_WM_CTRL_ROTATE;
	}

	@Deprecated
	public static WatermarkWrapperInterface wrap(Context context, int resId, Category category, int watermarkId, boolean isEditable) {
		// Inflates the layout with no parent and then goes through the same steps as wrapView.
		View watermarkView = View.inflate(context, resId, null);
		return wrapView(context, watermarkView, category, watermarkId, isEditable);
	}

	@Deprecated
	public static WatermarkWrapperInterface wrap2(Context context, View watermarkView, Category category, int watermarkId) {
		// Empties the inflated watermark container before adding, so only the given view is shown;
		// that view must not already have a parent, or addView throws IllegalStateException.
		RelativeWatermarkWrapper wrapper = newRelativeWrapper(context, category, watermarkId);
		ViewGroup watermark = (ViewGroup) wrapper.getWrapperView().findViewById(R.id.watermark);
		watermark.removeAllViews();
		watermark.addView(watermarkView);

		wrapper.setWatermarkView(watermarkView);
		return wrapper;
	}

	public static WatermarkWrapperInterface wrapView(Context context, View watermarkView, Category category, int watermarkId, boolean isEditable) {
		// The decoration is hidden at creation, so the new watermark shows without controls until
		// setDecorViewVisible(true) is called.
		ViewGroupWatermarkWrapper wrapper = new ViewGroupWatermarkWrapper(context);
		wrapper.addWatermarkView(watermarkView);
		wrapper.setEditable(isEditable);
		wrapper.setDecorViewVisible(false);
		wrapper.setCategoryId(category);
		wrapper.setWatermarkId(watermarkId);

		return wrapper;
	}

	/**
	 * Text wrappers are never editable here. The text is set before the first entry of
	 * getTextViews() is read and styled, and that entry must be a MagicTextView or the cast fails.
	 */
	public static WatermarkWrapperInterface wrapTextView(Context context, View watermarkView, Category category, int watermarkId, TextEditActivity.TextStickerInfo textStickerInfo) {
		ViewGroupTextWatermarkWrapper wrapper = new ViewGroupTextWatermarkWrapper(context);
		wrapper.addWatermarkView(watermarkView);
		wrapper.setEditable(false);
		wrapper.setDecorViewVisible(false);
		wrapper.setCategoryId(category);
		wrapper.setWatermarkId(watermarkId);

		wrapper.setText(textStickerInfo.text);
		MagicTextView tv = (MagicTextView) wrapper.getTextViews()[0];
		applyTextInfo(tv, textStickerInfo);

		return wrapper;
	}

	/**
	 * Joins the text of every child with newlines, so children "A" and "B" give "A\nB", and no
	 * children give an empty string; every child must be a TextView.
	 */
	public static String extractText(WatermarkWrapperInterface wrapper) {
		ViewGroup watermarkView = (ViewGroup) wrapper.getWatermarkView();
		int childCount = watermarkView.getChildCount();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < childCount; i++) {
			TextView textview = (TextView) watermarkView.getChildAt(i);
			if (i > 0) {
				text.append("\n");
			}
			text.append(textview.getText().toString());
		}
		return text.toString();
	}

	/**
	 * Reads the paint of the first child only, which must exist and be a TextView.
	 */
	private static TextPaint extractPaint(WatermarkWrapperInterface wrapper) {
		ViewGroup watermarkView = (ViewGroup) wrapper.getWatermarkView();
		TextView textview = (TextView) watermarkView.getChildAt(0);
		return textview.getPaint();
	}

	/**
	 * Inflates a throwaway view only to get a paint that carries the default text settings of
	 * magic_layout.
	 */
	private static TextPaint getDefaultPaint(Context context) {
		MagicTextView textView = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout, null);
		TextPaint paint = textView.getPaint();
		return paint;
	}

	public static View createView(Context context, String text, int gravity) {
		MagicTextView textView = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout, null);
		textView.setGravity(gravity);
		textView.setText(text);
		// 28sp is the fixed starting size of a new text watermark.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		return textView;
	}

	/**
	 * Width is the widest measured line plus paddingX on each side, while height comes from a
	 * StaticLayout of the first line only, wrapped to that widest width. For example, a widest
	 * line of 100px with paddingX 10 gives width 120. An empty lines array fails at lines[0].
	 */
	private static int[] computeLineSize(String[] lines, TextPaint paint, int paddingX, int paddingY) {
		float maxWidth = 0;
		for (int i = 0, len = lines.length; i < len; i++) {
			String line = lines[i];
			float width = paint.measureText(line);
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		StaticLayout layout = new StaticLayout(lines[0], paint, (int) Math.ceil(maxWidth), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		int height = layout.getHeight();
		int width = (int) (maxWidth + paddingX * 2);
		// 行间距
		float spacing = paint.getFontSpacing();
		Paint.FontMetrics fm = paint.getFontMetrics();
		int textHeight = (int) Math.ceil(fm.bottom - fm.top);
		int contentHeight = (int) (lines.length * spacing + paddingY * 2);

		return new int[]{width, height};
	}

	/**
	 * The stroke starts transparent, so no outline shows until a stroke color is enabled; the view
	 * wraps its content.
	 */
	private static TextView createSingleLineText(Context context, String line, int gravity, int[] size) {
		MagicTextView textView = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout, null);
		textView.setStrokeColor(Color.TRANSPARENT);
		textView.setText(line);
		textView.setSingleLine();
		textView.setGravity(gravity);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);

		return textView;
	}

	/**
	 * Stacks one single-line text view per entry in a vertical LinearLayout.
	 */
	private static LinearLayout createCompundText(Context context, String[] lines, int gravity, int[] size) {
		LinearLayout linearContainer = new LinearLayout(context);
		linearContainer.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0, len = lines.length; i < len; i++) {
			String line = lines[i];
			TextView tv = createSingleLineText(context, line, gravity, size);
			linearContainer.addView(tv);
		}
		if (lines.length > 1) {
		}
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearContainer.setLayoutParams(lp);

		return linearContainer;
	}

	private static LinearLayout createMultilineTextWrapper(Context context, TextEditActivity.TextStickerInfo textInfo) {
		// String.split drops trailing empty strings, so "A\nB\n" gives two lines, not three.
		String[] lines = textInfo.text.split("\n");
		int[] size = new int[2];
		size[0] = size[1] = LayoutParams.WRAP_CONTENT;
		return createMultilineText(context, lines, textInfo.gravity, size);
	}

	/**
	 * Rejoins the lines into one multi-line TextView with its line count locked to lines.length;
	 * ["A","B"] becomes "A\nB" shown on exactly two lines.
	 */
	private static LinearLayout createMultilineText(Context context, String[] lines, int gravity, int[] size) {
		LinearLayout linearContainer = new LinearLayout(context);
		linearContainer.setOrientation(LinearLayout.VERTICAL);

		int len = lines.length;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(lines[i]);
		}

		TextView tv = createSingleLineText(context, sb.toString(), gravity, size);
		tv.setSingleLine(false);
		tv.setMaxLines(lines.length);
		tv.setLines(lines.length);
		linearContainer.addView(tv);

		LayoutParams containerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearContainer.setLayoutParams(containerLp);

		return linearContainer;
	}

	/**
	 * Applies the saved text preferences: the color goes to every text view, the stroke only when
	 * hasStroke, and the background only when hasBackGround.
	 */
	private static void applyPrefForText(ViewGroupTextWatermarkWrapper wrapper) {
		CustomPrefManager mPrefManager = CustomPrefManager.getInstance();
		CustomPrefManager.TextPref textPref = mPrefManager.loadTextPref();
		TextView[] textViews = wrapper.getTextViews();
		for (int i = 0; i < textViews.length; i++) {
			MagicTextView textView = (MagicTextView) textViews[i];
			textView.setTextColor(textPref.textColor);
		}
		if (textPref.hasStroke) {
			int newColor = textPref.strokeColor;
			for (int i = 0; i < textViews.length; i++) {
				MagicTextView textView = (MagicTextView) textViews[i];
				textView.setStrokeColor(newColor);
				textView.enableStrokeColor();
			}
		}
		if (textPref.hasBackGround) {
			wrapper.setWatermarkBackgroud(textPref.backgroundColor);
		}
		Typeface typeface = null;
		FontBean bean = LocalFontManager.instance().getFontBeanByName(textPref.fontName);
		// A font is usable only when LocalFontManager knows its name and reports status 0.
		boolean canUse = false;
		if (bean != null) {
			if (bean.getStatus() == 0) {
				canUse = true;
			}
		}

		// A cached typeface is tried first and otherwise loaded from the path. The font name is
		// recorded on the wrapper even if no typeface could be loaded.
		if (canUse && textPref.fontName != null && textPref.fontPath != null) {
			CustomeWatermarkController controller = CustomeWatermarkController.getInstance();
			FontCacheManager cacheManager = FontCacheManager.getInstance();
			typeface = cacheManager.getTypefaceFromCache(textPref.fontPath);
			if (typeface == null) {
				typeface = FontCacheManager.getTypeface(MyPhotoApplication.getApplication(), textPref.fontPath);
			}
			controller.setTextWatermarkFont(wrapper, textPref.fontName);
		}

		if (typeface != null) {
			for (int i = 0; i < textViews.length; i++) {
				MagicTextView textView = (MagicTextView) textViews[i];
				textView.setTypeface(typeface);
			}
		}
	}

	/**
	 * Gravity is computed with a fixed count of 2, so it always takes the multi-line branch of
	 * computeTextviewGravity. One line uses single-line mode, and min, max and exact lines are all
	 * pinned to the split count.
	 */
	private static void updateMultilineText(TextView textView, TextEditActivity.TextStickerInfo textInfo) {
		String[] lines = textInfo.text.split("\n");
		int gravityInt = computeTextviewGravity(2, textInfo.gravity);
		textView.setText(textInfo.text);
		if (lines.length == 1) {
			textView.setSingleLine(true);
		} else {
			textView.setSingleLine(false);
		}
		textView.setMinLines(lines.length);
		textView.setMaxLines(lines.length);
		textView.setLines(lines.length);
		textView.setGravity(gravityInt);
	}

	public static View createTextWatermark(Context context, TextEditActivity.TextStickerInfo sticker) {
		View v = createMultilineTextWrapper(context, sticker);
		return v;
	}

	private static void updateTextViewFontParent(TextWatermarkWrapperInterface textWatermarkWrapper, TextPaint paint) {
		String[] lineTexts = textWatermarkWrapper.getText().split("\n");
		int[] size;
		if (lineTexts.length == 1) {
			int len = lineTexts[0].length();
			// Short single lines get wider horizontal padding: "abc" has length 3, so (5-3)*10
			// gives 20 on each side, while lines longer than 5 characters get 10.
			int dx = len > 5 ? 10 : (5 - len) * 10;
			size = computeLineSize(lineTexts, paint, dx, 10);
		} else {
			size = computeLineSize(lineTexts, paint, 10, 2);
		}
		ViewGroup parent = (ViewGroup) textWatermarkWrapper.getWatermarkView();
		int childCount = parent.getChildCount();
		// Each child gets the computed width as its minimum, so every line box is at least as wide
		// as the widest line plus padding; forceLayout then asks for a fresh measure.
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			child.getLayoutParams();
			child.setMinimumWidth(size[0]);
		}
		parent.forceLayout();
	}

	/**
	 * One line always gives CENTER. More than one line clears the TOP and BOTTOM bits and adds
	 * CENTER_VERTICAL, so LEFT|TOP becomes LEFT|CENTER_VERTICAL and the horizontal part is kept.
	 * Zero or a negative count returns the gravity unchanged.
	 */
	private static int computeTextviewGravity(int lineCount, int originGravity) {
		int gravityInt = originGravity;
		if (lineCount == 1) {
			gravityInt = Gravity.CENTER;
		} else if (lineCount > 1) {
			int mask = ~Gravity.TOP;
			mask = mask & ~Gravity.BOTTOM;
			gravityInt = originGravity & mask;
			gravityInt |= Gravity.CENTER_VERTICAL;
		}
		return gravityInt;
	}

	/**
	 * Updates the text and line layout first, then color, background and typeface, always on the
	 * first text view.
	 */
	public static void resetTextWatermark(TextWatermarkWrapperInterface textWatermarkWrapper, TextEditActivity.TextStickerInfo textInfo) {
		TextView textView = textWatermarkWrapper.getTextViews()[0];
		updateMultilineText(textView, textInfo);
		applyTextInfo((MagicTextView) textView, textInfo);
	}

	private static void applyTextInfo(MagicTextView textView, TextEditActivity.TextStickerInfo textInfo) {
		textView.setTextColor(textInfo.textColor);
		textView.setBackgroundColor(textInfo.background);
		// The typeface is resolved from the name and path, and MagicTextView's three-argument
		// setTypeface also receives the name and path.
		textView.setTypeface(NoCropUtils.loadTypeFaceByName(textInfo.fontName, textInfo.fontPath), textInfo.fontName, textInfo.fontPath);
	}

	/**
	 * Swaps only the typeface of the first text view and leaves text, color and layout as they
	 * are.
	 */
	public static void resetTextWatermark2(TextWatermarkWrapperInterface textWatermarkWrapper, Typeface tf) {
		TextView textView = textWatermarkWrapper.getTextViews()[0];
		textView.setTypeface(tf);
	}

	public static View createView(Context context, Bitmap bitmap, int width, int height) {
		ImageView imageView = new ImageView(context);
		LayoutParams lp = new LayoutParams(width, height);
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bitmap);
		return imageView;
	}

	public static View createGifView(Context context, String gifPath) {
		Size size = ApplicationPreference.getResultResolution(context);
		GifImageView gifView = new GifImageView(context);
		int padding = DensityUtil.dp2px(context, 40);
		// The GIF view is the result resolution minus the dp padding converted to px, in both
		// width and height.
		LayoutParams lp = new LayoutParams(size.getWidth() - padding, size.getHeight() - padding);
		gifView.setLayoutParams(lp);
		File gif = new File(gifPath);
		// A missing file returns an empty GIF view. A GifDrawable that fails to decode or is
		// already recycled falls back to Glide, which loads the file with center crop.
		if (gif.exists()) {
			GifDrawable gifDrawable = null;
			try {
				gifDrawable = new GifDrawable(gif);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (gifDrawable != null && !gifDrawable.isRecycled()) {
				gifView.setImageDrawable(gifDrawable);
			} else {
				Glide.with(context).load(new File(gifPath)).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().crossFade().into(gifView);
			}
		}
		return gifView;
	}

	public static View createBgView(Context context, Bitmap bitmap, int width, int height) {
		// Backgrounds use EditAbleImageView with an explicit size, where other bitmaps use a plain
		// ImageView.
		EditAbleImageView imageView = new EditAbleImageView(context);
		LayoutParams lp = new LayoutParams(width, height);
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bitmap);
		return imageView;
	}

	public static View createView(Context context, Bitmap bitmap) {
		ImageView imageView = new ImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bitmap);
		return imageView;
	}

	private static RelativeWatermarkWrapper newRelativeWrapper(Context context, Category category, int watermarkId) {
		// Finds the delete and rotate controls by their layout ids, stores them as the wrapper's
		// controls, and starts with decoration hidden.
		RelativeWatermarkWrapper wrapper = (RelativeWatermarkWrapper) View.inflate(context, R.layout.watermark_wrapper2, null);
		View del = wrapper.findViewById(R.id.ctrl_delete);
		View rotate = wrapper.findViewById(R.id.ctrl_rotate);
		del.setId(ID_WM_CTRL_DELETE);
		rotate.setId(ID_WM_CTRL_ROTATE);

		wrapper.setRotateView(rotate);
		wrapper.setDeleteVie(del);
		wrapper.setDecorViewVisible(false);
		wrapper.setCategoryId(category);
		wrapper.setWatermarkId(watermarkId);

		return wrapper;
	}

	/**
	 * Callback for a finished load, where isCached tells whether the model came from a cache.
	 */
	public interface LoadCallBack<T> {
		public void onFinishLoad(boolean isCached, T model);
	}
}
