/*
 * Drives the frame picker screen by paging with onNext and tapping the pager. Each test checks
 * which activity it starts and with which extras in portrait, collage and blend modes, then checks
 * the page kept across a pause and the adapter's refresh. The static FrameLayouts.loadedUris is
 * cleared before each test because screens from earlier tests are never destroyed.
 */
package com.km.palacephotoframes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.km.palacephotoframes.frames.FrameLayouts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FrameSelectionScreenTest {

	@Before
	public void noScreenLeftFromAnotherTest() {
		// onDestroy empties this list, and the tests do not destroy their screens
		FrameLayouts.loadedUris.clear();
	}

	private ActivityController<FrameSelectionScreen> open(boolean collage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameSelectionScreen.class);
		intent.putExtra("isCollage", collage);
		// setup takes the activity through creation to a resumed, visible state.
		return Robolectric.buildActivity(FrameSelectionScreen.class, intent).setup();
	}

	/** Steps to the page with next/previous and taps it; returns the editor it opened. */
	private Intent choose(FrameSelectionScreen screen, int page) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		// Only ever steps forward, and the tests call it with pages ahead of the current one, such
		// as 4 then 5.
		while (pager.getCurrentItem() != page)
			screen.onNext(null);
		// Tapping the pager opens the current page's frame; running the looper lets any posted
		// start happen before the started intent is read.
		pager.performClick();
		shadowOf(getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void aPortraitFrameOpensEditScreenAndALandscapeOneEditLandscapeScreen() {
		FrameSelectionScreen screen = open(false).get();
		// Page 4 is a portrait frame and page 5 a landscape one, and each editor gets its page as
		// frameindex.
		Intent portrait = choose(screen, 4);
		assertEquals(EditScreen.class.getName(), portrait.getComponent().getClassName());
		assertEquals(4, portrait.getIntExtra("frameindex", -1));
		Intent landscape = choose(screen, 5);
		assertEquals(EditLandscapeScreen.class.getName(), landscape.getComponent().getClassName());
		assertEquals(5, landscape.getIntExtra("frameindex", -1));
		// The default true means false can only come from an extra that was actually set.
		assertEquals(false, landscape.getBooleanExtra("isCollage", true));
	}

	@Test
	public void inCollageModeTheEditorIsToldSo() {
		// In collage mode, page 0 opens the landscape editor with the collage flag set.
		Intent editor = choose(open(true).get(), 0);
		assertEquals(EditLandscapeScreen.class.getName(), editor.getComponent().getClassName());
		assertEquals(true, editor.getBooleanExtra("isCollage", false));
	}

	@Test
	public void inBlendModeAFrameOpensTheBlendScreenAndTheSearchKeepsTheMode() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameSelectionScreen.class);
		intent.putExtra("blend_photo", true);
		FrameSelectionScreen screen = Robolectric.buildActivity(FrameSelectionScreen.class, intent).setup().get();
		Intent blend = choose(screen, 3);
		// In blend mode, a frame opens the smart-blend StickerActivity rather than an editor,
		// still with the page as frameindex.
		assertEquals(com.km.palacephotoframes.smartblend.StickerActivity.class.getName(), blend.getComponent().getClassName());
		assertEquals(3, blend.getIntExtra("frameindex", -1));
		screen.findViewById(R.id.btnFlickerSearch).performClick();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(com.km.palacephotoframes.flickr.FlickrActivity.class.getName(), search.getComponent().getClassName());
		// The search screen is told about blend mode too, so a searched photo stays in that mode.
		assertEquals(true, search.getBooleanExtra("blend_photo", false));
	}

	@Test
	public void aPauseWithoutOpeningAFrameKeepsThePage() {
		ActivityController<FrameSelectionScreen> controller = open(false);
		FrameSelectionScreen screen = controller.get();
		// Two steps reach page 2, and pause then resume must leave the pager there.
		screen.onNext(null);
		screen.onNext(null);
		controller.pause().resume();
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void refreshRedrawsThePages() {
		FrameSelectionScreen screen = open(false).get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		// After refresh, the first page's old view is no longer a child and the pager holds two
		// children again, so the pages were rebuilt.
		View shown = pager.getChildAt(0);
		screen.frameAdapter.refresh();
		assertEquals(-1, pager.indexOfChild(shown));
		assertEquals(2, pager.getChildCount());
	}
}
