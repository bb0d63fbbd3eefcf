package com.km.palacephotoframes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The media store as it is for this app's target SDK (22): it takes the file path in DATA and keeps
 * what is put in it. Robolectric's own one refuses the _data column as a newer target would.
 */
public class MediaStoreRecorder extends ContentProvider {
	/**
	 * Every insert, in the order received.
	 */
	public final List<ContentValues> inserted = new ArrayList<ContentValues>();

	/** Puts a new recorder in place of the media store; returns the list it keeps the inserts in. */
	public static List<ContentValues> install() {
		MediaStoreRecorder media = new MediaStoreRecorder();
		// Replaces the media store for this test, so it must be called before a screen saves.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		return media.inserted;
	}

	@Override public boolean onCreate() { return true; }
	/**
	 * Returns a uri ending in the 1-based insert count; the second insert gets ".../2".
	 */
	@Override public Uri insert(Uri uri, ContentValues values) { inserted.add(values); return Uri.withAppendedPath(uri, "" + inserted.size()); }
	@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
	@Override public String getType(Uri uri) { return null; }
	@Override public int delete(Uri uri, String s, String[] a) { return 0; }
	@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
