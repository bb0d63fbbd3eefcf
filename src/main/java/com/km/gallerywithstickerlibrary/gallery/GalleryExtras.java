package com.km.gallerywithstickerlibrary.gallery;

/**
 * Intent extra keys that callers hand to the photo pickers, one key per meaning.
 */
public class GalleryExtras {

	/** String shown in the picker's title bar. */
	public static final String EXTRA_TITLE = "title";

	/** boolean: several photos are picked at once (false for the one-photo pickers). */
	public static final String MULTI_SELECTION = "multi_selection";

	/** boolean: one photo is picked (the opposite sense of MULTI_SELECTION). */
	public static final String EXTRA_SINGLE_PICK = "single_pick";

	/** int: the most photos GalleryMultiSelectionActivity lets the user pick. */
	public static final String MAX_SELECTION = "max_selection";

	/** boolean: the camera is offered as a source. */
	public static final String SHOW_CAMERA = "show_camera";

	/** boolean: the calling screen is in landscape. */
	public static final String EXTRA_IS_LANDSCAPE = "is_landscape";
}
