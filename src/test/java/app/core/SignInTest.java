/*
 * Checks sign-in end to end through LoginActivity and the local server. A public user reaches
 * MainActivity2 and is saved, and an unchecked remember box empties the password field. A private
 * profile and a wrong password each end in an error dialog. LoginCallback shows fallback texts
 * when an error carries no message, and a saved user with no session is sent back to sign-in.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.cylalor.getlikes.R;
import com.cylalor.getlikes.api.MyAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends NetworkTestBase {
    private LoginActivity activity;

    private String password() {
        return ((TextView)activity.findViewById(R.id.password)).getText().toString();
    }

    private String waitForErrorDialog() throws Exception {
        // ProgressDialog extends AlertDialog, so without the second check the progress dialog
        // shown during sign-in would end the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shownMessage();
    }

    @Test
    public void publicUserReachesMainScreenAndIsSaved() throws Exception {
        activity = signIn("jane.public", "sunny-day-7", true);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // 1001 must agree with the pk the server holds for jane.public; 0 is what a missing key
        // gives.
        assertEquals(1001, prefs.getLong("com.cylalor.getlikes.pref.last_userid", 0));
        assertEquals("jane.public", prefs.getString("com.cylalor.getlikes.pref.last_username", null));
        assertEquals("jane.public", MyAPI.getInstance(context).getUsernameSync());
        assertEquals("sunny-day-7", password());
    }

    @Test
    public void rememberOffClearsPassword() throws Exception {
        activity = signIn("jane.public", "sunny-day-7", false);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Checked only after the next screen has started, so it reflects the state once sign-in
        // succeeded.
        assertEquals("", password());
    }

    @Test
    public void privateProfileIsRefused() throws Exception {
        activity = signIn("pat.private", "closed-door-3", true);
        assertEquals("Your profile must be set to public before using this app.", waitForErrorDialog());
        // Null means no screen was started after the refusal.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverMessageShowsAndDialogCloses() throws Exception {
        activity = signIn("jane.public", "wrong", true);
        assertEquals("The password you entered is incorrect. Please try again.", waitForErrorDialog());
        // The first dialog shown is taken to be the sign-in progress dialog; it must be dismissed
        // once the error appears.
        assertFalse(ProgressDialog.class.cast(org.robolectric.shadows.ShadowDialog.getShownDialogs().get(0)).isShowing());
    }

    @Test
    public void errorsWithoutMessageFallBack() throws Exception {
        activity = Robolectric.setupActivity(LoginActivity.class);
        LoginFragment fragment = (LoginFragment)activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        MyAPI api = MyAPI.getInstance(context);
        // The callback is built by hand and called directly, with no network, to reach error cases
        // the server never produces.
        LoginCallback callback = new LoginCallback(api, new MyAPI.SignInErrorHandler(
                new LoginClickListener(fragment), new ProgressDialog(activity)));
        // An exception's toString is shown; JSON without a message, or nothing at all, gives
        // Unknown Error; an ok answer lacking logged_in_user shows the JSONException's text.
        callback.onError(new java.io.IOException("offline"), null);
        assertEquals("java.io.IOException: offline", shownMessage());
        callback.onError(null, new JSONObject());
        assertEquals("Unknown Error", shownMessage());
        callback.onError(null, null);
        assertEquals("Unknown Error", shownMessage());
        callback.onResponse(new JSONObject("{\"status\":\"ok\"}"));
        assertEquals("org.json.JSONException: No value for logged_in_user", shownMessage());
    }

    /**
     * Reads the most recent alert dialog, failing the test when none was shown.
     */
    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void requestWithoutSessionOpensSignIn() throws Exception {
        // No session cookie exists, since connect clears Ion's cookies, so the server answers
        // Instagram calls with 403 login_required. The test expects MainActivity2 then to start
        // LoginActivity.
        saveUser(1001, "jane.public");
        MainActivity2 main = Robolectric.setupActivity(MainActivity2.class);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null
                && LoginActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
    }
}
