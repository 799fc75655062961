/*
 * Builds the background-category strip of the editor and reports each choice to the host activity.
 * The host must implement onBgCateSelectedListener, and must be a BaseActivity for gallery
 * loading. onCreate reads the optional preview path and blur from the arguments, decodes a small
 * preview, and merges downloaded store categories into the adapter list; initViews then wires the
 * list and the blur seek bar. Taps on the image entry (-2) or the mosaic entry (-4) either reuse
 * the current album path or open the gallery; gallery results are decoded asynchronously and come
 * back through mHandler. One seek bar serves both plain blur and mosaic, and each mode keeps its
 * own remembered progress.
 */
package com.qualarel.zphoto.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualarel.zphoto.utils.BitmapDecoder;
import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.nocroppics.R;
import com.qualarel.sticker.activity.StoreActivity;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.db.DatabaseHelper;
import com.qualarel.sticker.utils.StickerUtils;
import com.qualarel.zphoto.activity.BaseActivity;
import com.qualarel.zphoto.adapter.AbsNameIconAdapter;
import com.qualarel.zphoto.analytics.EventUtil;
import com.qualarel.zphoto.bean.BackgroundCategory;
import com.qualarel.zphoto.bean.FullImageBgCate;
import com.qualarel.zphoto.interfaces.OnProgressChangeListener;
import com.qualarel.zphoto.utils.DensityUtil;
import com.qualarel.zphoto.utils.FileUtil;
import com.qualarel.zphoto.utils.ToastUtils;
import com.qualarel.zphoto.widget.ToastAttentionSeekBar;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 该Fragment中不包含背景Fragment tab.
 * 他仅仅用来显示类型列表
 */
public class BackgroundCateListFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	/** param key: (String)bg image path */
	public static final String PARAM_KEY_BG_IMAGE_PATH = "bg_image_path";
	/** param key: (int)DEFAULT_BLUR */
	public static final String PARAM_KEY_DEFAULT_BLUR = "bg_blur_default";
	//图片预览框的高宽
	private static final int BG_IMAGE_PREVIEW_WIDTH = 200;
	private static final int BG_IMAGE_PREVIEW_HEIGHT = 200;
	private static final int MSG_WHAT_LOAD_SUCCEED = 6000;
	private static final int MSG_WHAT_LOAD_FAILED = 6001;
	/**
	 * Mosaic default, recomputed in onCreate from screen density and the passed blur; being
	 * static, the last computed value is shared by every instance.
	 */
	private static int DEFAULT_MOSAIC_BLUR = 18;
	private static final int REQUEST_CODE_ALBUM = 5001;
	private static final int REQUEST_CODE_BG_STORE = 5002;
	//下载背景应该在的位置
	private static final int DOWNLOAD_BG_START_LOCATION = 4;
	//模糊最大值
	private static final int MAX_BLUR = 25;

	//背景cate列表
	private HListView mLvCates;
	//seekbar模糊控制
	private ToastAttentionSeekBar mSbBlur;

	/**
	 * Path from the arguments; also seeds mSelectedAlbumPath so the first tap on the image or
	 * mosaic entry reuses it.
	 */
	private String mBgPathInit;
	private BgCateAdapter mAdapter;
	private BitmapDecoder mDecoder;
	/**
	 * Icon of the -2 row; replaced by each decoded gallery result and restored from
	 * mInitPreviewBitmap when category -1 follows an image choice.
	 */
	private Bitmap mBgPreviewBitmap;
	private ImageView mBlurView;

	/**
	 * Blur from the arguments, 0 when absent; used as the first seek-bar value for the plain image
	 * background.
	 */
	private int mDefaultBlur;
	private View mBlurLinear;

	private Bitmap mMaskBitmap;

	/**
	 * Path applied by the first tap on the image or mosaic entry; set to the temp file after each
	 * successful gallery decode.
	 */
	private String mSelectedAlbumPath;

	private String mInitBgPath = "";

	/**
	 * False only while the image entry is active; onViewRefresh reads it to pick the add-button
	 * icon whenever rows are rebound.
	 */
	private boolean isRecorderBlur = true;
	private boolean mIsHasImageBg = false;

	private Bitmap mInitPreviewBitmap;

	/**
	 * Temp file chosen for each gallery load and read back in mHandler when the decode finishes.
	 */
	private String mTempPath;
	/* 如果为大图留原就为true，否则为false */
	private boolean isHugeImageSelected = false;
	/** 
	 *马赛克
	 */
	private ImageView mMosaicView;
	/**
	 * True while the mosaic entry is active; routes seek-bar releases and decode results to the
	 * mosaic callbacks instead of the blur ones.
	 */
	private boolean isMosaicImageSelected = false;
	/**
	 *  保存上次的马赛克seekbar滑动的进度
	 */
	private int mRecorderMosaicProgress;
	/**
	 * 保存上次的blur seekbar 滑动的进度
	 */
	private int mRecorderBlurProgress;
	
	
	/**
	 * 获取实例,主要是为了设置参数
	 * 
	 * @param imgPath
	 *            背景的预览图片路径，如果为null，则没有背景预览
	 * @param defaultBlur
	 *            背景模糊值
	 */
	public static Fragment getInstance(String imgPath, int defaultBlur) {
		// Arguments are only filled when a path is given, so defaultBlur is dropped for an empty
		// path and the fragment then gets no arguments at all.
		Bundle argument = new Bundle();

		if (!TextUtils.isEmpty(imgPath)) {
			// 如果图片为空，则没有大图背景占位。
			argument.putString(PARAM_KEY_BG_IMAGE_PATH, imgPath);
			argument.putInt(PARAM_KEY_DEFAULT_BLUR, defaultBlur);
		}
		Fragment result = new BackgroundCateListFragment();
		if (!argument.isEmpty()) {//有参数时
			result.setArguments(argument);
		}
		return result;
	}
	
	/**
	 * 获取实例，无参
	 * */
	public static Fragment getInstance() {
		// Without arguments, onCreate leaves mIsHasImageBg false and merges no downloaded
		// categories.
		Fragment result = new BackgroundCateListFragment();
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle argument = getArguments();
		if (argument != null && argument.containsKey(PARAM_KEY_BG_IMAGE_PATH)) {
			mIsHasImageBg = true;
			mBgPathInit = argument.getString(PARAM_KEY_BG_IMAGE_PATH);
			// mInitBgPath starts as an empty string, so only the first path seen is kept.
			if ("".equals(mInitBgPath)) { // 记录最原始的背景图片
				mInitBgPath = mBgPathInit;
			}
			mSelectedAlbumPath = mBgPathInit;
			// Decodes a sample bounded by 200x200 using the file's rotation angle; the same bitmap
			// is kept in mInitPreviewBitmap for later restoring.
			mBgPreviewBitmap = STImageUtils.decodeSampledBitmapFromFile(mBgPathInit, BG_IMAGE_PREVIEW_WIDTH,
					BG_IMAGE_PREVIEW_HEIGHT, STImageUtils.getImageAngle(mBgPathInit));
			mInitPreviewBitmap = mBgPreviewBitmap;
			
			mDefaultBlur = argument.getInt(PARAM_KEY_DEFAULT_BLUR, 0);
			// Integer arithmetic: dpi 480 and blur 15 give 7200/560 = 12, which lies between 5 and
			// 25 and is kept; dpi 160 and blur 15 give 2400/560 = 4, so the next line falls back
			// to 15.
			DEFAULT_MOSAIC_BLUR = DensityUtil.getScreenDpi(getActivity())*mDefaultBlur/(70*8);
			
			//计算出的马赛克实际值大于等于25或小于等于5则马赛克实际值等于模糊真实值;
			DEFAULT_MOSAIC_BLUR = DEFAULT_MOSAIC_BLUR < 25 && DEFAULT_MOSAIC_BLUR > 5 ? DEFAULT_MOSAIC_BLUR: mDefaultBlur;
		}
		
		
		// Mask image used as the icon of the -4 row.
		mMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.msk);
		List<BackgroundCategory> adapterDatas = BackgroundCategory.getBgList(getActivity(), mIsHasImageBg);
		if (mIsHasImageBg) {
			// Only categories whose files are present are wrapped and inserted at index 4, so the
			// base list must hold at least four entries or addAll throws
			// IndexOutOfBoundsException.
			List<StickerCate> downloaded = DatabaseHelper.getStickerDatabase(getActivity())
					.getDownloadedStickerCatesByType(2);
			List<BackgroundCategory> existDownloadedBgCates = new ArrayList<BackgroundCategory>();
			for (StickerCate stickerCate : downloaded) {
				if (StickerUtils.isStickerDownloaded(stickerCate)) {
					// FIXME: 此处操作频繁，建议Adapter中直接处理
					existDownloadedBgCates.add(new FullImageBgCate(stickerCate));
				}
			}
			adapterDatas.addAll(DOWNLOAD_BG_START_LOCATION, existDownloadedBgCates);
		}
		mAdapter = new BgCateAdapter(getActivity(), adapterDatas);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_bg_cate, container, false);
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {
		// The store button is only made visible when an image background exists; its click
		// listener is set either way.
		View viewStore = contentView.findViewById(com.qualarel.sticker.R.id.ib_store);
		if (mIsHasImageBg) {
			viewStore.setVisibility(View.VISIBLE);
		}
		viewStore.setOnClickListener(this);
		mLvCates = (HListView) contentView.findViewById(R.id.lv_cates);
		initListView(mLvCates);

		mBlurLinear = contentView.findViewById(R.id.linear_bg_blur);
		mSbBlur = (ToastAttentionSeekBar) mBlurLinear.findViewById(R.id.sb_blur);
		// Range 0..25 applies to both blur and mosaic, since they share this bar.
		mSbBlur.setMax(MAX_BLUR);
		mSbBlur.setOnSeekBarChangeListener(this);
		// The host activity must implement onBgCateSelectedListener, otherwise this cast throws
		// ClassCastException.
		onBgCateSelectedListener listener = (onBgCateSelectedListener) getActivity();
		mSbBlur.setOnProgressChangeListener(listener);
	}

	private void initListView(HListView listView) {
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onBgCateSelectedListener listener = (onBgCateSelectedListener) getActivity();
				BackgroundCategory cate = (BackgroundCategory) parent.getAdapter().getItem(position);
				//点击list之后自动把模糊和马赛克的背景的状态的选中去掉
				changeImageViewBackground(mBlurView);
				// Both views are captured in onViewRefresh, so they are null until the -2 and -4
				// rows have been drawn.
				changeImageViewBackground(mMosaicView);
				
				// First tap on -2 applies mSelectedAlbumPath; a tap while it is already active
				// opens the gallery instead, and the result arrives through mHandler.
				if (cate.getBackgroundCategory() == -2) {//大图留彩
					EventUtil.Edit.background_huge_image(getActivity());
					//第一次点击时使用相册中已选的图片，再次点击则打开相册
					if (!isHugeImageSelected) {
						changeBGImage(mSelectedAlbumPath);
					} else {
						startAlbum();
					}
					mBlurView.setImageResource(R.drawable.changepic);
					isRecorderBlur = false;
					isHugeImageSelected = true;
					isMosaicImageSelected = false;
					
					// The blur bar stays visible for both image modes; only category -1 after an
					// image choice hides it again.
					mBlurLinear.setVisibility(View.VISIBLE);
				} else if(cate.getBackgroundCategory() == -4) {
					EventUtil.Edit.resultBackgroundPhotoMosa(getActivity());
					// Switching to mosaic resets the image entry's button to the add icon.
					mBlurView.setImageResource(R.drawable.ic_bg_add);
					if (!isMosaicImageSelected) {
						changeMosaBgImg(mSelectedAlbumPath);
					} else {
						startAlbum();
					}
					mMosaicView.setVisibility(View.VISIBLE);
					mMosaicView.setImageResource(R.drawable.changepic);
					
					isMosaicImageSelected = true;
					isHugeImageSelected = false;
					isRecorderBlur = true;
					mBlurLinear.setVisibility(View.VISIBLE);
				} else {
					// 重置之前记录是否选中了图片背景
					boolean wasImageSelected = isHugeImageSelected || isMosaicImageSelected;
					// Any other category goes straight to the host and clears both image-mode
					// flags.
					listener.onBgCategorySelected(cate);
					isHugeImageSelected = false;
					isMosaicImageSelected = false;
					isRecorderBlur = true;
					mBlurView.setImageResource(R.drawable.ic_bg_add);
					
					// Only category -1 after an image or mosaic choice restores the first preview;
					// the list refresh below then redraws the -2 icon with it.
					if (cate.getBackgroundCategory() == -1 && wasImageSelected) {
						mBgPreviewBitmap = mInitPreviewBitmap;
						mBlurLinear.setVisibility(View.GONE);
					}
					((BaseAdapter) mLvCates.getAdapter()).notifyDataSetChanged();
					
				}
			}
		});
	}
	/**
	 * 如果当前的背景有背景，则不显示默认的背景
	 * @param iv
	 */
	private void changeImageViewBackground(ImageView iv) {
		// Clears the image only when the view has no background drawable; views with a background
		// keep their image.
		Drawable background = iv.getBackground();
		if (background == null) {
			iv.setImageDrawable(null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Wraps the list built in onCreate and changes it in place through addCates and removeCates;
	 * callers must call notifyDataSetChanged afterwards.
	 */
	class BgCateAdapter extends AbsNameIconAdapter {

		private List<BackgroundCategory> cates;

		public BgCateAdapter(Context context, List<BackgroundCategory> cates) {
			super(context);
			this.cates = cates;
			setViewContentLayout(R.layout.listitem_bg_cate);
			setIconScaleType(ImageView.ScaleType.CENTER_CROP);
			setBackgroundResId(R.drawable.listitem_bg_press);
		}

		@Override
		public int getCount() {
			return cates.size();
		}

		@Override
		public BackgroundCategory getItem(int position) {
			return cates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getCateId();
		}

		@Override
		public String getName(int position) {
			return getItem(position).getCateName();
		}

		@Override
		public Bitmap getIconBitmap(int position) {
			// Only the -2 and -4 rows get bitmap icons; other rows return null and rely on
			// getIconDrawable.
			Bitmap bmp = null;
			if (getItem(position).getBackgroundCategory() == -2) {
				bmp = mBgPreviewBitmap;
			} else if (getItem(position).getBackgroundCategory() == -4) {
				bmp = mMaskBitmap;
			}
			return bmp;
		}

		@Override
		public int getIconResId(int position) {
			return 0;
		}

		@Override
		public Drawable getIconDrawable(int position) {
			return getItem(position).getIconDrawable(getActivity());
		}

		public void addCates(List<BackgroundCategory> cates) {
			// Inserts at index 4, the same position onCreate uses for downloaded categories.
			this.cates.addAll(DOWNLOAD_BG_START_LOCATION, cates);
		}

		public void removeCates(List<BackgroundCategory> cates) {
			// Removal matches by equals against newly built FullImageBgCate wrappers.
			this.cates.removeAll(cates);
		}

		@Override
		public boolean onViewRefresh(int position, View convertView, ImageView iconView, TextView nameView) {
			// 绑定一键留彩
			ImageView ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
			// The iv_add button is shown only on the -2 row; on the -4 row it is hidden here and
			// re-shown below only while mosaic is active.
			int visibility = getItem(position).getBackgroundCategory() == -2 ? View.VISIBLE
					: View.GONE;
			ivAdd.setVisibility(visibility);
			if (visibility == View.VISIBLE) {
				changeImageViewBackground(ivAdd);
				// Keeps the bound button so the click handler can change its icon later.
				mBlurView = ivAdd;
				if (!isRecorderBlur) {
					mBlurView.setImageResource(R.drawable.changepic);
				} else {
					mBlurView.setImageResource(R.drawable.ic_bg_add);
				}
			}
			//绑定马赛克
			if (getItem(position).getBackgroundCategory() == -4) {
				mMosaicView = (ImageView) convertView.findViewById(R.id.iv_add);
				if (isMosaicImageSelected) {
					changeImageViewBackground(mMosaicView);
					mMosaicView.setVisibility(View.VISIBLE);
					mMosaicView.setImageResource(R.drawable.changepic);
				} 
			}
			// 绑定ui,例如边框/文字
			return super.onViewRefresh(position, convertView, iconView, nameView);
		}
	}
	
	
	private void startAlbum() {
		// Asks any app returning an image through ACTION_GET_CONTENT; the result comes back in
		// onActivityResult under REQUEST_CODE_ALBUM.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so state stays as it was before the gallery or store
		// opened.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_ALBUM) {
				Uri uri = data.getData();
				if (uri != null) {
					loadImageFromUri(uri);
				}
			} else if (requestCode == REQUEST_CODE_BG_STORE) {
				handleStoreResult(data);
			}
		}
	}

	private void handleStoreResult(Intent data) {
		// Downloads are inserted and removals applied before one notifyDataSetChanged, so the list
		// redraws once.
		if (data.hasExtra("result_key_downloaded_stickers")) {
			@SuppressWarnings("unchecked")
			List<StickerCate> downloaded = (List<StickerCate>) data.getSerializableExtra("result_key_downloaded_stickers");
			mAdapter.addCates(sickerCate2BgCate(downloaded));
		}
		if (data.hasExtra("result_key_removed_stickers")) {
			@SuppressWarnings("unchecked")
			List<StickerCate> removed = (List<StickerCate>) data.getSerializableExtra("result_key_removed_stickers");
			mAdapter.removeCates(sickerCate2BgCate(removed));
		}
		mAdapter.notifyDataSetChanged();
	}

	private List<BackgroundCategory> sickerCate2BgCate(List<StickerCate> cates) {
		List<BackgroundCategory> result = new ArrayList<BackgroundCategory>();
		for (StickerCate cate : cates) {
			result.add(new FullImageBgCate(cate));
		}
		return result;
	}

	private void loadImageFromUri(Uri uri) {
		((BaseActivity) getActivity()).showWaitingDialog();// 显示提示框
		if (mDecoder == null) {
			// Created once and reused; it reports back through mHandler with the two message
			// codes.
			mDecoder = new BitmapDecoder(getActivity(), mHandler, MSG_WHAT_LOAD_SUCCEED, MSG_WHAT_LOAD_FAILED);
		}
		// A fresh temp path per load; the decoder receives it with the 200x200 preview bounds.
		mTempPath = FileUtil.getTempFilePath();
		mDecoder.decoderBitmapFromUriAsync(uri, mTempPath,
				BG_IMAGE_PREVIEW_WIDTH, BG_IMAGE_PREVIEW_HEIGHT);
	}

	/**
	 * On success, replaces the preview, refreshes the list, and applies the image to the active
	 * mode, mosaic or plain. It then stores the temp path so a later first tap reuses it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == MSG_WHAT_LOAD_SUCCEED) {
				mBgPreviewBitmap = (Bitmap) msg.obj;
				((BaseAdapter) mLvCates.getAdapter()).notifyDataSetChanged();
				if (isMosaicImageSelected) {
					changeMosaBgImg(mTempPath);
				} else {
					changeBGImage(mTempPath);
				}
				
				mSelectedAlbumPath = mTempPath;
			} else if (what == MSG_WHAT_LOAD_FAILED && getActivity() != null && !getActivity().isFinishing()) {
				ToastUtils.showToast(getActivity(), R.string.unsupport_image,
						Toast.LENGTH_SHORT);
				((BaseActivity) getActivity()).dismissWaitingDialog();// 隐藏提示框
			}
		};
	};
	private void changeBGImage(String path) {
		// Returns early when detached or finishing, because the activity is cast to the listener
		// below.
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}
		// 0 means never set, so the passed blur is used; -1 means the user released at 0, so 0 is
		// shown. Example: default 12, user drags to 0 (stored as -1), next call shows 0 rather
		// than 12.
		if (mRecorderBlurProgress == 0) {//第一次进入时mRecorerBlurProgress为0，默认改成真实的模糊度
			mRecorderBlurProgress = mDefaultBlur;
		} else if (mRecorderBlurProgress < 0) {//当用户恢复为无模糊的情况时，不能将progress设置为-1，所以单独处理
			mRecorderBlurProgress = 0;
		}
		
		mSbBlur.setProgress(mRecorderBlurProgress);
		
		((onBgCateSelectedListener) getActivity()).onImageBgSelected(path, mRecorderBlurProgress);
	}
	private void changeMosaBgImg(String path) {
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}
		// Same sentinel scheme as changeBGImage, with DEFAULT_MOSAIC_BLUR as the first value.
		if (mRecorderMosaicProgress == 0) {
			mRecorderMosaicProgress = DEFAULT_MOSAIC_BLUR;
		} else if (mRecorderMosaicProgress < 0) {
			mRecorderMosaicProgress = 0;
		}
		mSbBlur.setProgress(mRecorderMosaicProgress );
		((onBgCateSelectedListener) getActivity()).onImageBgMosaicSelected(path, mRecorderMosaicProgress );
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Changes reach the host only on release, since onProgressChanged does nothing.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		onBgCateSelectedListener listener = (onBgCateSelectedListener) getActivity();
		if (isMosaicImageSelected) {
			mRecorderMosaicProgress = seekBar.getProgress();
			// Zero is stored as -1 so changeMosaBgImg can tell it from the initial 0; the listener
			// still receives the raw 0.
			if (mRecorderMosaicProgress == 0) {
				mRecorderMosaicProgress = -1;
			}
			listener.onImageBgMosaicBlurChange(seekBar.getProgress()); 
		} else {
			mRecorderBlurProgress =  seekBar.getProgress();
			if (mRecorderBlurProgress == 0) {
				mRecorderBlurProgress = -1;
			}
			listener.onImageBgBlurChanged(seekBar.getProgress()); 
		}
	}

	/**
	 * Callbacks the host activity must implement; the same object also serves as the seek bar's
	 * OnProgressChangeListener.
	 */
	public interface onBgCateSelectedListener extends OnProgressChangeListener {
		void onImageBgSelected(String imgPath);

		void onImageBgSelected(String imgPath, int blur);
		void onImageBgMosaicSelected(String imgPath, int blur);
		void onImageBgBlurChanged(int blur);
		void onBgCategorySelected(BackgroundCategory cate);
		void onImageBgMosaicBlurChange(int blur);
	}
	@Override
	public void onClick(View view) {
		// Opens the store with REQUEST_CODE_BG_STORE, so added or removed downloads return through
		// handleStoreResult.
		if (view.getId() == com.qualarel.sticker.R.id.ib_store) {
			EventUtil.Common.backgroundStore(getActivity());
			StoreActivity.startActivityForResult(this, REQUEST_CODE_BG_STORE, 2);
		}
	}
}
