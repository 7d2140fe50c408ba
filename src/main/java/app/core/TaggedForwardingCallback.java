package app.core;

import com.cylalor.getlikes.api.GetLikesAPI;

/**
 * A forwarding callback that carries the purchase's tag from the purchase data.
 */
public final class TaggedForwardingCallback extends ForwardingApiCallback {
    public final String tag;

    public TaggedForwardingCallback(GetLikesAPI api, String tag, GetLikesAPI.ResponseCallback callback) {
        super(api, callback);
        this.tag = tag;
    }
}
