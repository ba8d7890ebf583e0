/*
 * A text view that, when inflated with XML attributes, replaces its typeface with a font loaded
 * from the app's assets.
 */
package pelrotia.theme.clock.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import pelrotia.theme.clock.bamboo.R;

public class TextFont extends AppCompatTextView {

	public TextFont(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyTypeface(attrs);
	}

	public TextFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(attrs);
	}

	public TextFont(Context context) {
		super(context);
		applyTypeface(null);
	}

	private void applyTypeface(AttributeSet attrs) {
		// When the view is built in code through the one-argument constructor, attrs is null and
		// the default typeface stays.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PinLockTextView);
			// A new Typeface is loaded for each view instance.
			Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/typo.otf");
			setTypeface(typeface);
			a.recycle();
		}
	}
}
