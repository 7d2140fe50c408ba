// Stand-in for the video-ad SDK, which cannot be had here: a plain replacement with only the
// members the app calls. No ad is ever available.
package app.core;

import android.app.Activity;

public class AdManager {
    static String customId;

    public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
        if (AppState.adManager == null)
            AppState.adManager = new AdManager();
    }

    public static void setCustomId(String id) {
        customId = id;
    }

    public void register(AdSession session) {
    }

    public boolean play(AdSession session) {
        return false;
    }
}
