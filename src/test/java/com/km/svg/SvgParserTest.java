package com.km.svg;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgParserTest {

	private static void assertBounds(float left, float top, float right, float bottom, String d) {
		RectF r = new RectF();
		// computeBounds covers control points, so the outlines keep theirs inside the end points'
		// box.
		SvgParser.parsePath(d).computeBounds(r, true);
		assertEquals(left, r.left, 0.01);
		assertEquals(top, r.top, 0.01);
		assertEquals(right, r.right, 0.01);
		assertEquals(bottom, r.bottom, 0.01);
	}

	/**
	 * One outline through every command: the control points stay inside the box the end points
	 * span, except the arc, which alone reaches up to y = 15 (a half circle over (15, 20)).
	 */
	@Test
	public void everyCommandAbsoluteAndRelativeGivesTheSameBounds() {
		// The relative string retraces the same points, so both must give one box.
		assertBounds(10, 15, 60, 70, "M10,20 L30,20 H60 V50 C60,60 50,70 40,70 S20,60 20,50 Q10,40 15,30 T10,20 A5,5 0 0,1 20,20 Z");
		assertBounds(10, 15, 60, 70, "m10,20 l20,0 h30 v30 c0,10 -10,20 -20,20 s-20-10-20-20 q-10,-10 -5,-20 t-5-10 a5 5 0 0 1 10 0z");
	}

	@Test
	public void arcFlagsPickTheOtherHalfAndRadiiTooSmallGrow() {
		// Sweep 0 turns the other way: the half circle hangs below, to y = 25.
		assertBounds(10, 20, 20, 25, "M10,20 A5,5 0 0,0 20,20");
		// A radius of 1 cannot span 10: it grows to 5, the same half circle.
		assertBounds(10, 15, 20, 20, "M10,20 a1,1 0 0,1 10,0");
	}
}
