/*
 * Shows a bitmap, possibly turned by quarter turns, scaled to fit and centred, with a CropBox
 * drawn over it that the user moves and resizes by touch. Touch events pass through TouchHelper to
 * this view's DragListener methods, which forward them to the CropBox and redraw. Layout is lazy:
 * a new bitmap, a rotation or a size change sets needsLayout, and the next onDraw recomputes the
 * scale and matrix and builds a fresh CropBox, which resets the selection. cropImage renders the
 * selection into a new bitmap that becomes the current one, while sourceBitmap is kept for
 * resetToOriginal.
 */
package stand.image.lib.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import stand.image.lib.R;

public class CropImageView extends View implements TouchHelper.DragListener {

	private static final float STROKE_WIDTH = 3f;
	private static final float DEFAULT_SCALE = 1f;
	private static final float HANDLE_SIZE = 10f;

	private Paint borderPaint, shadePaint;
	private Bitmap sourceBitmap;
	/**
	 * Bitmap currently shown and cropped, with its rotation; it may be sourceBitmap itself or a
	 * cropped copy owned by this view.
	 */
	private RotatedBitmap rotatedBitmap;
	private CropImageActivity.CropOptions options;
	private CropBox cropBox;
	
	private Matrix drawMatrix = new Matrix();
	
	private boolean needsLayout = true;
	/**
	 * View pixels per bitmap pixel, set by layoutBitmap and used to map the crop box back to
	 * bitmap pixels.
	 */
	private float scale = DEFAULT_SCALE;
	
	private TouchHelper touchHelper = new TouchHelper();
	
	/**
	 * Handle icons in the order of CropBox.getHandlePoints: the left and right edges use the _x
	 * drawable, the top and bottom the _y one.
	 */
	private Drawable[] handleDrawables = new Drawable[] {
		getResources().getDrawable(R.drawable.ic_crop_drag_x),
		getResources().getDrawable(R.drawable.ic_crop_drag_y),
		getResources().getDrawable(R.drawable.ic_crop_drag_x),
		getResources().getDrawable(R.drawable.ic_crop_drag_y)
	};

	public CropImageView(Context context) {
		super(context);
		initPaints();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	/**
	 * Recycles both bitmaps. The isRecycled checks skip the source when it was already recycled
	 * through rotatedBitmap because both held the same bitmap.
	 */
	public void recycle() {
		if (rotatedBitmap != null && !rotatedBitmap.getBitmap().isRecycled()) {
			rotatedBitmap.recycle();
			rotatedBitmap = null;
		}
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
	}

	private void initPaints() {
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(STROKE_WIDTH);
		borderPaint.setColor(Color.parseColor("#ffffff"));
		shadePaint = new Paint();
		shadePaint.setAntiAlias(true);
		shadePaint.setStyle(Paint.Style.FILL);
		// Semi-transparent dark grey fill for the area outside the crop box.
		shadePaint.setARGB(125, 50, 50, 50);
		shadePaint.setStrokeWidth(1);
	}
	
	public void setBitmap(Bitmap bitmap) {
		setBitmapWithRotationAndOptions(bitmap, 0, new CropImageActivity.CropOptions());
	}

	public void setBitmapWithOptions(Bitmap bitmap, CropImageActivity.CropOptions options) {
		setBitmapWithRotationAndOptions(bitmap, 0, options);
	}

	public void setBitmapWithRotation(Bitmap bitmap, int rotation) {
		setBitmapWithRotationAndOptions(bitmap, rotation, new CropImageActivity.CropOptions());
	}

	/**
	 * Stores the options and the original bitmap, then makes that bitmap current; the crop box is
	 * built on the next draw.
	 */
	public void setBitmapWithRotationAndOptions(Bitmap bitmap, int rotation, 
		CropImageActivity.CropOptions options) {
		this.options = options;
		sourceBitmap = bitmap;
		setCurrentBitmap(bitmap, rotation);
	}
	
	public Bitmap getCropBitmap() {
		return rotatedBitmap == null ? null : rotatedBitmap.getBitmap();
	}

	/**
	 * Adds a quarter turn without reducing the angle modulo 360, which RotatedBitmap's
	 * quarter-turn test handles.
	 */
	public void rotate() {
		if (rotatedBitmap != null) {
			rotatedBitmap.setRotation(rotatedBitmap.getRotation() + 90);
			needsLayout = true;
			invalidate();
		}
	}

	/**
	 * Renders the crop box region of the rotated bitmap at bitmap resolution, and needs a prior
	 * draw because cropBox is built in layoutBitmap. cropRect is measured on the rotated display,
	 * so the matrix applies the rotation first and then maps cropRect onto a width-by-height
	 * destination at 0,0. The rotation is baked into the result, so it is installed with rotation
	 * 0. RGB_565 stores no alpha.
	 */
	public void cropImage() {
		if (rotatedBitmap != null) {
			float width = cropBox.getWidth() / scale;
			float height = cropBox.getHeight() / scale;
			Rect cropRect = cropBox.getCropRect(scale);
			RectF dest = new RectF(0, 0, width, height);
			Matrix crop = new Matrix();
			crop.postRotate(90);
			crop.setRectToRect(new RectF(cropRect), dest, Matrix.ScaleToFit.FILL);
			crop.preConcat(rotatedBitmap.getRotationMatrix());
			Bitmap cropped = Bitmap.createBitmap((int)width, (int)height,
				Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(cropped);
			canvas.drawBitmap(rotatedBitmap.getBitmap(), crop, null);
			setCurrentBitmap(cropped, 0);
		}
	}

	/**
	 * Drops any crop and rotation by showing the original bitmap again.
	 */
	public void resetToOriginal() {
		if (rotatedBitmap != null) {
			setCurrentBitmap(sourceBitmap, 0);
		}
	}

	/**
	 * Recycles the outgoing current bitmap unless it is the source, so the original survives for
	 * resetToOriginal while cropped copies are freed.
	 */
	private void setCurrentBitmap(Bitmap bitmap, int rotation) {
		if (rotatedBitmap != null && rotatedBitmap.getBitmap() != sourceBitmap) {
			rotatedBitmap.recycle();
		}
		rotatedBitmap = new RotatedBitmap(bitmap, rotation);
		needsLayout = true;
		invalidate();
	}
	
	/**
	 * Fits the displayed size into the view and centres it. Example: a 1000x800 view and a
	 * 2000x1000 display give scale min(0.5, 0.8) = 0.5, a 1000x500 image, x 0 and y 150. The
	 * matrix rotates, then scales, then translates.
	 */
	private void layoutBitmap(RotatedBitmap rotatedBitmap) {
		scale = Math.min(getWidth() / (float)rotatedBitmap.getDisplayWidth(),
			getHeight() / (float)rotatedBitmap.getDisplayHeight());
		float x = (getWidth() - rotatedBitmap.getDisplayWidth() * scale) / 2;
		float y = (getHeight() - rotatedBitmap.getDisplayHeight() * scale) / 2;
		drawMatrix.reset();
		drawMatrix.postConcat(rotatedBitmap.getRotationMatrix());
		drawMatrix.postScale(scale, scale);
		drawMatrix.postTranslate(x, y);
		RectF dimContraint = new RectF(x, y,
			x + rotatedBitmap.getDisplayWidth() * scale,
			y + rotatedBitmap.getDisplayHeight() * scale);
		// Crop limits are given in bitmap pixels; convert them to view pixels
		CropImageActivity.CropOptions scaledOptions = new CropImageActivity.CropOptions();
		// Ratios have no units and are copied unchanged; sizes are truncated to whole view pixels.
		scaledOptions.ratioX = options.ratioX;
		scaledOptions.ratioY = options.ratioY;
		scaledOptions.fixedWidth = (int)(options.fixedWidth * scale);
		scaledOptions.fixedHeight = (int)(options.fixedHeight * scale);
		scaledOptions.maxWidth = (int)(options.maxWidth * scale);
		scaledOptions.maxHeight = (int)(options.maxHeight * scale);
		// The box is rebuilt on every layout, and the listener is set only here, so TouchHelper
		// ignores touches before the first draw.
		this.cropBox = new CropBox(dimContraint, scaledOptions);
		touchHelper.setListener(this);
	}
	
	private void drawShade(Canvas canvas) {
		RectF[] shadeRects = cropBox.getShadeRects();
		for (RectF rect: shadeRects) {
			canvas.drawRect(rect, shadePaint);
		}
	}
	
	private void drawHandles(Canvas canvas) {
		Point[] handlePoints = cropBox.getHandlePoints();
		for (int i = 0; i < handlePoints.length; i++) {
			handleDrawables[i].setBounds(
				(int)(handlePoints[i].x - HANDLE_SIZE),
				(int)(handlePoints[i].y - HANDLE_SIZE),
				(int)(handlePoints[i].x + HANDLE_SIZE),
				(int)(handlePoints[i].y + HANDLE_SIZE));
			handleDrawables[i].draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		needsLayout = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Lays out here because the view size is known by now, then draws the bitmap, the box
		// border, the shade outside the box and the handles on top.
		canvas.save();
		if (rotatedBitmap != null) {
			if (needsLayout) {
				layoutBitmap(rotatedBitmap);	
				needsLayout = false;
			}
			canvas.drawBitmap(rotatedBitmap.getBitmap(), drawMatrix, borderPaint);
			canvas.drawRect(cropBox.getRectF(), borderPaint);
			drawShade(canvas);
			drawHandles(canvas);
		}
		canvas.restore();
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a bitmap, touches are consumed but ignored.
		return rotatedBitmap == null ? true : touchHelper.handleTouch(event);
	}

	@Override
	public void onDrag(float x, float y, float dx, float dy) {
		// Only the deltas are used; the box clamps them itself, then the view redraws.
		this.cropBox.dragHandle(dx, dy);
		invalidate();
	}

	@Override
	public void onDown(float x, float y) {
		// Grabs an edge or the body at the touch point; the result is discarded, so after a miss
		// the following drags do nothing.
		this.cropBox.hitTest(x, y);
	}

	@Override
	public void onUp(float x, float y) {
		// Clears the grab so the next hitTest starts from STATE_NONE.
		this.cropBox.resetDrag();
	}

}
