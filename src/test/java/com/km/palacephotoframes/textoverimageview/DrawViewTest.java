/*
 * Drives DrawView under Robolectric with native graphics. Each test starts with a placed 100x100
 * sticker and dispatches touch events with chosen times and pointer positions. It then checks the
 * sticker's centre, scale and angle, the tap and button listeners, the clip rectangle, or the
 * drawn pixels.
 */
package com.km.palacephotoframes.textoverimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.km.drawonphotolib.brushes.LineBrush;
import com.km.palacephotoframes.EditScreen;
import com.km.palacephotoframes.frames.BitmapUtils;
import com.km.palacephotoframes.frames.Circle;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.multitouch.StickerItem;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** DrawView as EditScreen uses it: items added, then moved, scaled, tapped and drawn on by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawViewTest {

	private Activity activity;
	private DrawView view;
	private StickerItem sticker;
	/**
	 * This is never assigned, so it stays 0 and each event's time is just its offset from the
	 * gesture's start.
	 */
	private long downTime;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new DrawView(activity);
		view.layout(0, 0, 400, 600);
		// as EditScreen.addImageFromPath: a 100x100 sticker with its corner at (100, 100)
		sticker = new StickerItem(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), activity.getResources());
		view.addImage(sticker);
		// Places the sticker's corner at (100, 100), so every test starts with its centre at (150,
		// 150) and scale 1.
		view.placeSticker(activity, true, new int[] { 100, 100 });
	}

	/**
	 * Sends one event through dispatchTouchEvent, with a pointer per x,y pair and ids 0 to n-1, at
	 * time downTime + at.
	 */
	private void touch(int action, long at, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + at, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void oneFingerDragsTheItemByTheFingersOffset() {
		// The finger moves (50, 80) in all, from (150, 150) to (200, 230), and the centre moves by
		// the same offset. One finger leaves the scale at 1.
		touch(MotionEvent.ACTION_DOWN, 0, 150, 150);
		touch(MotionEvent.ACTION_MOVE, 50, 180, 190);
		touch(MotionEvent.ACTION_MOVE, 100, 200, 230);
		touch(MotionEvent.ACTION_UP, 150, 200, 230);
		assertEquals(200, sticker.getCenterX(), 0.01);
		assertEquals(230, sticker.getCenterY(), 0.01);
		assertEquals(1, sticker.getScaleX(), 0.01);
	}

	@Test
	public void twoFingersMovingApartScaleTheItem() {
		// The fingers start 40 px apart about x = 150 and end 80 px apart about the same point on
		// a horizontal line. That gives scale 2 on both axes, centre still 150 and angle 0.
		touch(MotionEvent.ACTION_DOWN, 0, 130, 150);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 130, 150, 170, 150);
		touch(MotionEvent.ACTION_MOVE, 50, 110, 150, 190, 150);
		assertEquals(2, sticker.getScaleX(), 0.01);
		assertEquals(2, sticker.getScaleY(), 0.01);
		assertEquals(150, sticker.getCenterX(), 0.01);
		assertEquals(0, sticker.getAngle(), 0.001);
	}

	@Test
	public void aShortTapReportsTheItemAndADragDoesNot() {
		final Object[] tapped = new Object[2];
		// The first report goes to slot 0 and any later one to slot 1, so slot 1 stays null unless
		// the drag is reported.
		view.setOnTapListener((obj, p) -> tapped[tapped[0] == null ? 0 : 1] = obj);
		touch(MotionEvent.ACTION_DOWN, 0, 150, 150);
		// An up after 80 ms and 1 px of movement counts as a tap on the sticker under the finger.
		touch(MotionEvent.ACTION_UP, 80, 151, 150);
		assertSame(sticker, tapped[0]);
		touch(MotionEvent.ACTION_DOWN, 0, 150, 150);
		touch(MotionEvent.ACTION_MOVE, 50, 250, 150);
		touch(MotionEvent.ACTION_UP, 80, 250, 150);
		assertEquals(null, tapped[1]);
	}

	@Test
	public void aTapOnAnAddPhotoButtonReportsThatButton() {
		FrameItem frame = new FrameItem();
		frame.setWidth(400);
		frame.setHeight(600);
		frame.setRects(Arrays.asList(new Rect(0, 0, 100, 100), new Rect(200, 300, 300, 400)));
		Circle first = new Circle(), second = new Circle();
		first.setCenterX(50);
		first.setCenterY(50);
		second.setCenterX(250);
		second.setCenterY(350);
		frame.setCircles(Arrays.asList(first, second));
		// This is static state the view reads. The frame lists two button places, each with one
		// rect and one circle.
		EditScreen.currentFrame = frame;
		BitmapUtils.ratio = 1;
		final int[] clicked = new int[2];
		view.setOnButtonClickListener((group, index) -> { clicked[0] = group; clicked[1] = index; });
		view.setButtonGroup(7, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), null);
		// a frame taller than the view: fitted to its width, cropped top and bottom, in both places
		view.setBackgroundBitmap(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888));
		// Scaling 300x600 by 400/300 to the view's width gives 400x800. Centred in 600 px, it
		// overhangs 100 px above and below.
		assertEquals(new Rect(0, -100, 400, 700), view.clipRect);
		view.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
		assertEquals(new Rect(0, -100, 400, 700), view.clipRect);
		// A down alone, with no up, is enough to report the button as group 7, index 2.
		touch(MotionEvent.ACTION_DOWN, 0, 250, 250);
		assertEquals(7, clicked[0]);
		assertEquals(2, clicked[1]);
	}

	@Test
	public void freeHandModeDrawsAStrokeWithTheChosenBrush() {
		LineBrush brush = new LineBrush();
		brush.setColor(Color.RED);
		brush.setSize(12);
		view.setDrawingObject(brush);
		view.setFreHandDrawMode(true);
		touch(MotionEvent.ACTION_DOWN, 0, 20, 400);
		touch(MotionEvent.ACTION_MOVE, 20, 200, 400);
		touch(MotionEvent.ACTION_MOVE, 40, 380, 400);
		touch(MotionEvent.ACTION_UP, 60, 380, 400);
		Bitmap out = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(out));
		// The 12 px red stroke runs along y = 400, so x = 150 on it is red. A point 20 px below,
		// past half the stroke's width, is still transparent 0.
		assertEquals(Color.RED, out.getPixel(150, 400));
		assertEquals(0, out.getPixel(150, 420));
		// the sticker did not move
		assertEquals(150, sticker.getCenterX(), 0.01);
	}

	@Test
	public void aSnapshotTakenBeforeABackgroundIsSetDrawsOn() {
		// With overlays hidden and no background set yet, saving a snapshot and then drawing must
		// leave clipRect at the full 400x600 view.
		view.overlaysHidden = true;
		view.saveSnapshot();
		view.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
		assertEquals(new Rect(0, 0, 400, 600), view.clipRect);
	}

	@Test
	public void theSelectedStickerItselfIsPlacedAndATextItemIsNotCastToAPhoto() {
		// The text item goes first in the list, so placing must skip it. The sticker's corner
		// moves to (30, 40), which puts its centre at (80, 90).
		view.getImages().add(0, new TextOverImageSticker(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), activity.getResources()));
		view.placeSticker(activity, false, new int[] { 30, 40 });
		assertEquals(80, sticker.getCenterX(), 0.01);
		assertEquals(90, sticker.getCenterY(), 0.01);
	}
}
