/*
 * Uses one grid in two modes, tracked by category. At -1 it lists the categories with the first
 * sticker of each as the cover. Otherwise it lists that category's stickers through ThumbAdapter,
 * and taps toggle them in one selection that is kept across categories. Back, from the button or
 * the device, returns from a sticker list to the categories before it leaves the activity.
 */
package com.km.gallerywithstickerlibrary.sticker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the bundled sticker categories; the user opens one, taps stickers to mark them (in any
 * number of categories) and Done returns RESULT_OK with their "drawable://" URIs, which the image
 * loader's loadImageSync opens, as the "StickerpathList" string list. Extras in: "back_button" and
 * "done_button" (drawable ids for the top bar) and "top_bar" (a colour resource for its background).
 */
public class StickerCategoryActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/** The stickers of each category, in the order of R.array.pickers_sticker_categories. */
	private static final int[][] STICKERS = {
			{ R.drawable.pickers_sticker_circle_red, R.drawable.pickers_sticker_circle_green, R.drawable.pickers_sticker_circle_blue },
			{ R.drawable.pickers_sticker_star_yellow, R.drawable.pickers_sticker_star_pink, R.drawable.pickers_sticker_star_purple },
			{ R.drawable.pickers_sticker_square_teal, R.drawable.pickers_sticker_square_orange, R.drawable.pickers_sticker_square_brown } };

	/**
	 * This list is not cleared when switching categories, so picks from several categories add up.
	 * The sticker adapter marks thumbnails from it.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private String[] categoryNames;
	private GridView grid;
	private TextView title;
	/** The open category, or -1 while the categories are shown. */
	private int category = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickers_sticker_category);
		Intent intent = getIntent();
		// "top_bar" holds a colour resource id, which is resolved to a colour here, not a colour
		// value.
		findViewById(R.id.pickers_top_bar).setBackgroundColor(getResources().getColor(intent.getIntExtra("top_bar", R.color.pickers_top_bar)));
		ImageButton back = (ImageButton) findViewById(R.id.pickers_back);
		back.setImageResource(intent.getIntExtra("back_button", android.R.drawable.ic_menu_revert));
		back.setOnClickListener(this);
		ImageButton done = (ImageButton) findViewById(R.id.pickers_done);
		done.setImageResource(intent.getIntExtra("done_button", android.R.drawable.checkbox_on_background));
		done.setOnClickListener(this);
		title = (TextView) findViewById(R.id.pickers_title);
		// There must be no more names than rows in STICKERS, because showCategories reads
		// STICKERS[i][0] for each name.
		categoryNames = getResources().getStringArray(R.array.pickers_sticker_categories);
		grid = (GridView) findViewById(R.id.pickers_grid);
		grid.setOnItemClickListener(this);
		showCategories();
	}

	private void showCategories() {
		// Resetting the mode first makes the next tap open a category.
		category = -1;
		title.setText(R.string.pickers_stickers);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < categoryNames.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			// The cover is an Integer drawable id, which SimpleAdapter sets as the ImageView's
			// image.
			row.put("cover", STICKERS[i][0]);
			row.put("name", categoryNames[i]);
			rows.add(row);
		}
		grid.setAdapter(new SimpleAdapter(this, rows, R.layout.pickers_category_item, new String[] { "cover", "name" },
				new int[] { R.id.pickers_thumb, R.id.pickers_name }));
	}

	private void showStickers(int position) {
		category = position;
		title.setText(categoryNames[position]);
		List<String> uris = new ArrayList<String>();
		for (int id : STICKERS[position]) {
			uris.add("drawable://" + id);
		}
		// The scheme is empty because each URI already carries one.
		grid.setAdapter(new GalleryTabActivity.ThumbAdapter(this, uris, "", selected));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In category mode, the tapped position is the category index.
		if (category < 0) {
			showStickers(position);
			return;
		}
		// getItemAtPosition returns the adapter's item, which here is the sticker's URI string.
		String uri = (String) parent.getItemAtPosition(position);
		// Toggles without a limit: a sticker already picked is removed, otherwise it is added.
		if (!selected.remove(uri)) {
			selected.add(uri);
		}
		((GalleryTabActivity.ThumbAdapter) parent.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Any click from a view other than Done is handled as back.
		if (v.getId() == R.id.pickers_done) {
			Intent result = new Intent();
			result.putStringArrayListExtra("StickerpathList", selected);
			setResult(RESULT_OK, result);
			finish();
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// From a sticker list, back returns to the categories; only from the categories does it
		// leave the activity, with no result set.
		if (category >= 0) {
			showCategories();
		} else {
			super.onBackPressed();
		}
	}
}
