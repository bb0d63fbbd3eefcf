package com.km.textartlib;

/**
 * Intent extra keys of TextArtLibActivity, one key per meaning. The screen answers with the
 * String extra "textimgurl", the absolute path of the rendered PNG.
 */
public class TextArtExtras {

	/** int drawable id: the icon shown on the done button */
	public static final String KEY_BUTTON_ICON = "textart_button_icon";
	/** int drawable id: the screen's background */
	public static final String KEY_BACKGROUND = "textart_background";
	/** int colour: the text's starting colour */
	public static final String KEY_COLOR = "textart_color";
	/** boolean: the caller is the free version (ads); the screen shows no ads and gates nothing on it */
	public static final String KEY_FLAG = "textart_free_version";
	/** int drawable id: a picture the caller hands along (a frame or a texture); not read */
	public static final String KEY_TEXTURE = "textart_texture";
	/** boolean: editing a text made before rather than a new one; not read */
	public static final String KEY_EDIT = "textart_edit";
	/** the earlier text art to edit; not read */
	public static final String KEY_DATA = "textart_data";
	/** boolean: offer the font and colour options; not read, every option is always shown */
	public static final String KEY_SHOW_OPTION = "textart_show_option";
	/** boolean: started from a picture being edited; not read */
	public static final String KEY_FROM_IMAGE = "textart_from_image";
	/** boolean: full-screen window; not read */
	public static final String KEY_FULL_SCREEN = "textart_full_screen";
}
