/*
 * Each hop builds the activity the intent names, lets the main looper and network run for three
 * seconds, and follows the next intent that activity started, for at most five hops. The view tree
 * of the last screen is then printed depth first.
 */
package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts a launcher activity as a tap on its icon would, against
 * the network stand-in, follows the screens it opens and prints the texts of the one it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends NetworkTestBase {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(context,
                System.getProperty("launcher", "com.cylalor.getlikes.activities.LaunchActivity"));
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            long end = System.currentTimeMillis() + 3000;
            // Only the deadline ends this wait, so the full 3 s always passes.
            waitFor(() -> System.currentTimeMillis() > end);
            // Null when nothing was started, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree. Any TextView subclass, such as a
        // Button or EditText, prints its text, or its hint in brackets when the text is empty.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView)view;
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
                print(((ViewGroup)view).getChildAt(i));
    }
}
