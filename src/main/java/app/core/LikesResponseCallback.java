/*
 * Turns an Ion Response with a string body into GetLikesAPI.ResponseCallback calls. Each body that
 * parses as JSON goes to handleStats, then to onResponse only when there is no exception and the
 * status is 2xx; otherwise onError receives the JSON. A missing response, missing body or
 * unparseable body gives onError with a null object.
 */
package app.core;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.cylalor.getlikes.api.GetLikesAPI;

import org.json.JSONException;
import org.json.JSONObject;

public final class LikesResponseCallback implements FutureCallback {
    private final GetLikesAPI.ResponseCallback listener;
    private GetLikesAPI api;

    public LikesResponseCallback(GetLikesAPI api, GetLikesAPI.ResponseCallback listener) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public final void onCompleted(Exception error, Object response) {
        Response ionResponse = (Response) response;
        if (ionResponse != null) {
            int rcode = ionResponse.getHeaders().code();
            // Only 200 through 299 counts as success; e.g. 204 passes while 301 or 404 fails even
            // with a JSON body.
            boolean isValid = (200 <= rcode) && (rcode < 300);
            String body = (String) ionResponse.getResult();
            if (body == null) {
                this.listener.onError(error, null);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(body);
                if ((error != null) || (!isValid)) {
                    GetLikesAPI.handleStats(api, jsonObject);
                    this.listener.onError(error, jsonObject);
                    return;
                }

                GetLikesAPI.handleStats(api, jsonObject);
                this.listener.onResponse(jsonObject);
                return;
            } catch (JSONException e) {
                // Reached when the body is not valid JSON; the listener gets the original
                // exception, which may be null for a parse-only failure.
                this.listener.onError(error, null);
                return;
            }
        } else {
            this.listener.onError(error, null);
        }
    }
}
