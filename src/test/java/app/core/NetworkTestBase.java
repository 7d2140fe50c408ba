package app.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cylalor.getlikes.api.GetLikesAPI;
import com.cylalor.getlikes.api.MyAPI;
import com.koushikdutta.ion.Ion;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.NetworkStandIn;
import standin.NetworkStandInWiring;

/**
 * Each test starts with a fresh app against the network stand-in.
 */
public abstract class NetworkTestBase {
    protected NetworkStandIn server;
    protected Context context;

    @Before
    public void connect() throws Exception {
        for (Class<?> type : new Class<?>[] { GetLikesAPI.class, MyAPI.class, BillingManager.class }) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        TagsRepository.instance = null;
        context = RuntimeEnvironment.getApplication();
        NetworkStandInWiring.apply(context);
        Ion.getDefault(context).getCookieMiddleware().clear();
        server = NetworkStandIn.get();
        server.clearRecords();
    }

    /** Runs the main looper until the condition holds, while the network answers. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
        }
        fail("timed out");
    }

    protected void saveUser(long id, String username) {
        context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                .putLong("com.cylalor.getlikes.pref.last_userid", id)
                .putString("com.cylalor.getlikes.pref.last_username", username).commit();
    }
}
