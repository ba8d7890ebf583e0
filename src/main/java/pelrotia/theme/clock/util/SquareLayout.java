/*
 * Measures itself and its children as a square.
 */
package pelrotia.theme.clock.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		// Takes the height only when it is the smaller side and actually bounded: 1080 wide by 720
		// high gives 720, but with an UNSPECIFIED height it gives 1080.
		int size = (width > height && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED)? height: width;
		this.setMeasuredDimension(size, size);
		int sizeSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		// Children are then measured against the square with EXACTLY specs.
		super.onMeasure(sizeSpec, sizeSpec);
	}
}
