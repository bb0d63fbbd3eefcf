package com.km.palacephotoframes.designerframe;

import com.km.palacephotoframes.R;

import java.util.ArrayList;

/**
 * The designer frames: per frame its background, the overlay drawn on top of the photos, the mask
 * cut out of the background and the slots, each {centre x, centre y, width, height} in the
 * background's pixels. Frames 0 to 2 are landscape, the others portrait.
 */
public class FrameLayouts {

	public static ArrayList<String> framePaths = new ArrayList<String>();

	public static final String[] defaultFramePaths = {
			"drawable://" + R.drawable.designer_frame1,
			"drawable://" + R.drawable.designer_frame2,
			"drawable://" + R.drawable.designer_frame3,
			"drawable://" + R.drawable.designer_frame4,
			"drawable://" + R.drawable.designer_frame5};

	/**
	 * {width, height} of each background, in the same order as defaultFramePaths and
	 * backgroundResIds: 480x320 landscape, 320x480 portrait.
	 */
	public static final int[][] frameSizes = {{480, 320}, {480, 320}, {480, 320}, {320, 480}, {320, 480}};

	public static final int[] backgroundResIds = {R.drawable.designer_frame1, R.drawable.designer_frame2,
			R.drawable.designer_frame3, R.drawable.designer_frame4, R.drawable.designer_frame5};

	public static final int[] topResIds = {R.drawable.designer_frame_top, R.drawable.designer_frame_top,
			R.drawable.designer_frame_top, R.drawable.designer_frame_top, R.drawable.designer_frame_top};

	public static final int[] bottomResIds = {R.drawable.designer_frame_mask, R.drawable.designer_frame_mask,
			R.drawable.designer_frame_mask, R.drawable.designer_frame_mask, R.drawable.designer_frame_mask};

	/**
	 * Indexed like backgroundResIds. Example: frame 1 has two 180-wide slots centred at x 130 and
	 * 350, so they span 40 to 220 and 260 to 440.
	 */
	private static final float[][][] slotCoordinates = {
			{{240, 160, 200, 200}},
			{{130, 160, 180, 220}, {350, 160, 180, 220}},
			{{240, 160, 300, 200}},
			{{160, 240, 200, 260}},
			{{160, 130, 200, 180}, {160, 350, 200, 180}}};

	/**
	 * The slots of the frame whose background is backgroundResId.
	 */
	public static float[][] getSlotCoordinates(int backgroundResId) {
		for (int i = 0; i < backgroundResIds.length; i++) {
			if (backgroundResIds[i] == backgroundResId) {
				// Returns the table's own array, so callers must not change it.
				return slotCoordinates[i];
			}
		}
		// An unknown background gives no slots rather than null.
		return new float[0][];
	}
}
