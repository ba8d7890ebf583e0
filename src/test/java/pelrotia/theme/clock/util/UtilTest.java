/*
 * Checks four small helpers, each built directly on the application context: how the bitmap cache
 * counts and evicts, how the square layout measures, how the checkable row passes its state to its
 * children and listener, and which typeface the font view takes.
 */
package pelrotia.theme.clock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bitmapLruCacheKeepsBitmapsWithinItsKilobytes() {
        // The limit is in kilobytes: a 100x100 ARGB_8888 bitmap holds 40000 bytes, which counts as
        // 39 after integer division by 1024.
        BitmapLruCache cache = new BitmapLruCache(50);
        Bitmap first = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cache.putBitmap("first", first);
        assertSame(first, cache.getBitmap("first"));
        assertEquals(39, cache.size());
        // The second bitmap brings the total to 78, over 50, so the older entry is dropped even
        // though it was just read.
        cache.putBitmap("second", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertNull(cache.getBitmap("first"));
    }

    @Test
    public void squareLayoutMeasuresSquare() {
        SquareLayout cell = new SquareLayout(context);
        // Both cases end at 300x300: the side follows the smaller offered size, whether that is
        // the width or an AT_MOST height.
        cell.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        assertEquals(300, cell.getMeasuredWidth());
        assertEquals(300, cell.getMeasuredHeight());
        cell.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
        assertEquals(300, cell.getMeasuredWidth());
        assertEquals(300, cell.getMeasuredHeight());
    }

    @Test
    public void checkableRelativeLayoutChecksItsChildrenAndTellsItsListener() {
        CheckableRelativeLayout row = new CheckableRelativeLayout(context, null);
        CheckBox box = new CheckBox(context);
        row.addView(box);
        // The row is built in code, not inflated, so onFinishInflate is called directly before the
        // check state is set.
        row.onFinishInflate();
        // A one-element array lets the lambda record the state it is given.
        boolean[] told = new boolean[1];
        row.setOnCheckedChangeListener((layout, isChecked) -> told[0] = isChecked);
        row.setChecked(true);
        assertTrue(box.isChecked() && told[0]);
    }

    @Test
    public void textFontSetsTheTypoFont() {
        TextFont text = new TextFont(context, Robolectric.buildAttributeSet().build());
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
    }
}
