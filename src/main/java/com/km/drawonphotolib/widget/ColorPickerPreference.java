/*
 * Holds a color as an int-valued preference and paints it as the background of the widget box view
 * each time the row is bound. The starting value comes either from persisted storage or from the
 * XML default, which is read as an integer and is 0 when absent. When the preference is not
 * persistent, the color survives instance-state saves inside SavedState. Restoring from that state
 * calls notifyChanged so the box is repainted.
 */
package com.km.drawonphotolib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.km.drawonphotolib.R;

/**
 * A preference that stores a color and shows it in its widget box.
 */
public class ColorPickerPreference extends Preference {

	/**
	 * Packed ARGB color, written by the restore and initial-value paths and read by onBindView.
	 */
	int color;

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		View colorLayout = view
				.findViewById(R.id.ambilwarna_pref_widget_box);
		// The widget box is optional in the row layout; when it is absent, nothing is painted.
		if (colorLayout != null) {
			colorLayout.setBackgroundColor(color);
		}
	}

	@Override
	protected void onClick() {
	}

	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {
		return ta.getInteger(index, 0);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only states built by onSaveInstanceState carry a color, so any other state goes straight
		// to the superclass.
		if (!state.getClass().equals(SavedState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		this.color = myState.color;
		// Triggers a rebind, so onBindView repaints the box with the restored color.
		notifyChanged();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		// A persistent preference gets its color back from storage in onSetInitialValue, so only
		// the superclass state is kept.
		if (this.isPersistent()) {
			// No need to save instance state since it's persistent
			return superState;
		}

		// Save the instance state
		final SavedState myState = new SavedState(superState);
		myState.color = this.color;
		return myState;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {
		// On restore, getPersistedInt falls back to the field's current value, which is 0 on a
		// fresh instance.
		if (restorePersistedValue) {
			// Restore existing state
			this.color = this.getPersistedInt(this.color);
		} else {
			// Set default state from the XML attribute
			this.color = (Integer) defaultValue;
			persistInt(this.color);
		}
	}

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static class SavedState extends BaseSavedState {
		int color;

		/**
		 * Reads in the same order writeToParcel writes: superclass data first, then the color int.
		 */
		public SavedState(Parcel source) {
			super(source);
			this.color = source.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(color);
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
	}

}
