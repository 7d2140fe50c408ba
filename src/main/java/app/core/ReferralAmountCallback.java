package app.core;

import com.cylalor.getlikes.api.GetLikesAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the referral amount of the counts answer as the api's counter. Errors keep the old value.
 */
public final class ReferralAmountCallback implements GetLikesAPI.ResponseCallback {
    private GetLikesAPI api;

    public ReferralAmountCallback(GetLikesAPI api) {
        this.api = api;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            GetLikesAPI.setCounter(api, response.getInt("amount"));
        } catch (JSONException e) {
        }
    }

    @Override
    public final void onError(Throwable error, JSONObject response) {
    }
}
