package app.core;

import com.cylalor.getlikes.api.GetLikesAPI;

import org.json.JSONObject;

/**
 * For requests whose answer matters only for the stats that every answer carries.
 */
public final class NoOpApiCallback implements GetLikesAPI.ResponseCallback {
    private GetLikesAPI api;

    public NoOpApiCallback(GetLikesAPI api) {
        this.api = api;
    }

    @Override
    public final void onResponse(JSONObject response) {
    }

    @Override
    public final void onError(Throwable error, JSONObject response) {
    }
}
