/*
 * Shows the typed text in a preview TextView and lets each tab's controls restyle that view, then
 * on done draws the same styling into a bitmap. Typing refreshes the preview text; the seek bars,
 * lists and grids report through listener classes, each built with this activity. onDoneClick
 * measures the preview's paint, sizes a canvas to fit the rotated text block, draws each line
 * centred on it and writes a PNG to the cache folder. Of the intent extras, only the done icon,
 * the background and the starting colour are read.
 */
package com.km.textartlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.km.colorpickerview.picker.ColorPicker;
import com.km.palacephotoframes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The text art screen: the user types a text, styles it in five tabs (text, font, colour and
 * texture, pattern, shadow) and on done gets back to the caller with RESULT_OK and "textimgurl",
 * the path of the rendered PNG.
 */
public class TextArtLibActivity extends Activity implements TextWatcher, SimpleAdapter.ViewBinder {

	/**
	 * The blur of the preview's shadow; onDoneClick counts it twice in the bitmap margin so the
	 * blur is not cut off.
	 */
	private static final float SHADOW_RADIUS = 2f;

	Context context;
	TextView textView;
	EditText editText;
	InputMethodManager inputMethodManager;
	SeekBar sizeSeekBar;

	View tabOnePanel, tabTwoPanel, tabThreePanel, tabFourPanel, tabFivePanel;
	View tabTwoExtraPanel, tabThreeExtraPanel;
	Button tabOneButton, tabTwoButton, tabThreeButton, tabFourButton, tabFiveButton;
	Button firstStyleButton, secondStyleButton, thirdStyleButton;
	/**
	 * One flag per style button; at start only the first is marked.
	 */
	boolean firstStyleSelected = true, secondStyleSelected, thirdStyleSelected;

	boolean useSelectedColor = false;
	boolean useUnselectedColor = false;
	int selectedColor = 0xff1565c0;
	int unselectedColor = 0xff424242;
	/**
	 * Backgrounds that the font list and the pattern grid give to the chosen item and to all the
	 * others.
	 */
	int selectedBackgroundRes = R.drawable.textart_tab_selected;
	int unselectedBackgroundRes = R.drawable.textart_tab_unselected;
	int selectedStyleBackgroundRes = R.drawable.textart_style_selected;

	/**
	 * Ten swatches shared by the text colour grid and the shadow colour row. Both put a picker
	 * cell first, so cell i shows colorCodes[i - 1].
	 */
	String[] colorCodes = { "#FFFFFF", "#000000", "#E53935", "#FB8C00", "#FDD835", "#43A047",
			"#1E88E5", "#8E24AA", "#6D4C41", "#757575" };
	/**
	 * Maps each font's label to its file name. LinkedHashMap keeps insertion order, so list
	 * positions line up with the fontSelected indexes.
	 */
	Map<String, String> fontFiles = new LinkedHashMap<String, String>();
	/**
	 * One flag per font, created once fontFiles is filled; FontListAdapter reads it to highlight
	 * rows.
	 */
	boolean[] fontSelected;
	List<Integer> textureIds = Arrays.asList(R.drawable.texture_1, R.drawable.texture_2,
			R.drawable.texture_3, R.drawable.texture_4);
	int[] patternIds = { R.drawable.textart_pattern_1, R.drawable.textart_pattern_2,
			R.drawable.textart_pattern_3, R.drawable.textart_pattern_4 };

	/**
	 * -1 means no pattern: applyPattern ignores it and PatternAdapter highlights no cell.
	 */
	int patternIndex = -1;
	int pickedColor = Color.BLACK;
	int shadowColor = Color.BLACK;
	/**
	 * Offsets are in pixels. Alpha starts at 0, which applyShadow turns into a fully transparent
	 * shadow colour.
	 */
	int shadowX = 2, shadowY = 2, shadowAlpha = 0;
	int rotationProgress = 360;
	float rotationAngle = 0;
	/**
	 * Multiplied by 10 in applySize, so the preview starts at 40 sp.
	 */
	float sizeValue = 4.0F;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any findViewById, or every lookup below returns null.
		setContentView(R.layout.activity_textart);
		context = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		textView = (TextView) findViewById(R.id.textart_preview);
		editText = (EditText) findViewById(R.id.textart_input);
		// Every edit ends in afterTextChanged, which copies the input into the preview.
		editText.addTextChangedListener(this);

		tabOnePanel = findViewById(R.id.textart_panel_1);
		tabTwoPanel = findViewById(R.id.textart_fonts);
		tabThreePanel = findViewById(R.id.textart_colors);
		tabFourPanel = findViewById(R.id.textart_patterns);
		tabFivePanel = findViewById(R.id.textart_panel_5);
		tabTwoExtraPanel = findViewById(R.id.textart_panel_2_extra);
		tabThreeExtraPanel = findViewById(R.id.textart_textures);
		tabOneButton = (Button) findViewById(R.id.textart_tab_1);
		tabTwoButton = (Button) findViewById(R.id.textart_tab_2);
		tabThreeButton = (Button) findViewById(R.id.textart_tab_3);
		tabFourButton = (Button) findViewById(R.id.textart_tab_4);
		tabFiveButton = (Button) findViewById(R.id.textart_tab_5);
		tabOneButton.setOnClickListener(new TabOneClickListener(this));
		tabTwoButton.setOnClickListener(new TabTwoClickListener(this));
		tabThreeButton.setOnClickListener(new TabThreeClickListener(this));
		tabFourButton.setOnClickListener(new TabFourClickListener(this));
		tabFiveButton.setOnClickListener(new TabFiveClickListener(this));

		firstStyleButton = (Button) findViewById(R.id.textart_style_1);
		secondStyleButton = (Button) findViewById(R.id.textart_style_2);
		thirdStyleButton = (Button) findViewById(R.id.textart_style_3);
		firstStyleButton.setOnClickListener(new FirstStyleClickListener(this));
		secondStyleButton.setOnClickListener(new SecondStyleClickListener(this));
		thirdStyleButton.setOnClickListener(new ThirdStyleClickListener(this));

		sizeSeekBar = (SeekBar) findViewById(R.id.textart_size);
		sizeSeekBar.setOnSeekBarChangeListener(new SizeSeekBarListener(this));
		((SeekBar) findViewById(R.id.textart_rotation))
				.setOnSeekBarChangeListener(new RotationSeekBarListener(this));
		((SeekBar) findViewById(R.id.textart_shadow_x))
				.setOnSeekBarChangeListener(new ShadowXSeekBarListener(this));
		((SeekBar) findViewById(R.id.textart_shadow_y))
				.setOnSeekBarChangeListener(new ShadowYSeekBarListener(this));
		((SeekBar) findViewById(R.id.textart_shadow_alpha))
				.setOnSeekBarChangeListener(new AlphaSeekBarListener(this));

		// The keys become the list labels in this order, and the values are the file names handed
		// to TypefaceLoader.
		fontFiles.put("2Dumb", "2Dumb.ttf");
		fontFiles.put("Typewriter", "Typewriter.ttf");
		fontFiles.put("Classic", "Classic.ttf");
		// Sized only after the puts so it has one flag per font. It must exist before setAdapter,
		// because the adapter reads it when binding rows.
		fontSelected = new boolean[fontFiles.size()];
		ListView fontList = (ListView) findViewById(R.id.textart_fonts);
		// The adapter copies the font names when it is built, so every font must be added above
		// this line.
		fontList.setAdapter(new FontListAdapter(this));
		// Each row also sets its own click listener in FontListAdapter.getView.
		fontList.setOnItemClickListener(new EmptyItemClickListener(this));

		List<Map<String, Object>> colors = new ArrayList<Map<String, Object>>();
		// The picker label goes in first, so the grid's first cell is the picker and cell i shows
		// colorCodes[i - 1].
		colors.add(colorItem(getString(R.string.textart_pick_color)));
		for (String code : colorCodes) {
			colors.add(colorItem(code));
		}
		SimpleAdapter colorAdapter = new SimpleAdapter(this, colors, R.layout.textart_item_color,
				new String[] { "color" }, new int[] { R.id.textart_color_item });
		// setViewValue below binds each cell: "#" codes become swatches and the label becomes the
		// picker cell.
		colorAdapter.setViewBinder(this);
		GridView colorGrid = (GridView) findViewById(R.id.textart_colors);
		colorGrid.setAdapter(colorAdapter);
		colorGrid.setOnItemClickListener(new ColorListItemClickListener(this));

		List<Map<String, Object>> textures = new ArrayList<Map<String, Object>>();
		for (Integer id : textureIds) {
			Map<String, Object> item = new HashMap<String, Object>();
			// SimpleAdapter binds an Integer to an ImageView as an image resource, so each cell
			// shows its texture drawable.
			item.put("texture", id);
			textures.add(item);
		}
		GridView textureGrid = (GridView) findViewById(R.id.textart_textures);
		textureGrid.setAdapter(new SimpleAdapter(this, textures, R.layout.textart_item_texture,
				new String[] { "texture" }, new int[] { R.id.textart_texture_item }));
		textureGrid.setOnItemClickListener(new TextureItemClickListener(this));

		GridView patternGrid = (GridView) findViewById(R.id.textart_patterns);
		patternGrid.setAdapter(new PatternAdapter(this));
		patternGrid.setOnItemClickListener(new EmptyItemClickListener(this));

		// Shadow colour cells: the view id is the cell's index, cell 0 opens the picker.
		LinearLayout shadowColors = (LinearLayout) findViewById(R.id.textart_shadow_colors);
		// 40 dp converted to pixels for this screen, e.g. 80 px at density 2.
		int cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		// The loop uses <= to make one more cell than there are colours: cell 0 is the picker, and
		// cell i gets colorCodes[i - 1].
		for (int i = 0; i <= colorCodes.length; i++) {
			TextView cell = new TextView(this);
			cell.setId(i);
			cell.setGravity(android.view.Gravity.CENTER);
			if (i == 0) {
				cell.setText(R.string.textart_pick_color);
				cell.setBackgroundResource(R.drawable.textart_picker);
			} else {
				cell.setBackgroundColor(Color.parseColor(colorCodes[i - 1]));
			}
			cell.setOnClickListener(new ColorGridClickListener(this));
			shadowColors.addView(cell, new LinearLayout.LayoutParams(cellSize, cellSize));
		}

		Intent intent = getIntent();
		// 0 means the extra is absent, and the layout's own icon stays.
		int icon = intent.getIntExtra(TextArtExtras.KEY_BUTTON_ICON, 0);
		if (icon != 0)
			((ImageButton) findViewById(R.id.textart_done)).setImageResource(icon);
		int background = intent.getIntExtra(TextArtExtras.KEY_BACKGROUND, 0);
		if (background != 0)
			findViewById(R.id.textart_root).setBackgroundResource(background);
		// If the extra is present, it replaces the black default before the preview takes the
		// colour.
		pickedColor = intent.getIntExtra(TextArtExtras.KEY_COLOR, pickedColor);
		textView.setTextColor(pickedColor);
		// Gives the preview its starting 40 sp before any move of the size bar.
		applySize(sizeValue);
	}

	/**
	 * One SimpleAdapter row, keyed "color" to match the adapter's from array.
	 */
	private static Map<String, Object> colorItem(String color) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("color", color);
		return item;
	}

	/** Colour list cells: a swatch of the code, or the picker cell's word. */
	@Override
	public boolean setViewValue(View view, Object data, String text) {
		TextView cell = (TextView) view;
		// Codes start with "#". The only other entry is the picker label, which gets the picker
		// background instead.
		if (text.startsWith("#")) {
			cell.setText("");
			cell.setBackgroundColor(Color.parseColor(text));
		} else {
			cell.setText(text);
			cell.setBackgroundResource(R.drawable.textart_picker);
		}
		// true tells SimpleAdapter the cell is bound, so it does not also set the raw string as
		// text.
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updatePreview();
	}

	/**
	 * Copies the input to the preview; onDoneClick calls it too, so the PNG uses the latest text.
	 */
	void updatePreview() {
		textView.setText(editText.getText().toString());
		textView.invalidate();
	}

	void applySize(float size) {
		// Sets the preview to size times 10 in sp, e.g. 4.0 gives 40 sp, which also follows the
		// user's font scale.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 10);
	}

	void rotateText(float angle) {
		// Turns only the preview view. The saved bitmap reads rotationAngle instead, so the two
		// must be kept in step.
		textView.setRotation(angle);
	}

	/** Style 1 is plain, 2 bold, 3 italic, on the font chosen last. */
	void applyStyle(int style) {
		int[] styles = { Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC };
		// Typeface.create with NORMAL first drops any style already on the font, so going from
		// bold to italic gives italic alone. style must be 1 to 3, or the array index is out of
		// range.
		textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL),
				styles[style - 1]);
	}

	void applyShadow(int x, int y, int alpha, int color) {
		// The given alpha replaces the colour's own alpha, e.g. alpha 128 on red gives
		// half-transparent red.
		textView.setShadowLayer(SHADOW_RADIUS, x, y,
				Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
	}

	/** Fills the text with pattern index, its motif drawn in the text's colour; -1 is none. */
	void applyPattern(int index) {
		// -1 and any other out-of-range index return without clearing the shader, so an earlier
		// pattern stays on the text.
		if (index < 0 || index >= patternIds.length)
			return;
		Bitmap motif = BitmapFactory.decodeResource(getResources(), patternIds[index]);
		Bitmap tinted = Bitmap.createBitmap(motif.getWidth(), motif.getHeight(),
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// SRC_IN keeps the motif's alpha but replaces its colour with the text colour at the time
		// of this call; a later colour change leaves the motif as it was.
		paint.setColorFilter(new PorterDuffColorFilter(textView.getCurrentTextColor(),
				PorterDuff.Mode.SRC_IN));
		new Canvas(tinted).drawBitmap(motif, 0, 0, paint);
		// The shader goes on the preview's own paint, which onDoneClick also draws with, so the
		// pattern carries into the saved PNG.
		textView.getPaint().setShader(new BitmapShader(tinted, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT));
		textView.invalidate();
	}

	void showTextColorPicker() {
		ColorPicker colorPicker = new ColorPicker(this);
		// The picker opens on the preview's current text colour.
		colorPicker.setColor(textView.getCurrentTextColor());
		new AlertDialog.Builder(this).setTitle(R.string.textart_text_color).setView(colorPicker)
				.setPositiveButton(android.R.string.ok,
						new ColorPickerPositiveClickListener(this, colorPicker))
				.setNegativeButton(android.R.string.cancel, new DialogCancelClickListener(this))
				.show();
	}

	void showShadowColorPicker() {
		ColorPicker colorPicker = new ColorPicker(this);
		// The picker opens on the colour held in shadowColor.
		colorPicker.setColor(shadowColor);
		new AlertDialog.Builder(this).setTitle(R.string.textart_shadow_color).setView(colorPicker)
				.setPositiveButton(android.R.string.ok,
						new ColorPickerDialogPositiveListener(this, colorPicker))
				.setNegativeButton(android.R.string.cancel, new DialogDismissClickListener(this))
				.show();
	}

	/** Renders the styled text, rotated, to a PNG and hands its path back in "textimgurl". */
	public void onDoneClick(View view) {
		updatePreview();
		// split drops trailing empty strings, so blank last lines add no height, and text made
		// only of newlines gives no lines and a width of 0.
		String[] lines = textView.getText().toString().split("\n");
		TextPaint paint = textView.getPaint();
		// The typeface, size, shadow layer and any shader set on the preview are already on this
		// paint; only the colour is set here.
		paint.setColor(textView.getCurrentTextColor());
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		// Nothing measurable to draw, e.g. empty text or only newlines: the user gets a hint and
		// the screen stays open.
		if (width == 0) {
			Toast.makeText(this, R.string.textart_enter_text, Toast.LENGTH_SHORT).show();
			return;
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		// Room for the blur on each side plus the larger shadow offset, e.g. 2 * 2 + max(2, 2) = 6
		// px with the defaults.
		float margin = SHADOW_RADIUS * 2 + Math.max(shadowX, shadowY);
		float w = width + 2 * margin;
		float h = lineHeight * lines.length + 2 * margin;
		double rad = Math.toRadians(rotationAngle);
		double cos = Math.abs(Math.cos(rad)), sin = Math.abs(Math.sin(rad));
		// The bounding box of the w x h block turned by rotationAngle, e.g. w 100 and h 50 give 50
		// x 100 at 90 degrees and about 107 x 107 at 45 degrees.
		int bitmapWidth = (int) Math.ceil(w * cos + h * sin);
		int bitmapHeight = (int) Math.ceil(w * sin + h * cos);
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The origin moves to the bitmap's centre before the rotate, so the text turns about its
		// middle and stays inside the box computed above.
		canvas.translate(bitmapWidth / 2f, bitmapHeight / 2f);
		canvas.rotate(rotationAngle);
		for (int i = 0; i < lines.length; i++) {
			// Centres each line within the widest line, measured from the centre, e.g. for widths
			// 100 and 60 the second line starts at -50 + 20 = -30.
			float x = -width / 2 + (width - paint.measureText(lines[i])) / 2;
			// Lines stack down from the top of the block. Subtracting the ascent, which is
			// negative, puts each baseline one ascent below its line top, e.g. with 2 lines of
			// height 50 the first line's top is at -50.
			float y = -lineHeight * lines.length / 2 + i * lineHeight - metrics.ascent;
			canvas.drawText(lines[i], x, y, paint);
		}
		// A timestamp in the name gives each done its own file.
		File file = new File(getCacheDir(), "textart_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// On a write failure, no result is set and the screen stays open.
			Toast.makeText(this, R.string.textart_save_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("textimgurl", file.getAbsolutePath()));
		finish();
	}

	/**
	 * Lists the font labels in fontFiles order, drawing each label in its own font and
	 * highlighting rows whose fontSelected flag is set.
	 */
	static class FontListAdapter extends BaseAdapter {

		final TextArtLibActivity activity;
		final String[] names;

		FontListAdapter(TextArtLibActivity activity) {
			this.activity = activity;
			// The names are copied once here, so fonts added to fontFiles later are not listed.
			names = activity.fontFiles.keySet().toArray(new String[0]);
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the list offers one, so the text, font, background and
			// listener below must all be set again on every bind.
			TextView item = (TextView) (convertView != null ? convertView
					: activity.getLayoutInflater().inflate(R.layout.textart_item_font, parent, false));
			item.setText(names[position]);
			Typeface typeface = TypefaceLoader.getTypeface(activity.context,
					activity.fontFiles.get(names[position]));
			// Falls back to the default font when the loader returns null.
			item.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
			item.setBackgroundResource(activity.fontSelected[position]
					? activity.selectedBackgroundRes : activity.unselectedBackgroundRes);
			// Each bind attaches a new listener holding this row's label and position.
			item.setOnClickListener(new FontItemClickListener(this, names[position], position));
			return item;
		}
	}

	/**
	 * One cell per pattern drawable; only the cell at patternIndex gets the selected background.
	 */
	static class PatternAdapter extends BaseAdapter {

		final TextArtLibActivity activity;

		PatternAdapter(TextArtLibActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.patternIds.length;
		}

		@Override
		public Object getItem(int position) {
			return activity.patternIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView item = (ImageView) (convertView != null ? convertView
					: activity.getLayoutInflater().inflate(R.layout.textart_item_pattern, parent, false));
			item.setImageResource(activity.patternIds[position]);
			// With patternIndex at -1 no cell matches, so every cell shows the unselected
			// background; a changed index shows only when cells are bound again.
			item.setBackgroundResource(position == activity.patternIndex
					? activity.selectedBackgroundRes : activity.unselectedBackgroundRes);
			item.setOnClickListener(new PatternItemClickListener(this, position));
			return item;
		}
	}
}
