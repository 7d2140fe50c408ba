/*
 * Earn-coins page: it shows one media thumbnail at a time with like and skip buttons, a retry
 * button, a progress bar and an optional video-ad button. Each onStart shows progress and asks
 * GetLikesAPI for the next media, with a RefreshCallback for the reply. Like and skip requests go
 * through the API the same way. showMedia loads the thumbnail with Ion, or shows a notice and the
 * retry button when there is no media. If the layout has the video-ad button, onCreateView sets up
 * BusHelper, the user id and an AdSession, and onResume registers the ad handler and fragment
 * holder with BusHelper.
 */
package app.core;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.cylalor.getlikes.GetLikes;
import com.cylalor.getlikes.R;
import com.cylalor.getlikes.api.GetLikesAPI;
import com.cylalor.getlikes.api.MyAPI;

import java.util.Timer;
import java.util.TimerTask;

public final class MediaFragment extends BaseFragment {
    ImageView imageView;
    Button likeButton;
    Button skipButton;
    Button videoAdButton;
    Button retryButton;
    ProgressBar progressBar;
    TextView loadingLabel;
    private Timer timer;
    /**
     * The item on screen now; showMedia replaces it only with non-null media, and likeCurrentMedia
     * sends it.
     */
    IgMedia currentMedia;

    private ObjectHolder adHandler;
    /**
     * Set in onCreateView only when the layout has the video-ad button; showVideoAd replaces it on
     * every call.
     */
    AdSession adSession;
    private FragmentHolder fragmentHolder;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_earn_coins, container, false);

        imageView = (ImageView)v.findViewById(R.id.imageView);

        videoAdButton = (Button)v.findViewById(R.id.button_video_ad);
        // The layout may lack this button; the ad setup below and the registrations in onResume
        // rely on the same check.
        if (videoAdButton != null)
            videoAdButton.setOnClickListener(new ClickListener(this));

        likeButton = (Button)v.findViewById(R.id.button_like);
        likeButton.setOnClickListener(new ActionClickListener(this));

        skipButton = (Button)v.findViewById(R.id.button_skip);
        skipButton.setOnClickListener(new SecondaryClickListener(this));

        retryButton = (Button)v.findViewById(R.id.button_try_again);
        retryButton.setOnClickListener(new LikeClickListener(this));

        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        loadingLabel = (TextView)v.findViewById(R.id.loadingLabel);

        // One-shot task with no delay; it posts ConfigInitRunnable to the UI thread. onDestroyView
        // cancels the timer.
        timer = new Timer();
        timer.schedule(new AdInitializer(), 0);

        if (videoAdButton != null) {
            // Used when the package lookup fails, so the init string always contains a version.
            String version = "1.0";
            try {
                version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            adHandler = new ObjectHolder(this);

            fragmentHolder = new FragmentHolder(this);

            // With versionName "2.3", for example, the first argument is
            // "version:2.3,store:google".
            BusHelper.init(getActivity(), "version:" + version + ",store:google", "YOUR_APP_ID", "YOUR_ZONE_ID");
            // The user id is read synchronously from MyAPI and passed as a decimal string.
            BusHelper.setUserId(Long.toString(MyAPI.getInstance(getActivity()).getUserIdSync()));

            adSession = new AdSession("YOUR_ZONE_ID");
            adSession.enabled = true;
            adSession.ready = true;
            // AppState.adReady mirrors the session's ready flag; showVideoAd does the same for
            // each new session.
            AppState.adReady = adSession.ready;
        }

        return v;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (videoAdButton != null) {
            BusHelper.register(adHandler);
            BusHelper.register(fragmentHolder);
        }
    }

    @Override
    public final void onPause() {
        // Unregistered before super.onPause, matching the registrations made in onResume.
        BusHelper.unregister(this.adHandler);
        BusHelper.unregister(this.fragmentHolder);
        super.onPause();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Stops the timer thread started in onCreateView.
        timer.cancel();
    }

    final class AdInitializer extends TimerTask {
        MediaFragment outer = MediaFragment.this;
        public final void run() {
            // The timer thread cannot touch views, so the work is posted to the activity's UI
            // thread; the fragment must still be attached for getActivity to return it.
            outer.getActivity().runOnUiThread(new ConfigInitRunnable(this));
        }
    }

    public static void setLoading(MediaFragment fragment, boolean isLoading) {
        // Posts the update to the UI thread, so callers on any thread may use it while the
        // fragment is attached.
        fragment.getActivity().runOnUiThread(new VideoButtonUpdater(fragment, isLoading));
    }

    static void showVideoAd(MediaFragment fragment) {
        // Without a session yet, the call only creates one (else branch) and shows no ad.
        if (fragment.adSession != null) {
            // every attempt starts with a fresh session
            AdSession session = new AdSession("YOUR_ZONE_ID");
            session.enabled = true;
            session.ready = true;
            AppState.adReady = session.ready;
            fragment.adSession = session;

            // When the new session is unavailable, state 2 is recorded and no ad starts.
            if (!session.isAvailable()) {
                new AdUnavailableNotice(session, AppState.adManager);
                session.state = 2;
                return;
            }
            // canShowAd is cleared before the session starts, so later calls start no ad until the
            // flag is set again.
            if (AppState.canShowAd) {
                new AdStartNotice(session, AppState.adManager);
                AppState.canShowAd = false;
                session.start();
                AppState.activeSession = session;
                AppState.adManager.register(session);
                // enabled was set to true above, so this path shows the confirmation dialog and
                // returns.
                if (session.enabled) {
                    session.showDialog("Confirmation");
                    return;
                }
                if (AppState.adManager.play(session))
                    session.state = 4;
                else
                    session.state = 3;
            }
        } else {
            AdSession newSession = new AdSession("YOUR_ZONE_ID");
            newSession.enabled = true;
            newSession.ready = true;
            AppState.adReady = newSession.ready;
            fragment.adSession = newSession;
        }
    }

    static void skipCurrentMedia(MediaFragment fragment) {
        fragment.showProgress();
        // Progress is shown first; the API's reply goes to ResultCallback.
        GetLikesAPI.getInstance(fragment.getActivity()).skipMedia(new ResultCallback(fragment));
    }

    static void likeCurrentMedia(MediaFragment fragment) {
        fragment.showProgress();
        // Sends currentMedia, the last non-null item given to showMedia.
        GetLikesAPI.getInstance(fragment.getActivity()).likeMedia(fragment.currentMedia, new RefreshResultCallback(fragment));
    }

    /**
     * Hides every action button while a request runs; for an empty result, showMedia makes the
     * retry button visible again.
     */
    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        skipButton.setVisibility(View.GONE);
        likeButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    static void showMedia(MediaFragment fragment, IgMedia media) {
        // Null media means there is nothing to like: a notice that must be closed with its Ok
        // button, the placeholder image, and only the retry button shown.
        if (media == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setMessage("We don't have any photos or videos for you to like right now. Please try again in a few moments.")
                   .setCancelable(false)
                   .setPositiveButton("Ok", new EmptyClickListener(fragment))
                   .setTitle("No Pending Media");
            builder.create().show();
            fragment.imageView.setImageResource(R.drawable.placeholder);
            fragment.skipButton.setVisibility(View.GONE);
            fragment.likeButton.setVisibility(View.GONE);
            // INVISIBLE keeps the bar's space in the layout, unlike the GONE used for the buttons.
            fragment.progressBar.setVisibility(View.INVISIBLE);
            fragment.retryButton.setVisibility(View.VISIBLE);
            return;
        }
        fragment.currentMedia = media;
        // The request uses the application context, and ImageLoadCallback receives the thumbnail
        // as an input stream.
        Ion.with(GetLikes.getApplication()).load(media.thumbnailUrl).asInputStream().setCallback(new ImageLoadCallback(fragment));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Every start shows progress and loads the next media.
        showProgress();
        GetLikesAPI.getInstance(getActivity()).loadNextMedia(new RefreshCallback(this));
    }
}
