/*
 * Loads a bitmap for a ThumbnailView. Memory cache is checked synchronously; on a miss a
 * background task tries memory, then disk, then an HTTP download decoded and stored through the
 * cache. A loader keeps one task in flight, and starting a new load cancels the previous one. The
 * task writes its result into the target's image view in onPostExecute on the UI thread.
 */
package app.core;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

public final class ImageLoader {
    /**
     * Last task started by loadImage; cancelling it on the next call means a cancelled task
     * reaches onCancelled instead of onPostExecute, so it cannot overwrite a newer image.
     */
    private BitmapLoadTask currentTask;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final boolean loadImage(String url, BitmapCache cache, ImageTarget target) {
        if (this.currentTask != null) {
            this.currentTask.cancel(true);
        }
        // A memory hit is shown at once and returns true; false means the image arrives later from
        // the task, or not at all if the executor rejected it.
        CachedBitmap inMemory = cache.getFromMemory(url);
        if (inMemory != null) {
            ThumbnailView.getImageView(target.imageView).setImageDrawable(inMemory);
            return true;
        }
        BitmapLoadTask task = new BitmapLoadTask(cache, target);
        this.currentTask = task;
        try {
            // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
            // executor lets downloads from several loaders run in parallel; older versions use
            // execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {url});
            } else {
                task.execute(new String[] {url});
            }
        } catch (RejectedExecutionException rejected) { }
        return false;
    }

    public static final class ImageTarget {
        public ThumbnailView imageView;

        public ImageTarget(ThumbnailView imageView) {
            this.imageView = imageView;
        }
    }

    static final class BitmapLoadTask extends AsyncTask {
        private final ImageTarget target;
        private final BitmapCache cache;

        BitmapLoadTask(BitmapCache cache, ImageTarget target) {
            this.cache = cache;
            this.target = target;
        }

        /**
         * Repeats the memory lookup because another load may have cached the URL since loadImage
         * checked; an IOException during download or read yields null.
         */
        private CachedBitmap loadBitmap(String... urls) {
            CachedBitmap bitmap;
            try {
                String url = urls[0];
                bitmap = cache.getFromMemory(url);
                if (bitmap == null) {
                    bitmap = cache.getFromDisk(url);
                }
                if (bitmap == null) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                    bitmap = cache.decodeAndCache(url, stream);
                }
                return bitmap;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return loadBitmap((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object object) {
            CachedBitmap bitmap = (CachedBitmap) object;
            // A null result from a failed download still reaches setImageDrawable as null.
            if (target != null) {
                ThumbnailView.getImageView(target.imageView).setImageDrawable(bitmap);
            }
        }
    }
}
