/*
 * Runnable that updates the MediaFragment's video ad button from a fixed flag: when true it shows
 * the button labelled with the session's reward amount and name, otherwise it hides it while
 * keeping its space.
 */
package app.core;

import android.view.View;

final class VideoButtonUpdater implements Runnable {
    private final boolean hasVideo;
    private MediaFragment owner;

    VideoButtonUpdater(MediaFragment owner, boolean hasVideo) {
        this.owner = owner;
        this.hasVideo = hasVideo;
    }

    @Override
    public final void run() {
        if (this.hasVideo) {
            // e.g. reward amount 10 and name Coins give the label View Video (+10 Coins).
            owner.videoAdButton.setText(
                    "View Video (+" + owner.adSession.getRewardAmount() + " "
                            + owner.adSession.getRewardName() + ")");
            owner.videoAdButton.setVisibility(View.VISIBLE);
        } else {
            owner.videoAdButton.setVisibility(View.INVISIBLE);
        }
    }
}
