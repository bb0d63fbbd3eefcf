/*
 * For each public constant of brushstyles.BrushStyle, finds the brush class named after it and
 * builds one. The test then draws a horizontal red stroke on a 200 by 100 bitmap and checks that
 * red shows near three points along it. Native graphics mode makes the Canvas paint real pixels,
 * so getPixel can see the stroke.
 */
package com.km.drawonphotolib.brushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.km.drawonphotolib.brushstyles.BrushStyle;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushStrokeTest {

	/** Every brush type has its class, and a stroke drawn with it leaves red along its length. */
	@Test
	public void everyBrushPaintsItsColourAlongTheStroke() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		for (Field type : BrushStyle.class.getFields()) {
			String name = "";
			// Each underscore-separated part keeps its first character and lower-cases the rest,
			// so a constant named WEB gives "Web" and the class WebBrush.
			for (String part : type.getName().split("_"))
				name += part.charAt(0) + part.substring(1).toLowerCase();
			Class<?> c = Class.forName("com.km.drawonphotolib.brushes." + name + "Brush");
			DrawingObject brush;
			// Constructors are tried in turn: no arguments, then width and height (given the
			// bitmap's 200 by 100), then a Context. A class with none of these fails the test.
			try {
				brush = (DrawingObject) c.getConstructor().newInstance();
			} catch (NoSuchMethodException e) {
				try {
					brush = (DrawingObject) c.getConstructor(int.class, int.class).newInstance(200, 100);
				} catch (NoSuchMethodException e2) {
					brush = (DrawingObject) c.getConstructor(Context.class).newInstance(context);
				}
			}
			// The brush must report the constant's own value as its style, and the name labels the
			// failure.
			assertEquals(name, type.getInt(null), brush.getStyle());
			brush.setColor(Color.RED);
			brush.setSize(8);
			// The stroke runs along y = 50 from x = 20 to 180, with a move every 10 pixels from 30
			// to 170.
			brush.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 50, 0));
			for (int x = 30; x < 180; x += 10)
				brush.handleTouch(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, 50, 0));
			brush.handleTouch(MotionEvent.obtain(0, 180, MotionEvent.ACTION_UP, 180, 50, 0));
			Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
			brush.draw(new Canvas(bitmap));
			// Checks at x = 30, 100 and 170, which are the two ends of the moves and the middle.
			for (int x = 30; x <= 170; x += 70)
				assertTrue(name + " at x=" + x, redNear(bitmap, x));
		}
	}

	/**
	 * Scans a 25-pixel-wide window (cx − 12 to cx + 12) over rows 25 to 75. A pixel counts as red
	 * when alpha is at least 48, red at least 180, and green and blue at most 80, which lets
	 * translucent or soft-edged strokes pass. For cx = 30 the window spans x from 18 to 42.
	 */
	private static boolean redNear(Bitmap bitmap, int cx) {
		for (int x = cx - 12; x <= cx + 12; x++)
			for (int y = 25; y <= 75; y++) {
				int p = bitmap.getPixel(x, y);
				if (Color.alpha(p) >= 48 && Color.red(p) >= 180 && Color.green(p) <= 80 && Color.blue(p) <= 80)
					return true;
			}
		return false;
	}
}
