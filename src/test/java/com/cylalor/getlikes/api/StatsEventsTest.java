/*
 * Signs in, opens the main screen and posts events to the application's Otto bus. A LikesEvent is
 * expected to set the action bar subtitle, and a ProfileEvent to show an Ok dialog with its title
 * and message.
 */
package com.cylalor.getlikes.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.cylalor.getlikes.GetLikes;
import com.squareup.otto.Bus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.MainActivity2;
import app.core.NetworkTestBase;

@RunWith(RobolectricTestRunner.class)
public class StatsEventsTest extends NetworkTestBase {
    @Test
    public void likesAndMessagesReachTheMainScreen() throws Exception {
        MainActivity2 main = openMainScreen(signIn("jane.public", "sunny-day-7", true));
        GetLikesAPI api = GetLikesAPI.getInstance(main);
        Bus bus = GetLikes.getApplication().getMessageBus();
        // LikesEvent is an inner class of GetLikesAPI, hence api.new. Otto delivers to handlers
        // during post, so the assertion can follow at once.
        bus.post(api.new LikesEvent(7));
        assertEquals("7 likes", main.getSupportActionBar().getSubtitle());
        bus.post(api.new ProfileEvent("Invite your friends", "News"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("News", shadowOf(dialog).getTitle().toString());
        assertEquals("Invite your friends", shadowOf(dialog).getMessage().toString());
        assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
