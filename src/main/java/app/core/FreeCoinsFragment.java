/*
 * Shows the referral reward from the API's counter in a label, refreshing it on resume and
 * whenever the page becomes visible in the pager.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalor.getlikes.R;
import com.cylalor.getlikes.api.GetLikesAPI;

/**
 * Free Coins page: the referral amount that the counts request stored.
 */
public class FreeCoinsFragment extends BaseFragment {
    private TextView amountLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_free_coins, container, false);
        amountLabel = (TextView)v.findViewById(R.id.referral_amount);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        showAmount();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView, so the null check skips the update
        // until the label exists.
        if (isVisibleToUser && amountLabel != null)
            showAmount();
    }

    private void showAmount() {
        int amount = GetLikesAPI.getInstance(getActivity()).getCounter();
        // E.g. a counter of 50 shows "Invite a friend and get 50 coins."
        amountLabel.setText("Invite a friend and get " + amount + " coins.");
    }
}
