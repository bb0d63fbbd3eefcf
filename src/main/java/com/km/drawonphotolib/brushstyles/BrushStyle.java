/*
 * Holds the int style codes the brush constructors pass to DrawingObject, such as MOSAIC or STAMP.
 * The codes run 1 to 42 without gaps or repeats.
 */
package com.km.drawonphotolib.brushstyles;

/**
 * The brush type numbers. Each names the brushes class of the same name (LINE: LineBrush,
 * BIG_FLIP: BigFlipBrush); DrawingObject.getStyle() returns one of them.
 */
public final class BrushStyle {

	/**
	 * Numbering starts at 1, so the default int value 0, such as an unset style in
	 * style.BrushStyle, matches no code here.
	 */
	public static final int LINE = 1;
	public static final int MARKER = 2;
	public static final int CHALK = 3;
	public static final int SPRAY = 4;
	public static final int MOSAIC = 5;
	public static final int BLUR = 6;
	public static final int GLOW = 7;
	public static final int DASH = 8;
	public static final int DOT = 9;
	public static final int SQUARE = 10;
	public static final int CIRCLE = 11;
	public static final int STAR = 12;
	public static final int SHADOW = 13;
	public static final int PATTERN = 14;
	public static final int NEON = 15;
	public static final int TEXTURE = 16;
	public static final int SCRIBBLE = 17;
	public static final int IMAGE = 18;
	public static final int PEN = 19;
	public static final int PENCIL = 20;
	public static final int HIGHLIGHTER = 21;
	public static final int CALLIGRAPHY = 22;
	public static final int DOTTED = 23;
	public static final int DASHED = 24;
	public static final int EMBOSS = 25;
	public static final int RIBBON = 26;
	public static final int SKETCH = 27;
	public static final int FUR = 28;
	public static final int WEB = 29;
	public static final int INSPIRAL = 30;
	public static final int BAR = 31;
	public static final int BIG_FLIP = 32;
	public static final int WAVES = 33;
	public static final int GRATING = 34;
	public static final int SOFT = 35;
	public static final int SHADED = 36;
	public static final int CHROME = 37;
	public static final int ALPHA = 38;
	public static final int SOLID = 39;
	public static final int SCATTER = 40;
	public static final int FLOW = 41;
	public static final int STAMP = 42;

	/**
	 * The private constructor keeps this a holder of constants that cannot be instantiated.
	 */
	private BrushStyle() {
	}
}
