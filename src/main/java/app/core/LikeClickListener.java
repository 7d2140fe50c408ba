/*
 * On tap, puts the MediaFragment into its progress state and asks the API object from
 * GetLikesAPI.getInstance for the next media, delivered to a RefreshCallback.
 */
package app.core;

import android.view.View;

import com.cylalor.getlikes.api.GetLikesAPI;

final class LikeClickListener implements View.OnClickListener {
    private MediaFragment owner;

    LikeClickListener(MediaFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.showProgress();
        GetLikesAPI.getInstance(owner.getActivity()).loadNextMedia(new RefreshCallback(owner));
    }
}
