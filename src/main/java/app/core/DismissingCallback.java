/*
 * Closes a progress dialog and redraws a MediaLikeFragment when a backend request finishes,
 * whether it succeeded or failed.
 */
package app.core;

import android.app.ProgressDialog;

import com.cylalor.getlikes.api.GetLikesAPI;

import org.json.JSONObject;

final class DismissingCallback implements GetLikesAPI.ResponseCallback {
    private final ProgressDialog progressDialog;
    private MediaLikeFragment fragment;

    DismissingCallback(MediaLikeFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    /**
     * Success and error take the same path: the dialog is dismissed on either outcome and the
     * response body is not read.
     */
    @Override
    public final void onResponse(JSONObject response) {
        progressDialog.dismiss();
        fragment.refreshView();
    }

    @Override
    public final void onError(Throwable error, JSONObject response) {
        progressDialog.dismiss();
        fragment.refreshView();
    }
}
