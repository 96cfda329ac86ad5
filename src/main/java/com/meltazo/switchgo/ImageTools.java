/*
 * Scales by drawing the whole source stretched over a new ARGB_8888 bitmap of the given size;
 * proportions are not kept, so 200x100 drawn into 50x50 is squashed.
 */
package com.meltazo.switchgo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class ImageTools {

	/**
	 * 将图片缩放到指定宽高, always into a new bitmap, so that the caller may recycle the old one
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Bitmap zoomed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(zoomed).drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
		return zoomed;
	}
}
