/*
 * Base activity that shows a single fragment, supplied by the subclass's createFragment, in the
 * fragmentContainer of activity_fragment.
 */
package app.core;

import android.os.Bundle;

import com.cylalor.getlikes.R;

import android.support.v4.app.FragmentManager;

public abstract class SingleFragmentActivity extends MainActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager restores the earlier fragment into
        // the container, so creating one only when it is empty avoids adding a second copy.
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
            BaseFragment fragment = createFragment();
            // no fragment yet: add the one created by the subclass
            fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }
    /**
     * Called at most once per onCreate, and only when the container is empty.
     */
    protected abstract BaseFragment createFragment();
}
