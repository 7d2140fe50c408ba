/*
 * Lists one category's subcategories and either shows an entry's tags or sells access to it for
 * coins. Unlock flags and the coin balance both live in the repository's preferences.
 */
package app.core;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylalor.getlikes.R;

/**
 * One category's subcategories. An open entry shows its tags; a locked one is bought with coins.
 */
public class TagsSubcategoriesFragment extends BaseFragment {
    private static final String ARG_CATEGORY = "category";
    private int category;

    public static TagsSubcategoriesFragment newInstance(int category) {
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        TagsSubcategoriesFragment fragment = new TagsSubcategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The index comes from the arguments set in newInstance, so it survives the fragment being
        // recreated.
        category = getArguments().getInt(ARG_CATEGORY);
        ListView list = (ListView)inflater.inflate(R.layout.fragment_list, container, false);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                TagsRepository.instance.getSubcategoryNames(category)));
        list.setOnItemClickListener(new ItemClickListener(this));
        return list;
    }

    /**
     * A locked entry is unlocked for its price when the balance covers it, else a dialog says so.
     */
    static void selectSubcategory(TagsSubcategoriesFragment fragment, int position) {
        TagsRepository repository = TagsRepository.instance;
        int category = fragment.category;
        // An entry that is already unlocked skips the payment and goes straight to showing its
        // tags.
        if (!repository.isUnlocked(category, position)) {
            int price = repository.getPrice(category, position);
            // When no balance is stored yet, the default of 500 applies. For example, a price of
            // 600 against that default opens the dialog and leaves both the flag and the balance
            // unchanged.
            if (repository.prefs.getInt("com.cylalor.getlikes.pref.coin_balance", 500) < price) {
                new AlertDialog.Builder(fragment.getActivity())
                        .setTitle("Not enough coins")
                        .setMessage("Unlocking these tags costs " + price + " coins.")
                        .setPositiveButton("Ok", new EmptyDialogListener(fragment))
                        .show();
                return;
            }
            // The flag key joins the category and position, for example ".unlocked.2.3". commit
            // writes it synchronously, so the entry stays open even if the screen closes right
            // after.
            repository.prefs.edit()
                    .putBoolean("com.cylalor.getlikes.pref.unlocked." + category + "." + position, true)
                    .commit();
            // The price is passed as a negative amount, so the same call that credits coins also
            // debits them.
            repository.addCoins(-price);
        }
        // Reached both for open entries and for one that was just paid for. The title and tags are
        // looked up by the same category and position.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(repository.getSubcategoryNames(category).get(position))
                .setMessage(repository.getTags(category, position))
                .setPositiveButton("Ok", null)
                .show();
    }
}
