package app.core;

import com.cylalor.getlikes.api.GetLikesAPI;

import org.json.JSONObject;

/**
 * Turns an answer into the media item it holds (null when it holds none). An error is onEmpty.
 */
public class ResultMappingCallback implements GetLikesAPI.ResponseCallback {
    final GetLikesAPI api;
    final GetLikesAPI.LikesCallback callback;

    public ResultMappingCallback(GetLikesAPI api, GetLikesAPI.LikesCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void onResponse(JSONObject response) {
        callback.onItem(GetLikesAPI.parseItem(api, response));
    }

    @Override
    public void onError(Throwable error, JSONObject response) {
        callback.onEmpty();
    }
}
