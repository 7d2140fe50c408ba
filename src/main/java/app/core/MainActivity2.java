/*
 * Main tabbed screen: four action-bar tabs drive a CustomViewPager over TagsPagerAdapter's pages,
 * and a PageChangeListener receives this activity. From onCreate to onDestroy it keeps the billing
 * service bound and a timer fetching the likes count every 30 seconds. From onStart to onStop it
 * is on the app message bus. There a logout event opens LoginActivity, a likes count becomes the
 * action-bar subtitle, and a profile message opens an alert. Purchases that complete here are sent
 * to the backend the same way as in BuyCoinsActivity.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.cylalor.getlikes.GetLikes;
import com.cylalor.getlikes.R;
import com.cylalor.getlikes.api.GetLikesAPI;
import com.cylalor.getlikes.api.MyAPI;
import com.squareup.otto.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

import app.core.pager.PageChangeListener;

public class MainActivity2 extends MainActivity implements ActionBar.TabListener {
    /**
     * Gives other classes the private action bar; it is null until onCreate sets it.
     */
    public static ActionBar getActionBar(MainActivity2 activity) {
        return activity.actionBar;
    }

    /**
     * One tab is added per title, in this order, and a tab's position is used as the pager index,
     * so this order must match the adapter's pages.
     */
    private String[] tabTitles = { "Earn Coins", "Get Likes", "Buy Coins", "Free Coins" };
    private ActionBar actionBar;
    private CustomViewPager viewPager;
    private TagsPagerAdapter pagerAdapter;
    /**
     * Created in onCreate and cancelled in onDestroy; its thread runs RefreshTask.
     */
    private Timer refreshTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BillingManager billingManager = BillingManager.getInstance(this);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        billingManager.context.bindService(serviceIntent, billingManager.serviceConnection, Context.BIND_AUTO_CREATE);

        viewPager = (CustomViewPager)findViewById(R.id.pager);
        // Keeps five pages alive on each side of the current one, more than the four tabs, so with
        // one page per tab no page is destroyed when switching.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        pagerAdapter = new TagsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (String title : tabTitles)
            actionBar.addTab(actionBar.newTab()
                           .setText(title)
                           .setTabListener(this));

        // Counts are fetched once per creation; only the likes count is polled again.
        GetLikesAPI.getInstance(this).fetchCounts();

        (refreshTimer = new Timer()).scheduleAtFixedRate(new RefreshTask(), 0, 30 * 1000); // 30 seconds
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BillingManager billingManager = BillingManager.getInstance(this);
        if (billingManager.service != null)
            billingManager.context.unbindService(billingManager.serviceConnection);

        // Stops the polling; without this the timer thread would go on calling fetchLikes after
        // the screen is gone.
        refreshTimer.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While registered, until onStop, sessionExpired receives LogoutEvent from the app bus, and
        // the likes balance and the backend's messages reach the screen.
        GetLikes.getApplication().getMessageBus().register(this);

        // Each start asks for a fresh likes count, which comes back as a LikesEvent while the
        // activity is registered.
        GetLikesAPI.getInstance(this).fetchLikes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int currentPosition = 0;
        BaseFragment frag = null;

        switch (item.getItemId()) {
            case R.id.signout:
                // Logs out through MyAPI, then closes this screen.
                MyAPI.getInstance(this).logout();
                finish();
                return true;
            case R.id.refresh:
                // Refresh acts only on the visible page. A gallery reloads its media; the
                // earn-coins page shows its spinner and loads the next media. Any other non-null
                // page still consumes the item.
                currentPosition = viewPager.getCurrentItem();
                frag = pagerAdapter.getItem(currentPosition);
                if(frag != null) {
                    if (frag instanceof GalleryFragment)
                        ((GalleryFragment)frag).loadMediaItems(true);
                    else if (frag instanceof MediaFragment) {
                        MediaFragment mediaFrag = (MediaFragment)frag;
                        mediaFrag.showProgress();
                        GetLikesAPI.getInstance(mediaFrag.getActivity()).loadNextMedia(new RefreshCallback(mediaFrag));
                    }
                    return true;
                }
                // With no page at the current position, the item falls through to the superclass.
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back shows the device home screen instead of finishing this activity.
        Intent startMain = new Intent();
        startMain.setAction(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        // A tab's position maps straight to the pager index.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // BusHelper.resume here and BusHelper.pause in onPause bracket the time the screen is in
        // the foreground.
        BusHelper.resume();
        GetLikesAPI api = GetLikesAPI.getInstance(this);
        // Shows the cached count at once when the API already has one; otherwise the subtitle
        // waits for the next LikesEvent.
        if (api.isLoaded())
            showLikes(api.getLikes());
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusHelper.pause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GetLikes.getApplication().getMessageBus().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the in-app purchase flow
        if (requestCode == 1001) {
            data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String purchaseSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Only a successful flow is forwarded, along with the manager, the data and the
            // signature.
            if (resultCode == RESULT_OK) {
                final BillingManager bm = BillingManager.getInstance(this);
                GetLikesAPI.getInstance(bm.context).sendRequest(purchaseData, purchaseSignature, new PurchaseCallback(bm, purchaseData, purchaseSignature));
            }
        }
    }

    @Subscribe
    public void sessionExpired(MyAPI.LogoutEvent logoutEvent) {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP finishes any activities above an existing LoginActivity in the task, so the
        // login screen ends up on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Subscribe
    public void likesLoaded(GetLikesAPI.LikesEvent likesEvent) {
        showLikes(likesEvent.count);
    }

    private void showLikes(int count) {
        // A count of 12, for example, shows "12 likes".
        actionBar.setSubtitle(count + " likes");
    }

    @Subscribe
    public void profileMessage(GetLikesAPI.ProfileEvent profileEvent) {
        // The Ok button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(profileEvent.title)
                .setMessage(profileEvent.body)
                .setPositiveButton("Ok", null)
                .show();
    }

    /**
     * Runs on the timer thread, not the UI thread; it only asks for a likes fetch, and the result
     * comes back over the bus.
     */
    final class RefreshTask extends TimerTask {
        private MainActivity2 activity = MainActivity2.this;
        public final void run() {
            GetLikesAPI.getInstance(activity).fetchLikes();
        }
    }
}
