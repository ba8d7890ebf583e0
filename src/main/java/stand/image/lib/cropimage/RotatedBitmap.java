/*
 * Pairs a bitmap with a rotation in degrees and derives the size it is shown at, plus a matrix
 * that turns it about its centre to fit that size.
 */
package stand.image.lib.cropimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
	
	private Bitmap bitmap;
	private int rotation;
	
	public RotatedBitmap(Bitmap bitmap, int rotation) {
		this.bitmap = bitmap;
		// Only the constructor reduces the angle modulo 360; setRotation stores it unchanged.
		this.rotation = rotation % 360;
	}
	
	public int getRotation() {
		return rotation;
	}
	
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	/**
	 * Moves the bitmap's centre to the origin, rotates, then moves it to the centre of the display
	 * size. Example: 400x300 at 90 degrees translates by -200,-150 and then by 150,200 into a
	 * 300x400 area.
	 */
	public Matrix getRotationMatrix() {
		Matrix matrix = new Matrix();
		if (bitmap != null && rotation != 0) {
			matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
			matrix.postRotate(rotation);
			matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
		}
		return matrix;
	}
	
	/**
	 * True for odd multiples of 90, so 90, 270 or 450 swap width and height.
	 */
	public boolean isQuarterTurn() {
		return (rotation / 90) % 2 != 0;
	}
	
	public int getDisplayHeight() {
		return bitmap == null ? 0 : (isQuarterTurn() ? bitmap.getWidth() : bitmap.getHeight());
	}
	
	public int getDisplayWidth() {
		return bitmap == null ? 0 : (isQuarterTurn() ? bitmap.getHeight() : bitmap.getWidth());
	}
	
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

}
