/*
 * Forwards a tap on any view to MediaFragment.showVideoAd for the fragment given at construction.
 */
package app.core;

import android.view.View;

final class ClickListener implements View.OnClickListener {
    private MediaFragment owner;

    ClickListener(MediaFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        MediaFragment.showVideoAd(owner);
    }
}
