/*
 * Home screen showing TagsListFragment under the coin-balance action bar; the back button does
 * nothing here.
 */
package app.core;

public class HomeActivity extends CoinBalanceActivity {

    @Override
    protected final BaseFragment createFragment() {
        // Makes sure the shared repository exists before the list fragment is built.
        if (TagsRepository.instance == null)
            TagsRepository.instance = new TagsRepository(this);

        return new TagsListFragment();
    }

    // back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
}
