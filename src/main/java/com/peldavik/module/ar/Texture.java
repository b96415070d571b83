package com.peldavik.module.ar;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An RGBA texture the native renderer draws (ARNative.getTexture): its size and pixel bytes.
 */
public class Texture {
	public int mWidth;
	public int mHeight;
	public ByteBuffer mData;

	/**
	 * Reads an image asset; null when the asset is missing or no image.
	 */
	public static Texture loadTextureFromApk(String fileName, AssetManager assets) {
		try {
			InputStream in = assets.open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null)
				return null;
			Texture texture = new Texture();
			texture.mWidth = bitmap.getWidth();
			texture.mHeight = bitmap.getHeight();
			int[] pixels = new int[texture.mWidth * texture.mHeight];
			bitmap.getPixels(pixels, 0, texture.mWidth, 0, 0, texture.mWidth, texture.mHeight);
			texture.mData = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder());
			for (int p : pixels)
				texture.mData.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) (p >>> 24));
			texture.mData.rewind();
			return texture;
		} catch (IOException e) {
			return null;
		}
	}
}
