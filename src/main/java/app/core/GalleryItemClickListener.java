/*
 * Starts the order activity for the tapped grid item, passing that item as an intent extra.
 */
package app.core;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens Order likes for the tapped media.
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    private GalleryFragment fragment;

    GalleryItemClickListener(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), OrderLikesActivity.class);
        // The tapped item travels under this extra key. position indexes the adapter's current
        // contents.
        intent.putExtra("com.cylalor.getlikes.activities.OrderLikesActivity.extra_igmedia", fragment.adapter.getItem(position));
        fragment.startActivity(intent);
    }
}
