/*
 * Holds the strip of images the user has picked, shown as thumbnails in a horizontal scroll view
 * with a count label and a confirm button. onCreate reads an optional cap and any preselected
 * images from the arguments, and onCreateView then builds thumbnails for them. addImage and each
 * thumbnail's delete button keep three things in step: mSelectedImages, the strip's child views
 * and the count label. Confirmation hands the list and the container to the host activity when it
 * implements OnImageSelectedChangeListener. addImage and the count label use views from
 * onCreateView, so they need the view to exist first.
 */
package com.qualarel.album.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.manager.ImageLoaderHelper;
import com.qualarel.zphoto.utils.ToastUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.Iterator;

public class ImageSelectedFragment extends Fragment implements View.OnClickListener {

	/**
	 * The first key holds a serializable ArrayList of MediaData, and the second holds an int cap
	 * on the number of images.
	 */
	public static final String ARGUMENTS_KEY_SELECTED_IMAGES = "argument_key_selected_images";
	public static final String ARGUMENTS_KEY_MAX_COUNT = "argument_key_max_count";
	/**
	 * Means no cap was given; with this value isOverCount always returns false.
	 */
	private static final int INFLATE_MAX_COUNT = -1;
	private LinearLayout mLienarImages;
	private HorizontalScrollView mHSV;
	private int mItemWidth;
	private int mItemHeight;
	private int mMaxCount = INFLATE_MAX_COUNT;
	/**
	 * The selected images in the order their thumbnails were added; its size drives the count
	 * label.
	 */
	private ArrayList<MediaData> mSelectedImages = new ArrayList<MediaData>();
	private OnImageSelectedChangeListener mListener;
	private int mItemMargin;
	private TextView mTvImageCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The listener is taken only from the host activity; with any other host, confirmation
		// does nothing.
		if (getActivity() instanceof OnImageSelectedChangeListener) {
			mListener = (OnImageSelectedChangeListener) getActivity();
		}
		Bundle data = getArguments();
		if (data != null) {
			mMaxCount = data.getInt(ARGUMENTS_KEY_MAX_COUNT, INFLATE_MAX_COUNT);
			if (data.containsKey(ARGUMENTS_KEY_SELECTED_IMAGES)) {
				// Preselected images are only copied here; their thumbnails are built later, in
				// initViews, once the views exist.
				ArrayList<MediaData> selectedImages = (ArrayList<MediaData>) data.getSerializable(ARGUMENTS_KEY_SELECTED_IMAGES);
				mSelectedImages.addAll(selectedImages);
			}
		}
		// Thumbnail size in pixels, used as the decode target; each scroll step moves by the width
		// plus the margin.
		mItemWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.item_image_selected_width);
		mItemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.item_image_selected_height);
		mItemMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.item_image_selected_marginleft);
	}

	/**
	 * Adds one image unless the cap is reached; with a cap of 9 and 9 images held, the toast shows
	 * instead. The image is recorded only when its thumbnail decoded, so a failed decode leaves
	 * the list and count unchanged.
	 */
	public void addImage(final MediaData image) {
		if (!isOverCount()) {
			boolean isAdded = addImageView(image);
			if (isAdded) {
				mSelectedImages.add(image);
				setSelectedImageCount(mSelectedImages.size());
			}
		} else {
			ToastUtils.showToast(getActivity(), getString(R.string.free_jigsaw_image_over_count, mMaxCount), Toast.LENGTH_SHORT);
		}
		
	}

	/**
	 * Decodes the image synchronously at thumbnail size on the calling thread and appends its item
	 * view; returns false and shows a toast when no bitmap comes back.
	 */
	private boolean addImageView(final MediaData image) {
		boolean isAdded = false;
		final Bitmap bitmap = ImageLoaderHelper.getInstance().loadLocalImageSync(image.getPath(), new ImageSize(mItemWidth, mItemHeight));
		if (bitmap != null) {
			final View itemView = buildImageItem(image, bitmap);
			mLienarImages.addView(itemView);
			// Scrolling waits for the next layout of the scroll view, when the new child has a
			// width. The listener removes itself, so each added image scrolls once, by one item
			// width plus margin.
			mHSV.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				
				@Override
				public void onLayoutChange(View v, int left, int top, int right,
						int bottom, int oldLeft, int oldTop, int oldRight,
						int oldBottom) {
					mHSV.removeOnLayoutChangeListener(this);
					mHSV.smoothScrollBy(mItemWidth+mItemMargin, 0);
				}
			});
			mHSV.setSmoothScrollingEnabled(true);
			isAdded = true;
		} else {
			ToastUtils.showToast(getActivity(), R.string.unsupport_image, Toast.LENGTH_SHORT);
		}
		return isAdded;
	}

	/**
	 * Inflates one item without attaching it; its delete button removes this view and this
	 * MediaData, then refreshes the count.
	 */
	private View buildImageItem(final MediaData data, Bitmap bitmap) {
		final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_image_selected, mLienarImages, false);
		final ImageView item = (ImageView) itemView.findViewById(R.id.iv_selected);
		item.setImageBitmap(bitmap);
		ImageButton ibDelete = (ImageButton) itemView.findViewById(R.id.ib_delete);
		ibDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLienarImages.removeView(itemView);
				// remove(Object) uses MediaData equality and drops only the first match.
				mSelectedImages.remove(data);
				setSelectedImageCount(mSelectedImages.size());
			}
		});
		return itemView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_image_selected, container, false);
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {
		mLienarImages = (LinearLayout) contentView.findViewById(R.id.linear_image_selected);
		mHSV = (HorizontalScrollView) contentView.findViewById(R.id.hsv_image_selected);
		contentView.findViewById(R.id.btn_image_select_confirmed).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The live list and container are passed, so the listener sees their current
					// state.
					mListener.onSelectcConfirmed(mSelectedImages, mLienarImages);
				}
			}
		});
		mTvImageCount = (TextView) contentView.findViewById(R.id.tv_image_select_count);
		// Builds thumbnails for preselected images. An image that fails to decode is dropped
		// from mSelectedImages and from the count.
		if (mSelectedImages.size() > 0) {
			for (Iterator<MediaData> it = mSelectedImages.iterator(); it.hasNext();) {
				if (!addImageView(it.next())) {
					it.remove();
				}
			}
			setSelectedImageCount(mSelectedImages.size());
		} else {
			setSelectedImageCount(0);
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Same hand-off as the confirm button, for callers outside the fragment's view.
	 */
	public void confirm() {
		if (mListener != null) {
			mListener.onSelectcConfirmed(mSelectedImages, mLienarImages);
		}
	}
	
	/**
	 * Formats the count and mMaxCount into the label; it needs mTvImageCount, so it works only
	 * after initViews.
	 */
	private void setSelectedImageCount(int count) {
		mTvImageCount.setText(getString(R.string.image_selected, count, mMaxCount));
	}
	
	/**
	 * True when a cap is set and the list has reached it; a cap of 3 with 3 images gives true, and
	 * with 2 images gives false.
	 */
	private boolean isOverCount() {
		return mMaxCount != INFLATE_MAX_COUNT && mSelectedImages.size()>=mMaxCount;
	}
	
	
	public interface OnImageSelectedChangeListener {
		void onImageRomved(MediaData image);
		void onSelectcConfirmed(ArrayList<MediaData> selectedImages, ViewGroup imageContainer);
	}
}
