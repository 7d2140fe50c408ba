package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.cylalor.getlikes.R;
import com.cylalor.getlikes.api.MyAPI;

import java.util.List;

/**
 * Get Likes page: the signed-in user's media in a grid. A tap opens Order likes for it.
 */
public class GalleryFragment extends BaseFragment {
    private ThumbnailDownloader<ImageView> thumbnailDownloader;
    GalleryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thumbnailDownloader = new ThumbnailDownloader<ImageView>(new Handler());
        thumbnailDownloader.listener = new ThumbnailDownloader.ThumbnailListener(this);
        thumbnailDownloader.start();
        thumbnailDownloader.getLooper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_gallery, container, false);
        GridView gridView = (GridView)v.findViewById(R.id.gridView);
        adapter = new GalleryAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GalleryItemClickListener(this));
        loadMediaItems(false);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        thumbnailDownloader.quit();
    }

    /**
     * Asks Instagram for the user's media; a reload empties the grid first.
     */
    public void loadMediaItems(boolean reload) {
        if (reload)
            adapter.clear();
        MyAPI.getInstance(getActivity()).getUserMedia(new GalleryMediaCallback(this));
    }

    void showItems(List<IgMedia> items) {
        adapter.clear();
        adapter.addAll(items);
    }

    /**
     * Asks the downloader for a cell's thumbnail; the cell's image view is the token.
     */
    void queueThumbnail(ImageView imageView, String url) {
        thumbnailDownloader.requestMap.put(imageView, url);
        thumbnailDownloader.handler.obtainMessage(0, imageView).sendToTarget();
    }

    public boolean isActive() {
        return isAdded();
    }
}
