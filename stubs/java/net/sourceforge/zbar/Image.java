// Stand-in of ZBar's Java binding (net.sourceforge.zbar, a JNI library that cannot load here): an
// image to scan, either "Y800" (one luminance byte per pixel) or "RGB4" (one ARGB int per pixel).
package net.sourceforge.zbar;

import com.google.zxing.RGBLuminanceSource;

public class Image {
	private final int width;
	private final int height;
	private final String format;
	private byte[] luminance;
	private int[] argb;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		luminance = data;
	}

	public void setData(int[] data) {
		argb = data;
	}

	/** Only "Y800" is a target format: an RGB4 image gives its luminance, a Y800 image itself. */
	public Image convert(String format) {
		if (!"Y800".equals(format))
			throw new UnsupportedOperationException("unsupported format " + format);
		Image y800 = new Image(width, height, format);
		y800.setData("Y800".equals(this.format) ? luminance : new RGBLuminanceSource(width, height, argb).getMatrix());
		return y800;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	String getFormat() {
		return format;
	}

	byte[] getLuminance() {
		return luminance;
	}

	int[] getArgb() {
		return argb;
	}
}
