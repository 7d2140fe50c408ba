package app.core;

import com.cylalor.getlikes.api.GetLikesAPI;

import org.json.JSONObject;

/**
 * After the like on Instagram it asks for the next media; LikesApiCallback hands that on. A failed
 * like is onEmpty.
 */
public final class LikeMediaCallback implements GetLikesAPI.ResponseCallback {
    GetLikesAPI api;
    private final IgMedia media;
    private final GetLikesAPI.LikesCallback callback;

    public LikeMediaCallback(GetLikesAPI api, IgMedia media, GetLikesAPI.LikesCallback callback) {
        this.api = api;
        this.media = media;
        this.callback = callback;
    }

    @Override
    public final void onResponse(JSONObject response) {
        api.fetchUnsigned(new LikesApiCallback(this, media, callback));
    }

    @Override
    public final void onError(Throwable error, JSONObject response) {
        callback.onEmpty();
    }
}
