/*
 * Applies a loaded thumbnail on the response thread only while the token still maps to the same
 * URL, then removes the request and sets the drawable if the gallery fragment is active.
 */
package app.core;

import android.widget.ImageView;

final class ThumbnailSetter implements Runnable {
    private final ThumbnailDownloader downloader;
    private final Object token;
    private final String url;
    private final CachedBitmap bitmap;

    ThumbnailSetter(
            ThumbnailDownloader downloader, Object token, String url, CachedBitmap bitmap) {
        this.downloader = downloader;
        this.token = token;
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Compared by reference, so equal URL text held in a different String object is treated as
        // stale and the image is dropped.
        if (this.downloader.requestMap.get(this.token) != this.url) {
            return;
        }
        this.downloader.requestMap.remove(this.token);

        // The token is cast to ImageView, so every queued token must be an image view.
        ImageView imageView = (ImageView) this.token;
        if (this.downloader.listener.callback.isActive()) {
            imageView.setImageDrawable(this.bitmap);
        }
    }
}
