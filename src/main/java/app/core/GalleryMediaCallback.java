/*
 * Parses the response's items array into IgMedia objects and hands the whole list to the fragment,
 * which replaces the grid's contents with it.
 */
package app.core;

import com.cylalor.getlikes.api.GetLikesAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns Instagram's media list into the gallery's items. An error leaves the grid as it is.
 */
final class GalleryMediaCallback implements GetLikesAPI.ResponseCallback {
    private GalleryFragment fragment;

    GalleryMediaCallback(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(JSONObject response) {
        ArrayList<IgMedia> items = new ArrayList<IgMedia>();
        JSONArray array = response.optJSONArray("items");
        // A missing items array gives an empty list, which still clears the grid.
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                JSONObject item = array.getJSONObject(i);
                IgMedia media = new IgMedia();
                // id, url and thumbnail_url are required, so an item that lacks one throws and
                // only that item is skipped. caption falls back to an empty string and like_count
                // to 0.
                media.id = item.getString("id");
                media.url = item.getString("url");
                media.thumbnailUrl = item.getString("thumbnail_url");
                media.caption = item.optString("caption");
                media.likeCount = item.optInt("like_count");
                items.add(media);
            } catch (JSONException e) {
            }
        }
        fragment.showItems(items);
    }

    @Override
    public final void onError(Throwable error, JSONObject response) {
    }
}
