/*
 * Wraps another response callback and passes each success and each error straight through to it,
 * with the response object included.
 */
package app.core;

import com.cylalor.getlikes.api.GetLikesAPI;

import org.json.JSONObject;

/**
 * Hands the answer on to the caller's callback unchanged.
 */
public class ForwardingApiCallback implements GetLikesAPI.ResponseCallback {
    private GetLikesAPI api;
    private final GetLikesAPI.ResponseCallback callback;

    public ForwardingApiCallback(GetLikesAPI api, GetLikesAPI.ResponseCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void onResponse(JSONObject response) {
        callback.onResponse(response);
    }

    @Override
    public final void onError(Throwable error, JSONObject response) {
        // Errors reach the wrapped callback with both the throwable and any response body.
        callback.onError(error, response);
    }
}
