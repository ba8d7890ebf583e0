/*
 * Runs one named image effect on one or more bitmaps in the background and shows each result in
 * the matching image view. applyEffect and applyEffects store the effect name, the bitmaps and the
 * views in instance fields, then start an EffectTask. The task reads those same fields:
 * processBitmaps switches on effectName for every bitmap, and showResults writes result i into
 * views[i]. A progress dialog is shown before the background work and dismissed after the results
 * are handled. Because the fields are shared, a second call made before a task finishes replaces
 * the effect name and views that the running task will use. applyTagColor works synchronously
 * instead, tinting one bitmap with a color read from a view's tag.
 */
package stand.image.lib.imagetasklib.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import stand.image.lib.R;
import stand.image.lib.imagetasklib.bitmaputils.BitmapEffects;
import stand.image.lib.imagetasklib.bitmaputils.MessageHelper;

public class EffectApplier {

    /**
     * Effect keys passed as effectName. processBitmaps matches them with a case-sensitive string
     * switch. An unknown name matches no case and leaves every result slot null, so showResults
     * reports error_not_applied. A null name makes the switch throw, which also ends with all
     * slots null and the same message.
     */
    public final static String SATURATION_EFFECT = "SaturationEffect";

    public final static String C_DEPTH_EFFECT = "CDepthEffect";

    public final static String BRIGHTNESS_EFFECT = "BrightnessEffect";

    public final static String CONTRAST_EFFECT = "ContrastEffect";

    public final static String NOISE_EFFECT = "NoiseEffect";

    public final static String GREEN_EFFECT = "GreenEffect";

    public final static String GAMMA_EFFECT = "GammaEffect";

    public final static String GRAY_EFFECT = "GrayEffect";

    public final static String SEPIA_EFFECT = "SepiaEffect";

    public final static String SEPIA_RED_EFFECT = "SepiaRedEffect";

    public final static String SEPIA_BLUE_EFFECT = "SepiaBlueEffect";

    public final static String SEPIA_GREEN_EFFECT = "SepiaGreenEffect";

    public final static String HUE_EFFECT = "HueEffect";

    public final static String BOOST_EFFECT = "BoostEffect";

    /**
     * Set by applyEffect or applyEffects and read later by EffectTask on its background and UI
     * callbacks, so they must stay in place until the task completes.
     */
    Activity activity;
    BitmapEffects bitmapEffects;
    String effectName;
    Bitmap[] bitmaps;
    ImageView[] views;
    /**
     * Created in EffectTask.onPreExecute and dismissed in showResults, so it only exists while a
     * task is running.
     */
    private ProgressDialog progressDialog;

    public EffectApplier(Activity activity) {
        this.activity = activity;
        bitmapEffects = new BitmapEffects();
    }

    /* -----------Apply single filter to single image------------------- */
    public void applyEffect(String effectName, Bitmap bitmap, ImageView view) {
        try {
            // A single image is wrapped in one-element arrays so that it goes through the same
            // task and view-indexing path as the multi-image call.
            bitmaps = new Bitmap[1];
            views = new ImageView[1];

            this.effectName = effectName;
            bitmaps[0] = bitmap;
            views[0] = view;

            // A null bitmap stops here with a message, so no task starts and no progress dialog
            // appears.
            if (bitmaps[0] != null) {
                EffectTask task = new EffectTask();
                task.execute(bitmaps);
            } else {
                MessageHelper.showMessage(activity, R.string.error_img_not_found);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.showMessage(activity, R.string.error_not_applied);
        }
    }

    /* -----------Apply single filter to multiple images------------------- */
    public void applyEffects(String effectName, Bitmap[] bitmaps, ImageView[] views) {
        try {
            this.effectName = effectName;
            this.bitmaps = bitmaps;
            this.views = views;

            // The lengths must match because showResults puts bitmap i into views[i]. A null array
            // throws here, and the catch shows error_not_applied.
            if (this.bitmaps.length == this.views.length) {
                // A single null bitmap rejects the whole batch, and nothing is processed.
                if (!hasNullBitmap(this.bitmaps)) {
                    EffectTask task = new EffectTask();
                    task.execute(this.bitmaps);
                } else {
                    MessageHelper.showMessage(activity, R.string.error_img_not_found);
                }
            } else {
                MessageHelper.showMessageText(activity, "Length of both array not same.");
            }

        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.showMessage(activity, R.string.error_not_applied);
        }
    }

    /**
     * Returns true at the first null element. If the array itself is null, the loop throws, the
     * exception is swallowed, and the method returns false.
     */
    private boolean hasNullBitmap(Bitmap[] bitmaps) {
        boolean res = false;
        try {
            for (int i = 0; i < bitmaps.length; i++) {
                if (bitmaps[i] == null) {
                    res = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return res;
    }

    public void applyTagColor(View v, Bitmap bitmap, ImageView view) {
        try {
            Bitmap newBitmap = null;
            if (bitmap != null) {
                // The tag must be a color string that Color.parseColor accepts, such as "#FF0000".
                // A null tag or an unparsable string throws, and the catch shows
                // error_not_applied.
                int color = Color.parseColor(v.getTag().toString());
                newBitmap = bitmapEffects.applyTint(bitmap, color);

                if (newBitmap != null) {
                    view.setImageBitmap(newBitmap);
                } else {
                    MessageHelper.showMessage(activity, R.string.error_not_applied);
                }

            } else {
                MessageHelper.showMessage(activity, R.string.error_img_not_found);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.showMessage(activity, R.string.error_not_applied);
        }
    }

    /**
     * An inner, non-static class, so it reads effectName, bitmapEffects, views and progressDialog
     * from the enclosing instance instead of taking them as parameters.
     */
    public class EffectTask extends AsyncTask<Bitmap[], Void, Bitmap[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Applying effect...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap[] doInBackground(Bitmap[]... params) {
            return runEffect(params);
        }

        /**
         * Only the first varargs array is used, which is the array passed to execute.
         */
        protected Bitmap[] runEffect(Bitmap[]... params) {
            return processBitmaps(params[0]);
        }

        private Bitmap[] processBitmaps(Bitmap[] bitmaps) {
            // The result array is the same length as the input, and its slots stay null until an
            // effect fills them, so a failed or unmatched effect shows up as a null slot.
            Bitmap[] result = new Bitmap[bitmaps.length];
            try {
                for (int i = 0; i < bitmaps.length; i++) {
                    // The switch is evaluated again for each bitmap, and every image gets the same
                    // effect with the fixed parameters below.
                    switch (effectName) {
                        case SATURATION_EFFECT:
                            result[i] = bitmapEffects.applySaturation(bitmaps[i], 200);
                            break;

                        case C_DEPTH_EFFECT:
                            result[i] = bitmapEffects.decreaseColorDepth(bitmaps[i], 75);
                            break;

                        case BRIGHTNESS_EFFECT:
                            result[i] = bitmapEffects.applyBrightness(bitmaps[i], 60);
                            break;

                        case CONTRAST_EFFECT:
                            result[i] = bitmapEffects.applyContrast(bitmaps[i], 60.0);
                            break;

                        case NOISE_EFFECT:
                            result[i] = bitmapEffects.applyNoise(bitmaps[i]);
                            break;

                        case GREEN_EFFECT:
                            result[i] = bitmapEffects.applyColorFilter(bitmaps[i], 40.0, 80.0, 40.0);
                            break;

                        case GAMMA_EFFECT:
                            result[i] = bitmapEffects.applyGamma(bitmaps[i], 1.8, 1.8, 1.12);
                            break;

                        case GRAY_EFFECT:
                            result[i] = bitmapEffects.applyGrayscale(bitmaps[i]);
                            break;

                        // Sepia Effect Filter
                        case SEPIA_EFFECT:
                            result[i] = bitmapEffects.applySepiaToning(bitmaps[i], 30, 1.8, 0.9, 0.15);
                            break;

                        // Sepia Effect Filter Red
                        case SEPIA_RED_EFFECT:
                            result[i] = bitmapEffects.applyColorFilter(bitmaps[i], 70.0, 40.0, 40.0);
                            break;

                        // Sepia Effect Filter Blue
                        case SEPIA_BLUE_EFFECT:
                            result[i] = bitmapEffects.applySepiaToning(bitmaps[i], 10, 0.2, 0.57, 3.1);
                            break;

                        // Sepia Effect Filter Green
                        case SEPIA_GREEN_EFFECT:
                            result[i] = bitmapEffects.applySepiaToning(bitmaps[i], 17, 1.54, 4.29, 2.5);
                            break;

                        // Rotate Hue Effect Filter
                        case HUE_EFFECT:
                            result[i] = bitmapEffects.rotateHue(bitmaps[i], 200.0F);
                            break;

                        case BOOST_EFFECT:
                            result[i] = bitmapEffects.applyBoost(bitmaps[i], 1, 100.0F);
                            break;

                    }
                }
            } catch (Exception e) {
            }

            // An exception stops the loop, and the remaining slots stay null. For example, if the
            // second of three bitmaps fails, slots 1 and 2 stay null and showResults treats the
            // whole batch as not applied.
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            showResults(bitmaps);
        }

        protected void showResults(Bitmap[] bitmaps) {

            try {
                // All or nothing: if any result is null, no view is updated, even the ones whose
                // effect succeeded.
                if (!hasNullBitmap(bitmaps)) {
                    for (int i = 0; i < bitmaps.length; i++) {
                        views[i].setImageBitmap(bitmaps[i]);
                    }
                } else {
                    MessageHelper.showMessage(activity, R.string.error_not_applied);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageHelper.showMessage(activity, R.string.error_not_applied);
            }

            // The dialog is dismissed on both success and failure, after any message is shown.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


}
