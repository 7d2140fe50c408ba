/*
 * Exercises the tag screens without network. HomeActivity lists categories,
 * TagsSubcategoriesActivity unlocks a subcategory's tags for coins shown in its menu, and
 * TagsRepository's prices, unlocks and balance are checked directly. connect nulls
 * TagsRepository.instance, and both tests expect a starting balance of 500.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.getlikes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TagsTest extends NetworkTestBase {
    private static ListView list(SingleFragmentActivity activity) {
        // The fragment's root view must be the ListView itself, or the cast fails.
        return (ListView)activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    private static String latestDialog() {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return dialog.getTitle() + ": " + dialog.getMessage();
    }

    @Test
    public void browsingAndUnlockingTags() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(3, list(home).getAdapter().getCount());
        assertEquals("Food", list(home).getAdapter().getItem(1));
        home.onBackPressed();
        // Back on the home screen is expected not to finish it.
        assertFalse(home.isFinishing());
        list(home).performItemClick(null, 1, 1);
        Intent food = shadowOf(home).getNextStartedActivity();

        ActivityController<TagsSubcategoriesActivity> screen = Robolectric.buildActivity(TagsSubcategoriesActivity.class, food).setup();
        TagsSubcategoriesActivity activity = screen.get();
        // Runs posted main-thread work before the options menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView coins = (TextView)shadowOf(activity).getOptionsMenu().findItem(R.id.coins).getActionView();
        assertEquals("500 coins", coins.getText().toString());
        // Unlocking position 6 of category 1 costs 150: 500 - 150 = 350. The tags then show in a
        // dialog titled with the subcategory.
        list(activity).performItemClick(null, 6, 6);
        assertEquals("350 coins", coins.getText().toString());
        assertEquals("Baking: #baking #bakinglover #instabaking #bakingoftheday #photooftheday #instagood", latestDialog());
        assertTrue(TagsRepository.instance.isUnlocked(1, 6));

        // A second click on an unlocked entry charges nothing. After that, 350 - 300 = 50 is below
        // the 200 that position 7 costs, so it stays locked and the balance is unchanged.
        list(activity).performItemClick(null, 6, 6);
        assertEquals("350 coins", coins.getText().toString());
        TagsRepository.instance.addCoins(-300);
        list(activity).performItemClick(null, 7, 7);
        assertEquals("Not enough coins: Unlocking these tags costs 200 coins.", latestDialog());
        assertEquals("50 coins", coins.getText().toString());
        assertFalse(TagsRepository.instance.isUnlocked(1, 7));

        shadowOf(activity).clickMenuItem(R.id.buy_coins);
        assertEquals(BuyCoinsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Once the screen is destroyed, adding 100 coins must no longer update its coins view.
        screen.pause().stop().destroy();
        TagsRepository.instance.addCoins(100);
        assertEquals("50 coins", coins.getText().toString());
    }

    @Test
    public void repositoryRules() {
        Robolectric.setupActivity(HomeActivity.class);
        TagsRepository repository = TagsRepository.instance;
        assertTrue(repository.isUnlocked(0, 5));
        assertTrue(repository.isUnlocked(2, 4));
        assertFalse(repository.isUnlocked(2, 5));
        // Prices differ per entry, and category 9 has no subcategories yet still reports 100.
        // addCoins returns the new balance, 500 + 50 = 550.
        assertEquals(250, repository.getPrice(2, 5));
        assertEquals(100, repository.getPrice(2, 6));
        assertEquals(100, repository.getPrice(9, 0));
        assertEquals(550, repository.addCoins(50));
        assertEquals(0, repository.getSubcategoryNames(9).size());
        assertEquals(6, repository.getSubcategoryNames(0).size());
    }
}
