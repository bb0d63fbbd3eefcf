package com.km.drawonphotolib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.km.drawonphotolib.brushes.*;
import static com.km.drawonphotolib.brushstyles.BrushStyle.*;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.style.BrushStyle;

/**
 * The free-hand drawing panel. The caller adds getView() to its own layout and calls show(). The
 * user picks a colour, a size and a brush type; Done hands a new brush of that type to the
 * BrushStyleListener and the colour to the DrawOnPhotoListener, Cancel only tells the latter.
 * Either removes the panel from its parent. A screen whose drawing view builds only some brush
 * types names them in its manifest entry, as the meta-data BRUSH_TYPES holding an integer array
 * of brushstyles.BrushStyle numbers, and only those are offered.
 */
public class DrawOnPhotoDialog {

	public interface DrawOnPhotoListener {
		void onDrawComplete(DrawOnPhotoDialog dialog, int color);

		void onCancel(DrawOnPhotoDialog dialog);
	}

	/**
	 * The meta-data value is read with getInt and used as the resource id of an integer array.
	 */
	private static final String BRUSH_TYPES = "com.km.drawonphotolib.BRUSH_TYPES";

	/**
	 * Ten swatches, shown in this order.
	 */
	private static final int[] COLORS = { Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800,
			Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA };

	private final Activity activity;
	private final DrawOnPhotoListener listener;
	private final BrushStyleListener brushStyleListener;
	private final View view;
	private final View preview;
	private final LinearLayout brushList;
	private int color;
	private int size = 10;
	private float angle;
	private int density;
	private int style = MARKER;
	private boolean showing;

	/**
	 * @param color the colour to start with
	 * @param showBrushTypes whether the brush types are offered; otherwise the last type is kept
	 * @param lastSettings the settings of the brush picked last time, or null
	 */
	public DrawOnPhotoDialog(Activity activity, int color, boolean showBrushTypes,
			DrawOnPhotoListener listener, BrushStyleListener brushStyleListener,
			BrushStyle lastSettings) {
		this.activity = activity;
		this.color = color;
		this.listener = listener;
		this.brushStyleListener = brushStyleListener;
		if (lastSettings != null) {
			size = lastSettings.getSize();
			angle = lastSettings.getAngle();
			density = lastSettings.getDensity();
			style = lastSettings.getStyle();
		}
		// Inflated without a parent because the caller adds getView() to its own layout. It stays
		// GONE until show().
		view = activity.getLayoutInflater().inflate(R.layout.draw_on_photo_drawlib, null);
		view.setVisibility(View.GONE);
		preview = view.findViewById(R.id.preview_drawlib);

		LinearLayout colorList = (LinearLayout) view.findViewById(R.id.color_list_drawlib);
		// A swatch is 36 dp in pixels. Brush icons are 1.5 times that.
		int swatch = (int) (36 * activity.getResources().getDisplayMetrics().density);
		for (final int c : COLORS) {
			View v = new View(activity);
			v.setBackgroundColor(c);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setColor(c);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatch, swatch);
			lp.setMargins(4, 4, 4, 4);
			colorList.addView(v, lp);
		}

		SeekBar sizeBar = (SeekBar) view.findViewById(R.id.size_drawlib);
		// The progress is set before the listener exists, so size keeps its given value here
		// instead of being raised to 1.
		sizeBar.setProgress(size);
		sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 still gives a 1 px brush.
				size = Math.max(1, progress);
				updatePreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		brushList = (LinearLayout) view.findViewById(R.id.brush_list_drawlib);
		TypedArray icons = activity.getResources().obtainTypedArray(R.array.brush_icons_drawlib);
		String[] names = activity.getResources().getStringArray(R.array.brush_names_drawlib);
		// Brush types are numbered from 1. Icon and name arrays are read at type - 1, so their
		// order must follow the brushstyles.BrushStyle numbering.
		for (final int type : offeredTypes(activity, icons.length())) {
			ImageView icon = new ImageView(activity);
			icon.setImageResource(icons.getResourceId(type - 1, 0));
			icon.setContentDescription(names[type - 1]);
			// The tag holds the type as an Integer, which setBrushType compares against.
			icon.setTag(type);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setBrushType(type);
				}
			});
			brushList.addView(icon, new LinearLayout.LayoutParams(swatch * 3 / 2, swatch * 3 / 2));
		}
		// Recycled only after every icon id has been read.
		icons.recycle();
		// The list is still built when hidden, so the kept type stays selected.
		view.findViewById(R.id.brush_scroll_drawlib).setVisibility(
				showBrushTypes ? View.VISIBLE : View.GONE);

		view.findViewById(R.id.done_drawlib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		view.findViewById(R.id.cancel_drawlib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Cancel creates no brush and gives no colour.
				DrawOnPhotoDialog.this.listener.onCancel(DrawOnPhotoDialog.this);
			}
		});
		// If the starting type is not among the offered ones, no icon is highlighted, but style
		// keeps that type.
		setBrushType(style);
		updatePreview();
	}

	/** The types the activity's BRUSH_TYPES meta-data names, or all of them, 1 to count. */
	private static int[] offeredTypes(Activity activity, int count) {
		// Falls back to every type, 1 to count, when the screen has no meta-data, lacks the key,
		// or cannot be found. A configured array is used as given, in its order and with any
		// repeats.
		try {
			Bundle meta = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
					PackageManager.GET_META_DATA).metaData;
			if (meta != null && meta.containsKey(BRUSH_TYPES))
				return activity.getResources().getIntArray(meta.getInt(BRUSH_TYPES));
		} catch (PackageManager.NameNotFoundException e) {
		}
		int[] all = new int[count];
		for (int i = 0; i < count; i++)
			all[i] = i + 1;
		return all;
	}

	/** Hands a new brush with the picked settings to both listeners and closes the panel. */
	private void done() {
		// The angle and density are passed on unchanged from lastSettings, or 0 without them.
		DrawingObject brush = createBrush(style);
		brush.setColor(color);
		brush.setSize(size);
		brush.setAngle(angle);
		brush.setDensity(density);
		// The panel leaves the layout before either listener runs. onDrawComplete runs before
		// onDrawingObjectSelected.
		dismiss();
		listener.onDrawComplete(this, color);
		brushStyleListener.onDrawingObjectSelected(brush);
	}

	private void setColor(int c) {
		color = c;
		updatePreview();
	}

	private void setBrushType(int type) {
		style = type;
		for (int i = 0; i < brushList.getChildCount(); i++) {
			View icon = brushList.getChildAt(i);
			icon.setSelected(icon.getTag().equals(type));
			// The selected icon is fully opaque and the others are at half alpha.
			icon.setAlpha(icon.isSelected() ? 1f : 0.5f);
		}
	}

	private void updatePreview() {
		preview.setBackgroundColor(color);
		// The height is the raw size in pixels, so size 10 gives a 10 px tall bar.
		preview.getLayoutParams().height = size;
		preview.requestLayout();
	}

	/** A new brush of the given type, one of the brushstyles.BrushStyle numbers. */
	private DrawingObject createBrush(int type) {
		// Mosaic, grating and scatter brushes get the screen size in pixels. Image and alpha
		// brushes get the activity.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int w = dm.widthPixels, h = dm.heightPixels;
		switch (type) {
		case LINE: return new LineBrush();
		case MARKER: return new MarkerBrush();
		case CHALK: return new ChalkBrush();
		case SPRAY: return new SprayBrush();
		case MOSAIC: return new MosaicBrush(w, h);
		case BLUR: return new BlurBrush();
		case GLOW: return new GlowBrush();
		case DASH: return new DashBrush();
		case DOT: return new DotBrush();
		case SQUARE: return new SquareBrush();
		case CIRCLE: return new CircleBrush();
		case STAR: return new StarBrush();
		case SHADOW: return new ShadowBrush();
		case PATTERN: return new PatternBrush();
		case NEON: return new NeonBrush();
		case TEXTURE: return new TextureBrush();
		case SCRIBBLE: return new ScribbleBrush();
		case IMAGE: return new ImageBrush(activity);
		case PEN: return new PenBrush();
		case PENCIL: return new PencilBrush();
		case HIGHLIGHTER: return new HighlighterBrush();
		case CALLIGRAPHY: return new CalligraphyBrush();
		case DOTTED: return new DottedBrush();
		case DASHED: return new DashedBrush();
		case EMBOSS: return new EmbossBrush();
		case RIBBON: return new RibbonBrush();
		case SKETCH: return new SketchBrush();
		case FUR: return new FurBrush();
		case WEB: return new WebBrush();
		case INSPIRAL: return new InspiralBrush();
		case BAR: return new BarBrush();
		case BIG_FLIP: return new BigFlipBrush();
		case WAVES: return new WavesBrush();
		case GRATING: return new GratingBrush(w, h);
		case SOFT: return new SoftBrush();
		case SHADED: return new ShadedBrush();
		case CHROME: return new ChromeBrush();
		case ALPHA: return new AlphaBrush(activity);
		case SOLID: return new SolidBrush();
		case SCATTER: return new ScatterBrush(w, h);
		case FLOW: return new FlowBrush();
		// Any number not listed gives a stamp brush.
		default: return new StampBrush();
		}
	}

	public View getView() {
		return view;
	}

	public boolean isShowing() {
		return showing;
	}

	public void show() {
		// show and hide only toggle visibility. The view stays in its parent until dismiss().
		view.setVisibility(View.VISIBLE);
		showing = true;
	}

	public void hide() {
		view.setVisibility(View.GONE);
		showing = false;
	}

	/** Hides the panel and takes it out of the layout it was added to. */
	public void dismiss() {
		hide();
		// Only removes the view when it still has a ViewGroup parent, so a second dismiss() just
		// hides it again.
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
	}
}
