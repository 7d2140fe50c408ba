package app.core;

import android.view.View;
import android.widget.AdapterView;

/**
 * Sends the clicked row's position to the fragment. The view and id are ignored.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    private TagsSubcategoriesFragment adapter;

    ItemClickListener(TagsSubcategoriesFragment adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TagsSubcategoriesFragment.selectSubcategory(this.adapter, position);
    }
}
