/*
 * Gives activities Guardian injection by subclassing.
 */
package me.ele.omniknight.guardian.inject;

import android.app.Activity;
import android.os.Bundle;

import me.ele.omniknight.guardian.Guardian;
import me.ele.omniknight.guardian.inject.annotation.ContentView;

/**
 * Sets the {@link ContentView} layout and injects the activity's members in onCreate, before a
 * subclass's own onCreate goes on.
 */
public class GuardianActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotation is read from the runtime class, so a subclass's own ContentView applies;
        // without one, no layout is set.
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            setContentView(contentView.value());
        }
        // The layout is set before injection, and both finish before a subclass's code after
        // super.onCreate runs; the activity's own injector supplies extras from this intent.
        Guardian.getInjector(this).injectMembers(this);
    }
}
