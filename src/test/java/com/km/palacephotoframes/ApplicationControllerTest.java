/*
 * Checks that Robolectric starts the manifest's application class, and that the Universal Image
 * Loader singleton is initialised by then, as the sticker test's loadImageSync calls need.
 */
package com.km.palacephotoframes;

import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationControllerTest {

	@Test
	public void manifestApplicationStartsAndInitialisesTheImageLoader() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
