/*
 * A GLSurfaceView that shows one image through the current OpenGLFilter and draws only when asked.
 * It keeps the chosen OpenGLFilter as the model and builds an OpenGLFilterInf from it for the
 * STFilterImageRender. That render filter is rebuilt whenever the image's EXIF angle or the chosen
 * filter changes. Bitmap and progress changes go to the renderer, reflective tuning goes to both
 * filters, and each is followed by a frame request. release queues the renderer's teardown and
 * draws once more so that teardown runs.
 */
package com.qualarel.filter.opengl.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.qualarel.filter.opengl.Filter;
import com.qualarel.filter.opengl.OpenGLFilter;
import com.qualarel.filter.opengl.filter.OpenGLFilterInf;
import com.qualarel.filter.opengl.renderer.STFilterImageRender;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * 
 * 可应用滤镜效果的图片
 */
public class FilterImageView extends GLSurfaceView {

	private STFilterImageRender  mRender;
	private int mImageAngle;

	private OpenGLFilter mFilter;
	private OpenGLFilterInf mRenderFilter;

	public FilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The context version must be set before setRenderer to get a GLES 2.0 context.
		setEGLContextClientVersion(2);

		//初始化渲染器
		mRender = new STFilterImageRender();
		try {
			// Starts with the filter at index 0; if loading fails, the error is only printed and
			// mFilter stays null.
			mFilter = (OpenGLFilter) Filter.getFilterByIndex(getContext(), 0);
			mRender.setFilter(mFilter.getOpenGLFilter(getContext()));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		setRenderer(mRender);
		// In this mode frames are drawn only on requestRender, so each setter below ends by
		// requesting one.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		requestRender(); 
	}

	/**
	 * set bitamp to render
	 * 
	 * @param path image file path
	 */
	public void setImageBitmap(String path,boolean isfilter) throws Exception {
		if (TextUtils.isEmpty(path)) {
			throw new NullPointerException();
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new UnsupportedOperationException("unsupport image format");
		}

		//通过Exif获取图片的旋转角度
		int tempAngle = getImageAngle(path);
		// The render filter is rebuilt only when the EXIF angle differs from the last image's; for
		// example, 0 then 90 rebuilds, but 90 then 90 does not.
		boolean isNeedReprocessFilter = mImageAngle != tempAngle;
		mImageAngle = tempAngle;

		setImageBitmap(bitmap, isNeedReprocessFilter, mImageAngle);
	}

	/**
	 * set bitmap to render without rotation
	 * @param bitmap
	 * @throws Exception 
	 */
	public void setImageBitmap(Bitmap bitmap) throws Exception {
		// Bitmaps given directly are treated as unrotated, so the filter is rebuilt only if the
		// previous image had a nonzero angle.
		boolean isAngleChange = mImageAngle != 0;
		mImageAngle = 0;
		setImageBitmap(bitmap, isAngleChange, mImageAngle);
	}

	private void setImageBitmap(Bitmap bitmap, boolean isAngleChange, int tempAngle) throws Exception {
		if (bitmap == null) {
			throw new NullPointerException();
		}
		if(isAngleChange){
			// The renderer and the render filter both receive the negated angle, e.g. -90 for an
			// image whose EXIF says 90.
			mRender.setRotation(-mImageAngle);
			setRenderFilter(mFilter);
		}
		mRender.setBitmap(bitmap);
		requestRender();
	}

	private void setRenderFilter(OpenGLFilter filter) throws Exception {
		// The render filter starts at the model filter's real progress divided by 100, e.g. 75
		// gives 0.75.
		mRenderFilter = filter.getOpenGLFilter(getContext(), -mImageAngle);
		mRenderFilter.setSpecIntensity(filter.getRealProgress()/100f);
		mRender.setFilter(mRenderFilter);
	}


	public void setFilterPorgress(int progress){
		// Clamps to 0..100 before the model filter stores it, e.g. 130 becomes 100 and -5 becomes
		// 0; the renderer then gets the model's real progress over 100.
		if(progress>100){
			progress=100;
		} else if(progress<0){
			progress=0;
		}

		mFilter.setFilterProgress(progress);

		mRender.setFilterProgress(mFilter.getRealProgress()/100f);

		requestRender();
	}

	/**
	 * set a filter
	 * 
	 * @param filter
	 * @throws Exception 
	 */
	public void setFilter(OpenGLFilter filter) throws Exception {
		if (!mFilter.equals(filter.getFilterIndex())) {
			mFilter = filter;
			mRender.setRotation(-mImageAngle);
			setRenderFilter(mFilter);
			requestRender();
		}
	}

	/**
	 * Maps the EXIF orientation tag to degrees; an unreadable file, a missing tag or any other
	 * value, including the mirrored ones, gives 0.
	 */
	public static int getImageAngle(String imagepath) {
		int digree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imagepath);
		} catch (IOException ex) {
			ex.printStackTrace();
			exif = null;
		}
		if (exif != null) {
			// 读取图片中相机方向信息
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			case ExifInterface.ORIENTATION_UNDEFINED:
				digree = 0;
				break;
			default:
				digree = 0;
				break;
			}
		}
		return digree;
	}
	
	/**
	 * Return the given bitmap with the current filter applied
	 */
	public Bitmap getBitmapApplyFilter(Context context, Bitmap bitmap) {
		return mFilter.filterBitmap(context, bitmap, false);
	}

	/**
	 * Tune the current filter.
	 * 
	 * @param opglMethodName	name of method invoked in OpenGLFilter.
	 * @param filterMethodName	name of method invoked in OpenGLFilterInf.
	 * @param opglMethodArgusType	types of arguments invoked in OpenGLFilter.
	 * @param filterMethodArgusType	types of arguments invoked in OpenGLFilterInf.
	 * @param opglValues		arguments
	 * @param filterValues		arguments
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public void invokeFilterMethod(String opglMethodName, String filterMethodName, 
			Class<?>[] opglMethodArgusType, Class<?>[] filterMethodArgusType,
			Object[] opglValues, Object[] filterValues)
					throws IllegalAccessException, IllegalArgumentException, 
					InvocationTargetException, NoSuchMethodException {
		// getMethod finds only public methods, including inherited ones; the model filter is tuned
		// first, then the render filter, which is assigned only by setRenderFilter.
		mFilter.getClass().getMethod(opglMethodName, opglMethodArgusType).invoke(mFilter, opglValues);
		mRenderFilter.getClass().getMethod(filterMethodName, filterMethodArgusType).invoke(mRenderFilter, filterValues);
		requestRender();
	}

	public void release(){
		if (mRender != null){
			// destroy only queues work for after the next draw, so a frame is requested to make it
			// run.
			mRender.destroy();
			requestRender();
		}
	}

}
