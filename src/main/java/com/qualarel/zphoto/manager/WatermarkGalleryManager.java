package com.qualarel.zphoto.manager;

import android.os.Handler;
import android.os.Looper;

import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.interfaces.BaseInterface;
import com.qualarel.zphoto.net.WatermarkGalleryRequest;
import com.qualarel.zphoto.protocol.buffer.NoCropInfo;

import java.util.List;

/**
 * Base of the store managers: runs one store request at a time off the main thread and hands
 * the answer to the callback on the main thread.
 */
public class WatermarkGalleryManager {

	/**
	 * Request type of the font list.
	 */
	private static final int TYPE_FONT = 2;

	public enum RequestStatus {
		NONE, REQUESTING, SUCCESS, FAIL
	}

	/**
	 * Set to REQUESTING by request; the callback sets SUCCESS or FAIL.
	 */
	protected RequestStatus mRequestStatus = RequestStatus.NONE;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public WatermarkGalleryManager() {
	}

	/**
	 * False once the list was loaded or while a request runs; true before the first request and
	 * after a failed one.
	 */
	protected boolean isSendRequest() {
		return mRequestStatus != RequestStatus.SUCCESS && mRequestStatus != RequestStatus.REQUESTING;
	}

	/**
	 * Starts the request of the given type on a worker thread. The callback gets baseInterface
	 * back with the result.
	 */
	@SuppressWarnings("unchecked")
	protected void request(int type, RequestCallback<?> callback, final BaseInterface baseInterface) {
		if (type != TYPE_FONT) {
			return;
		}
		mRequestStatus = RequestStatus.REQUESTING;
		final RequestCallback<NoCropInfo.FontRes> target = (RequestCallback<NoCropInfo.FontRes>) callback;
		new Thread() {
			@Override
			public void run() {
				WatermarkGalleryRequest.instance().requestFont(new RequestCallback<NoCropInfo.FontRes>() {
					@Override
					public void success(final List<FontBean> list, BaseInterface ignored) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								target.success(list, baseInterface);
							}
						});
					}

					@Override
					public void fail(BaseInterface ignored) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								target.fail(baseInterface);
							}
						});
					}
				});
			}
		}.start();
	}

	public interface RequestCallback<T> {
		void success(List<FontBean> list, BaseInterface baseInterface);

		void fail(BaseInterface baseInterface);
	}
}
