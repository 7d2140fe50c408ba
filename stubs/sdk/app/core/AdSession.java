// Stand-in for the video-ad SDK, which cannot be had here: a plain replacement with only the
// members the app calls. No ad is ever available.
package app.core;

public class AdSession {
    public final String zoneId;
    public boolean enabled;
    public boolean ready;
    public int state;

    public AdSession(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean isAvailable() {
        return false;
    }

    public void start() {
    }

    public void showDialog(String title) {
    }

    public int getRewardAmount() {
        return 0;
    }

    public String getRewardName() {
        return "coins";
    }
}
