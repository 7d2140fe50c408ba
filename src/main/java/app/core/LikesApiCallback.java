/*
 * Adapts a raw JSON response callback to a LikesCallback: a successful reply becomes an IgMedia
 * via GetLikesAPI.parseItem using the originating LikeMediaCallback's api.
 */
package app.core;

import com.cylalor.getlikes.api.GetLikesAPI;

import org.json.JSONObject;

final class LikesApiCallback implements GetLikesAPI.ResponseCallback {
    private final GetLikesAPI.LikesCallback callback;
    private final IgMedia media;
    private LikeMediaCallback source;

    LikesApiCallback(LikeMediaCallback source, IgMedia media, GetLikesAPI.LikesCallback callback) {
        this.source = source;
        this.media = media;
        this.callback = callback;
    }

    @Override
    public final void onResponse(JSONObject jsonObject) {
        IgMedia parsed = GetLikesAPI.parseItem(this.source.api, jsonObject);
        this.callback.onItem(parsed);
    }

    /**
     * The throwable and any error body are dropped, so the listener sees an error the same way as
     * an empty result.
     */
    @Override
    public final void onError(Throwable error, JSONObject response) {
        this.callback.onEmpty();
    }
}
