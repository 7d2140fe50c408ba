/*
 * Base for Robolectric tests that drive the app against a local server. Before each test it nulls
 * cached singletons, calls NetworkStandInWiring.apply, and clears Ion's cookies and the server's
 * records. After each test it tears down any screen opened by openMainScreen. Tests act through
 * signIn and openMainScreen, then poll with waitFor, waitForQuiet or backendRequestOf, all of
 * which idle the main looper between checks.
 */
package app.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cylalor.getlikes.R;

import com.cylalor.getlikes.api.GetLikesAPI;
import com.cylalor.getlikes.api.MyAPI;
import com.koushikdutta.ion.Ion;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import standin.NetworkStandIn;
import standin.NetworkStandInWiring;

/**
 * Each test starts with a fresh app against the network stand-in.
 */
public abstract class NetworkTestBase {
    protected NetworkStandIn server;
    protected Context context;
    protected ActivityController<MainActivity2> mainScreen;

    @Before
    public void connect() throws Exception {
        // Reflection with setAccessible writes the static field named instance even if it is not
        // public; getDeclaredField throws when a class lacks that field.
        for (Class<?> type : new Class<?>[] { GetLikesAPI.class, MyAPI.class, BillingManager.class }) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        TagsRepository.instance = null;
        context = RuntimeEnvironment.getApplication();
        NetworkStandInWiring.apply(context);
        // Drops cookies Ion kept, such as the sessionid a sign-in sets, so each test starts with
        // no session.
        Ion.getDefault(context).getCookieMiddleware().clear();
        server = NetworkStandIn.get();
        // The server object is shared across tests, so records and likes left by earlier tests are
        // cleared here.
        server.clearRecords();
    }

    /** Ends the main screen's refresh timer. */
    @After
    public void closeMainScreen() throws Exception {
        if (mainScreen != null) {
            // Lets requests the screen started finish before it is torn down.
            waitForQuiet();
            mainScreen.pause().stop().destroy();
        }
    }

    protected LoginActivity signIn(String username, String password, boolean remember) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((TextView)activity.findViewById(R.id.username)).setText(username);
        ((TextView)activity.findViewById(R.id.password)).setText(password);
        ((CheckBox)activity.findViewById(R.id.remember)).setChecked(remember);
        // The sign-in answer arrives asynchronously, so callers wait for its effect with waitFor.
        activity.findViewById(R.id.button_sign_in).performClick();
        return activity;
    }

    /** The main screen that a successful sign-in opens. */
    protected MainActivity2 openMainScreen(LoginActivity login) throws Exception {
        // peek leaves the intent queued; getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        mainScreen = Robolectric.buildActivity(MainActivity2.class, shadowOf(login).getNextStartedActivity()).setup();
        return mainScreen.get();
    }

    /** Waits for the requests in flight, runs the action and returns the backend request it made. */
    protected NetworkStandIn.Recorded backendRequestOf(Runnable action) throws Exception {
        // Waiting first keeps requests begun earlier from landing after clearRecords and being
        // taken for the action's. Only the first request the action makes is returned.
        waitForQuiet();
        server.clearRecords();
        action.run();
        waitFor(() -> !server.backendRequests().isEmpty());
        List<NetworkStandIn.Recorded> requests = server.backendRequests();
        return requests.get(0);
    }

    /** Runs the main looper until no request is in flight and the backend has had none for a while. */
    protected void waitForQuiet() throws Exception {
        // Quiet needs two polls in a row with the same count and no pending Ion request; seen
        // starts at -1, so the first poll never counts. Counts 2, 3, 3 with nothing pending end
        // the wait on the third poll, at least 170 ms after the change was seen.
        int[] seen = { -1 };
        waitFor(() -> {
            int n = server.backendRequests().size();
            boolean quiet = n == seen[0] && Ion.getDefault(context).getPendingRequestCount(context) == 0;
            seen[0] = n;
            Thread.sleep(150);
            return quiet;
        });
    }

    /** Runs the main looper until the condition holds, while the network answers. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Idling runs main-thread work, such as network callbacks, before each check; after 15
            // s, fail throws an AssertionError.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
        }
        fail("timed out");
    }

    protected void saveUser(long id, String username) {
        // commit writes synchronously, so an activity started next sees the values.
        context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                .putLong("com.cylalor.getlikes.pref.last_userid", id)
                .putString("com.cylalor.getlikes.pref.last_username", username).commit();
    }
}
