package app.core;

import com.cylalor.getlikes.api.GetLikesAPI;

import org.json.JSONObject;

/**
 * Like ResultMappingCallback, but an error that still carries a body falls back to the item in
 * that body. Only an error without one is onEmpty.
 */
public final class ResultMappingFallbackCallback extends ResultMappingCallback {
    public ResultMappingFallbackCallback(GetLikesAPI api, GetLikesAPI.LikesCallback callback) {
        super(api, callback);
    }

    @Override
    public final void onError(Throwable error, JSONObject response) {
        if (response != null)
            callback.onItem(GetLikesAPI.parseItem(api, response));
        else
            callback.onEmpty();
    }
}
