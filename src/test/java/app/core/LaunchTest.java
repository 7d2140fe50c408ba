/*
 * Checks which screen LaunchActivity starts. With no saved user it is sign-in, and with a saved
 * user id and username in MyPreferences it is the main screen.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.cylalor.getlikes.activities.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Returns the class name of the first activity that LaunchActivity starts.
     */
    private String launch() {
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutSavedUserOpensSignIn() {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void withSavedUserOpensMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the same keys MyAPI reads when it is constructed, so the launch sees a user who
        // is already signed in.
        app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                .putLong("com.cylalor.getlikes.pref.last_userid", 1001)
                .putString("com.cylalor.getlikes.pref.last_username", "jane.public").commit();
        assertEquals(MainActivity2.class.getName(), launch());
    }
}
