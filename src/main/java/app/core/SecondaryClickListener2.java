/*
 * Click handler that passes each click to MediaLikeFragment.performSecondaryAction with its stored
 * fragment.
 */
package app.core;

import android.view.View;

final class SecondaryClickListener2 implements View.OnClickListener {
    private MediaLikeFragment fragment;

    SecondaryClickListener2(MediaLikeFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        MediaLikeFragment.performSecondaryAction(fragment);
    }
}
