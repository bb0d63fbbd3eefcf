/*
 * Holds shared constants for the shape collage screen. A size bound of 500 by 500 is kept in two
 * mutable static fields. Two resource-id arrays follow, one of shape drawables and one of shape
 * name strings.
 */
package com.km.palacephotoframes.shapecollagescreen.constants;

import com.km.palacephotoframes.R;

public class CollageResourceIds {
	public static int maxWidth = 500;
	public static int maxHeight = 500;
	/**
	 * Both this array and shapeStringIds hold 18 entries, so any shape index from 0 to 17 is valid
	 * in either array.
	 */
	public static final int[] shapeDrawableIds = new int[] { R.drawable.circle_1, R.drawable.heartshape, R.drawable.star, R.drawable.dimond, R.drawable.triangle, R.drawable.hexabon, R.drawable.Parallelogram, R.drawable.cir1,
			R.drawable.cir2, R.drawable.cir3, R.drawable.hert, R.drawable.star1, R.drawable.cir5, R.drawable.heart1, R.drawable.hert4, R.drawable.star5, R.drawable.star6, R.drawable.square_1 };
	/**
	 * Entry 0 is the random-shape label. The remaining entries keep the same position order as the
	 * drawable array.
	 */
	public static final int[] shapeStringIds = new int[] { R.string.collage_shape_name_random, R.string.collage_shape_name_heart, R.string.collage_shape_name_star_five, R.string.collage_shape_name_star_six, R.string.collage_shape_name_triangle, R.string.collage_shape_name_hexagon, R.string.collage_shape_name_parallelogram,
			R.string.collage_shape_name_c1, R.string.collage_shape_name_c2, R.string.collage_shape_name_c3, R.string.collage_shape_name_c4, R.string.collage_shape_name_c5, R.string.collage_shape_name_c6, R.string.collage_shape_name_c7, R.string.collage_shape_name_c8,
			R.string.collage_shape_name_c9, R.string.collage_shape_name_c10, R.string.collage_shape_name_c11 };
}
