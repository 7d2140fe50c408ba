/*
 * Lists the category names from the shared TagsRepository and opens the subcategory screen for the
 * tapped row. TagsRepository.instance must already exist when the view is created.
 */
package app.core;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylalor.getlikes.R;

/**
 * The tag categories; a tap opens the category's subcategories.
 */
public class TagsListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        ListView list = (ListView)inflater.inflate(R.layout.fragment_list, container, false);
        // The row order is the repository's category order, so a row's position doubles as its
        // category index.
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                TagsRepository.instance.getCategoryNames()));
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), TagsSubcategoriesActivity.class);
        // The subcategory screen reads this index back, and falls back to category 0 if it is
        // missing.
        intent.putExtra(TagsSubcategoriesActivity.EXTRA_CATEGORY, position);
        startActivity(intent);
    }
}
