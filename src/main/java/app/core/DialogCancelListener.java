/*
 * Dialog button handler that cancels the dialog whose button was clicked, whichever button that
 * was.
 */
package app.core;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    private MediaLikeFragment fragment;

    DialogCancelListener(MediaLikeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
