/*
 * Background HandlerThread that resolves thumbnail requests: a token is mapped to a URL in
 * requestMap, what-0 messages reach the handler, and results are posted back through
 * responseHandler. The map is synchronized because it is read on this thread and changed on the
 * response thread. handler is created in onLooperPrepared, so it is null until the thread's looper
 * is running.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ThumbnailDownloader<Token> extends HandlerThread {
    public ThumbnailHandler handler;
    public ThumbnailListener listener;
    public Map<Token, String> requestMap =
            Collections.synchronizedMap(new HashMap<Token, String>());
    Handler responseHandler;

    public ThumbnailDownloader(Handler responseHandler) {
        super("ThumbnailDownloader");
        this.responseHandler = responseHandler;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected final void onLooperPrepared() {
        this.handler = new ThumbnailHandler(this);
    }

    public static final class ThumbnailListener {
        public GalleryFragment callback;

        public ThumbnailListener(GalleryFragment callback) {
            this.callback = callback;
        }
    }
}
