/*
 * Shows a MediaLikeFragment for the IgMedia passed in the launching intent's extra, with the
 * order-likes menu in the action bar.
 */
package app.core;

import android.view.Menu;
import android.view.MenuInflater;

import com.cylalor.getlikes.R;

public class OrderLikesActivity extends SingleFragmentActivity {
    @Override
    protected final BaseFragment createFragment() {
        // The key must match the one the launching code uses; if the extra is absent, the fragment
        // gets null.
        IgMedia media = (IgMedia)getIntent().getSerializableExtra("com.cylalor.getlikes.activities.OrderLikesActivity.extra_igmedia");
        return MediaLikeFragment.newInstance(media);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.order_likes_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
