/*
 * Runs on the downloader's thread and serves message code 0: it looks up the URL for the message's
 * token, takes the bitmap from the memory cache, then the disk cache, then an HTTP download
 * decoded through decodeAndCache, and posts a ThumbnailSetter to the response handler. Tokens with
 * no URL, other message codes and IOExceptions end without posting anything.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import com.cylalor.getlikes.GetLikes;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class ThumbnailHandler extends Handler {
    private ThumbnailDownloader downloader;

    ThumbnailHandler(ThumbnailDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            Object token = message.obj;
            // A null URL means the token has no pending request, so no work is done.
            String url = (String) downloader.requestMap.get(token);
            if (url != null) {
                BitmapCache cache = GetLikes.getApplication().getBitmapCache();
                CachedBitmap inMemory = cache.getFromMemory(url);
                if (inMemory == null) {
                    inMemory = cache.getFromDisk(url);
                }
                if (inMemory != null) {
                    ThumbnailSetter runnable =
                            new ThumbnailSetter(downloader, token, url, inMemory);
                    downloader.responseHandler.post(runnable);
                    return;
                }
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                    CachedBitmap bitmap = cache.decodeAndCache(url, stream);
                    ThumbnailSetter runnable =
                            new ThumbnailSetter(downloader, token, url, bitmap);
                    // Posting moves the view update to the response handler's thread, where the
                    // setter re-checks the map in case the token was given a new URL meanwhile.
                    downloader.responseHandler.post(runnable);
                    return;
                } catch (IOException e) {
                    return;
                }
            }
        }
    }
}
