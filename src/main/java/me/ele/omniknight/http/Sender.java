/*
 * Holds the Context a request runs for, plus the Fragment when it is built from one. isFinished
 * reports whether that owner is gone: a finishing Activity, or a fragment that is detached, being
 * removed or without an activity.
 */
package me.ele.omniknight.http;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class Sender {

    private Context context;
    private Fragment fragment;

    public Sender(Context context) {
        init(context);
    }

    public Sender(Fragment fragment) {
        this.fragment = fragment;
        // The context is the fragment's activity at construction time, which is null if the
        // fragment is not attached yet.
        init(fragment.getActivity());
    }

    private void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private boolean isFragmentDetached() {
        if (fragment == null) {
            return false;
        }

        if (fragment.getActivity() == null
                || fragment.isDetached()
                || fragment.isRemoving()) {
            return true;
        }

        return false;
    }

    private boolean isActivityFinishing() {
        // Contexts that are not an Activity, such as the application context, never count as
        // finishing.
        if (!(context instanceof Activity)) {
            return false;
        }

        return ((Activity) context).isFinishing();
    }

    public boolean isFinished() {

        if (isActivityFinishing()) {
            return true;
        }

        if (isFragmentDetached()) {
            return true;
        }
        return false;
    }
}
