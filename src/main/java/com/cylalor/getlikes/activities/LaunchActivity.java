/*
 * Hosts a LaunchFragment in a single-fragment activity and creates the shared GetLikesAPI client
 * when the activity is created.
 */
package com.cylalor.getlikes.activities;

import android.os.Bundle;

import com.cylalor.getlikes.api.GetLikesAPI;

import app.core.SingleFragmentActivity;
import app.core.BaseFragment;
import app.core.LaunchFragment;

public class LaunchActivity extends SingleFragmentActivity {

    @Override
    protected final BaseFragment createFragment() {
        return new LaunchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned client is not kept here; the call only makes sure the singleton exists,
        // built from this activity's application context.
        GetLikesAPI.getInstance(this);
    }
}
