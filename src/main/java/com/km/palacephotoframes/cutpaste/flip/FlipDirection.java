package com.km.palacephotoframes.cutpaste.flip;

/**
 * LEFT mirrors left to right (flip horizontal), TOP mirrors top to bottom (flip vertical).
 */
public enum FlipDirection {
	/**
	 * FlipTask flips vertically for every value except LEFT.
	 */
	LEFT, TOP
}
