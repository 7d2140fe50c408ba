/*
 * Wraps one ImageView that fills the frame. The static accessor gives image loading code and tests
 * the inner view to set or read the drawable on.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A frame holding the image view that ImageLoader fills.
 */
public class ThumbnailView extends FrameLayout {
    private ImageView imageView;

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // The child fills the frame in both directions, so the thumbnail takes the frame's size
        // from the layout.
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public static ImageView getImageView(ThumbnailView view) {
        return view.imageView;
    }
}
