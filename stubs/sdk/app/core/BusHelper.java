// Stand-in for the video-ad SDK, which cannot be had here: a plain replacement with only the
// members the app calls. No ad is ever available.
package app.core;

import android.app.Activity;

public class BusHelper {
    public static void init(Activity activity, String clientOptions, String appId, String zoneId) {
    }

    public static void setUserId(String userId) {
    }

    public static void register(Object listener) {
        // No ad is ever available here.
        if (listener instanceof AdAvailabilityListener)
            ((AdAvailabilityListener)listener).onAdAvailabilityChange(false);
    }

    public static void unregister(Object listener) {
    }

    public static void resume() {
    }

    public static void pause(Activity activity) {
    }
}
