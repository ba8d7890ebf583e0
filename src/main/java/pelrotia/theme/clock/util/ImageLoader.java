/*
 * Decrypts image assets on a background thread and shows them in ImageViews, keeping the decoded
 * bitmaps in an in-memory LRU cache. Each call to display starts a new ImageLoadTask. The task
 * decrypts the named asset through AssetDecryptor in doInBackground, stores it with cacheBitmap,
 * and sets it on the view in onPostExecute on the main thread. ImageLoadTask is an inner class so
 * it can reach the outer instance's cache.
 */
package pelrotia.theme.clock.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import pelrotia.theme.clock.bamboo.AssetDecryptor;

public class ImageLoader {

    private static final double CACHE_FRACTION = 0.3;
    private LruCache<String, Bitmap> memoryCache;

    public ImageLoader() {
        final int max = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Capacity in KB is 30% of the heap limit: 256 MB gives 262144 * 0.3 = 78643.2, truncated
        // to 78643 KB.
        final int cacheSize = (int) (max * CACHE_FRACTION);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String keyurl, Bitmap bitmap) {
                return sizeOfBitmap(keyurl, bitmap);
            }
            protected int sizeOfBitmap(String url, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public Bitmap getBitmap(String resurl) {
        return memoryCache.get(resurl);
    }

    /**
     * The first bitmap stored for a URL is kept, and a later one for the same URL is ignored while
     * the first is still cached.
     */
    public void cacheBitmap(String resurl, Bitmap bitmap) {
        // LruCache rejects null values
        if (bitmap != null && getBitmap(resurl) == null) {
            memoryCache.put(resurl, bitmap);
        }
    }

    public void display(ImageView imageView, String url) {
        new ImageLoadTask(imageView).execute(url);
    }


    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * A weak reference, so a pending task does not keep the view alive; if the view is
         * collected first, showBitmap does nothing.
         */
        private final WeakReference<ImageView> imageViewRef;

        public ImageLoadTask(ImageView imageView) {
            imageViewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        protected Bitmap loadBitmap(String... params) {
            String url = params[0];
            // Decryption exceptions are logged and leave bitmap null, which cacheBitmap skips and
            // showBitmap ignores.
            Bitmap bitmap = null;
            try {
                bitmap = AssetDecryptor.instance.decryptBitmap(url);
            } catch (InvalidKeyException e1) {
                e1.printStackTrace();
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (NoSuchPaddingException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            cacheBitmap(url, bitmap);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected void showBitmap(Bitmap bitmap) {
            if (imageViewRef == null || bitmap == null) {
                return;
            }

            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

    }
}
