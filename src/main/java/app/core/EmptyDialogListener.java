/*
 * Dialog button listener for a TagsSubcategoriesFragment that takes no action on any button press.
 */
package app.core;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
    private TagsSubcategoriesFragment fragment;

    EmptyDialogListener(TagsSubcategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
