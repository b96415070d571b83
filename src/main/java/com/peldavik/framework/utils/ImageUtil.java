package com.peldavik.framework.utils;

import android.graphics.Bitmap;

/**
 * 图片工具类
 */
public class ImageUtil {

	/**
	 * 按长边缩放图片
	 * Scales the bitmap down, keeping its aspect ratio, so that its longer side is longSide
	 * pixels. A bitmap already within that size is returned unchanged, as is null.
	 */
	public static Bitmap resizeBitmapByLongside(Bitmap bitmap, int longSide) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longer = Math.max(width, height);
		if (longer <= longSide) {
			return bitmap;
		}
		float scale = (float) longSide / longer;
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
