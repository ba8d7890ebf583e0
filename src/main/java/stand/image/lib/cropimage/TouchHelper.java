/*
 * Turns a single-pointer touch stream into down, drag and up callbacks, where each drag carries
 * the delta since the previous event.
 */
package stand.image.lib.cropimage;

import android.graphics.PointF;
import android.view.MotionEvent;

public class TouchHelper {

	/**
	 * Movement in pixels on either axis needed before a drag is reported.
	 */
	private static final float MOVE_THRESHOLD = 0.05f;

	private DragListener listener;
	/**
	 * Position of the previous handled event; deltas are measured from it.
	 */
	private PointF lastPoint = new PointF(0, 0);
	private boolean dragging = false;
	
	public interface DragListener {
		
		public void onDown(float x, float y);
		
		public void onDrag(float oldX, float oldY, float xDiff, float yDiff);
		
		public void onUp(float x, float y);
		
	}
	
	public void setListener(DragListener listener) {
		this.listener = listener;
	}
	
	public boolean handleTouch(MotionEvent event) {
		boolean didHandle = true;
		// With no listener or more than one pointer, the event is unhandled and dragging stops,
		// without an onUp.
		if (listener == null || event.getPointerCount() != 1) {
			didHandle = false;
			dragging = false;
		} else {
			// Masking drops the pointer index bits.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN) {
				listener.onDown(event.getX(), event.getY());
				dragging = true;
			} else if (action == MotionEvent.ACTION_UP) {
				listener.onUp(event.getX(), event.getY());
				dragging = false;
			} else if (dragging && action == MotionEvent.ACTION_MOVE &&
				(Math.abs(lastPoint.x - event.getX()) > MOVE_THRESHOLD ||
				Math.abs(lastPoint.y - event.getY()) > MOVE_THRESHOLD)) {
				listener.onDrag(lastPoint.x, lastPoint.y, event.getX() - lastPoint.x,
					event.getY() - lastPoint.y);
			}
			// Updated on every handled event, even a sub-threshold move, so those small steps are
			// not carried into the next delta.
			lastPoint.set(event.getX(), event.getY());
		}
		return didHandle;
	}
	
}
