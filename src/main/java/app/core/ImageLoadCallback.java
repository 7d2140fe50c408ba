/*
 * Completion callback that shows a fetched image in the owning MediaFragment and then restores its
 * controls. On failure it shows the placeholder drawable; on success it decodes the stream into a
 * bitmap. Either way the like and skip buttons become visible, the progress bar is removed from
 * layout and the loading label is hidden while keeping its space.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.koushikdutta.async.future.FutureCallback;
import com.cylalor.getlikes.R;

import java.io.InputStream;

final class ImageLoadCallback implements FutureCallback {
    private final MediaFragment owner;

    ImageLoadCallback(MediaFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompleted(Exception error, Object response) {
        // The cast runs before the error check; a null response casts without trouble.
        InputStream streamResult = (InputStream) response;
        if (error != null) {
            owner.imageView.setImageResource(R.drawable.placeholder);
            owner.likeButton.setVisibility(View.VISIBLE);
            owner.skipButton.setVisibility(View.VISIBLE);
            owner.progressBar.setVisibility(View.GONE);
            owner.loadingLabel.setVisibility(View.INVISIBLE);
        } else {
            // decodeStream returns null when the bytes are not a decodable image, and that null is
            // passed straight to setImageBitmap.
            Bitmap bitmap = BitmapFactory.decodeStream(streamResult);
            owner.imageView.setImageBitmap(bitmap);
            owner.likeButton.setVisibility(View.VISIBLE);
            owner.skipButton.setVisibility(View.VISIBLE);
            owner.progressBar.setVisibility(View.GONE);
            owner.loadingLabel.setVisibility(View.INVISIBLE);
        }
    }
}
