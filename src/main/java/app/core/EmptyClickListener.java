/*
 * Dialog button listener that takes no action on any button press; its MediaFragment is only
 * stored.
 */
package app.core;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    private MediaFragment owner;

    EmptyClickListener(MediaFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int child) {}
}
