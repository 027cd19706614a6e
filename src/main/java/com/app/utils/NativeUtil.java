package com.app.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

	/**
	 * Writes the bitmap to path as a JPEG of the given quality (0-100). optimize is accepted for
	 * the callers and has no effect.
	 */
	public static void compressBitmap(Bitmap bit, int quality, String path, boolean optimize) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bit.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
