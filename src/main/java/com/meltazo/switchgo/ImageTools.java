package com.meltazo.switchgo;

import android.graphics.Bitmap;

public class ImageTools {

	/**
	 * 将图片缩放到指定宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
