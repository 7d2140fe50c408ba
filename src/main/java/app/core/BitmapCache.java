/*
 * Caches decoded thumbnails in two tiers: an LRU memory map and files in a thumbnails subfolder of
 * the app cache. getFromMemory reads only the memory tier, and getFromDisk reads only the file
 * tier. decodeAndCache stores a fresh download in both tiers. Each successful path ends in keep,
 * which wraps the bitmap and puts it in memory.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Thumbnails by url, in memory and in files under the cache folder.
 */
public class BitmapCache {
    /**
     * LruCache's default sizeOf counts each entry as 1, so this holds at most 64 bitmaps whatever
     * their pixel size.
     */
    private final LruCache<String, CachedBitmap> memory = new LruCache<String, CachedBitmap>(64);
    private final File folder;
    private final Resources resources;

    public BitmapCache(Context context) {
        folder = new File(context.getCacheDir(), "thumbnails");
        resources = context.getResources();
    }

    public CachedBitmap getFromMemory(String url) {
        return memory.get(url);
    }

    /**
     * A file that is missing or does not decode gives null.
     */
    public CachedBitmap getFromDisk(String url) {
        File file = fileFor(url);
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        return bitmap == null ? null : keep(url, bitmap);
    }

    /**
     * Reads the whole stream, stores it on disk and in memory. Data that does not decode gives null.
     */
    public CachedBitmap decodeAndCache(String url, InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) != -1; )
            bytes.write(buffer, 0, n);
        stream.close();
        // Decoding before any write keeps data that does not decode out of the disk cache.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
        if (bitmap == null)
            return null;
        // mkdirs creates the folder on first use. If the file cannot be opened, FileOutputStream
        // throws.
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(fileFor(url));
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        return keep(url, bitmap);
    }

    private CachedBitmap keep(String url, Bitmap bitmap) {
        CachedBitmap cached = new CachedBitmap(resources, bitmap);
        memory.put(url, cached);
        return cached;
    }

    private File fileFor(String url) {
        try {
            // URL-encoding turns the url into one flat file name, e.g. a/b.jpg becomes a%2Fb.jpg.
            return new File(folder, URLEncoder.encode(url, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
