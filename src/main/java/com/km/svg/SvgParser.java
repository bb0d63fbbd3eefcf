package com.km.svg;

import android.content.Context;
import android.graphics.Path;

/**
 * Reads a shape's outline, SVG path data (the "d" attribute of an SVG path: M, L, H, V, C, S, Q,
 * T, A and Z, upper case absolute, lower case relative), from a string resource into an
 * android.graphics.Path.
 */
public class SvgParser {

	/** Adds the outline held by the string resource resId to SvgPaths.paths. */
	public static void parse(Context context, int resId) {
		// Appends the outline. Outlines already in SvgPaths.paths stay there.
		SvgPaths.paths.add(parsePath(context.getString(resId)));
	}

	/** The Path drawn by the path data d; parsing stops at the first thing it cannot read. */
	public static Path parsePath(String d) {
		Path path = new Path();
		Tokens t = new Tokens(d);
		// The current point, and the subpath start that Z returns to.
		float x = 0, y = 0, startX = 0, startY = 0;
		// The last control point, for the smooth curves S and T.
		float ctrlX = 0, ctrlY = 0;
		// cmd is the command in force, repeated for bare numbers. last is the previous one, which
		// S and T check.
		char cmd = 0, last = 0;
		while (true) {
			t.skipSeparators();
			if (t.atEnd())
				break;
			char c = t.peek();
			if (Character.isLetter(c)) {
				cmd = c;
				t.pos++;
			} else if (cmd == 0 || cmd == 'Z' || cmd == 'z') {
				break;
			} else if (cmd == 'M') {
				// Numbers after a moveto are linetos.
				cmd = 'L';
			} else if (cmd == 'm') {
				cmd = 'l';
			}
			// Relative commands add the current point. At x 10, "l 5 0" draws to x 15.
			boolean rel = Character.isLowerCase(cmd);
			float ox = rel ? x : 0, oy = rel ? y : 0;
			try {
				switch (Character.toUpperCase(cmd)) {
				case 'M':
					x = ox + t.next();
					y = oy + t.next();
					path.moveTo(x, y);
					startX = x;
					startY = y;
					break;
				case 'L':
					x = ox + t.next();
					y = oy + t.next();
					path.lineTo(x, y);
					break;
				case 'H':
					x = ox + t.next();
					path.lineTo(x, y);
					break;
				case 'V':
					y = oy + t.next();
					path.lineTo(x, y);
					break;
				case 'C': {
					float x1 = ox + t.next(), y1 = oy + t.next();
					ctrlX = ox + t.next();
					ctrlY = oy + t.next();
					x = ox + t.next();
					y = oy + t.next();
					path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
					break;
				}
				case 'S': {
					float x1 = x, y1 = y;
					// Reflects the last control point about the current point, but only after C or
					// S. A control point at (8,2) and an end at (10,5) give (12,8).
					if ("CcSs".indexOf(last) >= 0) {
						x1 = 2 * x - ctrlX;
						y1 = 2 * y - ctrlY;
					}
					ctrlX = ox + t.next();
					ctrlY = oy + t.next();
					x = ox + t.next();
					y = oy + t.next();
					path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
					break;
				}
				case 'Q':
					ctrlX = ox + t.next();
					ctrlY = oy + t.next();
					x = ox + t.next();
					y = oy + t.next();
					path.quadTo(ctrlX, ctrlY, x, y);
					break;
				case 'T':
					// Same reflection as S, but only after Q or T. Otherwise the control point is
					// the current point.
					if ("QqTt".indexOf(last) >= 0) {
						ctrlX = 2 * x - ctrlX;
						ctrlY = 2 * y - ctrlY;
					} else {
						ctrlX = x;
						ctrlY = y;
					}
					x = ox + t.next();
					y = oy + t.next();
					path.quadTo(ctrlX, ctrlY, x, y);
					break;
				case 'A': {
					// Radii and rotation are never relative. Only the end point is.
					float rx = t.next(), ry = t.next(), rotation = t.next();
					boolean large = t.nextFlag(), sweep = t.nextFlag();
					float x2 = ox + t.next(), y2 = oy + t.next();
					arcTo(path, x, y, x2, y2, rx, ry, rotation, large, sweep);
					x = x2;
					y = y2;
					break;
				}
				case 'Z':
					path.close();
					// The current point goes back to the subpath start, so a relative command
					// after Z counts from there.
					x = startX;
					y = startY;
					break;
				default:
					return path;
				}
			} catch (NumberFormatException e) {
				return path;
			}
			// Set only after the command succeeds, so S and T see the command just drawn.
			last = cmd;
		}
		return path;
	}

	/**
	 * An elliptical arc from (x1, y1) to (x2, y2) as cubic curves, found through the arc's centre
	 * (SVG 1.1, appendix F.6).
	 */
	private static void arcTo(Path path, float x1, float y1, float x2, float y2, float rx, float ry,
			float rotation, boolean large, boolean sweep) {
		// Equal ends draw nothing. This also keeps den below from being 0, since px and py are
		// both 0 only then.
		if (x1 == x2 && y1 == y2)
			return;
		rx = Math.abs(rx);
		ry = Math.abs(ry);
		// A zero radius makes the arc a straight line.
		if (rx == 0 || ry == 0) {
			path.lineTo(x2, y2);
			return;
		}
		double phi = Math.toRadians(rotation);
		double cos = Math.cos(phi), sin = Math.sin(phi);
		double dx = (x1 - x2) / 2.0, dy = (y1 - y2) / 2.0;
		// Half the chord, turned by -phi into the ellipse's own axes.
		double px = cos * dx + sin * dy, py = -sin * dx + cos * dy;
		// Radii too small to reach the end point grow until they just do.
		double lambda = (px * px) / (rx * rx) + (py * py) / (ry * ry);
		// For example, rx = ry = 1 between points 4 apart gives lambda 4, so both radii double to
		// 2.
		if (lambda > 1) {
			rx *= Math.sqrt(lambda);
			ry *= Math.sqrt(lambda);
		}
		double num = rx * rx * ry * ry - rx * rx * py * py - ry * ry * px * px;
		double den = rx * rx * py * py + ry * ry * px * px;
		// The floor of 0 keeps a slightly negative num/den, left by rounding after the radii grow,
		// out of sqrt.
		double k = Math.sqrt(Math.max(0, num / den));
		// Of the two possible centres, the sign picks the one that matches the large and sweep
		// flags.
		if (large == sweep)
			k = -k;
		double cxp = k * rx * py / ry, cyp = -k * ry * px / rx;
		double cx = cos * cxp - sin * cyp + (x1 + x2) / 2.0;
		double cy = sin * cxp + cos * cyp + (y1 + y2) / 2.0;
		double start = Math.atan2((py - cyp) / ry, (px - cxp) / rx);
		double end = Math.atan2((-py - cyp) / ry, (-px - cxp) / rx);
		double extent = end - start;
		// Forces the extent into sweep's direction: positive for sweep 1, negative for 0.
		if (sweep && extent < 0)
			extent += 2 * Math.PI;
		else if (!sweep && extent > 0)
			extent -= 2 * Math.PI;
		// One cubic per quarter turn or less.
		int n = (int) Math.ceil(Math.abs(extent) / (Math.PI / 2) - 1e-9);
		double step = extent / n;
		// The handle length that makes a cubic follow a circular arc. For a quarter turn it is
		// about 0.552.
		double alpha = 4.0 / 3.0 * Math.tan(step / 4);
		double a = start;
		for (int i = 0; i < n; i++) {
			double b = a + step;
			double ca = Math.cos(a), sa = Math.sin(a), cb = Math.cos(b), sb = Math.sin(b);
			// Points on the unturned ellipse, then turned by phi about the centre.
			double e1x = rx * (ca - alpha * sa), e1y = ry * (sa + alpha * ca);
			double e2x = rx * (cb + alpha * sb), e2y = ry * (sb - alpha * cb);
			double ex = rx * cb, ey = ry * sb;
			path.cubicTo((float) (cx + cos * e1x - sin * e1y), (float) (cy + sin * e1x + cos * e1y),
					(float) (cx + cos * e2x - sin * e2y), (float) (cy + sin * e2x + cos * e2y),
					(float) (cx + cos * ex - sin * ey), (float) (cy + sin * ex + cos * ey));
			a = b;
		}
	}

	/** Reads the numbers and flags of path data one at a time. */
	private static class Tokens {
		final String s;
		int pos;

		Tokens(String s) {
			this.s = s;
		}

		boolean atEnd() {
			return pos >= s.length();
		}

		char peek() {
			return s.charAt(pos);
		}

		void skipSeparators() {
			while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ','))
				pos++;
		}

		/** A number such as 10, -1.5, .5 or 2e-3; "1.5.5" is read as 1.5 then .5. */
		float next() {
			skipSeparators();
			int begin = pos;
			if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+'))
				pos++;
			boolean dot = false;
			while (pos < s.length()) {
				char c = s.charAt(pos);
				if (c >= '0' && c <= '9') {
					pos++;
				} else if (c == '.' && !dot) {
					dot = true;
					pos++;
				} else if ((c == 'e' || c == 'E') && pos > begin) {
					pos++;
					if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+'))
						pos++;
				} else {
					break;
				}
			}
			// When no number stands here, parseFloat throws NumberFormatException, which parsePath
			// catches.
			return Float.parseFloat(s.substring(begin, pos));
		}

		/** An arc flag, a single 0 or 1 that needs no separator after it. */
		boolean nextFlag() {
			skipSeparators();
			if (pos >= s.length())
				throw new NumberFormatException("flag");
			// Flags may be packed together. "a5 5 0 11 10 10" reads rotation 0, both flags 1, and
			// end point 10,10.
			char c = s.charAt(pos++);
			if (c != '0' && c != '1')
				throw new NumberFormatException("flag");
			return c == '1';
		}
	}
}
