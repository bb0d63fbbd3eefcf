/*
 * Runs TextArtLibActivity under Robolectric the way the edit screen starts it. Each test clicks
 * its tabs, colour and texture grids, font list and colour picker dialog, then checks the text
 * view's colour, typeface, shader or shadow. One test also decodes the PNG whose path comes back
 * in the result extra "textimgurl" and counts the pixels in the picked colour. Dialog results are
 * checked only after idling the main looper.
 */
package com.km.textartlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.km.colorpickerview.picker.ColorPicker;
import com.km.palacephotoframes.R;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics mode draws real pixels, which both the PNG pixel count and the colour picked by
 * touch depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextArtLibActivityTest {

	/** The intent EditScreen builds for its "add text" button. */
	private TextArtLibActivity startAsEditScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextArtLibActivity.class);
		intent.putExtra(TextArtExtras.KEY_FLAG, false);
		intent.putExtra(TextArtExtras.KEY_FLAG, false);
		// These extras give the activity a texture, a button icon and a background, all of them
		// drawables of the app.
		intent.putExtra(TextArtExtras.KEY_TEXTURE, R.drawable.palaceframe1);
		intent.putExtra(TextArtExtras.KEY_BUTTON_ICON, R.drawable.thumb);
		intent.putExtra(TextArtExtras.KEY_BACKGROUND, R.drawable.bg_main);
		// visible() attaches the window and lays it out, so the views have sizes when they are
		// clicked or measured.
		return Robolectric.buildActivity(TextArtLibActivity.class, intent).setup().visible().get();
	}

	@Test
	public void typedTextInPickedColourAndFontComesBackAsPng() throws Exception {
		TextArtLibActivity activity = startAsEditScreen();
		((EditText) activity.findViewById(R.id.textart_input)).setText("Hello");
		activity.findViewById(R.id.textart_tab_3).performClick();
		GridView colors = (GridView) activity.findViewById(R.id.textart_colors);
		// item 0 opens the picker, item 3 is the third colour of the list
		colors.performItemClick(null, 3, 3);
		int red = Color.parseColor(activity.colorCodes[2]);
		assertEquals(red, activity.textView.getCurrentTextColor());
		activity.findViewById(R.id.textart_tab_2).performClick();
		ListView fonts = (ListView) activity.findViewById(R.id.textart_fonts);
		// The view for row 1 comes straight from the adapter and is clicked. assertSame then needs
		// TypefaceLoader to hand back the same Typewriter.ttf instance both times.
		fonts.getAdapter().getView(1, null, fonts).performClick();
		assertNotNull(activity.textView.getTypeface());
		assertSame(TypefaceLoader.getTypeface(activity, "Typewriter.ttf"), activity.textView.getTypeface());

		activity.findViewById(R.id.textart_done).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String path = shadowOf(activity).getResultIntent().getStringExtra("textimgurl");
		// decodeStream, as decodeFile's close needs java.io opened to Robolectric on this JDK
		FileInputStream in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (bitmap.getPixel(x, y) == red)
					count++;
		// Only pixels exactly equal to the picked colour count, which leaves out anti-aliased
		// edges. More than 50 such pixels shows the text was drawn in that colour.
		assertTrue("pixels of the picked colour: " + count, count > 50);
	}

	@Test
	public void pickingAShadowColourShowsItAndKeepsTheTextFill() {
		TextArtLibActivity activity = startAsEditScreen();
		activity.findViewById(R.id.textart_tab_3).performClick();
		GridView textures = (GridView) activity.findViewById(R.id.textart_textures);
		// Texture 0 sets a shader on the text paint. Its identity is kept to check that later
		// colour picks leave it in place.
		textures.performItemClick(null, 0, 0);
		Shader texture = activity.textView.getPaint().getShader();
		assertNotNull(texture);
		activity.findViewById(R.id.textart_tab_5).performClick();
		((SeekBar) activity.findViewById(R.id.textart_shadow_alpha)).setProgress(255);
		int red = Color.parseColor(activity.colorCodes[2]);
		// cell 3 of the shadow colours is the third colour of the list
		activity.findViewById(R.id.textart_shadow_colors).findViewById(3).performClick();
		assertEquals(red, activity.textView.getShadowColor());
		assertSame(texture, activity.textView.getPaint().getShader());

		// cell 0 opens the picker, which starts at the shadow colour; OK keeps it and the fill
		activity.findViewById(R.id.textart_shadow_colors).findViewById(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the dialog's button before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(red, activity.textView.getShadowColor());
		assertSame(texture, activity.textView.getPaint().getShader());
	}


	@Test
	public void textColourPickedByTouchingThePickerColoursTheText() {
		TextArtLibActivity activity = startAsEditScreen();
		activity.findViewById(R.id.textart_tab_3).performClick();
		((GridView) activity.findViewById(R.id.textart_colors)).performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Idling lets the dialog show and lay out, so the picker has a width and a height.
		shadowOf(Looper.getMainLooper()).idle();
		ColorPicker picker = findPicker(dialog.getWindow().getDecorView());
		float d = activity.getResources().getDisplayMetrics().density;
		// Picker geometry is in dp scaled by density. The hue bar's line is 23 dp from the right
		// edge and runs from 8 dp below the top to 52 dp above the bottom.
		float hueX = picker.getWidth() - 23 * d, barTop = 8 * d, barBottom = picker.getHeight() - 52 * d;
		// two thirds of the way down the hue bar is green; the square's top right corner is its full colour
		touch(picker, hueX, barTop + (barBottom - barTop) * 2 / 3);
		// This touch is one pixel inside the square's right edge, which is 46 dp from the picker's
		// edge, and one pixel below the bar's top.
		touch(picker, picker.getWidth() - 46 * d - 1, barTop + 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int color = activity.textView.getCurrentTextColor();
		// Testing for green near 255 and red and blue near 0 allows for rounding of the touched
		// position.
		assertTrue(Color.green(color) > 247);
		assertTrue(Color.red(color) < 8 && Color.blue(color) < 8);
	}

	/**
	 * A down and an up at one point with the same time make a tap.
	 */
	private static void touch(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Searches depth-first over children in order and returns the first ColorPicker found, or null
	 * if there is none.
	 */
	private static ColorPicker findPicker(View view) {
		if (view instanceof ColorPicker)
			return (ColorPicker) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ColorPicker picker = findPicker(((ViewGroup) view).getChildAt(i));
				if (picker != null)
					return picker;
			}
		return null;
	}
}
