/*
 * Drives the crop view with touches: each case drags from a point on the crop box, crops, and
 * reads the size or colour of the result. Every figure rests on the 1.8 scale given below.
 */
package stand.image.lib.cropimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A 400x200 bitmap, red on the left half and blue on the right, shown at scale 1.8 in a
 * 720x1280 view: the first box is 288 px square at (216, 496), 160 source px.
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    CropImageView view = new CropImageView(Robolectric.buildActivity(Activity.class).get());
    Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
    CropImageActivity.CropOptions options = new CropImageActivity.CropOptions();

    /**
     * The clip limits drawColor to x 200..400, so blue fills only the right half. Layout and one
     * draw come before any touch.
     */
    private void show() {
        source.eraseColor(Color.RED);
        Canvas canvas = new Canvas(source);
        canvas.clipRect(200, 0, 400, 200);
        canvas.drawColor(Color.BLUE);
        view.setBitmapWithOptions(source, options);
        view.layout(0, 0, 720, 1280);
        draw();
    }

    private void draw() {
        view.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }

    private Bitmap dragAndCrop(float x, float y, float dx, float dy) {
        // Every drag starts from the first box, so earlier drags don't carry over.
        view.resetToOriginal();
        draw();
        // (360, 640) is the box centre and moves the box; (504, 640) is the middle of its right
        // edge (216 + 288) and resizes it.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        view.cropImage();
        return view.getCropBitmap();
    }

    @Test
    public void dragsMoveOrResizeTheBoxWithinTheBoundsAndTheMinimumSize() {
        show();
        assertEquals(Color.RED, dragAndCrop(360, 640, 0, 0).getPixel(60, 80));
        // 100 screen px is about 55.6 source px, so the box's left side moves from source x 120 to
        // about 175. Crop pixel 60 then falls near x 235, in the blue half.
        assertEquals(Color.BLUE, dragAndCrop(360, 640, 100, 0).getPixel(60, 80));
        Bitmap left = dragAndCrop(360, 640, -1000, 0);
        assertEquals(160, left.getWidth());
        assertEquals(Color.RED, left.getPixel(0, 80));

        // On the right edge, 160 + 55.6 gives 215. A long drag right stops at the image edge (400
        // - 120 = 280), and a long drag left stops at 16 source px.
        assertEquals(215, dragAndCrop(504, 640, 100, 0).getWidth());
        assertEquals(280, dragAndCrop(504, 640, 1000, 0).getWidth());
        assertEquals(16, dragAndCrop(504, 640, -1000, 0).getWidth());
    }

    @Test
    public void aFixedRatioResizesFromTheBottomRightCornerOnly() {
        options.ratioX = 2;
        options.ratioY = 1;
        show();
        // With a fixed ratio, a drag on the edge leaves the width at 160.
        assertEquals(160, dragAndCrop(504, 640, 100, 0).getWidth());
        // (504, 712) is the bottom-right corner. Dragging it 72 px makes the box 360 screen px
        // wide, which is 200 source px, and the height follows at 100.
        Bitmap corner = dragAndCrop(504, 712, 72, 72);
        assertEquals(200, corner.getWidth());
        assertEquals(100, corner.getHeight());
    }

    @Test
    public void rotateTurnsTheImageAndResetBringsTheSourceBack() {
        show();
        view.rotate();
        draw();
        view.cropImage();
        // After the turn, red lies above blue, as a quarter turn clockwise puts the left half on
        // top.
        assertEquals(Color.RED, view.getCropBitmap().getPixel(80, 10));
        assertEquals(Color.BLUE, view.getCropBitmap().getPixel(80, 150));
        view.resetToOriginal();
        // Reset gives back the very source bitmap object.
        assertSame(source, view.getCropBitmap());
    }
}
