/*
 * Forwards a tap on any view to MediaFragment.likeCurrentMedia for the fragment given at
 * construction.
 */
package app.core;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private MediaFragment owner;

    ActionClickListener(MediaFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        MediaFragment.likeCurrentMedia(owner);
    }
}
