package com.qualarel.zphoto.jigsaw.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * jigsaw template
 */
public class JigsawTemplate {
	/** blocks */
	private AbsJigsawBlock[] mblocks;
	/** the selected block **/
	private AbsJigsawBlock mTouchedBlock;

	/**
	 * The array is kept as given. draw and the bulk setters skip a null or empty array, but
	 * setSelectedJigsawBlock, getTouchedBlock and getBlockAt read it unchecked, so those need a
	 * non-null array.
	 */
	public JigsawTemplate(AbsJigsawBlock[] jiasawBlocks) {
		this.mblocks = jiasawBlocks;
	}

	/**
	 * get these jigsawBlocks
	 * 
	 * @return AbsJigsawBlock[] jigsawBlocks
	 */
	public AbsJigsawBlock[] getBlocks() {
		return mblocks;
	}

	/** draw all Blocks **/
	public void draw(Canvas canvas, Paint paint) {
		if (mblocks != null && mblocks.length > 0) {
			for (AbsJigsawBlock block : mblocks) {
				block.draw(canvas, paint);
			}
		}
	}

	/**
	 * judge whether the event position is in a block
	 * 
	 * @param event
	 *            the touch event
	 * @param setSelected
	 *            true, set the touched block selected
	 * @return whether a block is touched
	 */
	public boolean isTouchedBlock(MotionEvent event, boolean setSelected) {
		// With setSelected true and no hit, null is passed on, which deselects every block and
		// clears the current selection.
		AbsJigsawBlock block = getTouchedBlock(event);
		boolean result = block != null;
		if (setSelected) {
			setSelectedJigsawBlock(block);
		}
		return result;
	}

	/**
	 * Set the Selected Block, others are not selected
	 * 
	 * @param selectedBlock
	 */
	public void setSelectedJigsawBlock(AbsJigsawBlock selectedBlock) {
		// At most one block ends up selected, matched by identity. If selectedBlock is null or not
		// in the array, none is selected, yet it is still stored as the current block.
		for (AbsJigsawBlock block : mblocks) {
			block.setSelected(block == selectedBlock);
		}
		mTouchedBlock = selectedBlock;
	}

	/**
	 * get the block that contains the event position
	 * 
	 * @param event
	 * @return the touched block, null if none.
	 */
	public AbsJigsawBlock getTouchedBlock(MotionEvent event) {
		AbsJigsawBlock result = null;
		// Blocks are tested in array order and the first hit wins, so where blocks overlap the
		// lower index takes the touch.
		for (AbsJigsawBlock block : mblocks) {
			if (block.contains(event.getX(), event.getY())) {
				result = block;
				break;
			}
		}
		return result;
	}

	/**
	 * Both path and bitmap are read before either replace call, so each block receives the other's
	 * original image. Passing the same block twice leaves it unchanged.
	 */
	public void switchJigsawImage(AbsJigsawBlock block1, AbsJigsawBlock block2) {
		String image1Path = block1.getImagePath();
		Bitmap image1Bitmap = block1.getImageBitmap();

		String image2Path = block2.getImagePath();
		Bitmap image2Bitmap = block2.getImageBitmap();

		block1.replace(image2Path, image2Bitmap);
		block2.replace(image1Path, image1Bitmap);
	}

	/**
	 * move the selected block (if it is existed)
	 * 
	 * @param dx
	 * @param dy
	 */
	public void onMove(float dx, float dy) {
		// Move, scale and rotate act only on the current selection and do nothing when none is
		// set.
		if (mTouchedBlock != null) {
			mTouchedBlock.onMove(dx, dy);
		}
	}

	/**
	 * scale the selected block (if it is existed)
	 * 
	 * @param dscale
	 */
	public void onScale(float dscale) {
		if (mTouchedBlock != null) {
			mTouchedBlock.onScale(dscale);
		}
	}

	/**
	 * rotate the selected block (if it is existed)
	 * 
	 * @param degrees
	 */
	public void onRotate(float degrees) {
		if (mTouchedBlock != null) {
			mTouchedBlock.onRotate(degrees);
		}
	}

	/**
	 * Set the border mode of the Blocks, whether the border is displayed.
	 * 
	 * @param isShowBoarder
	 * @see {@link AbsJigsawBlock#setHasBoarder(boolean)}
	 */
	public void setShowBoarder(boolean isShowBoarder) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.setHasBoarder(isShowBoarder);
			}
		}
	}

	private boolean isHasBlocks() {
		return mblocks != null && mblocks.length > 0;
	}

	public void setSelectedJigsawImage(String imagePath) {
		if (mTouchedBlock != null) {
			// The filter base is reset to whatever bitmap the block holds after the new image is
			// set.
			mTouchedBlock.setJigsawBitmap(imagePath);
			mTouchedBlock.setmFilterBitmap(mTouchedBlock.getImageBitmap());

		}
	}

	public void setSelectedJigsawBlockBitmapOnly(Bitmap bp, boolean haslightfilter) {
		if (mTouchedBlock != null) {
			mTouchedBlock.setImageBitmapOnly(bp);
			// With a light filter active, the filter bitmap is left as it was and only the shown
			// bitmap changes.
			if (!haslightfilter) {
				mTouchedBlock.setmFilterBitmap(bp);
			}
		}
	}

	public void setmNormalFiterBitmap(Bitmap normal) {
		if (mTouchedBlock != null) {
			mTouchedBlock.setmNormalFiterBitmap(normal);
		}
	}

	public void setJigsawBoarderColor(int boarderColor) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.setBoarderColor(boarderColor);
			}
		}
	}

	public void setJigsawBoarderWidth(int boarderWidth) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.setBoarderWidth(boarderWidth);
			}
		}
	}

	/**
	 * return the bitmap of the selected block. <br>
	 * maybe is null.
	 * 
	 * @return null or bitmap
	 */
	public Bitmap getSelectedJigsawBlockBitmap() {
		Bitmap bitmap = null;
		if (mTouchedBlock != null) {
			bitmap = mTouchedBlock.getImageBitmap();
		}
		return bitmap;
	}

	/**
	 * return the imagePath of the selected block <br>
	 * may be null ,and may be not null
	 * 
	 * @return null or not null image path
	 */
	public String getSelectedJigsawBlockImagePath() {
		String path = null;
		if (mTouchedBlock != null) {
			path = mTouchedBlock.getImagePath();
		}
		return path;
	}

	public AbsJigsawBlock getSelectedJigsawBlock() {
		return mTouchedBlock;
	}

	/**
	 * set the Corner Round of all blocks, only to RectJigsawBlock
	 * 
	 * @param percent
	 */
	public void setRectJigsawBoarderRoundSize(float percent) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				// Only RectJigsawBlock takes a corner round. Its filter bitmap is then reset to
				// its current image.
				if (block instanceof RectJigsawBlock) {
					((RectJigsawBlock) block).setRectRound(percent);
					block.setmFilterBitmap(block.getImageBitmap());
				}
			}
		}
	}

	/**
	 * scale all blocks
	 * 
	 * @param scale
	 */
	public void scaleBlocks(float scale) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.scaleBlock(scale);
			}
		}
	}

	/** clear the selected block **/
	public void clearSelectedJigsawBlock() {
		if (mTouchedBlock != null) {
			// The block's content is cleared but it stays the current selection.
			mTouchedBlock.clearBlock();
		}
	}

	/** set BlockState all Blocks **/
	public void setBlockState(AbsJigsawBlock.BlockState state) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.setBlockState(state);
			}
		}
	}

	public void setImageRound(float round) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.setImageRoundCorner(round);
			}
		}
	}

	/** reset the location of all blocks **/
	public void resetAllLocation() {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.resetLocation();
			}
		}
	}

	/**
	 * center crop all block image
	 */
	public void centerCropAll() {
		if (isHasBlocks()) {
			for (AbsJigsawBlock block : mblocks) {
				block.centerCrop();
			}
		}
	}

	public int getBlockCount() {
		int result = 0;
		if (isHasBlocks()) {
			// Returns 0 for a null or empty array.
			result = mblocks.length;
		}
		return result;
	}

	public AbsJigsawBlock getBlockAt(int index) {
		// No bounds check: an index outside 0..count-1 throws ArrayIndexOutOfBoundsException.
		return mblocks[index];
	}
}
