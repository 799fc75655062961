/*
 * Defines what every jigsaw layout choice has in common: an int id that can be changed, plus three
 * methods each subclass supplies. Those methods give a preview drawable, the number of images the
 * layout takes, and a factory that turns a list of image paths into a JigsawTemplate. The static
 * getDefaultJigsawDatas builds the whole built-in catalogue in one call: the free layout first,
 * then rectangle layouts that receive the requested output width and height. Instances are
 * Serializable, so a chosen layout and its id survive Java serialization.
 */
package com.qualarel.zphoto.jigsaw.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.qualarel.nocroppics.R;

import java.io.Serializable;
import java.util.List;

/**
 * <拼版相关数据基类>
 */
public abstract class AbsJigsawData implements Serializable {

	/**
	 * Kept fixed so that a serialized layout still deserializes after this class is recompiled;
	 * changing it makes previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the layout. In the default catalogue the free layout uses -1, the rectangle
	 * layouts use 1 to 37, and the last one uses Integer.MAX_VALUE, so ids there are unique but
	 * not contiguous.
	 */
	private int id;

	/**
	 * The id is stored as given with no range or uniqueness check, so negative and duplicate ids
	 * are both accepted.
	 */
	public AbsJigsawData(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Replaces the id after construction; nothing here keeps ids unique, so code that looks
	 * layouts up by id has to avoid collisions itself.
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the thumbnail that represents this layout, resolved through the given Context.
	 */
	public abstract Drawable getPreviewDrawable(Context context);

	/**
	 * Number of images the layout accepts; FreeJigsawData answers 9, the same as the number of
	 * four-value groups in the largest default rectangle layout.
	 */
	public abstract int getImageCount();

	/**
	 * Builds the template for the given image paths; FreeJigsawData returns null here, so callers
	 * have to handle a null result.
	 */
	public abstract JigsawTemplate createJigsawTemplate(Context context, List<String> imagePathsList);

	/**
	 * Creates new objects on every call, so each caller gets its own array and instances, and the
	 * width and height given here go to every rectangle layout's constructor; call again if the
	 * output size changes. FreeJigsawData is built from its id alone and never sees the size.
	 * Entries are ordered by the number of four-value groups in their first array: after the free
	 * layout, ids 1 to 4 have two, 5 to 14 three, 15 to 23 four, 24 to 27 five, 28 to 33 six, 34
	 * and 35 seven, 36 and 37 eight, and the last entry nine.
	 */
	public static final AbsJigsawData[] getDefaultJigsawDatas(int resultWidth, int resultHeight) {

		// In every rectangle entry the first array holds four values per group and the second
		// array one value per group; for example id 1 has 8 and 2, and the Integer.MAX_VALUE entry
		// has 36 and 9. All first-array values lie between 0 and 1, and all second-array values
		// lie strictly between 0 and 1. Read as left, top, right, bottom fractions, the way
		// FreeImageDst reads its dstPercents, id 1 gives {0, 0, 1, 0.5} and {0, 0.5, 1, 1}, the
		// top and bottom halves. Each entry also carries its own preview drawable resource.
		return new AbsJigsawData[]{
				new FreeJigsawData(-1),
				new RectInnerJigsawData(1, new float[] {0, 0, 1, 0.5f, 0, 0.5f, 1, 1}, new float[] {0.5f, 0.5f}, R.drawable.ic_template_jigsaw_1, resultWidth, resultHeight),
				new RectInnerJigsawData(2, new float[] {0, 0, 0.5f, 1, 0.5f, 0, 1, 1}, new float[] {0.5f, 0.5f}, R.drawable.ic_template_jigsaw_2, resultWidth, resultHeight),
				new RectInnerJigsawData(3, new float[] {0, 0, 0.5f, 0.6667f, 0.5f, 0.3333f, 1, 1}, new float[] {0.5f, 0.5f}, R.drawable.ic_template_jigsaw_3, resultWidth, resultHeight),
				new RectInnerJigsawData(4, new float[] {0, 0, 0.6667f, 0.5f, 0.3333f, 0.5f, 1, 1}, new float[] {0.5f, 0.5f}, R.drawable.ic_template_jigsaw_4, resultWidth, resultHeight),
				new RectInnerJigsawData(5, new float[] {0, 0, 0.5f, 1, 0.5f, 0, 1, 0.5f, 0.5f, 0.5f, 1, 1}, new float[] {0.75f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_5, resultWidth, resultHeight),
				new RectInnerJigsawData(6, new float[] {0, 0, 0.5f, 0.5f, 0.5f, 0, 1, 1, 0, 0.5f, 0.5f, 1}, new float[] {0.5f, 0.75f, 0.5f}, R.drawable.ic_template_jigsaw_6, resultWidth, resultHeight),
				new RectInnerJigsawData(7, new float[] {0, 0, 1, 0.5f, 0.5f, 0.5f, 1, 1, 0, 0.5f, 0.5f, 1}, new float[] {0.75f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_7, resultWidth, resultHeight),
				new RectInnerJigsawData(8, new float[] {0, 0, 0.5f, 0.5f, 0.5f, 0, 1, 0.5f, 0, 0.5f, 1, 1}, new float[] {0.5f, 0.5f, 0.75f}, R.drawable.ic_template_jigsaw_8, resultWidth, resultHeight),
				new RectInnerJigsawData(9, new float[] {0, 0, 0.3333f, 0.6667f, 0.3333f, 0.1667f, 0.6667f, 0.8333f, 0.6667f, 0.3333f, 1, 1}, new float[] {0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_9, resultWidth, resultHeight),
				new RectInnerJigsawData(10, new float[] {0, 0, 0.6667f, 0.3333f, 0.1667f, 0.3333f, 0.8333f, 0.6667f, 0.3333f, 0.6667f, 1, 1}, new float[] {0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_10, resultWidth, resultHeight),
				new RectInnerJigsawData(11, new float[] {0, 0, 0.3333f, 1, 0.3333f, 0, 0.6667f, 1, 0.6667f, 0, 1, 1}, new float[] {0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_11, resultWidth, resultHeight),
				new RectInnerJigsawData(12, new float[] {0, 0, 1, 0.3333f, 0, 0.3333f, 1, 0.6667f, 0, 0.6667f, 1, 1}, new float[] {0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_12, resultWidth, resultHeight),
				new RectInnerJigsawData(13, new float[] {0, 0.3333f, 0.3333f, 0.6667f, 0.3333f, 0.3333f, 0.6667f, 0.6667f, 0.6667f, 0.3333f, 1, 0.6667f}, new float[] {0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_13, resultWidth, resultHeight),
				new RectInnerJigsawData(14, new float[] {0.3333f, 0, 0.6667f, 0.3333f, 0.3333f, 0.3333f, 0.6667f, 0.6667f, 0.3333f, 0.6667f, 0.6667f, 1}, new float[] {0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_14, resultWidth, resultHeight),
				new RectInnerJigsawData(15, new float[] {0, 0,
						0.5f, 0.5f,
						0.5f, 0,
						1, 0.5f,
						0, 0.5f,
						0.5f, 1,
						0.5f, 0.5f,
						1, 1,},
						new float[] {0.5f, 0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_15, resultWidth, resultHeight),
				new RectInnerJigsawData(16, new float[] {0, 0,
						0.3333f, 0.5f,
						0.3333f, 0,
						0.6667f, 0.5f,
						0.6667f, 0,
						1, 0.5f,
						0, 0.5f,
						1, 1,},
						new float[] {0.5f, 0.5f, 0.5f, 0.83f}, R.drawable.ic_template_jigsaw_16, resultWidth, resultHeight),
				new RectInnerJigsawData(17, new float[] {0, 0.5f,
						0.3333f, 1,
						0.3333f, 0.5f,
						0.6667f, 1,
						0.6667f, 0.5f,
						1, 1,
						0, 0,
						1, 0.5f},
						new float[] {0.5f, 0.5f, 0.5f, 0.83f}, R.drawable.ic_template_jigsaw_17, resultWidth, resultHeight),
				new RectInnerJigsawData(18, new float[] {0, 0,
						0.5f, 0.3333f,
						0, 0.3333f,
						0.5f, 0.6667f,
						0, 0.6667f,
						0.5f, 1,
						0.5f, 0,
						1, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.83f}, R.drawable.ic_template_jigsaw_18, resultWidth, resultHeight),
				new RectInnerJigsawData(19, new float[] {0.5f, 0,
						1, 0.3333f,
						0.5f, 0.3333f,
						1, 0.6667f,
						0.5f, 0.6667f,
						1, 1,
						0, 0,
						0.5f, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.83f}, R.drawable.ic_template_jigsaw_19, resultWidth, resultHeight),
				new RectInnerJigsawData(20, new float[] {0, 0,
						0.3333f, 0.5f,
						0.3333f, 0,
						1, 0.5f,
						0, 0.5f,
						0.6667f, 1,
						0.6667f, 0.5f,
						1, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_20, resultWidth, resultHeight),
				new RectInnerJigsawData(21, new float[] {0, 0,
						0.6667f, 0.5f,
						0.6667f, 0,
						1, 0.5f,
						0, 0.5f,
						0.3333f, 1,
						0.3333f, 0.5f,
						1, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_21, resultWidth, resultHeight),
				new RectInnerJigsawData(22, new float[] {0, 0,
						0.5f, 0.3333f,
						0, 0.3333f,
						0.5f, 1,
						0.5f, 0,
						1, 0.6667f,
						0.5f, 0.6667f,
						1, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_22, resultWidth, resultHeight),
				new RectInnerJigsawData(23, new float[] {0, 0,
						0.5f, 0.6667f,
						0, 0.6667f,
						0.5f, 1,
						0.5f, 0,
						1, 0.3333f,
						0.5f, 0.3333f,
						1, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_23, resultWidth, resultHeight),
				new RectInnerJigsawData(24, new float[] {0, 0,
						0.3333f, 0.5f,
						0.3333f, 0,
						0.6667f, 0.5f,
						0.6667f, 0,
						1, 0.5f,
						0, 0.5f,
						0.5f, 1,
						0.5f, 0.5f,
						1, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.67f, 0.67f}, R.drawable.ic_template_jigsaw_24, resultWidth, resultHeight),
				new RectInnerJigsawData(25, new float[] {0, 0.5f,
						0.3333f, 1,
						0.3333f, 0.5f,
						0.6667f, 1,
						0.6667f, 0.5f,
						1, 1,
						0, 0,
						0.5f, 0.5f,
						0.5f, 0,
						1, 0.5f},
						new float[] {0.5f, 0.5f, 0.5f, 0.67f, 0.67f}, R.drawable.ic_template_jigsaw_25, resultWidth, resultHeight),
				new RectInnerJigsawData(26, new float[] {0, 0, 0.5f, 0.3333f, 0, 0.3333f, 0.5f, 0.6667f, 0, 0.6667f, 0.5f, 1,
						0.5f, 0, 1, 0.5f, 0.5f, 0.5f, 1, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.67f, 0.67f}, R.drawable.ic_template_jigsaw_26, resultWidth, resultHeight),
				new RectInnerJigsawData(27, new float[] {0.5f, 0, 1, 0.3333f, 0.5f, 0.3333f, 1, 0.6667f, 0.5f, 0.6667f, 1, 1,
						0, 0, 0.5f, 0.5f, 0, 0.5f, 0.5f, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.67f, 0.67f}, R.drawable.ic_template_jigsaw_27, resultWidth, resultHeight),
				new RectInnerJigsawData(28, new float[] {0, 0,
						0.3333f, 0.5f,
						0.3333f, 0,
						0.6667f, 0.5f,
						0.6667f, 0,
						1, 0.5f,
						0, 0.5f,
						0.3333f, 1,
						0.3333f, 0.5f,
						0.6667f, 1,
						0.6667f, 0.5f,
						1, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_28, resultWidth, resultHeight),
				new RectInnerJigsawData(29, new float[] {0, 0,
						0.5f, 0.3333f,
						0, 0.3333f,
						0.5f, 0.6667f,
						0, 0.6667f,
						0.5f, 1,
						0.5f, 0,
						1, 0.3333f,
						0.5f, 0.3333f,
						1, 0.6667f,
						0.5f, 0.6667f,
						1, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_29, resultWidth, resultHeight),
				new RectInnerJigsawData(30, new float[] {0, 0,
						0.3333f, 0.3333f,
						0.3333f, 0,
						0.6667f, 0.3333f,
						0, 0.3333f,
						0.6667f, 1,
						0.6667f, 0,
						1, 0.3333f,
						0.6667f, 0.3333f,
						1, 0.6667f,
						0.6667f, 0.6667f,
						1, 1},
						new float[] {0.5f, 0.5f, 0.75f, 0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_30, resultWidth, resultHeight),
				new RectInnerJigsawData(31, new float[] {0, 0,
						0.3333f, 0.3333f,
						0, 0.3333f,
						0.3333f, 0.6667f,
						0, 0.6667f,
						0.3333f, 1,
						0.3333f, 0,
						0.6667f, 0.3333f,
						0.6667f, 0,
						1, 0.3333f,
						0.3333f, 0.3333f,
						1, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.75f}, R.drawable.ic_template_jigsaw_31, resultWidth, resultHeight),
				new RectInnerJigsawData(32, new float[] {0, 0,
						0.6667f, 0.6667f,
						0, 0.6667f,
						0.3333f, 1,
						0.3333f, 0.6667f,
						0.6667f, 1,
						0.6667f, 0,
						1, 0.3333f,
						0.6667f, 0.3333f,
						1, 0.6667f,
						0.6667f, 0.6667f,
						1, 1},
						new float[] {0.75f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_32, resultWidth, resultHeight),
				new RectInnerJigsawData(33, new float[] {0, 0,
						0.3333f, 0.3333f,
						0, 0.3333f,
						0.3333f, 0.6667f,
						0.3333f, 0,
						1, 0.6667f,
						0, 0.6667f,
						0.3333f, 1,
						0.3333f, 0.6667f,
						0.6667f, 1,
						0.6667f, 0.6667f,
						1, 1},
						new float[] {0.5f, 0.5f, 0.75f, 0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_33, resultWidth, resultHeight),
				new RectInnerJigsawData(34, new float[] {0, 0,
						0.25f, 0.5f,
						0, 0.5f,
						0.25f, 1,
						0.25f, 0,
						0.75f, 0.25f,
						0.25f, 0.25f,
						0.75f, 0.75f,
						0.25f, 0.75f,
						0.75f, 1,
						0.75f, 0,
						1, 0.5f,
						0.75f, 0.5f,
						1, 1},
						new float[] {0.75f, 0.75f, 0.5f, 0.5f, 0.5f, 0.75f, 0.75f}, R.drawable.ic_template_jigsaw_34, resultWidth, resultHeight),
				new RectInnerJigsawData(35, new float[] {0, 0,
						0.5f, 0.25f,
						0.5f, 0,
						1, 0.25f,
						0, 0.25f,
						0.25f, 0.75f,
						0.25f, 0.25f,
						0.75f, 0.75f,
						0.75f, 0.25f,
						1, 0.75f,
						0, 0.75f,
						0.5f, 1,
						0.5f, 0.75f,
						1, 1},
						new float[] {0.75f, 0.75f, 0.5f, 0.5f, 0.5f, 0.75f, 0.75f}, R.drawable.ic_template_jigsaw_35, resultWidth, resultHeight),
				new RectInnerJigsawData(36, new float[] {0, 0,
						0.3333f, 0.3333f,
						0, 0.3333f,
						0.3333f, 0.6667f,
						0, 0.6667f,
						0.3333f, 1,
						0.3333f, 0,
						0.6667f, 0.3333f,
						0.3333f, 0.3333f,
						0.6667f, 0.6667f,
						0.3333f, 0.6667f,
						0.6667f, 1,
						0.6667f, 0,
						1, 0.5f,
						0.6667f, 0.5f,
						1, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.67f, 0.67f}, R.drawable.ic_template_jigsaw_36, resultWidth, resultHeight),
				new RectInnerJigsawData(37, new float[] {0, 0,
						0.3333f, 0.5f,
						0, 0.5f,
						0.3333f, 1,
						0.3333f, 0,
						0.6667f, 0.3333f,
						0.3333f, 0.3333f,
						0.6667f, 0.6667f,
						0.3333f, 0.6667f,
						0.6667f, 1,
						0.6667f, 0,
						1, 0.3333f,
						0.6667f, 0.3333f,
						1, 0.6667f,
						0.6667f, 0.6667f,
						1, 1},
						new float[] {0.67f, 0.67f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_37, resultWidth, resultHeight),
				new RectInnerJigsawData(Integer.MAX_VALUE, new float[] {0, 0,
						0.3333f, 0.3333f,
						0.3333f, 0,
						0.6666f, 0.3333f,
						0.6666f, 0,
						1, 0.3333f,
						0, 0.3333f,
						0.3333f, 0.6666f,
						0.3333f, 0.3333f,
						0.6666f, 0.6666f,
						0.6666f, 0.3333f,
						1, 0.6666f,
						0, 0.6666f,
						0.3333f, 1,
						0.3333f, 0.6666f,
						0.6666f, 1,
						0.6666f, 0.6666f,
						1, 1},
						new float[] {0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f}, R.drawable.ic_template_jigsaw_max, resultWidth, resultHeight),
		};
	}

}
