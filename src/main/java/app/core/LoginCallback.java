/*
 * Handles a sign-in reply: it stores the logged-in user's id and name on the MyAPI object and in
 * the MyPreferences file, then either shows an error for a private profile or continues into the
 * app. Continuing clears the password field unless the remember box is checked, sets the ad custom
 * id, dismisses the listener's dialog and starts MainActivity2 from the login fragment. Failures
 * are reported through the listener's showError.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cylalor.getlikes.api.GetLikesAPI;
import com.cylalor.getlikes.api.MyAPI;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginCallback implements GetLikesAPI.ResponseCallback {
    private MyAPI api;
    private final MyAPI.SignInErrorHandler listener;

    public LoginCallback(MyAPI api, MyAPI.SignInErrorHandler listener) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public final void onResponse(JSONObject jsonObject) {
        try {
            JSONObject user = jsonObject.getJSONObject("logged_in_user");
            synchronized (this) {
                MyAPI.setUserId(api, user.getLong("pk"));
                MyAPI.setUsername(api, user.getString("username"));
            }

            SharedPreferences settings =
                    MyAPI.getContext(api)
                       .getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Values are read back from the api object after setting them, and they are saved
            // before the privacy check, so a private profile is still remembered.
            editor.putLong("com.cylalor.getlikes.pref.last_userid", MyAPI.getUserId(api));
            editor.putString("com.cylalor.getlikes.pref.last_username", MyAPI.getUsername(api));
            // commit writes synchronously, so the saved user is on disk before the next screen is
            // started.
            editor.commit();

            if (user.getBoolean("is_private")) {
                listener.showError("Your profile must be set to public before using this app.");
            } else {
                if (!LoginFragment.getRememberCheckBox(
                        LoginClickListener.getFragment(listener.host)).isChecked()) {
                    LoginFragment.getPasswordField(
                            LoginClickListener.getFragment(listener.host)).setText("");
                }
                // The custom id is the user id as decimal text, e.g. 123456 becomes "123456".
                AdManager.setCustomId(Long.toString(
                        MyAPI.getInstance(LoginClickListener.getFragment(listener.host).getActivity())
                                .getUserIdSync()));
                listener.dialog.dismiss();
                Intent intent = new Intent(
                        LoginClickListener.getFragment(listener.host).getActivity(), MainActivity2.class);
                LoginClickListener.getFragment(listener.host).startActivity(intent);
            }
        } catch (JSONException e) {
            // Any missing key such as logged_in_user, pk, username or is_private lands here with
            // the exception text shown; steps done before the failing key, like saving preferences
            // when only is_private is missing, stay done.
            listener.showError(e.toString());
        }
    }

    @Override
    public final void onError(Throwable error, JSONObject response) {
        // A JSON error body takes priority over the throwable; if it lacks a message key the text
        // stays Unknown Error.
        if (response != null) {
            String message = "Unknown Error";
            try {
                message = response.getString("message");
            } catch (Exception e) {}
            listener.showError(message);
        } else if (error != null) {
            listener.showError(error.toString());
        } else {
            listener.showError("Unknown Error");
        }
    }
}
