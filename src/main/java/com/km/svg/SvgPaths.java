package com.km.svg;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * The outlines of the shape last parsed by SvgParser, in view coordinates once SvgPathScaler has
 * scaled them.
 */
public class SvgPaths {
	/**
	 * Static, so the parser, the scaler and every reader share this one list.
	 */
	public static List<Path> paths = new ArrayList<Path>();
}
