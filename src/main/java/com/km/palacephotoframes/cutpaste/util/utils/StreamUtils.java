package com.km.palacephotoframes.cutpaste.util.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

	/**
	 * Closes the stream if there is one, ignoring a failure to close.
	 */
	public static void closeQuietly(Closeable stream) {
		// A null stream is allowed, so a caller can close a stream that was never opened.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
