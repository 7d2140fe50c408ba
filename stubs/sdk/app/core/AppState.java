// Stand-in for the video-ad SDK, which cannot be had here: a plain replacement with only the
// members the app calls. No ad is ever available.
package app.core;

public class AppState {
    public static boolean adReady;
    public static boolean canShowAd;
    public static AdSession activeSession;
    public static AdManager adManager;
}
