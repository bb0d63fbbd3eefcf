/*
 * Tests DrawViewLandScape under Robolectric. It adds sticker items, places them with placeSticker
 * and sends hand-built multi-pointer touch events, then reads each sticker's centre, scale and
 * angle.
 */
package com.km.palacephotoframes.textoverimageview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.km.palacephotoframes.multitouch.ImageItem;
import com.km.palacephotoframes.multitouch.StickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DrawViewLandScape as EditLandscapeScreen uses it: a sticker pinched with two fingers. */
@RunWith(RobolectricTestRunner.class)
public class DrawViewLandScapeTest {

	/**
	 * Builds one event with a pointer per x,y pair, with ids 0 to n-1. Halving the length drops an
	 * odd last value, and the down time 0 and event time 10 are fixed.
	 */
	private static MotionEvent event(int action, float... xy) {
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
		return MotionEvent.obtain(0, 10, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void twoFingersTurningAndMovingApartScaleAndTurnTheSticker() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DrawViewLandScape view = new DrawViewLandScape(activity);
		view.layout(0, 0, 600, 400);
		StickerItem sticker = new StickerItem(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888),
				activity.getResources());
		view.addImage(sticker);
		// The 100x100 sticker's corner goes to (250, 150), so its centre is (300, 200), which is
		// the midpoint the two fingers keep below.
		view.placeSticker(activity, true, new int[] { 250, 150 });
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 260, 200));
		// Pointer index 1 sits in the index bits of the action, which marks the second finger
		// going down.
		view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				260, 200, 340, 200));
		// the fingers' line turns a quarter and grows from 80 to 160 px about the same centre
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 120, 300, 280));
		// The finger spacing goes from 80 to 160, giving scale 2. Horizontal to vertical is a
		// quarter turn, read as 0.25. The midpoint (300, 200) is unchanged, so the centre is too.
		assertEquals(2, sticker.getScaleX(), 0.01);
		assertEquals(0.25, sticker.getAngle(), 0.001);
		assertEquals(300, sticker.getCenterX(), 0.01);
		assertEquals(200, sticker.getCenterY(), 0.01);
	}

	@Test
	public void placingMovesTheLastStickerItselfAndStopsAtASelectedPhotoWithNoItemCastToAnotherType() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DrawViewLandScape view = new DrawViewLandScape(activity);
		Bitmap square = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		ImageItem photo = new ImageItem(square, activity.getResources());
		StickerItem sticker = new StickerItem(square, activity.getResources());
		view.addImage(photo);
		view.addImage(new TextOverImageSticker(square, activity.getResources()));
		view.addImage(sticker);
		// With the flag false, the 20x20 sticker added last gets its corner at (30, 40) and its
		// centre at (40, 50). The text sticker before it must be passed over without a failing
		// cast.
		view.placeSticker(activity, false, new int[] { 30, 40 });
		assertEquals(40, sticker.getCenterX(), 0.01);
		assertEquals(50, sticker.getCenterY(), 0.01);
		// a placed photo is the selected item, and a photo is not moved
		photo.fitTo(activity.getResources(), new RectF(0, 0, 20, 20));
		view.placeSticker(activity, false, new int[] { 60, 70 });
		assertEquals(40, sticker.getCenterX(), 0.01);
	}
}
