// Stand-in for the video-ad SDK, which cannot be had here: a plain replacement with only the
// members the app calls. No ad is ever available.
package app.core;

public interface AdAvailabilityListener {
    void onAdAvailabilityChange(boolean available);
}
