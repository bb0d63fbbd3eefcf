/*
 * Static helpers the editor tests share for acting as the user and the pickers and for reading
 * back results. waitUntil keeps a test in step with the screens, which work on AsyncTask's serial
 * executor and post their results to the main looper: each round queues a marker task, waits for
 * it, then drains the looper. touch and tap send synthetic MotionEvents, and answer replies to the
 * last started-for-result request. capture, savedJpegs and countNear read back what was drawn or
 * saved.
 */
package com.km.palacephotoframes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the editor tests do as the user and the pickers would. */
class EditorDriver {

	/**
	 * Lets the queued AsyncTasks finish their background work, then runs their results on the main
	 * looper, until done holds.
	 */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 50 rounds, each waiting up to 30 seconds for the executor, before the test
		// fails.
		for (int i = 0; i < 50; i++) {
			CountDownLatch finished = new CountDownLatch(1);
			// The serial executor runs tasks in order, so when this marker runs, every task queued
			// before it has finished.
			AsyncTask.SERIAL_EXECUTOR.execute(finished::countDown);
			assertTrue(finished.await(30, TimeUnit.SECONDS));
			// Running the looper delivers posted results, which may queue new background tasks;
			// that is why one round may not be enough.
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
		}
		fail("timed out");
	}

	static String writePhoto(String name, int color, int w, int h) throws Exception {
		// The PNG goes into the app's cache folder as name plus .png, and its absolute path is
		// returned.
		return TestPhotos.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png").getAbsoluteFile(),
				color, w, h);
	}

	static Bitmap capture(View view) {
		// The view must already have a size, since createBitmap rejects a zero width or height.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	static void touch(View view, long down, int action, float x, float y) {
		// Every event of one gesture shares the down time given; the event time is now and no meta
		// keys are set.
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	static void tap(View view, RectF where) {
		long down = SystemClock.uptimeMillis();
		// A down and an up at the same centre point with no move in between, so the view sees a
		// tap.
		touch(view, down, MotionEvent.ACTION_DOWN, where.centerX(), where.centerY());
		touch(view, down, MotionEvent.ACTION_UP, where.centerX(), where.centerY());
	}

	/** Presses, moves on and releases the sticker button, then checks that one sticker picker, and only one, was started. */
	static void assertOneTapStartsOneStickerPicker(Activity editor, View stickers) {
		// All three events use down time 0 and the point (1, 1).
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			touch(stickers, 0, action, 1, 1);
		assertEquals(StickerCategoryActivity.class.getName(),
				shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// A second poll must find nothing, so the gesture started the picker only once.
		assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());
	}

	/** Answers the activity's last request the way the picker or text screen does. */
	static Intent answer(Activity activity, Class<?> expected, Intent data) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The actual class name is the failure message, so a wrong picker is named in the report.
		assertTrue(request.intent.getComponent().getClassName(), request.intent.getComponent().getClassName().equals(expected.getName()));
		// Every answer is RESULT_OK with the given data.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
		return request.intent;
	}

	static List<File> savedJpegs() {
		List<File> found = new ArrayList<File>();
		File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				RuntimeEnvironment.getApplication().getString(R.string.camera_dir));
		// Looks in the app's DCIM folder named by camera_dir and in Pictures; a folder that does
		// not exist lists as null and is skipped.
		for (File dir : new File[] { dcim, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) }) {
			File[] files = dir.listFiles();
			if (files != null)
				for (File f : files)
					if (f.getName().endsWith(".jpg"))
						found.add(f);
		}
		return found;
	}

	/** Pixels within a JPEG's error of the colour. */
	static int countNear(Bitmap b, int color) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++) {
				int p = b.getPixel(x, y);
				// Each channel must differ by less than 40; for example, (20, 10, 230) counts as
				// blue, since it differs from (0, 0, 255) by 20, 10 and 25.
				if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
						&& Math.abs(Color.blue(p) - Color.blue(color)) < 40)
					n++;
			}
		return n;
	}
}
