/*
 * Routes the user on each start by checking the saved preferences. It then finishes its own
 * activity, so Back does not return to this screen.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylalor.getlikes.R;

/**
 * Start screen: a saved user goes on to the main screen, none to the sign-in screen.
 */
public class LaunchFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_launch, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the presence of the stored user id key decides the route; its value is not read.
        boolean saved = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                .contains("com.cylalor.getlikes.pref.last_userid");
        startActivity(new Intent(getActivity(), saved ? MainActivity2.class : LoginActivity.class));
        getActivity().finish();
    }
}
