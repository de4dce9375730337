/*
 * Gives fragments Guardian injection by subclassing, sharing the host activity's injector and its
 * context singletons.
 */
package me.ele.omniknight.guardian.inject;

import android.app.Fragment;
import android.os.Bundle;

import me.ele.omniknight.guardian.Guardian;

/**
 * Injects the fragment's members, its arguments and its child fragments in onCreate, with the
 * injector of its activity.
 */
public class GuardianFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In onCreate the fragment is attached, so getActivity returns the host activity whose
        // cached injector is used.
        Guardian.getInjector(getActivity()).injectMembers(this);
    }
}
