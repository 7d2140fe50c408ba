package app.core;

import android.content.DialogInterface;
import android.widget.EditText;

final class ProgressInputListener implements DialogInterface.OnClickListener {
    private MediaLikeFragment fragment;
    private final EditText input;

    ProgressInputListener(MediaLikeFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    /**
     * Progress is amount minus one. Out-of-range input is clamped: with max 100, typing 250 gives
     * 99, 40 gives 39, and 0 or less gives 0. Empty text does nothing. The field takes digits only,
     * so text that parseInt refuses is a number past int's range and counts as over the max.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();
        if (value != null && value.length() > 0) {
            int amount;
            try {
                amount = Integer.parseInt(value);
            } catch (NumberFormatException tooLarge) {
                amount = Integer.MAX_VALUE;
            }
            if (amount > MediaLikeFragment.getMaxProgress(fragment))
                fragment.seekBar.setProgress(MediaLikeFragment.getMaxProgress(fragment) - 1);
            else if (amount <= 0)
                fragment.seekBar.setProgress(0);
            else
                fragment.seekBar.setProgress(amount - 1);
            fragment.refreshView();
        }
    }
}
