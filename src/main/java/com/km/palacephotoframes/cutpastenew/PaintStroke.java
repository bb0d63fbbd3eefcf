package com.km.palacephotoframes.cutpastenew;

import android.graphics.Paint;
import android.graphics.Path;

import com.km.palacephotoframes.cutpaste.util.utils.BrushStroke;

/**
 * A drawn path with the brush size and colour it was drawn with, and the paint to draw it again.
 */
public class PaintStroke extends BrushStroke {

	/**
	 * Stored as passed, not copied: whoever shares this Paint shares its settings.
	 */
	private Paint paint;

	public PaintStroke(Path path, int brushSize, int color, Paint paint) {
		super(path, brushSize, color);
		this.paint = paint;
	}

	public Paint getPaint() {
		return paint;
	}
}
