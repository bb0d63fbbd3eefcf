/*
 * Produces FrameItem layouts in two ways. buildLayoutList makes one item for each entry of the
 * shared static loadedUris list, which is filled from thumbUris on first use. Entry h takes its
 * face circles from row h of sceneParams and altParams and its design size from row h of
 * imageSizes, so those tables need at least as many rows as loadedUris has entries. buildLayout
 * and buildLayoutForUri instead derive one or two face slots from proportions of a given width and
 * height. In every method each face slot yields a Circle, plus its bounding Rect when that Rect is
 * non-empty.
 */
package com.km.palacephotoframes.frames;

import android.content.Context;
import android.graphics.Rect;

import com.km.palacephotoframes.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 배경 프래임
 * 
 * 
 */
public class FrameLayouts {

	/**
	 * 프래임 배경 이매지
	 */
	public static final int[] frameResIds = { R.drawable.palaceframe3,
			R.drawable.palaceframe4,
			R.drawable.palaceframe8,
			R.drawable.palaceframe9,
			R.drawable.palaceframe10,
			R.drawable.palaceframe11,
			R.drawable.palaceframe12,
			R.drawable.palaceframe13,
			R.drawable.palaceframe14,
			R.drawable.palaceframe15,
			R.drawable.palaceframe16,
			R.drawable.palaceframe17,
			R.drawable.palaceframe18,
			R.drawable.palaceframe19,

			R.drawable.palaceframe1,
			R.drawable.palaceframe2,
			R.drawable.palaceframe5,
			R.drawable.palaceframe6,
			R.drawable.palaceframe7
	};

	/**
	 * 로드 가능 이매지 URri
	 */
	public static ArrayList<String> loadedUris = new ArrayList<String>();

	/**
	 * 썸네일 주소들
	 */
	public static String[] thumbUris = new String[] {
			"drawable://2130837846",
			"drawable://2130837847",
			"drawable://2130837851",
			"drawable://2130837852",
			"drawable://2130837835",
			"drawable://2130837836",
			"drawable://2130837837",
			"drawable://2130837838",
			"drawable://2130837839",
			"drawable://2130837840",
			"drawable://2130837841",
			"drawable://2130837842",
			"drawable://2130837843",
			"drawable://2130837844",
			"drawable://2130837834",
			"drawable://2130837845",
			"drawable://2130837848",
			"drawable://2130837849",
			"drawable://2130837850"
	};

	/**
	 * 길 URI
	 */
	public static String[] fileUris = new String[] {
			"drawable://2130837846",
			"drawable://2130837847",
			"drawable://2130837851",
			"drawable://2130837852",
			"drawable://2130837836", "drawable://2130837837",
			"drawable://2130837838", "drawable://2130837839",
			"drawable://2130837840", "drawable://2130837841",
			"drawable://2130837842", "drawable://2130837843",
			"drawable://2130837844",
			"drawable://2130837849" };
	
	/**
	 * 매개변수 [0] = cx, [1] = cy, [2] = cradius, [3] = feather
	 */
	public static final int[][] sceneParams = {
			{ 680, 120, 90, 0 },
			{ 680, 120, 90, 0 },
			{ 680, 120, 90, 0 },
			{ 680, 120, 90, 0 },
			{ 150, 150, 100, 0 },
			{ 680, 120, 90, 0 },
			{ 680, 120, 90, 0 },
			{ 680, 120, 90, 0 },
			{ 680, 120, 90, 0 },
			{ 680, 120, 90, 0 },
			{ 680, 120, 90, 0 },
			{ 680, 120, 90, 0 },
			{ 680, 120, 90, 0 },
			{ 680, 120, 90, 0 },
			{ 110, 150, 90, 0 },
			{ 140, 150, 110, 0 },
			{ 380, 150, 75, 0 },
			{ 680, 120, 90, 0 },
			{ 370, 150, 85, 0 },

	};

	/**
	 * cx, cy, cradius
	 */
	public static final int[][] altParams = {
			{ 200, 120, 90, 0 },
			{ 200, 120, 90, 0 },
			{ 200, 120, 90, 0 },
			{ 200, 120, 90, 0 },
			{ 300, 600, 75, 0 },
			{ 200, 120, 90, 0 },
			{ 200, 120, 90, 0 },
			{ 200, 120, 90, 0 },
			{ 200, 120, 90, 0 },
			{ 200, 120, 90, 0 },
			{ 200, 120, 90, 0 },
			{ 200, 120, 90, 0 },
			{ 200, 120, 90, 0 },
			{ 200, 120, 90, 0 },
			{ 300, 600, 75, 0 },
			{ 300, 600, 75, 0 },
			{ 300, 600, 75, 0 },
			{ 200, 120, 90, 0 },
			{ 300, 600, 85, 0 }, };

	/**
	 * 가로, 세로
	 */
	public static final int[][] imageSizes = {
			{ 854, 480 },
			{ 854, 480 },
			{ 854, 480 },
			{ 854, 480 },
			{ 480, 854 },
			{ 854, 480 },
			{ 854, 480 },
			{ 854, 480 },
			{ 854, 480 },
			{ 854, 480 },
			{ 854, 480 },
			{ 854, 480 },
			{ 854, 480 },
			{ 854, 480 },
			{ 480, 854 },
			{ 480, 854 },
			{ 480, 854 },
			{ 854, 480 },
			{ 480, 854 } };

	/**
	 * Index 0 is the first-face table and index 1 the second-face table; the length of 2 caps how
	 * many faces buildLayoutList can place per frame, and each table has 19 rows.
	 */
	private static final int[][][] paramTables = new int[2][][];

	private static final int PARAM_TABLES_LENGTH = paramTables.length;

	static {
		paramTables[0] = sceneParams;
		paramTables[1] = altParams;
	}

	/**
	 * 레이아웃 구축
	 * 
	 * @param context
	 * @param width
	 * @param height
	 * @param uri
	 * @param twofaces
	 *            많은 면
	 * @return
	 */
	public static FrameItem buildLayout(Context context, int width, int height, String uri, boolean twofaces) {

		Rect rect;
		int faceSize;
		/* 가로가 세로 보다 크면 */
		if (width > height) {
			// Landscape example at 854x480: 854/3 is 284 by integer division, and times 0.7 gives
			// faceSize 198. The rect is (85, 96, 283, 246), which is 198 wide and 150 tall, so the
			// circle is centred at (184, 171) with radius 99.
			faceSize = (int) ((width / 3) * 0.7f);

			rect = new Rect((int) (width * 0.1f), (int) (height * 0.2f), (int) (width * 0.10f) + faceSize, (int) (height * 0.1f) + faceSize);
		} else {
			// Portrait example at 480x854: faceSize is again 198, and the rect (96, 85, 492, 283)
			// is twice faceSize wide, which gives centre (294, 184) and radius 99.
			faceSize = (int) ((height / 3) * 0.7f);
			rect = new Rect((int) (width * 0.2f), (int) (height * 0.1f), (int) (width * 0.20f) + faceSize * 2, (int) (height * 0.1f) + faceSize);
		}

		FrameItem item = new FrameItem();

		item.setImageUri(uri);

		List<Rect> rects = new ArrayList<Rect>();
		List<Circle> circles = new ArrayList<Circle>();

		Circle circle0 = new Circle();

		circle0.setCenterX(rect.centerX());
		circle0.setCenterY(rect.centerY());
		circle0.setRadius(faceSize / 2);
		circle0.setFeather(0);

		circles.add(circle0);

		// The circle is added even when the rect is empty, for instance when faceSize rounds to 0
		// at a very small size, so circles can outnumber rects.
		if (rect.width() > 0 && rect.height() > 0) {
			rects.add(rect);
		}

		if (twofaces) {

			if (width > height) {
				// The second face is centred horizontally and spans width/2 plus or minus twice
				// faceSize. At 854x480 with faceSize 198 this is (31, 144, 823, 342), with centre
				// (427, 243) and radius 99.
				Rect rect2 = new Rect((int) (width * 0.5f) - faceSize * 2, (int) (height * 0.3f), (int) (width * 0.50f) + faceSize * 2,
						(int) (height * 0.3f + faceSize));

				Circle circle1 = new Circle();

				circle1.setCenterX(rect2.centerX());
				circle1.setCenterY(rect2.centerY());
				circle1.setRadius(faceSize / 2);
				circle1.setFeather(0);

				circles.add(circle1);

				if (rect2.width() > 0 && rect2.height() > 0) {
					rects.add(rect2);
				}
			} else {
				// The portrait variant starts at 40% of the height. At 480x854 the rect is (-156,
				// 341, 636, 539) with centre (240, 440).
				Rect rect2 = new Rect((int) (width * 0.5f) - faceSize * 2, (int) (height * 0.4f), (int) (width * 0.50f) + faceSize * 2,
						(int) (height * 0.4f + faceSize));

				Circle circle1 = new Circle();

				circle1.setCenterX(rect2.centerX());
				circle1.setCenterY(rect2.centerY());
				circle1.setRadius(faceSize / 2);
				circle1.setFeather(0);

				circles.add(circle1);

				if (rect2.width() > 0 && rect2.height() > 0) {
					rects.add(rect2);
				}
			}
		}

		item.setCircles(circles);
		item.setRects(rects);
		item.setWidth(width);
		item.setHeight(height);

		return item;
	}

	/**
	 * Build layout list of an array accordingly to the length of sceneParams
	 * and altParams
	 * 
	 * @return
	 */
	/**
	 * 배치하는 목록 배열
	 * @param context
	 */
	public static List<FrameItem> buildLayoutList(Context context, int twofaces) {
		// twofaces is a face count, not a flag. 0 gives items with no circles, 1 uses sceneParams
		// only, and 2 or more also uses altParams.
		List<FrameItem> layouts = new ArrayList<FrameItem>();
		FrameItem frameitem = new FrameItem();
		
		// loadedUris is static and shared, so it is seeded from thumbUris only while empty; later
		// calls reuse whatever it then holds.
		if (loadedUris.size() <= 0) {
			Collections.addAll(loadedUris, thumbUris);
		}

		for (int h = 0; h < loadedUris.size(); h++) {
			FrameItem item = new FrameItem();
			item.setImageUri(loadedUris.get(h));
			List<Rect> rects = new ArrayList<Rect>();
			List<Circle> circles = new ArrayList<Circle>();

			// Example: frame h = 4 with twofaces 2 gets circles at (150, 150) with radius 100 and
			// at (300, 600) with radius 75, on a 480x854 design size.
			for (int i = 0; i < PARAM_TABLES_LENGTH && i < twofaces; i++) {

				// The rect is the circle's bounding square including feather, so row {680, 120,
				// 90, 0} gives (590, 30, 770, 210).
				Rect rect = new Rect(paramTables[i][h][0] - (paramTables[i][h][2] + paramTables[i][h][3]), paramTables[i][h][1]
						- (paramTables[i][h][2] + paramTables[i][h][3]), paramTables[i][h][0] + (paramTables[i][h][2] + paramTables[i][h][3]),
						paramTables[i][h][1] + (paramTables[i][h][2] + paramTables[i][h][3]));
				Circle circle = new Circle();
				circle.setCenterX(paramTables[i][h][0]);
				circle.setCenterY(paramTables[i][h][1]);
				circle.setRadius(paramTables[i][h][2]);
				circle.setFeather(paramTables[i][h][3]);

				circles.add(circle);

				if (rect.width() > 0 && rect.height() > 0) {
					rects.add(rect);
				}

			}
			item.setCircles(circles);
			item.setRects(rects);
			// The circle coordinates above are in this design size's pixel space, for example
			// 854x480 for most rows.
			item.setWidth(imageSizes[h][0]);
			item.setHeight(imageSizes[h][1]);

			layouts.add(item);
		}

		return layouts;
	}

	/**
	 * Places a square face with side width/8, by two integer divisions, at 30% of width and
	 * height. At 800x600 that is (240, 180, 340, 280), with centre (290, 230) and radius 50. The
	 * second-face branch follows buildLayout's pattern with this size.
	 */
	public static FrameItem buildLayoutForUri(Context context, int width, int height, String uri, boolean twofaces) {
		int size = width / 4 / 2;
		Rect rect = new Rect((int) (width * 0.3f), (int) (height * 0.3f), (int) (width * 0.3f) + size, (int) (height * 0.3f) + size);

		FrameItem frameitem = new FrameItem();
		FrameItem item = new FrameItem();

		item.setImageUri(uri);
		List<Rect> rects = new ArrayList<Rect>();
		List<Circle> circles = new ArrayList<Circle>();

		Circle circle0 = new Circle();

		circle0.setCenterX(rect.centerX());
		circle0.setCenterY(rect.centerY());
		circle0.setRadius(size / 2);
		circle0.setFeather(0);

		circles.add(circle0);

		if (rect.width() > 0 && rect.height() > 0) {
			rects.add(rect);
		}

		if (twofaces) {

			if (width > height) {
				Rect rect2 = new Rect((int) (width * 0.5f) - size * 2, (int) (height * 0.3f), (int) (width * 0.50f) + size * 2, (int) (height * 0.3f + size));

				Circle circle1 = new Circle();

				circle1.setCenterX(rect2.centerX());
				circle1.setCenterY(rect2.centerY());
				circle1.setRadius(size / 2);
				circle1.setFeather(0);

				circles.add(circle1);

				if (rect2.width() > 0 && rect2.height() > 0) {
					rects.add(rect2);
				}
			} else {
				Rect rect2 = new Rect((int) (width * 0.5f) - size * 2, (int) (height * 0.4f), (int) (width * 0.50f) + size * 2, (int) (height * 0.4f + size));

				Circle circle1 = new Circle();

				circle1.setCenterX(rect2.centerX());
				circle1.setCenterY(rect2.centerY());
				circle1.setRadius(size / 2);
				circle1.setFeather(0);

				circles.add(circle1);

				if (rect2.width() > 0 && rect2.height() > 0) {
					rects.add(rect2);
				}
			}
		}

		item.setCircles(circles);
		item.setRects(rects);
		item.setWidth(width);
		item.setHeight(height);

		return item;
	}
}
