/*
 * Redraws a MediaLikeFragment whenever its seek bar's value changes, whether by the user or by
 * code; touch start and stop do nothing.
 */
package app.core;

import android.widget.SeekBar;

final class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    private MediaLikeFragment fragment;

    ProgressChangeListener(MediaLikeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so setProgress calls that change the value, such as
        // ProgressInputListener's, also cause a redraw.
        fragment.refreshView();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
