/*
 * Treats a polygon given as an array of points as a jigsaw block. The constructor traces the
 * points into a path and records the extreme points. Drawing clips to that path, hit tests turn it
 * into a pixel region, and the source image is offset to the top-left of the polygon's bounding
 * box.
 */
package com.qualarel.zphoto.jigsaw.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;

public class PointsJigsawBlock extends AbsJigsawBlock {
	/**
	 * Filled by buildBoarderPath: index 0 holds the point with the smallest x, 1 the smallest y, 2
	 * the largest x and 3 the largest y; one point may fill several slots.
	 */
	private Point[] mMaxPoints = new Point[4];
	private Point[] mBlockBoarderPoints;
	private Path mPathBlockBoarder;

	public PointsJigsawBlock(Context context, Point[] blockBoarderPoints, String imagePath) {
		super(context, imagePath);
		this.mBlockBoarderPoints = blockBoarderPoints;
		// The path is built only for a non-empty list, because buildBoarderPath seeds its extremes
		// from the first point.
		if (mBlockBoarderPoints != null && mBlockBoarderPoints.length > 0) {
			buildBoarderPath();
		}
	}

	public Point[] getmBlockBoarderPoints() {
		return mBlockBoarderPoints;
	}

	@Override
	protected Matrix getSourceMatrix() {
		Matrix result = new Matrix();
		// For points (10,40), (60,5) and (80,70), the leftmost x is 10 and the topmost y is 5, so
		// the image is translated by (10,5).
		result.setTranslate(mMaxPoints[0].x, mMaxPoints[1].y);
		return result;
	}

	@Override
	protected Matrix getCenterCropMatrix() {
		return null;
	}

	@Override
	protected Path getSourceImagePath() {
		return null;
	}

	private void buildBoarderPath() {
		mPathBlockBoarder = new Path();
		Point minXPoint = null;
		Point minYPoint = null;
		Point maxXPoint = null;
		Point maxYPoint = null;
		for (int i = 0; i < mBlockBoarderPoints.length; i++) {
			Point point = mBlockBoarderPoints[i];
			// The first point starts the path and seeds all four extremes. Later points add
			// straight segments and replace an extreme only when strictly beyond it, so on a tie
			// the earlier point stays.
			if (i == 0) {
				minXPoint = point;
				minYPoint = point;
				maxXPoint = point;
				maxYPoint = point;
				mPathBlockBoarder.moveTo(point.x, point.y);
			} else {
				if (point.x < minXPoint.x) {
					minXPoint = point;
				}
				if (point.x > maxXPoint.x) {
					maxXPoint = point;
				}
				if (point.y < minYPoint.y) {
					minYPoint = point;
				}
				if (point.y > maxYPoint.y) {
					maxYPoint = point;
				}
				mPathBlockBoarder.lineTo(point.x, point.y);
			}
		}
		mMaxPoints[0] = minXPoint;
		mMaxPoints[1] = minYPoint;
		mMaxPoints[2] = maxXPoint;
		mMaxPoints[3] = maxYPoint;
	}

	@Override
	protected void onDraw(BlockState state, Canvas canvas, Paint paint) {
		super.onDraw(state, canvas, paint);
		// Clipping to the polygon keeps the image inside the outline; the border stroke drawn
		// afterwards is clipped as well.
		canvas.clipPath(mPathBlockBoarder);
		drawBitmap(canvas, paint);
		if (isHasBoarder()) {
			setPaintBoarderMode(paint);
			canvas.drawPath(mPathBlockBoarder, paint);
		}
	}

	@Override
	public void scaleBlock(float scale) {

	}

	@Override
	public boolean contains(float x, float y) {
		RectF rectf = new RectF();
		mPathBlockBoarder.computeBounds(rectf, true);
		Region region = new Region();
		// Region.setPath needs a clip region, and the path's own bounds serve as one. The result
		// follows the outline rather than the bounding box, and both coordinates are truncated to
		// int before the test.
		region.setPath(mPathBlockBoarder, new Region((int) rectf.left, (int) rectf.top, (int) rectf.right, (int) rectf.bottom));
		return region.contains((int) x, (int) y);
	}
}
