/*
 * Finds the launcher activity by asking the package manager for this package's MAIN/LAUNCHER
 * entry, then starts it. The test checks that its eight buttons each start the expected screen
 * with the expected mode extras, and that back finishes it. Button labels are printed as each one
 * is pressed.
 */
package com.km.palacephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.Button;

import com.km.palacephotoframes.cutpaste.util.utils.CutPasteFrames;
import com.km.palacephotoframes.designerframe.FrameSelectionForDesignerFrame;
import com.km.palacephotoframes.fbcover.FacebookCoverActivity;
import com.km.palacephotoframes.lwp.WallpaperMainActivity;
import com.km.palacephotoframes.shapecollagescreen.FrameSelectionForShapeCollageScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's start: the manifest's launcher activity comes up and each of its buttons opens its job's screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherShowsEightButtonsAndEachOpensItsScreen() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// Exactly one activity in this package answers the launcher intent, and its class is
		// loaded by name from that entry.
		assertEquals(1, launchers.size());
		assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(launcher).setup().get();

		// The button row is found as the parent of the photo frames button, and it must hold eight
		// children.
		ViewGroup buttons = (ViewGroup) ((Button) main.findViewById(R.id.btnPhotoFrames)).getParent();
		assertEquals(8, buttons.getChildCount());
		// The bottom ad container holds no views.
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.adViewBottom)).getChildCount());
		System.out.println("Main screen (" + launcher.getSimpleName() + "):");

		// The order follows the buttons. The first three all open FrameSelectionScreen, and only
		// their extras tell them apart.
		Class<?>[] opened = { FrameSelectionScreen.class, FrameSelectionScreen.class, FrameSelectionScreen.class, CutPasteFrames.class,
				FrameSelectionForDesignerFrame.class, FrameSelectionForShapeCollageScreen.class, WallpaperMainActivity.class,
				FacebookCoverActivity.class };
		for (int i = 0; i < opened.length; i++) {
			Button button = (Button) buttons.getChildAt(i);
			System.out.println("  [" + button.getText() + "]");
			button.performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(opened[i].getName(), started.getComponent().getClassName());
			if (i < 2) {
				// The default is always the opposite of the expected value, so each check passes
				// only when isCollage was really set: false for button 0, true for button 1.
				assertEquals(i == 1, started.getBooleanExtra("isCollage", !(i == 1)));
			}
			if (i == 2) {
				assertTrue(started.getBooleanExtra("blend_photo", false));
			}
			if (i == 5) {
				assertTrue(started.getBooleanExtra("isShapeCollage", false));
			}
		}

		// Back on the main screen finishes it.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
