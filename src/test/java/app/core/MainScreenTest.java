/*
 * Exercises the signed-in main screen. It checks the link between tabs and pages, the earn-coins
 * page's video, retry, like and skip buttons with the backend requests they send, and the referral
 * text. It also checks back and sign-out, and how backend and Instagram answers are sorted into
 * success or error. Each test starts from a fresh sign-in and takes the earn-coins page from the
 * pager adapter.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.cylalor.getlikes.R;
import com.cylalor.getlikes.api.GetLikesAPI;
import com.cylalor.getlikes.api.MyAPI;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.ResponseServedFrom;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import standin.NetworkStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends NetworkTestBase {
    private MainActivity2 main;
    private CustomViewPager pager;
    private MediaFragment earnCoins;

    @Before
    public void open() throws Exception {
        main = openMainScreen(signIn("jane.public", "sunny-day-7", true));
        pager = (CustomViewPager)main.findViewById(R.id.pager);
        // The adapter keeps one instance per page, so page 0 here is the same fragment the screen
        // shows.
        earnCoins = (MediaFragment)((TagsPagerAdapter)pager.getAdapter()).getItem(0);
    }

    /**
     * Waits for the "No Pending Media" dialog, then dismisses it and resets the shadow, so a later
     * wait cannot match the old dialog.
     */
    private void waitForNoMediaDialog() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No Pending Media".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
    }

    @Test
    public void tabsAndPagesFollowEachOther() {
        ActionBar bar = main.getSupportActionBar();
        assertEquals(4, bar.getTabCount());
        assertEquals("Free Coins", bar.getTabAt(3).getText());
        // Selecting a tab moves the pager. Moving the pager updates the tab only after the looper
        // runs the page-change listener.
        bar.selectTab(bar.getTabAt(2));
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bar.getSelectedNavigationIndex());
    }

    @Test
    public void earnCoinsAsksAgainWhenNothingIsPending() throws Exception {
        assertEquals(View.INVISIBLE, earnCoins.videoAdButton.getVisibility());
        ObjectHolder adListener = new ObjectHolder(earnCoins);
        // An available ad shows the video button. With no reward set yet its label reads "+0
        // coins".
        adListener.onAdAvailabilityChange(true);
        assertEquals(View.VISIBLE, earnCoins.videoAdButton.getVisibility());
        assertEquals("View Video (+0 coins)", earnCoins.videoAdButton.getText().toString());
        // After pause and resume the button is hidden again, and later availability changes still
        // drive it.
        mainScreen.pause().resume();
        assertEquals(View.INVISIBLE, earnCoins.videoAdButton.getVisibility());
        adListener.onAdAvailabilityChange(true);
        adListener.onAdAvailabilityChange(false);
        assertEquals(View.INVISIBLE, earnCoins.videoAdButton.getVisibility());
        waitForNoMediaDialog();
        // With nothing to like, only retry is offered and the like button is removed from the
        // layout.
        assertEquals(View.VISIBLE, earnCoins.retryButton.getVisibility());
        assertEquals(View.GONE, earnCoins.likeButton.getVisibility());
        // Retry sends the user name, the user id 1001 and a value of 64 lowercase hex digits.
        NetworkStandIn.Recorded request = backendRequestOf(() -> earnCoins.retryButton.performClick());
        Map<String, String> fields = request.fields;
        assertTrue(fields.containsValue("jane.public"));
        assertTrue(fields.containsValue("1001"));
        assertTrue(fields.values().stream().anyMatch(v -> v.matches("[0-9a-f]{64}")));
        waitForNoMediaDialog();
        // The refresh menu item sends the request to the same backend path as retry.
        assertEquals(request.path, backendRequestOf(() -> shadowOf(main).clickMenuItem(R.id.refresh)).path);

        earnCoins.videoAdButton.performClick();
        // Tapping the video button moves the ad session to state 2.
        assertEquals(2, earnCoins.adSession.state);
    }

    @Test
    public void mediaIsShownThenLikedOrSkipped() throws Exception {
        waitForNoMediaDialog();
        IgMedia media = new IgMedia();
        media.id = "3002";
        media.url = "https://www.instagram.com/p/JaneGreen02/";
        media.thumbnailUrl = "http://scontent.cdninstagram.com/v/3002.png";
        // showMedia loads the thumbnail. The like button appears only after loading, with the
        // progress bar gone. The pixel check proves the served image was decoded.
        MediaFragment.showMedia(earnCoins, media);
        waitFor(() -> earnCoins.likeButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, earnCoins.progressBar.getVisibility());
        assertEquals(Color.parseColor("#27ae60"),
                ((BitmapDrawable)earnCoins.imageView.getDrawable()).getBitmap().getPixel(5, 5));

        // Skipping sends a request with the user name and hides the like button until the next
        // media.
        NetworkStandIn.Recorded skip = backendRequestOf(() -> earnCoins.skipButton.performClick());
        assertTrue(skip.fields.containsValue("jane.public"));
        assertEquals(View.GONE, earnCoins.likeButton.getVisibility());
        waitForNoMediaDialog();

        MediaFragment.showMedia(earnCoins, media);
        waitFor(() -> earnCoins.likeButton.getVisibility() == View.VISIBLE);
        // Liking records user:media id on the server, through a path that differs from the skip
        // path.
        NetworkStandIn.Recorded next = backendRequestOf(() -> earnCoins.likeButton.performClick());
        assertEquals("[jane.public:3002]", server.likes().toString());
        assertNotEquals(skip.path, next.path);
    }

    @Test
    public void freeCoinsShowsTheStoredReferralAmount() throws Exception {
        GetLikesAPI api = GetLikesAPI.getInstance(main);
        new ReferralAmountCallback(api).onResponse(new JSONObject("{\"amount\":25}"));
        // An answer without "amount" throws JSONException inside the callback, which is ignored,
        // so the stored 25 stays.
        new ReferralAmountCallback(api).onResponse(new JSONObject("{}"));
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invite a friend and get 25 coins.",
                ((TextView)main.findViewById(R.id.referral_amount)).getText().toString());
    }

    @Test
    public void backGoesHomeAndSignOutForgetsTheUser() {
        // Back opens the home screen instead of finishing the activity.
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
        // Sign-out finishes the screen and clears both the user held in memory and the saved user
        // id.
        shadowOf(main).clickMenuItem(R.id.signout);
        assertTrue(main.isFinishing());
        assertNull(MyAPI.getInstance(main).getUsernameSync());
        assertFalse(main.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                .contains("com.cylalor.getlikes.pref.last_userid"));
    }

    /**
     * Builds an Ion response carrying only a status code and a body string.
     */
    private static Response<String> answer(int code, String body) {
        return new Response<String>(null, ResponseServedFrom.LOADED_FROM_NETWORK,
                new HeadersResponse(code, "", new Headers()), null, body);
    }

    @Test
    public void answersAreSortedByStatusAndBody() throws Exception {
        StringBuilder calls = new StringBuilder();
        GetLikesAPI.ResponseCallback recorder = new GetLikesAPI.ResponseCallback() {
            public void onResponse(JSONObject response) { calls.append("ok").append(response).append(' '); }
            public void onError(Throwable error, JSONObject response) { calls.append("error").append(response).append(' '); }
        };
        LikesResponseCallback backend = new LikesResponseCallback(GetLikesAPI.getInstance(main), recorder);
        // 200 with a JSON body goes to onResponse. 500 goes to onError with its body, while a body
        // that is not JSON or is null goes to onError with null. A thrown exception also gives
        // onError with null.
        backend.onCompleted(null, answer(200, "{\"a\":1}"));
        backend.onCompleted(null, answer(500, "{\"a\":2}"));
        backend.onCompleted(null, answer(200, "not json"));
        backend.onCompleted(null, answer(200, null));
        backend.onCompleted(new Exception(), null);
        assertEquals("ok{\"a\":1} error{\"a\":2} errornull errornull errornull ", calls.toString());
        // None of these answers marks the API as loaded.
        assertFalse(GetLikesAPI.getInstance(main).isLoaded());

        calls.setLength(0);
        GetLikesAPI.LikesCallback media = new GetLikesAPI.LikesCallback() {
            public void onItem(IgMedia item) { calls.append("item").append(item).append(' '); }
            public void onEmpty() { calls.append("empty "); }
        };
        // A plain mapping error gives onEmpty. The fallback parses the body it is given, and an
        // empty body yields a null item. Without a body the fallback also gives onEmpty.
        new ResultMappingCallback(GetLikesAPI.getInstance(main), media).onError(null, new JSONObject());
        new ResultMappingFallbackCallback(GetLikesAPI.getInstance(main), media).onError(null, new JSONObject());
        new ResultMappingFallbackCallback(GetLikesAPI.getInstance(main), media).onError(new Exception(), null);
        assertEquals("empty itemnull empty ", calls.toString());

        calls.setLength(0);
        // A 403 answer with message login_required reaches onError with its body. Once the looper
        // runs, the logout it triggers opens LoginActivity.
        new MyApiCallbackHandler(MyAPI.getInstance(main), recorder)
                .onCompleted(null, answer(403, "{\"message\":\"login_required\"}"));
        assertEquals("error{\"message\":\"login_required\"} ", calls.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
