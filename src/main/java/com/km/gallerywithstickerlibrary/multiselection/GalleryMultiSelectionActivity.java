/*
 * Reuses GalleryTabActivity's folder scan and thumbnail adapter, with a toggling selection capped
 * at maxSelection. The selected list is shared with the adapter, which is why each tap calls
 * notifyDataSetChanged.
 */
package com.km.gallerywithstickerlibrary.multiselection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.R;

import java.util.ArrayList;

/**
 * Lets the user pick up to MAX_SELECTION photos from the device's DCIM and Pictures folders; Done
 * returns RESULT_OK with their paths, in the order picked, as the "arrayImage" string list.
 */
public class GalleryMultiSelectionActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ArrayList<String> photos;
	/**
	 * This list keeps the paths in the order they were picked. The adapter marks thumbnails from
	 * it, and Done returns it as is.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private int maxSelection;
	private GalleryTabActivity.ThumbAdapter adapter;
	private Button doneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickers_gallery);
		((TextView) findViewById(R.id.pickers_title)).setText(getIntent().getStringExtra(GalleryExtras.EXTRA_TITLE));
		// FacebookCoverActivity, the only caller, asks for 10.
		maxSelection = getIntent().getIntExtra(GalleryExtras.MAX_SELECTION, 10);
		photos = GalleryTabActivity.listPhotos();
		adapter = new GalleryTabActivity.ThumbAdapter(this, photos, "file://", selected);
		GridView grid = (GridView) findViewById(R.id.pickers_grid);
		grid.setEmptyView(findViewById(R.id.pickers_empty));
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		doneButton = (Button) findViewById(R.id.pickers_done);
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setOnClickListener(this);
		// Sets the button's count label before any tap.
		showCount();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = photos.get(position);
		// remove returns true when the path was already picked, which turns a second tap into an
		// unpick. A new pick is only added below the limit. With the limit at 10, the eleventh
		// pick shows a toast instead, and a limit of 0 or less blocks every pick.
		if (!selected.remove(path)) {
			if (selected.size() < maxSelection) {
				selected.add(path);
			} else {
				Toast.makeText(this, getString(R.string.pickers_max_reached, maxSelection), Toast.LENGTH_SHORT).show();
			}
		}
		// Redraws the marks and then the count after each tap.
		adapter.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onClick(View v) {
		Intent result = new Intent();
		// Done returns the list even when nothing is picked.
		result.putStringArrayListExtra("arrayImage", selected);
		setResult(RESULT_OK, result);
		finish();
	}

	private void showCount() {
		doneButton.setText(getString(R.string.pickers_done_count, selected.size(), maxSelection));
	}
}
