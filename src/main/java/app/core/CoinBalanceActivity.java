/*
 * Base for screens that show the user's coin balance in an action-bar view. The balance is read
 * from TagsRepository's preferences, or 500 when none is stored, when the menu is built and on
 * each resume. Later changes arrive as CoinBalanceEvent through CoinBalanceListener, which calls
 * updateCoinAmount. The listener stays on the app message bus from construction until onDestroy,
 * and the activity itself is registered from onResume to onStop. The menu's buy-coins item opens
 * BuyCoinsActivity.
 */
package app.core;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.support.v4.view.MenuItemCompat;

import com.cylalor.getlikes.GetLikes;
import com.cylalor.getlikes.R;
import com.cylalor.getlikes.views.ActionBarCoinsView;

public abstract class CoinBalanceActivity extends SingleFragmentActivity {
    /**
     * Holds a back-reference to this activity so bus events can reach updateCoinAmount.
     */
    private CoinBalanceListener coinListener = new CoinBalanceListener(this);

    /**
     * Registration happens at construction, not in a lifecycle callback, so balance events arrive
     * until the screen is destroyed.
     */
    CoinBalanceActivity() {
        GetLikes.getApplication().getMessageBus().register(coinListener);
    }

    @Override
    protected BaseFragment createFragment() {
        // The subclasses in this code replace this with a real fragment.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tags_menu, menu);
        // Stored so updateCoinAmount can find the coins item; until this runs, balance updates are
        // dropped.
        this.menu = menu;

        // Creates the shared repository on first use so its preferences can be read.
        if (TagsRepository.instance == null)
            TagsRepository.instance = new TagsRepository(this);
        // If no balance has been stored yet, 500 coins are shown.
        updateCoinAmount(TagsRepository.instance.prefs.getInt("com.cylalor.getlikes.pref.coin_balance", 500));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.buy_coins:
                Intent intent = new Intent(this, BuyCoinsActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (TagsRepository.instance == null)
            TagsRepository.instance = new TagsRepository(this);
        updateCoinAmount(TagsRepository.instance.prefs.getInt("com.cylalor.getlikes.pref.coin_balance", 500));

        GetLikes.getApplication().getMessageBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GetLikes.getApplication().getMessageBus().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the registration made in the constructor.
        GetLikes.getApplication().getMessageBus().unregister(coinListener);
    }

    private Menu menu;

    @Override
    protected final void updateCoinAmount(int coins) {
        // Does nothing before onCreateOptionsMenu has stored the menu, or when the menu lacks the
        // coins item.
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.coins);
            if (item != null) {
                ((ActionBarCoinsView)MenuItemCompat.getActionView(item)).setCoinAmount(Integer.toString(coins));
            }
        }
    }
}
