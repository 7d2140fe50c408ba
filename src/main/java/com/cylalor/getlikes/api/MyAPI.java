package com.cylalor.getlikes.api;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.cylalor.getlikes.GetLikes;
import com.koushikdutta.ion.Ion;

import org.json.JSONObject;

import app.core.LoginClickListener;
import app.core.MyApiCallbackHandler;
import app.core.MyApiResponseHandler;

/**
 * Instagram client. It keeps the signed-in user, starting from the one saved by the last sign-in;
 * Ion keeps the session cookie.
 */
public class MyAPI {
    private static final String API = "https://i.instagram.com/api/v1/";
    private static MyAPI instance;
    private Context context;
    private long userId;
    private String username;

    private MyAPI(Context context) {
        this.context = context;
        SharedPreferences prefs = getPreferences();
        userId = prefs.getLong("com.cylalor.getlikes.pref.last_userid", 0);
        username = prefs.getString("com.cylalor.getlikes.pref.last_username", null);
    }

    public static MyAPI getInstance(Context context) {
        if (instance == null) {
            instance = new MyAPI(context.getApplicationContext());
        }
        return instance;
    }

    public static Context getContext(MyAPI api) {
        return api.context;
    }

    public static void setUserId(MyAPI api, long userId) {
        api.userId = userId;
    }

    public static void setUsername(MyAPI api, String username) {
        api.username = username;
    }

    public static long getUserId(MyAPI api) {
        return api.userId;
    }

    public static String getUsername(MyAPI api) {
        return api.username;
    }

    public synchronized long getUserIdSync() {
        return userId;
    }

    public synchronized String getUsernameSync() {
        return username;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    public void login(String username, String password, GetLikesAPI.ResponseCallback callback) {
        Ion.with(context).load(API + "accounts/login/")
                .setBodyParameter("username", username)
                .setBodyParameter("password", password)
                .asString().withResponse().setCallback(new MyApiCallbackHandler(this, callback));
    }

    /**
     * Likes the media at the given page url as the signed-in user.
     */
    public void likeMedia(String url, GetLikesAPI.ResponseCallback callback) {
        Ion.with(context).load("POST", url + "like/")
                .asString().withResponse().setCallback(new MyApiCallbackHandler(this, callback));
    }

    /**
     * The signed-in user's media; the answer's "items" hold them.
     */
    public void getUserMedia(GetLikesAPI.ResponseCallback callback) {
        Ion.with(context).load(API + "feed/user/" + getUserIdSync() + "/")
                .asString().withResponse().setCallback(new MyApiResponseHandler(this, callback));
    }

    /**
     * Sees every answer first: one saying the login is required ends the session.
     */
    public void handleResponse(JSONObject response) {
        if ("login_required".equals(response.optString("message"))) {
            GetLikes.getApplication().getMessageBus().post(new LogoutEvent());
        }
    }

    /**
     * Forgets the user, the saved user and the session.
     */
    public synchronized void logout() {
        userId = 0;
        username = null;
        getPreferences().edit()
                .remove("com.cylalor.getlikes.pref.last_userid")
                .remove("com.cylalor.getlikes.pref.last_username")
                .commit();
        Ion.getDefault(context).getCookieMiddleware().clear();
    }

    /**
     * Posted on the app bus when Instagram asks to sign in again.
     */
    public static final class LogoutEvent {
    }

    /**
     * Shows a sign-in failure: the progress dialog closes and the message shows in a dialog.
     */
    public static final class SignInErrorHandler {
        public LoginClickListener host;
        public ProgressDialog dialog;

        public SignInErrorHandler(LoginClickListener host, ProgressDialog dialog) {
            this.host = host;
            this.dialog = dialog;
        }

        public void showError(String message) {
            dialog.dismiss();
            new AlertDialog.Builder(LoginClickListener.getFragment(host).getActivity())
                    .setMessage(message)
                    .setPositiveButton("Ok", null)
                    .show();
        }
    }
}
