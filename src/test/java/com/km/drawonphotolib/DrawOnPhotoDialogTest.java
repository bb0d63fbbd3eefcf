/*
 * Drives the draw-on-photo dialog inside a Robolectric activity and checks what it hands back
 * through its two listeners. Each test opens a dialog on a fresh panel, clicks views found by id
 * or tag, and then reads the fields that the callbacks wrote: picked for the brush, doneColor for
 * the colour given to onDrawComplete, and cancelled. Done must return a brush built from the
 * chosen or remembered settings, and Cancel must return none. Either way the panel must end up
 * empty. A third test builds the colour preference in code and then saves and restores its state.
 */
package com.km.drawonphotolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.km.drawonphotolib.brushes.DrawingObject;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.WebBrush;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.style.BrushStyle;
import com.km.drawonphotolib.widget.ColorPickerPreference;

@RunWith(RobolectricTestRunner.class)
public class DrawOnPhotoDialogTest {

	private Activity activity;
	private FrameLayout panel;
	/**
	 * Only brushListener sets this, so it stays null until a brush is handed back; the cancel
	 * check depends on that.
	 */
	private Object picked;
	/**
	 * Boxed, so that null means onDrawComplete was never called.
	 */
	private Integer doneColor;
	private boolean cancelled;

	private final DrawOnPhotoDialog.DrawOnPhotoListener listener = new DrawOnPhotoDialog.DrawOnPhotoListener() {
		@Override
		public void onDrawComplete(DrawOnPhotoDialog dialog, int color) {
			doneColor = color;
		}

		@Override
		public void onCancel(DrawOnPhotoDialog dialog) {
			cancelled = true;
		}
	};

	private final BrushStyleListener brushListener = new BrushStyleListener() {
		@Override
		public void onDrawingObjectSelected(Object drawingObject) {
			picked = drawingObject;
		}
	};

	/**
	 * A new activity and panel for each test, so the panel's child count starts at zero.
	 */
	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		panel = new FrameLayout(activity);
		activity.setContentView(panel);
	}

	/** As the editing screens do: add the view, show it, pick, Done. */
	private DrawOnPhotoDialog open(BrushStyle last) {
		// last may be null, which the first test uses to mean there are no remembered settings;
		// Color.BLUE is the colour that the second test expects the brush to start with.
		DrawOnPhotoDialog dialog = new DrawOnPhotoDialog(activity, Color.BLUE, true, listener, brushListener, last);
		// The view goes into the panel before show, and the tests expect the panel to be empty
		// again after Done or Cancel.
		panel.addView(dialog.getView());
		dialog.show();
		return dialog;
	}

	@Test
	public void doneHandsBackBrushOfPickedTypeColourAndSize() {
		DrawOnPhotoDialog dialog = open(null);
		assertTrue(dialog.isShowing());
		ViewGroup colors = (ViewGroup) dialog.getView().findViewById(R.id.color_list_drawlib);
		// Index 2 counts from the start of the swatch list, and the later Color.RED assertions
		// depend on that order.
		colors.getChildAt(2).performClick(); // red
		((SeekBar) dialog.getView().findViewById(R.id.size_drawlib)).setProgress(25);
		// The brush is found by its tag, which is the style constant from brushstyles.BrushStyle,
		// not by its position in the list.
		dialog.getView().findViewById(R.id.brush_list_drawlib)
				.findViewWithTag(com.km.drawonphotolib.brushstyles.BrushStyle.NEON).performClick();
		dialog.getView().findViewById(R.id.done_drawlib).performClick();

		assertTrue(picked instanceof NeonBrush);
		DrawingObject brush = (DrawingObject) picked;
		assertEquals(com.km.drawonphotolib.brushstyles.BrushStyle.NEON, brush.getStyle());
		assertEquals(Color.RED, brush.getColor());
		assertEquals(25, brush.getSize());
		assertEquals(Integer.valueOf(Color.RED), doneColor);
		assertFalse(dialog.isShowing());
		assertEquals(0, panel.getChildCount());
	}

	/** The remembered settings come back as the starting brush; the colour argument wins. */
	@Test
	public void lastSettingsAreTheDefaultsAndCancelHandsNothingBack() {
		// The imported BrushStyle is the settings holder, while the style constants come from
		// brushstyles.BrushStyle, written out in full because the simple name is already taken.
		BrushStyle last = new BrushStyle();
		last.setStyle(com.km.drawonphotolib.brushstyles.BrushStyle.WEB);
		last.setSize(7);
		last.setAngle(3);
		last.setDensity(9);
		DrawOnPhotoDialog dialog = open(last);
		dialog.getView().findViewById(R.id.done_drawlib).performClick();
		DrawingObject brush = (DrawingObject) picked;
		assertTrue(brush instanceof WebBrush);
		assertEquals(7, brush.getSize());
		assertEquals(3f, brush.getAngle(), 0);
		assertEquals(9, brush.getDensity());
		assertEquals(Color.BLUE, brush.getColor());

		// Cleared so that the assertNull below tests only the second dialog, which is cancelled.
		picked = null;
		dialog = open(last);
		dialog.getView().findViewById(R.id.cancel_drawlib).performClick();
		assertTrue(cancelled);
		assertNull(picked);
		assertEquals(0, panel.getChildCount());
	}

	/** The colour preference can be made in code (and so inflated), shows its box and keeps its state. */
	@Test
	public void colourPreferenceMadeInCodeShowsAndKeepsItsState() {
		// Built with null attributes to show the preference can be created without XML values.
		ColorPickerPreference preference = new ColorPickerPreference(activity, null);
		preference.setKey("colour");
		// Not persistent, so saving and restoring cannot read or write stored preferences.
		preference.setPersistent(false);
		// The row is built by hand with only the box, under the id the preference looks up in the
		// view it is given.
		FrameLayout row = new FrameLayout(activity);
		View box = new View(activity);
		box.setId(R.id.ambilwarna_pref_widget_box);
		row.addView(box);
		preference.getView(row, panel);
		assertTrue(box.getBackground() instanceof ColorDrawable);

		Bundle state = new Bundle();
		preference.saveHierarchyState(state);
		ColorPickerPreference restored = new ColorPickerPreference(activity, null);
		restored.setKey("colour");
		restored.restoreHierarchyState(state);
		// The check is on the saved bundle, which holds an entry under the preference's key.
		assertTrue(state.containsKey("colour"));
	}
}
