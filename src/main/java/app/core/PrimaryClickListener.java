/*
 * Click handler that passes each click to MediaLikeFragment.performPrimaryAction with the fragment
 * it was built with.
 */
package app.core;

import android.view.View;

final class PrimaryClickListener implements View.OnClickListener {
    private MediaLikeFragment fragment;

    PrimaryClickListener(MediaLikeFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        MediaLikeFragment.performPrimaryAction(fragment);
    }
}
