/*
 * Lists the coin pack names from a string array. A tap starts a Play purchase of the product id at
 * the same index in a parallel id array.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylalor.getlikes.R;

/**
 * The coin packs; a tap buys one.
 */
public class BuyCoinsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        ListView list = (ListView)inflater.inflate(R.layout.fragment_list, container, false);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.coin_pack_names)));
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // coin_pack_names and coin_pack_ids must keep the same length and order, because the
        // tapped list position indexes both arrays.
        BillingManager.getInstance(getActivity())
                .buy(getActivity(), getResources().getStringArray(R.array.coin_pack_ids)[position]);
    }
}
