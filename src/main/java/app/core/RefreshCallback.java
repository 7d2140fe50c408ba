/*
 * Shows whatever media a LikesCallback delivers in the MediaFragment; a null item and onEmpty both
 * call showMedia with null, leaving the empty case to MediaFragment.
 */
package app.core;

import com.cylalor.getlikes.api.GetLikesAPI;

public final class RefreshCallback implements GetLikesAPI.LikesCallback {
    private final MediaFragment owner;

    public RefreshCallback(MediaFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItem(IgMedia item) {
        if (item != null) {
            MediaFragment.showMedia(owner, item);
        } else {
            MediaFragment.showMedia(owner, null);
        }
    }

    @Override
    public final void onEmpty() {
        MediaFragment.showMedia(owner, null);
    }
}
