/*
 * Shows the subcategory list for the category index carried in its intent.
 */
package app.core;

/**
 * Hosts one category's subcategories; Back returns to the categories.
 */
public class TagsSubcategoriesActivity extends CoinBalanceActivity {
    static final String EXTRA_CATEGORY = "com.cylalor.getlikes.extra_category";

    @Override
    protected final BaseFragment createFragment() {
        // The fragment reads TagsRepository.instance directly, so it is created here if no earlier
        // screen made it.
        if (TagsRepository.instance == null)
            TagsRepository.instance = new TagsRepository(this);

        return TagsSubcategoriesFragment.newInstance(getIntent().getIntExtra(EXTRA_CATEGORY, 0));
    }
}
