/*
 * Forwards a tap on any view to MediaFragment.skipCurrentMedia for the fragment given at
 * construction.
 */
package app.core;

import android.view.View;

final class SecondaryClickListener implements View.OnClickListener {
    private MediaFragment owner;

    SecondaryClickListener(MediaFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        MediaFragment.skipCurrentMedia(owner);
    }
}
