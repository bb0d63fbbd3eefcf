package com.km.svg;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Fits the parsed outlines in SvgPaths into a view: evenly scaled to FILL of the view's shorter
 * side and centred on the view.
 */
public class SvgPathScaler {

	/** The part of the view's shorter side that the outline spans. */
	private static final float FILL = 0.8f;

	private Context context;

	public SvgPathScaler(Context context) {
		this.context = context;
	}

	/** Scales and moves every path in SvgPaths.paths in place; together they keep their layout. */
	public void scaleToSize(int width, int height) {
		RectF all = new RectF();
		RectF r = new RectF();
		for (int i = 0; i < SvgPaths.paths.size(); i++) {
			SvgPaths.paths.get(i).computeBounds(r, true);
			if (i == 0)
				all.set(r);
			else
				all.union(r);
		}
		// An empty list, or outlines that are empty or a single point, leaves nothing to scale. A
		// line still has one side above 0.
		if (all.width() <= 0 && all.height() <= 0)
			return;
		// The longer side of the bounds becomes FILL of the view's shorter side. Bounds of 200x100
		// in a 1000x800 view scale by 0.8 * 800 / 200 = 3.2.
		float scale = FILL * Math.min(width, height) / Math.max(all.width(), all.height());
		Matrix m = new Matrix();
		// The post calls apply in call order: centre on the origin, then scale, then move to the
		// view centre.
		m.postTranslate(-all.centerX(), -all.centerY());
		m.postScale(scale, scale);
		m.postTranslate(width / 2f, height / 2f);
		for (Path p : SvgPaths.paths) {
			// The paths are changed in place, and no copy of the old ones is kept.
			p.transform(m);
		}
	}
}
