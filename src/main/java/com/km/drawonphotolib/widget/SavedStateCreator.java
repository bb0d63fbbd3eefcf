/*
 * Acts as the Parcelable.Creator for ColorPickerPreference.SavedState. It hands each Parcel to
 * SavedState's Parcel constructor, and newArray returns an array of the requested length with
 * every element null.
 */
package com.km.drawonphotolib.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ColorPickerPreference's saved colour state from a Parcel.
 */
class SavedStateCreator implements Parcelable.Creator<ColorPickerPreference.SavedState> {

	@Override
	public ColorPickerPreference.SavedState createFromParcel(Parcel in) {
		return new ColorPickerPreference.SavedState(in);
	}

	@Override
	public ColorPickerPreference.SavedState[] newArray(int size) {
		return new ColorPickerPreference.SavedState[size];
	}
}
