package com.qualarel.zphoto.boarder;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.qualarel.nocroppics.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName: AbsBoarder
 * @Description: 边框的基础类
 */
public abstract class AbsBoarder {

	/**
	 * 移除边框
	 */
	public final static int ID_BOARDER_REMOVE = -1;
	/**
	 * 默认边框：指定颜色
	 **/
	public final static int ID_BOARDER_COLOR = 0;

	private String[] boarderRes;

	/**
	 * 单个重复的资源
	 **/
	public static final int RES_MODE_REPEAT = 1;

	/**
	 * 4根完整的边
	 **/
	public static final int RES_MODE_FULL = 2;

	public static final int MODE_COLOR = 1;

	public static final int MODE_IMAGE = 2;

	/**预览图的路径**/
	private String previewPath;

	/**
	 * Sets the preview path.
	 *
	 * @param previewPath the new preview path
	 */
	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}

	/**
	 * Each side's strip is built on that side's first draw and reused afterwards, only rescaled to
	 * the target rect. A new size or source bitmap takes effect only after resetBitmapBoarder.
	 */
	private Bitmap mTopBoarder, mLeftBoarder, mRightBoarder, mBottomBoarder;

	private Paint mPaint;

	private int boarderId;

	private boolean isPackaged;

	private AssetManager mAsset;

	/**
	 * Instantiates a new abs boarder.
	 *
	 * @param boarderId            the boarder id
	 * @param boarderRes            the boarder res
	 * @param isPackaged            the is packaged
	 */
	public AbsBoarder(int boarderId, String[] boarderRes, boolean isPackaged) {
		this.boarderId = boarderId;
		this.boarderRes = boarderRes;
		this.isPackaged = isPackaged;
		initPaint();
	}

	/**
	 * Checks if is packaged.
	 *
	 * @return true, if is packaged
	 */
	public boolean isPackaged() {
		return isPackaged;
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
	}

	/**
	 * 预览图的路径
	 *
	 * @return the preview path
	 */
	public String getPreviewPath() {
		return previewPath;
	}

	/**
	 * Gets the boarder id.
	 *
	 * @return the boarder id
	 */
	public int getBoarderId() {
		return boarderId;
	}

	/**
	 * Gets the boarder res.
	 *
	 * @return the boarder res
	 */
	public String[] getBoarderRes() {
		return boarderRes;
	}

	/**
	 * Gets the default boarders.
	 *
	 * @param context the context
	 * @return the default boarders
	 */
	public final static AbsBoarder[] getDefaultBoarders(Context context) {
		// Every call builds new instances, each with its own empty strip cache. The first two
		// entries use the reserved ids ID_BOARDER_REMOVE and ID_BOARDER_COLOR.
		AbsBoarder[] bs = new AbsBoarder[] {
				new ColorBoarder(ID_BOARDER_REMOVE, R.drawable.listitem_bg_color_default_normal, 0),
				new ColorBoarder(ID_BOARDER_COLOR, R.drawable.listitem_bg_color, 0),
				new FullBoarder(1, context.getResources().getStringArray(R.array.wood), true),
				new FullBoarder(2, context.getResources().getStringArray(R.array.boarder_2), true),
				new FullBoarder(4, context.getResources().getStringArray(R.array.boarder_4), true),
				new FullBoarder(5, context.getResources().getStringArray(R.array.boarder_1), true),
				new FullBoarder(6, context.getResources().getStringArray(R.array.white_shadow), true),
				new FullBoarder(11, context.getResources().getStringArray(R.array.stroke_red_blue), true),
				new FullBoarder(12, context.getResources().getStringArray(R.array.slash_dash), true),
				new FullBoarder(13, context.getResources().getStringArray(R.array.blue_flower), true),
				new StrokeBoarder(14, context.getResources().getStringArray(R.array.black_white_rect), true), };
		return bs;
	}

	/**
	 * 绘制边框，实现在各个子类中。
	 *
	 * @param context the context
	 * @param canvas the canvas
	 * @param targetRect the target rect
	 */
	public abstract void draw(Context context, Canvas canvas, Rect targetRect);

	/**
	 * Gets the paint.
	 *
	 * @return the paint
	 */
	public Paint getPaint() {
		return mPaint;
	}

	/**
	 * 用Assets 与 内存读取的方式做兼容
	 */
	protected Bitmap decodeBitmap(Context context, String path) {
		Bitmap bm = null;
		// Packaged boarders read path from the assets; others read it relative to external
		// storage. Either branch may return null, so callers must check.
		if (isPackaged()) {
			// The AssetManager is fetched once and kept for later decodes.
			if (mAsset == null) {
				mAsset = context.getAssets();
			}
			InputStream is = null;
			try {
				is = mAsset.open(path);
				bm = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			bm = BitmapFactory.decodeFile(buildFullPath(path));
		}
		return bm;
	}

	private String buildFullPath(String path) {
		String fullPath = path;
		// decodeBitmap calls this only for non-packaged boarders, so the guard always passes
		// there.
		if (!isPackaged()) {
			// 不是本地的边框，则内存中的path 路径是相对于SD卡的
			fullPath = new File(Environment.getExternalStorageDirectory(), path).getPath();
		}
		return fullPath;
	}

	/**
	 * 绘制左边的框, 根据传入的边框图片，自动填充至足够的长度，当长度不够时，
	 * 会使用拉伸填充，尽量做到无缝拼合。offsetLength 拉伸补齐的高。
	 * <p>
	 * 为了效率，提前计算出该边若重复填充时需要重复的次数，同样，长度不能整除导致多出来的长度，统一平摊到各次的高度上进行模拟拉伸。
	 * 根据这个思路，对三边的算法倒过来即可。
	 * </p>
	 *
	 * @param canvas the canvas
	 * @param bm the bm
	 * @param boarderRect the boarder rect
	 * @param firstOffset the first offset
	 * @param lastOffset the last offset
	 */
	protected void drawLeft(Canvas canvas, Bitmap bm, Rect boarderRect, int firstOffset, int lastOffset) {
		// Example: rect height 500, offsets 20 and 20, tile 100 px tall. needLength is 460,
		// repeatTime 4, emptyLength 60, offsetLength 15, so four 115 px steps fill 460 exactly.
		int mWidth = bm.getWidth();
		int mHeight = bm.getHeight();
		/*** 获得需要绘制的长度 **/
		int needLength = boarderRect.height() - firstOffset - lastOffset;
		int emptyLength = needLength % mHeight; // 多出来的长度
		int repeatTime = needLength / mHeight; // 需要重复的次数
		// When needLength is shorter than one tile, the single tile is drawn mHeight plus
		// needLength tall. Only its top part fits in the strip.
		if (repeatTime == 0) {
			repeatTime = 1;
		}

		// The remainder is spread by stretching each tile by offsetLength. Integer division can
		// leave a few pixels over, and drawBoarderVertical gives those to the last tile.
		int offsetLength = emptyLength == 0 ? 0 : emptyLength / repeatTime;// 该边的高度需要拉伸的长度
		int perTimeLength = mHeight + offsetLength; // 每一次 Y轴需要偏移的距离。
		/*** 初始化边框资源 ***/
		if (mLeftBoarder == null) {
			int boarderNeedDrawHeight = boarderRect.height() - firstOffset - lastOffset;
			// The lengths computed above are unused on this path. A non-positive length leaves the
			// cache empty and draws nothing, so the next call tries to build the strip again.
			if (boarderNeedDrawHeight <= 0) {
				return;
			} else {
				mLeftBoarder = Bitmap.createBitmap(mWidth, boarderNeedDrawHeight, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(mLeftBoarder);
				// 以左边对齐的方式进行填充。
				drawBoarderVertical(c, bm, perTimeLength, repeatTime);
				// Detaches the temporary canvas from the cached strip once the strip is filled.
				c.setBitmap(null);
			}

		}

		/*** 绘制缓存的视图 **/
		if (mLeftBoarder != null) {
			// 往两端各延伸一个像素进行绘制
			Rect bmRect = new Rect(boarderRect.left, boarderRect.top + firstOffset - 1, boarderRect.left
					+ mLeftBoarder.getWidth(), boarderRect.bottom - lastOffset + 1);
			canvas.drawBitmap(mLeftBoarder, null, bmRect, getPaint());
		}

	}

	/**
	 * 绘制上面的框
	 *
	 * @param canvas the canvas
	 * @param bm the bm
	 * @param boarderRect the boarder rect
	 * @param leftOffset the left offset
	 * @param rightOffset the right offset
	 */
	protected void drawTop(Canvas canvas, Bitmap bm, Rect boarderRect, int leftOffset, int rightOffset) {

		// Same split as drawLeft, taken along the width; the strip keeps the tile's own height.
		int mWidth = bm.getWidth();
		int mHeight = bm.getHeight();

		int needLength = boarderRect.width() - leftOffset - rightOffset;
		/*** 如果发生长度不能整除，则平摊到每个边单位区域上 **/
		int emptyLength = needLength % mWidth; // 多出来的长度
		int repeatTime = needLength / mWidth; // 需要重复的次数
		if (repeatTime == 0) {
			repeatTime = 1;
		}

		int offsetLength = emptyLength == 0 ? 0 : emptyLength / repeatTime;// 该边需要拉伸的长度
		int perTimeLength = mWidth + offsetLength; // 每一次 X轴需要偏移的距离。
		// 第一次初始化
		if (mTopBoarder == null) {
			int boarderNeedDrawWidth = boarderRect.width() - leftOffset - rightOffset;
			if (boarderNeedDrawWidth <= 0) {
				return;
			} else {
				mTopBoarder = Bitmap.createBitmap(boarderNeedDrawWidth, mHeight, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(mTopBoarder);
				// 以上面对齐的方式进行填充。
				drawBoarderHorizontal(c, bm, perTimeLength, repeatTime);
				c.setBitmap(null);
			}
		}

		/*** 绘制 **/
		if (mTopBoarder != null) {
			// 往两端各延伸一个像素进行绘制
			Rect bmRect = new Rect(boarderRect.left + leftOffset - 1, boarderRect.top, boarderRect.right - rightOffset + 1,
					boarderRect.top + mTopBoarder.getHeight());
			canvas.drawBitmap(mTopBoarder, null, bmRect, getPaint());
		}

	}

	/**
	 * 绘制底部的框
	 *
	 * @param canvas the canvas
	 * @param bm the bm
	 * @param boarderRect the boarder rect
	 * @param leftOffset the left offset
	 * @param rightOffset the right offset
	 */
	protected void drawBottom(Canvas canvas, Bitmap bm, Rect boarderRect, int leftOffset, int rightOffset) {

		int mWidth = bm.getWidth();
		int mHeight = bm.getHeight();

		int needLength = boarderRect.width() - leftOffset - rightOffset;
		/*** 如果发生长度不能整除，则平摊到每个边单位区域上 **/
		int emptyLength = needLength % mWidth; // 多出来的长度
		int repeatTime = needLength / mWidth; // 需要重复的次数
		if (repeatTime == 0) {
			repeatTime = 1;
		}

		int offsetLength = emptyLength == 0 ? 0 : emptyLength / repeatTime;// 该边需要拉伸的长度
		int perTimeLength = mWidth + offsetLength; // 每一次 X轴需要偏移的距离。

		if (mBottomBoarder == null) {
			int boarderNeedDrawWidth = boarderRect.width() - leftOffset - rightOffset;
			if (boarderNeedDrawWidth <= 0) {
				return;
			} else {
				mBottomBoarder = Bitmap.createBitmap(boarderNeedDrawWidth, mHeight, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(mBottomBoarder);
				// 以底部对齐的方式进行填充。
				drawBoarderHorizontal(c, bm, perTimeLength, repeatTime);
				c.setBitmap(null);
			}
		}

		/*** 绘制 **/
		if (mBottomBoarder != null) {
			// 往两端各延伸一个像素进行绘制
			Rect bmRect = new Rect(boarderRect.left + leftOffset - 1, boarderRect.bottom - mBottomBoarder.getHeight(),
					boarderRect.right - rightOffset + 1, boarderRect.bottom);
			// Anchored to the bottom edge, the strip extends upward by its own height.
			canvas.drawBitmap(mBottomBoarder, null, bmRect, getPaint());
		}

	}

	/**
	 * 绘制右边
	 *
	 * @param canvas the canvas
	 * @param bm the bm
	 * @param boarderRect the boarder rect
	 * @param topOffset the top offset
	 * @param bottomOffset the bottom offset
	 */
	protected void drawRight(Canvas canvas, Bitmap bm, Rect boarderRect, int topOffset, int bottomOffset) {
		int mWidth = bm.getWidth();
		int mHeight = bm.getHeight();
		/*** 获得需要绘制的长度 **/
		int needLength = boarderRect.height() - topOffset - bottomOffset;
		int emptyLength = needLength % mHeight; // 多出来的长度
		int repeatTime = needLength / mHeight; // 需要重复的次数
		if (repeatTime == 0) {
			repeatTime = 1;
		}

		int offsetLength = emptyLength == 0 ? 0 : emptyLength / repeatTime;// 该边的高度需要拉伸的长度
		int perTimeLength = mHeight + offsetLength; // 每一次 Y轴需要偏移的距离。

		if (mRightBoarder == null) {
			int boarderNeedDrawHeight = boarderRect.height() - topOffset - bottomOffset;
			if (boarderNeedDrawHeight <= 0) {
				return;
			} else {
				mRightBoarder = Bitmap.createBitmap(mWidth, boarderNeedDrawHeight, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(mRightBoarder);
				// 垂直方向进行填充。
				drawBoarderVertical(c, bm, perTimeLength, repeatTime);
				c.setBitmap(null);
			}

		}

		/*** 绘制缓存的视图 **/
		if (mRightBoarder != null) {
			// 往两端各延伸一个像素进行绘制
			Rect bmRect = new Rect(boarderRect.right - mRightBoarder.getWidth(), boarderRect.top + topOffset - 1,
					boarderRect.right, boarderRect.bottom - bottomOffset + 1);
			// Anchored to the right edge, the strip extends leftward by its own width.
			canvas.drawBitmap(mRightBoarder, null, bmRect, getPaint());
		}

	}

	/**
	 * 垂直进行绘制某一边框，一般是左右两边的框
	 *
	 * @param canvas the canvas
	 * @param bm the bm
	 * @param perTimeLength 每次多绘制的长度，用来做线性絮边无缝拼合拉伸。
	 * @param repeatTime 重复的次数
	 */
	private void drawBoarderVertical(Canvas canvas, Bitmap bm, int perTimeLength, int repeatTime) {
		Rect bmRect = new Rect(0, 0, bm.getWidth(), perTimeLength);

		for (int i = 0; i < repeatTime; i++) {
			canvas.drawBitmap(bm, null, bmRect, getPaint());

			// 控制好一定要把最后一层铺满容器。
			int addHeight = perTimeLength;
			// At i == repeatTime - 2 the step is changed so the last tile ends exactly at the
			// canvas height. Example: height 470, tile 100, step 117, 4 tiles; the last tile spans
			// 351 to 470 (119 px) and takes the 2 px lost to integer division. With repeatTime 1
			// this branch never runs.
			if (i == repeatTime - 2) {
				// 倒数第二次使用 真实容器减去前一次的高度。
				addHeight = canvas.getHeight() - bmRect.bottom;
			}

			bmRect.top += perTimeLength;
			bmRect.bottom += addHeight;
		}

	}

	/**
	 * 绘制上下两条边。
	 *
	 * @param canvas the canvas
	 * @param bm the bm
	 * @param perTimeLength the per time length
	 * @param repeatTime the repeat time
	 */
	private void drawBoarderHorizontal(Canvas canvas, Bitmap bm, int perTimeLength, int repeatTime) {
		Rect bmRect = new Rect(0, 0, perTimeLength, bm.getHeight());

		for (int i = 0; i < repeatTime; i++) {
			canvas.drawBitmap(bm, null, bmRect, getPaint());
			// 控制好一定要把最后一层铺满容器。
			int addWidth = perTimeLength;
			// Same as the vertical case, using widths.
			if (i == repeatTime - 2) {
				// 倒数第二次使用 真实容器减去前一次的宽度。
				addWidth = canvas.getWidth() - bmRect.right;
			}

			bmRect.left += perTimeLength;
			bmRect.right += addWidth;
		}

	}

	/**
	 * 是否需要初始化资源
	 *
	 * @param bms the bms
	 * @return true, if successful
	 */
	protected boolean needInitBitmap(Bitmap... bms) {
		boolean need = false;
		for (Bitmap bm : bms) {
			// A recycled bitmap counts as missing. With no arguments the result is false.
			if (bm == null || bm.isRecycled()) {
				need = true;
				break;
			}
		}
		return need;
	}

	/**
	 * 重设缓存的视图, 这样可以使用新的视图重新绘制，但要注意重新设置前面四个参数。
	 */
	public void resetBitmapBoarder() {
		// Only drops the references, without recycling. The next draw rebuilds each strip from the
		// bitmap and rect passed at that time.
		mLeftBoarder = null;
		mTopBoarder = null;
		mRightBoarder = null;
		mBottomBoarder = null;
	}

	/**
	 * Recyle.
	 */
	public abstract void recyle();

}
