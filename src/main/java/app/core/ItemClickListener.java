/*
 * Passes the tapped list position to TagsSubcategoriesFragment.selectSubcategory for its fragment;
 * the row view and row id are ignored.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    private TagsSubcategoriesFragment fragment;

    ItemClickListener(TagsSubcategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TagsSubcategoriesFragment.selectSubcategory(this.fragment, position);
    }
}
