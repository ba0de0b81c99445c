// Stands in for a ZBar image: the Y800 (grey) luminance bytes of a frame and the crop to scan.
package net.sourceforge.zbar;

public class Image {

	final int width;
	final int height;
	/** x, y, width, height; the whole frame until setCrop. */
	final int[] crop;
	byte[] data;

	/** Only "Y800"/"GREY" data is read: one luminance byte a pixel, row by row (NV21 starts so). */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.crop = new int[] { 0, 0, width, height };
	}

	public void setCrop(int x, int y, int w, int h) {
		crop[0] = x;
		crop[1] = y;
		crop[2] = w;
		crop[3] = h;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
