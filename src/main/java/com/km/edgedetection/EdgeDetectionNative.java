package com.km.edgedetection;

import android.graphics.Color;

/**
 * Labels for the smart cut, in Java (no native library is loaded): the outline map is red outside
 * the traced band, green inside it and yellow on it.
 */
public class EdgeDetectionNative {

	/**
	 * Background (red only) becomes -1, subject (green only) 1, the band (red and green) 0, which
	 * EdgeMaskBuilder.propagateEdgeWeights then fills from its neighbours.
	 */
	public static float[] createSideArrFromRG(int[] pixels) {
		float[] sides = new float[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			// Each channel counts as on above 127: 128 is on, 127 is off.
			boolean red = Color.red(pixels[i]) > 127;
			boolean green = Color.green(pixels[i]) > 127;
			if (red && !green) {
				sides[i] = -1;
			} else if (green && !red) {
				sides[i] = 1;
			} else {
				// Yellow, black and blue pixels (both channels on or neither) stay at 0 for
				// propagation.
				sides[i] = 0;
			}
		}
		return sides;
	}

	/**
	 * Opaque white where the label is the subject, transparent elsewhere.
	 */
	public static int[] getMask(float[] sides) {
		int[] mask = new int[sides.length];
		for (int i = 0; i < sides.length; i++) {
			// Only labels above 0 become white. 0 and negative labels stay transparent.
			mask[i] = sides[i] > 0 ? Color.WHITE : Color.TRANSPARENT;
		}
		return mask;
	}
}
