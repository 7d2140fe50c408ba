/*
 * Feeds media items to the gallery grid, reusing image views and asking the fragment to fetch each
 * cell's thumbnail.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cylalor.getlikes.R;

/**
 * One placeholder cell a media item until its thumbnail arrives.
 */
final class GalleryAdapter extends ArrayAdapter<IgMedia> {
    private GalleryFragment fragment;

    GalleryAdapter(GalleryFragment fragment) {
        super(fragment.getActivity(), 0);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView)convertView;
        if (imageView == null)
            imageView = (ImageView)LayoutInflater.from(getContext()).inflate(R.layout.gallery_item, parent, false);
        // A recycled view still shows its old thumbnail, so the placeholder is set before the new
        // thumbnail is requested.
        imageView.setImageResource(R.drawable.placeholder);
        fragment.queueThumbnail(imageView, getItem(position).thumbnailUrl);
        return imageView;
    }
}
