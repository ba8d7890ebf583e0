/*
 * Holds a crop rectangle in view pixels inside a fixed bounds rectangle and changes it in response
 * to touch. The constructor sizes and centres the box from the options. hitTest records in
 * dragMode whether a touch grabbed edges or the body, dragHandle then moves or resizes the box by
 * each drag delta within the size, ratio and max limits, and resetDrag clears the grab. The drawn
 * rectangle, shade strips, handle points and the crop rectangle in bitmap pixels are all derived
 * from left, top, width and height.
 */
package stand.image.lib.cropimage;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * CropBox Manages the cropping box itself
 *
 */
public class CropBox {
	
	/**
	 * Drag flags are OR'ed onto STATE_NONE, so its bit stays set: grabbing the left edge gives 3,
	 * not 2. The tests below use bit masks, except for DRAG_MOVE, which is assigned as a plain
	 * value.
	 */
	private static final int STATE_NONE = 1;
	private static final int DRAG_LEFT = 2;
	private static final int DRAG_RIGHT = 4;
	private static final int DRAG_TOP = 8;
	private static final int DRAG_BOTTOM = 16;
	private static final int DRAG_MOVE = 32;
	
	/**
	 * Distance in view pixels within which a touch counts as grabbing an edge.
	 */
	private static final float TOUCH_SLOP = 30;
	
	/**
	 * Smallest width and height, in view pixels, that a resize may leave.
	 */
	private static final float MIN_SIZE = 30;
	private static final float MIN_SIZE_ALT = 30;
	
	private int dragMode = STATE_NONE;
	
	/**
	 * Box geometry in view pixels; the getters derive right as left + width and bottom as top +
	 * height.
	 */
	private float width, height;
	private float left, top;
	
	/**
	 * Area the box must stay inside, which is the displayed bitmap rectangle in view pixels, and
	 * options that the view has already scaled to view pixels.
	 */
	private RectF bounds;
	private CropImageActivity.CropOptions options;
	
	public CropBox(RectF bounds, CropImageActivity.CropOptions options) {
		// The default is a square of four fifths of the shorter side. A fixed size overrides it;
		// otherwise a max size replaces it and a ratio then shrinks one side. Example: 500x400
		// bounds give 320x320, and a 16:9 ratio makes the height 320*9/16 = 180.
		this.width = Math.min(bounds.width(), bounds.height()) * 4 / 5;
		this.height = width;
		if (options.fixedWidth != 0 && options.fixedHeight != 0) {
			this.width = options.fixedWidth;
			this.height = options.fixedHeight;
		} else {
			if (options.maxWidth != 0 && options.maxHeight != 0) {
				this.width = options.maxWidth;
				this.height = options.maxHeight;
			}
			if (options.ratioX != 0 && options.ratioY != 0) {
				if (options.ratioX > options.ratioY) {
					this.height = this.width * options.ratioY / options.ratioX;
				} else {
					this.width = this.height * options.ratioX / options.ratioY;
				}
			}
		}
		// Centres the box in bounds: with 500-wide bounds and a 320-wide box, left is bounds.left
		// + 90.
		this.left = bounds.left + (bounds.width() - this.width) / 2;
		this.top = bounds.top + (bounds.height() - this.height) / 2;
		this.bounds = bounds;
		this.options = options;
	}
	
	public float getLeft() {
		return left;
	}
	
	public float getRight() {
		return left + width;
	}
	
	public float getTop() {
		return top;
	}
	
	public float getBottom() {
		return top + height;
	}
	
	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}
	
	/**
	 * Truncates each edge to whole pixels; used for the shade strips and handle points.
	 */
	public Rect getRect() {
		return new Rect((int)getLeft(), (int)getTop(), (int)getRight(),
			(int)getBottom());
	}
	
	public RectF getRectF() {
		return new RectF(getLeft(), getTop(), getRight(), getBottom());
	}
	
	/**
	 * Maps the box back to bitmap pixels by dividing both its offset from the bounds origin and
	 * its size by the display scale. Example: scale 0.5, box left 100, bounds left 40 and width
	 * 200 give dx 120 and width 400.
	 */
	public Rect getCropRect(float scale) {
		int width = (int)(getWidth() / scale);
		int height = (int)(getHeight() / scale);
		int dx = (int)((getLeft() - this.bounds.left) / scale);
		int dy = (int)((getTop() - this.bounds.top) / scale);
		return new Rect(dx, dy, dx + width, dy + height);
	}
	
	/**
	 * Four strips covering the bounds outside the box: full-width strips above and below, plus
	 * left and right strips that span only the box's height, so no area is shaded twice.
	 */
	public RectF[] getShadeRects() {
		RectF[] rects = new RectF[4];
		Rect cropBox = getRect();
		rects[0] = new RectF(bounds.left, bounds.top, bounds.right, cropBox.top);
		rects[1] = new RectF(bounds.left, cropBox.top, cropBox.left, cropBox.bottom);
		rects[2] = new RectF(cropBox.right, cropBox.top, bounds.right, cropBox.bottom);
		rects[3] = new RectF(bounds.left, cropBox.bottom, bounds.right, bounds.bottom);
		return rects;
	}
	
	/**
	 * Midpoints of the left, top, right and bottom edges, in that order, which the view pairs with
	 * its handle drawables.
	 */
	public Point[] getHandlePoints() {
		Point[] handles = new Point[4];
		Rect cropBox = getRect();
		handles[0] = new Point(cropBox.left, cropBox.centerY());
		handles[1] = new Point(cropBox.centerX(), cropBox.top);
		handles[2] = new Point(cropBox.right, cropBox.centerY());
		handles[3] = new Point(cropBox.centerX(), cropBox.bottom);
		return handles;
	}
	
	/**
	 * Region each edge may reach. With maxWidth, the left edge may go no further left than right -
	 * maxWidth and the right edge no further than left + maxWidth, both also kept inside bounds.
	 * Example: box 100..300 with maxWidth 250 gives 50..350 before bounds clipping.
	 */
	private RectF getLimitedRect() {
		RectF limited = new RectF(this.bounds);
		if (this.options.maxWidth != 0) {
			limited.left = Math.max(getRight() - this.options.maxWidth, 
				this.bounds.left);
			limited.right = Math.min(getLeft() + this.options.maxWidth,
				this.bounds.right);
		}
		if (this.options.maxHeight != 0) {
			limited.top = Math.max(getBottom() - this.options.maxHeight,
				this.bounds.top);
			limited.bottom = Math.min(getTop() + this.options.maxHeight,
				this.bounds.bottom);
		}
		return limited;
	}
	
	/**
	 * Slides the box back inside bounds without resizing it. On each axis the low side is fixed
	 * first, then the high side, which wins if the box is larger than the bounds.
	 */
	private void clampToBounds() {
		left = getLeft() < this.bounds.left ? this.bounds.left : getLeft();
		left = getRight() >= this.bounds.right ? this.bounds.right - width : getLeft();
		top = getTop() < this.bounds.top ? this.bounds.top : getTop();
		top = getBottom() >= this.bounds.bottom ? this.bounds.bottom - height : getTop();
	}
	
	/**
	 * Sets dragMode for a touch at x,y and returns whether anything was grabbed. Edges can be
	 * grabbed only when both fixedWidth and fixedHeight are zero, and a touch near a corner sets
	 * two flags. A touch inside the box that hit no edge selects a move. Flags accumulate, so
	 * resetDrag must run between gestures.
	 */
	public boolean hitTest(float x, float y) {
		RectF cropBox = getRectF();
		if ((this.options.fixedWidth == 0 && this.options.fixedHeight == 0)) {
			// An edge hit also requires the touch to lie along that edge's extent, widened by the
			// slop.
			boolean inHDragRange = x >= cropBox.left - TOUCH_SLOP && 
				x < cropBox.right + TOUCH_SLOP;
			boolean inVDragRange = y >= cropBox.top - TOUCH_SLOP &&
				y < cropBox.bottom + TOUCH_SLOP;
			
			if (Math.abs(cropBox.left - x) < TOUCH_SLOP && inVDragRange) {
				dragMode |= DRAG_LEFT;
			}		
			if (Math.abs(cropBox.right - x) < TOUCH_SLOP && inVDragRange) {
				dragMode |= DRAG_RIGHT;
			}
			if (Math.abs(cropBox.top - y) < TOUCH_SLOP && inHDragRange) {
				dragMode |= DRAG_TOP;
			}
			if (Math.abs(cropBox.bottom - y) < TOUCH_SLOP && inHDragRange) {
				dragMode |= DRAG_BOTTOM;
			}
		}
		if (dragMode == STATE_NONE &&
			cropBox.contains((int)x, (int)y)) {
			dragMode = DRAG_MOVE;
		}
		return dragMode != STATE_NONE;
	}
	
	public boolean resetDrag() {
		dragMode = STATE_NONE;
		return true;
	}
	
	public boolean dragHandle(float xDiff, float yDiff) {
		if (dragMode != STATE_NONE) {
			if (dragMode == DRAG_MOVE) {
				left += xDiff;
				top += yDiff;
				clampToBounds();
			} else {
				if (this.options.fixedWidth != 0 && this.options.fixedHeight != 0) {
					// Nothing to do, dragging not allowed
					return false;
				}
				if (this.options.ratioX != 0 && this.options.ratioY != 0) {
					// With a fixed ratio only the bottom-right corner resizes
					if ((dragMode & DRAG_RIGHT) != 0 && (dragMode & DRAG_BOTTOM) != 0) {
						// The scale floor keeps both sides at least 30. Example: 200x100 gives
						// max(0.15, 0.3) = 0.3, so the height never drops below 30.
						float minScale = Math.max(MIN_SIZE / width, MIN_SIZE_ALT / height);
						RectF limited = getLimitedRect();
						// The smallest of the wanted and allowed growth factors on the two axes is
						// applied to both sides, which keeps the ratio. Example: 200x100 dragged
						// by 20,5 gives xScale 1.1 and yScale 1.05, so the box becomes 210x105 if
						// the limits allow.
						float maxXScale = (limited.right - getLeft()) / getWidth();
						float maxYScale = (limited.bottom - getTop()) / getHeight();
						float xScale = (getWidth() + xDiff) / getWidth();
						float yScale = (getHeight() + yDiff) / getHeight();
						float scale = Math.min(Math.min(xScale, maxXScale), Math.min(yScale, maxYScale));
						
						width *= Math.max(scale, minScale);
						height *= Math.max(scale, minScale);
					} else {
						return false;
					}
				} else {
					// Free resize: each grabbed edge moves by the delta, is held inside limits
					// computed from the box before the move, and is kept at least MIN_SIZE from
					// the opposite edge.
					RectF cropRect = getRectF();
					RectF limited = getLimitedRect();
					if ((dragMode & DRAG_LEFT) != 0) {
						cropRect.left += xDiff;
						cropRect.left = cropRect.left < limited.left ? limited.left : cropRect.left;
						cropRect.left = cropRect.left > cropRect.right - MIN_SIZE ? 
							cropRect.right - MIN_SIZE : cropRect.left;
					}
					if ((dragMode & DRAG_RIGHT) != 0) {
						cropRect.right += xDiff;
						cropRect.right = cropRect.right > limited.right ? limited.right : cropRect.right;
						cropRect.right = cropRect.right < cropRect.left + MIN_SIZE ?
							cropRect.left + MIN_SIZE : cropRect.right;
					}
					if ((dragMode & DRAG_TOP) != 0) {
						cropRect.top += yDiff;
						cropRect.top = cropRect.top < limited.top ? limited.top : cropRect.top;
						cropRect.top = cropRect.top > cropRect.bottom - MIN_SIZE ?
							cropRect.bottom - MIN_SIZE : cropRect.top;
					}
					if ((dragMode & DRAG_BOTTOM) != 0) {
						cropRect.bottom += yDiff;						
						cropRect.bottom = cropRect.bottom > limited.bottom ? limited.bottom : cropRect.bottom;
						cropRect.bottom = cropRect.bottom < cropRect.top + MIN_SIZE ?
							cropRect.top + MIN_SIZE : cropRect.bottom;
					}
					// Writes the edited rectangle back into the box's origin and size.
					left = cropRect.left;
					top = cropRect.top;
					width = cropRect.right - cropRect.left;
					height = cropRect.bottom - cropRect.top;
				}
			}
			// True for any handled move or resize; false when nothing is grabbed or the resize is
			// refused.
			return true;
		}
		return false;
	}

}
