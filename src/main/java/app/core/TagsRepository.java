/*
 * Serves category and subcategory data from the tags.json and prices.json assets and keeps the
 * coin balance and unlock flags in the MyPreferences shared preferences. Categories and
 * subcategories are addressed by list position: the name lists come in asset order, and the same
 * indexes pick tags, prices and unlock flags. addCoins saves the new balance and then posts a
 * CoinBalanceEvent on the application's message bus.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylalor.getlikes.GetLikes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TagsRepository {
    public static TagsRepository instance;
    public SharedPreferences prefs;
    private JSONObject tagsJson;
    private JSONArray pricesJson;

    /**
     * Fields are set in order, so if tags.json fails to parse, pricesJson and prefs stay null; if
     * prices.json fails, prefs stays null; the exception is only printed.
     */
    public TagsRepository(SingleFragmentActivity context) {
        try {
            tagsJson = new JSONObject(AssetReader.readAsset(context, "tags.json"));
            pricesJson = new JSONArray(AssetReader.readAsset(context, "prices.json"));
            prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONArray getCategoriesArray() {
        try {
            return tagsJson.getJSONArray("categories");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the position is out of range or the category has no subcategories array,
     * since org.json throws JSONException for both.
     */
    private JSONArray getSubcategories(int position) {
        JSONArray categories = getCategoriesArray();
        try {
            JSONObject categoryObj = categories.getJSONObject(position);
            return categoryObj.getJSONArray("subcategories");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private JSONObject getSubcategoryObject(int categoryPosition, int subcategoryPosition) {
        JSONArray subcategories = getSubcategories(categoryPosition);
        try {
            return subcategories.getJSONObject(subcategoryPosition);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An entry without a string name is skipped, so later names shift down one place relative to
     * the indexes getTags and getPrice use; a missing categories array gives an empty list.
     */
    public final ArrayList<String> getCategoryNames() {
        JSONArray categories = getCategoriesArray();
        ArrayList<String> names = new ArrayList<String>();
        if (categories != null) {
            for (int i = 0; i < categories.length(); i++) {
                try {
                    names.add(categories.getJSONObject(i).getString("name"));
                } catch (JSONException e) {}
            }
            return names;
        } else {
            return names;
        }
    }

    public final ArrayList<String> getSubcategoryNames(int position) {
        JSONArray subcategories = getSubcategories(position);
        ArrayList<String> names = new ArrayList<String>();
        if (subcategories != null) {
            for (int i = 0; i < subcategories.length(); i++) {
                try {
                    names.add(subcategories.getJSONObject(i).getString("name"));
                } catch (JSONException e) {}
            }
            return names;
        } else {
            return names;
        }
    }

    /**
     * e.g. getTags(1, 2) reads categories[1].subcategories[2].tags; a missing tags key returns
     * null.
     */
    public final String getTags(int category, int subcategory) {
        JSONObject subcategoryObject = getSubcategoryObject(category, subcategory);
        try {
            return subcategoryObject.getString("tags");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The balance starts at 500 when nothing is stored, so addCoins(-100) on a fresh install saves
     * and returns 400; the amount is not range-checked, so the balance can go below zero.
     */
    public final int addCoins(int coins) {
        int balance = this.prefs.getInt("com.cylalor.getlikes.pref.coin_balance", 500) + coins;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("com.cylalor.getlikes.pref.coin_balance", balance);
        editor.commit();
        // The event is posted after commit, so subscribers that read preferences see the new
        // balance.
        GetLikes.getApplication()
                .getMessageBus()
                .post(new CoinBalanceEvent(balance));
        return balance;
    }

    /**
     * prices.json is an array of arrays indexed like the tags; e.g. [[0,50],[100,200]] with (1,0)
     * gives 100, and any missing position or non-numeric entry falls back to 100.
     */
    public final int getPrice(int categoryPosition, int subcategoryPosition) {
        try {
            JSONArray categoryPrices = pricesJson.getJSONArray(categoryPosition);
            return categoryPrices.getInt(subcategoryPosition);
        } catch (JSONException e) {
            return 100;
        }
    }

    public final boolean isUnlocked(int categoryPosition, int subcategoryPosition) {
        // All of category 0 and subcategories 0 to 4 of every category are open; others need a
        // stored true flag, e.g. the key ending in unlocked.2.7 for category 2, subcategory 7.
        if (categoryPosition != 0 && subcategoryPosition >= 5) {
            return this.prefs.getBoolean(
                    "com.cylalor.getlikes.pref.unlocked."
                            + (categoryPosition + "." + subcategoryPosition),
                    false);
        } else {
            return true;
        }
    }

    /**
     * Message bus payload carrying the balance just saved by addCoins.
     */
    public final class CoinBalanceEvent {
        private TagsRepository repository = TagsRepository.this;
        public int balance;

        CoinBalanceEvent(int balance) {
            this.balance = balance;
        }
    }
}
