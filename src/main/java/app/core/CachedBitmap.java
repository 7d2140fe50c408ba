package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A cached thumbnail, ready to set on an image view.
 */
public class CachedBitmap extends BitmapDrawable {
    public CachedBitmap(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
