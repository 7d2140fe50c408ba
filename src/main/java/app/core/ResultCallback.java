/*
 * Passes each media item from a LikesCallback to MediaFragment.showMedia; onEmpty and a null item
 * both pass null, and MediaFragment decides what empty looks like.
 */
package app.core;

import com.cylalor.getlikes.api.GetLikesAPI;

final class ResultCallback implements GetLikesAPI.LikesCallback {
    private final MediaFragment owner;

    ResultCallback(MediaFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItem(IgMedia media) {
        if (media != null) {
            MediaFragment.showMedia(owner, media);
        } else {
            MediaFragment.showMedia(owner, null);
        }
    }

    @Override
    public final void onEmpty() {
        MediaFragment.showMedia(owner, null);
    }
}
