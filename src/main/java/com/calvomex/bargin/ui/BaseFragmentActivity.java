/*
 * Base of the activities, with a helper that swaps the fragment in a given container; the helper
 * takes its container id as an argument and does not read fragmentContainerId.
 */
package com.calvomex.bargin.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens: shows a fragment in a container view.
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected int fragmentContainerId;

    public void setFragmentContainerId(int fragmentContainerId) {
        this.fragmentContainerId = fragmentContainerId;
    }

    /**
     * Replaces whatever the container shows with the fragment.
     */
    public void showFragmentInContainer(int containerId, Fragment fragment) {
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // at the cost that the change can be lost if the activity is later restored from that
        // state.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
