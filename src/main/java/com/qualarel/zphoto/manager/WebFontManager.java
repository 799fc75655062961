/*
 * Keeps one process-wide list of downloadable fonts and notifies registered listeners about it.
 * request() starts a network request through the base manager with this object as the callback,
 * but when isSendRequest() says no, it hands each listener a copy of the current list through
 * reqFontCancel. success replaces the list and fail marks the status as failed; both notify every
 * listener. Listeners receive clones, so changes they make to the list they get do not touch
 * mList.
 */
package com.qualarel.zphoto.manager;

import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.bean.FontList;
import com.qualarel.zphoto.interfaces.BaseInterface;
import com.qualarel.zphoto.interfaces.ReqFontInterface;
import com.qualarel.zphoto.net.FontUpdateManager;
import com.qualarel.zphoto.protocol.buffer.NoCropInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 网络字体的管理类
 */
public class WebFontManager extends WatermarkGalleryManager implements WatermarkGalleryManager.RequestCallback<NoCropInfo.FontRes> {
	/**
	 * Created lazily on the first instance() call and shared from then on.
	 */
	private static WebFontManager mFontManager;
	/**
	 * A HashSet, so a listener added twice is registered and notified only once.
	 */
	private HashSet<ReqFontInterface> mFontInterfaces = new HashSet<ReqFontInterface>();
	private ArrayList<FontBean> mList = new ArrayList<FontBean>();

	private WebFontManager() {
		super();
	}

	public void addFontInterface(ReqFontInterface fontInterface) {
		mFontInterfaces.add(fontInterface);
	}

	public void removeFontInterface(ReqFontInterface fontInterface) {
		mFontInterfaces.remove(fontInterface);
	}

	public static WebFontManager instance() {
		if (mFontManager == null) {
			mFontManager = new WebFontManager();
		}
		return mFontManager;
	}

	public void request() {
		if (!isSendRequest()) {
			for (ReqFontInterface mInterface : mFontInterfaces) {
				// The cast clone is a shallow copy: the list is new, but the FontBean objects are
				// shared with mList.
				mInterface.reqFontCancel((ArrayList<FontBean>) mList.clone());
			}
		} else {
			request(2, this, null);
		}
	}

	@Override
	public void success(List<FontBean> t, BaseInterface baseInterface) {
		mRequestStatus = RequestStatus.SUCCESS;

		mList.clear();
		mList.addAll(t);
		for (ReqFontInterface mInterface : mFontInterfaces) {
			mInterface.reqFontSuccess((ArrayList<FontBean>) mList.clone());
		}
	}

	/**
	 * Turns each protobuf font into a FontBean and appends the ones not already in the local
	 * custom font list, going by FontBean equality, without clearing mList first. It also records
	 * the highest id seen, 0 when the list is empty, and clears the cached font list when that
	 * list is flagged to show new fonts.
	 */
	private void resolveResult(NoCropInfo.FontRes result) {
		ArrayList<FontBean> localList = LocalFontManager.instance().getCustomFontBean(true);
		List<NoCropInfo.Font> webFonts = result.getListList();
		int maxId = 0;
		for (NoCropInfo.Font font : webFonts) {
			FontBean bean = new FontBean();
			bean.setFontBean(font);
			if (bean.getId() > maxId) {
				maxId = bean.getId();
			}
			if (!localList.contains(bean)) {
				mList.add(bean);
			}
		}
		FontUpdateManager.getInstance().setMaxShownFontId(maxId);
		FontList fontList = FontCacheManager.getInstance().getFontList();
		if (fontList != null && fontList.isShowNew()) {
			FontCacheManager.getInstance().clearFontList();
		}
	}

	@Override
	public void fail(BaseInterface baseInterface) {
		mRequestStatus = RequestStatus.FAIL;
		for (ReqFontInterface mInterface : mFontInterfaces) {
			mInterface.reqFontFail();
		}
	}

	public void removeFont(FontBean fontBean) {
		mList.remove(fontBean);
	}

	/**
	 * Skips fonts already in the list by equality, so repeated adds keep a single entry.
	 */
	public void addFont(FontBean fontBean) {
		if (!mList.contains(fontBean)) {
			mList.add(fontBean);
		}
	}
}
