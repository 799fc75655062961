/*
 * Represents one cell of a jigsaw: it loads an image from a file path, fits it into the cell with
 * a gesture matrix and clips it with a path that moves with that matrix. Subclasses supply the
 * cell geometry (source matrix, center-crop matrix, source path, hit testing, block scaling) and
 * the drawing in onDraw. initBitmap or replace must run first, because they create the matrix
 * helper and the transformed path that later calls use. Each gesture method does nothing while the
 * block is empty; otherwise it updates the matrix and then re-transforms the clip path. draw
 * resolves an effective BlockState and passes it to the subclass's onDraw.
 */
package com.qualarel.zphoto.jigsaw.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.jigsaw.utils.MatrixImageGestureOperationHelper;

public abstract class AbsJigsawBlock {
	public static final int SWITCH_STATE_COVER_COLOR = Color.BLACK;
	/**
	 * Half opacity: 0.5 * 255 = 127.5, truncated to 127.
	 */
	public static final int SWITCH_STATE_COVER_ALPHA = (int) (0.5f * 255);

	public enum BlockState {
		EMPTY, SWITCH, NORMAL, SAVE
	}

	private Bitmap mBitmap;
	private Bitmap mFilterBitmap;
	private boolean isSelected = false;
	private BlockState mState;
	
	private Bitmap mNormalFiterBitmap = null;
	private String imagePath;
	
	private MatrixImageGestureOperationHelper mMatrixHelper;
	
	protected abstract Matrix getSourceMatrix();
	
	protected abstract Path getSourceImagePath();
	
	
	// 加边框相关变量
	private boolean isHasBoarder = false;
	private int boarderWidth = 10;
	private int boarderColor = Color.BLACK;

	private float minScale = 0.5f;
	
	/**
	 * Upper bound used both when decoding and when downscaling; setExpectImageSize affects only
	 * images loaded after it is called.
	 */
	private int mExpectImageWidth = 1080;
	private int mExpectImageHeight = 1080;
	private Context mContext;
	
	/**
	 * The source path is in cell coordinates; the destination path is that path mapped through the
	 * current gesture matrix.
	 */
	private Path mImagePathSrc;
	private Path mImagePathDst;
	
	/**
	 * Half the shorter bitmap side, the largest corner radius before scaling.
	 */
	private float mMaxImageRound;
	private float mCurrentImageRoundPercent = 0;
	private Xfermode mXfermodeSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	
	public AbsJigsawBlock(Context context,String imagePath) {
		this.imagePath = imagePath;
		this.mContext = context;
		// Replaces the default black border color with the resource color.
		boarderColor = context.getResources().getColor(R.color.jigsaw_boarder_default_color);
	}
	
	protected Context getContext() {
		return mContext;
	}
	
	/**
	 * Decodes with the file's rotation angle, caps the size, then builds the matrix before the
	 * path, because buildImagePath reads the matrix helper. If decoding returns null, the matrix
	 * and paths are left as they were.
	 */
	protected void initBitmap(){
		if(!TextUtils.isEmpty(imagePath)){
			int angle = STImageUtils
					.getImageAngle(imagePath);
			mBitmap = STImageUtils.decodeSampledBitmapFromFile(
					imagePath,
					mExpectImageWidth, mExpectImageHeight,
					angle);

			if(mBitmap != null){
				mBitmap = scaleBitmap(mBitmap);
				mMaxImageRound = Math.min(mBitmap.getWidth(),mBitmap.getHeight()) / 2f;
				buildMatrix();
				buildImagePath();
			}
		}
	}
	
	private Bitmap scaleBitmap(Bitmap bitmap){
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		Bitmap result = bitmap;
		if(w > mExpectImageWidth || h > mExpectImageHeight){
			// Keeps the aspect ratio by using the smaller ratio: a 4000x3000 image with 1080x1080
			// limits gives min(0.27, 0.36) = 0.27 and becomes 1080x810; an image already within
			// both limits is returned unchanged.
			float scale = Math.min(mExpectImageWidth / w, mExpectImageHeight / h);
			result = Bitmap.createScaledBitmap(bitmap, (int)(w * scale), 
					(int)(h * scale), true);
		}
		return result;
		
	}
	
	private void buildImagePath(){
		mImagePathSrc = getSourceImagePath();
		// A separate copy is needed so transformPath can write into the destination path while the
		// source stays untouched.
		mImagePathDst  = new Path(mImagePathSrc);
		transformPath();
	}
	
	private void transformPath(){
		// Always maps from the untouched source path, so the path reflects the matrix's cumulative
		// state and is not transformed again on top of earlier results.
		mImagePathSrc.transform(mMatrixHelper.getMatrix(), mImagePathDst);
	}
	
	public void setExpectImageSize(int expectWidth,int expectHeight){
		this.mExpectImageWidth = expectWidth;
		this.mExpectImageHeight = expectHeight;
	}

	/**
	 * 获取当前块应绘制的图片
	 */
	public Bitmap getImageBitmap() {
		return mBitmap;
	}

	public void setmFilterBitmap(Bitmap result) {
		this.mFilterBitmap = result;
	}

	public Bitmap getmFilterBitmap() {
		return mFilterBitmap;
	}
	
	public void setmNormalFiterBitmap(Bitmap bitmap) {
		this.mNormalFiterBitmap = bitmap;
	}
	
	public Bitmap getmNormalFiterBitmap() {
		return mNormalFiterBitmap;
	}


	/**
	 * 判断拼图块是否包含某坐标点(绝对坐标)
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	abstract public boolean contains(float x, float y);

	public boolean isEmpty() {
		// A block counts as empty when it lacks either an image path or a loaded bitmap.
		return TextUtils.isEmpty(getImagePath()) || getImageBitmap() == null;
	}
	
	/**
	 * 拼图块的缩放
	 * @param scale
	 */
	abstract public void scaleBlock(float scale);
	
	private void buildMatrix(){
		if (isEmpty()){
			return;
		}
		Matrix matrixSrc = getSourceMatrix();
		
		// After the isEmpty check the bitmap is non-null, so the target size comes from the
		// bitmap's dimensions.
		int targetWidth = mExpectImageWidth;
		int targetHeight = mExpectImageHeight;
		if(getImageBitmap() != null){
			targetWidth = getImageBitmap().getWidth();
			targetHeight = getImageBitmap().getHeight();
		}
		Matrix matrixDst = getCenterCropMatrix();
		mMatrixHelper = new MatrixImageGestureOperationHelper(matrixSrc,matrixDst,targetWidth,targetHeight);
	}
	
	abstract protected Matrix getCenterCropMatrix();
	
	public void setMaxImageScale(float maxScale){
		if(mMatrixHelper != null){
			// Has an effect only once a bitmap has been loaded and the matrix helper exists.
			mMatrixHelper.setMaxScaleEnable(true, maxScale);
		}
	}
	
	protected Matrix getImageMatrix(){
		// Returns a copy, so callers cannot change the helper's live matrix.
		return new Matrix(mMatrixHelper.getMatrix());
	}
	

	public boolean isHasBoarder() {
		return isHasBoarder;
	}

	public void setHasBoarder(boolean isHasBoarder) {
		this.isHasBoarder = isHasBoarder;
	}

	public int getBoarderWidth() {
		return boarderWidth;
	}

	public void setBoarderWidth(int boarderWidth) {
		this.boarderWidth = boarderWidth;
	}

	public int getBoarderColor() {
		return boarderColor;
	}

	public void setBoarderColor(int boarderColor) {
		this.boarderColor = boarderColor;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * 平移图片
	 * 
	 * @param tx
	 * @param ty
	 */
	public void onMove(float tx, float ty) {
		if(isEmpty()){
			return;
		}
		// After each gesture the clip path is re-transformed so that clipping follows the image.
		mMatrixHelper.translate(tx, ty);
		transformPath();
	}

	/**
	 * 缩放图片
	 * 
	 * @param scale
	 */
	public void onScale(float scale) {
		if(isEmpty()){
			return;
		}
		mMatrixHelper.scale(scale, scale);
		transformPath();
	}

	public void scaleByCenter(float scale, float centerX, float centerY) {
		if(isEmpty()){
			return;
		}
		mMatrixHelper.scale(scale, scale, centerX, centerY);
		transformPath();
	}

	public void onRotate(float degress) {
		if(isEmpty()){
			return;
		}
		mMatrixHelper.rotate(degress);
		transformPath();
	}

	
	@SuppressLint("WrongCall")
	public final void draw(Canvas canvas,Paint paint) {
		// Uses the effective state rather than the stored one, so empty blocks draw as EMPTY
		// unless a different state was set explicitly.
		BlockState blockState = getBlockState();
		onDraw(blockState,canvas, paint);
	}
	
	/**
	 * Does nothing by default; subclasses do all the drawing.
	 */
	protected void onDraw(BlockState state,Canvas canvas,Paint paint){
		
	}
	
	protected void drawBitmap(Canvas canvas,Paint paint){
		if(mBitmap != null){
			// For rounded corners, a white rounded shape is drawn first and the bitmap is then
			// composited with SRC_IN, so the image shows only inside that shape. The paint's style
			// and color stay as set here afterwards.
			if(mCurrentImageRoundPercent > 0){
				paint.setPathEffect(new CornerPathEffect(getImageRoundCorner()));
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.WHITE);
				canvas.drawPath(mImagePathDst, paint);
				paint.setPathEffect(null);
				paint.setXfermode(mXfermodeSrcIn);
			}
			canvas.drawBitmap(mBitmap, mMatrixHelper.getMatrix(), paint);
			// Clears the transfer mode so later drawing with the same paint is not clipped.
			paint.setXfermode(null);
		}
	}
	
	private float getImageRoundCorner(){
		// The radius follows the image's zoom: percent 0.5 on a 1080x810 bitmap (max 405) at scale
		// 0.8 gives 0.5 * 405 * 0.8 = 162 px.
		return mCurrentImageRoundPercent * (mMaxImageRound * mMatrixHelper.getCurrentScale());
	}
	
	protected void setPaintBoarderMode(Paint paint){
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getBoarderWidth());
		paint.setColor(getBoarderColor());
	}

	public void setJigsawBitmap(String imagePath) {
		this.imagePath = imagePath;
		// The bitmap is dropped first, so an empty path leaves the block empty instead of keeping
		// the old image.
		mBitmap = null;
		if(!TextUtils.isEmpty(imagePath)){
			initBitmap();
		}
	}

	public float getMinScale() {
		return minScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	/**
	 * A static cache shared by all blocks, created from the resources of whichever block first
	 * needs it.
	 */
	private static Drawable mEmptyAddDrawable;
	/**
	 * 拼图块内添加图片时的背景+号
	 * @return
	 */
	protected Drawable getEmptyAddDrawable() {
		if(mEmptyAddDrawable == null){
			Bitmap addbm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_template_jigsaw_add);
			mEmptyAddDrawable = new BitmapDrawable(mContext.getResources(), addbm);
		}
		return mEmptyAddDrawable;
	}

	public void setImageBitmapOnly(Bitmap bitmap) {
		// Swaps only the bitmap; the matrix and clip path are not rebuilt.
		this.mBitmap = bitmap;
	}

	public void clearBlock() {
		this.mBitmap = null;
		this.imagePath = null;
	}
	
	public void setBlockState(BlockState state){
		mState = state;
	}
	
	public BlockState getBlockState(){
		// For example, an empty block whose state is null or NORMAL reports EMPTY, while an empty
		// block in SWITCH keeps SWITCH. A block with an image and no stored state reports NORMAL.
		BlockState state = mState;
		if(isEmpty()){
			if(state == null || state == BlockState.NORMAL){
				state = BlockState.EMPTY;
			}
		}else{
			if (state == null) {
				state = BlockState.NORMAL;
			}
		}
		return state;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	//判断坐标（x,y）是否在PATH中的方法
	public boolean isPathContaionPoint(Path path,int x,int y){
		RectF rectF = new RectF();
		path.computeBounds(rectF, true);
		Region r = new Region();
		// The region is clipped to the path's bounds, truncated to whole pixels, and then tested
		// for the integer point.
		r.setPath(path, new Region((int)rectF.left, (int)rectF.top, 
				(int)rectF.right, (int)rectF.bottom));
		return r.contains(x, y);
	}

	public void setImageRoundCorner(float roundPercent) {
		this.mCurrentImageRoundPercent = roundPercent;
	}
	
	public void resetLocation(){
		if(isEmpty()){
			return;
		}
		// Returns the image to its initial placement and keeps the clip path in step with it.
		mMatrixHelper.reset();
		transformPath();
	}
	
	public void centerCrop(){
		if(isEmpty()){
			return;
		}
		mMatrixHelper.centerCrop();
		transformPath();
	}
	
	public void replace(String path,Bitmap bitmap){
		// Takes the given bitmap as is, without decoding or downscaling; the matrix and path are
		// rebuilt only when both the bitmap and the path are present.
		this.imagePath = path;
		this.mBitmap = bitmap;
		if(mBitmap != null && !TextUtils.isEmpty(imagePath)){
			mMaxImageRound = Math.min(mBitmap.getWidth(),mBitmap.getHeight()) / 2f;
			buildMatrix();
			buildImagePath();
		}
	}
	
}
