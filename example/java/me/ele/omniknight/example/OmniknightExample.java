/*
 * Runs two injection paths inside Robolectric and prints what each produced. MainActivity is
 * registered with MainComponent and MainComponentBuilder first. Building the activity runs its
 * onCreate, and the OKInjector.inject call there looks that registration up, builds the component
 * and calls MainComponent.inject, which sets greeting to "hello, omniknight". ShopActivity extends
 * GuardianActivity, so its onCreate sets the annotated layout. Guardian then fills the "shop"
 * field from the intent extra and the Application field from the application injector's binding.
 */
package me.ele.omniknight.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.inject.Inject;

import me.ele.omniknight.OKComponent;
import me.ele.omniknight.OKComponentBuilder;
import me.ele.omniknight.OKDatabase;
import me.ele.omniknight.OKInjector;
import me.ele.omniknight.OKProvider;
import me.ele.omniknight.guardian.inject.GuardianActivity;
import me.ele.omniknight.guardian.inject.annotation.ContentView;
import me.ele.omniknight.guardian.inject.annotation.InjectActivityExtra;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The library in use, with Robolectric as the Android host: one activity injected through
 * OKInjector with a registered builder and component, and one GuardianActivity with its content
 * view and an intent extra. It prints what they got.
 */
@RunWith(RobolectricTestRunner.class)
public class OmniknightExample {

    public static class Greeter {
        String greet(String who) {
            return "hello, " + who;
        }
    }

    public static class MainActivity extends Activity {
        String greeting;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            OKInjector.inject(this);
        }
    }

    /** What a Dagger component would be in an app. */
    public static class MainComponent {
        public void inject(MainActivity activity) {
            // The Greeter comes from the OKProvider of this activity, so the greeting printed
            // later reads "hello, omniknight".
            activity.greeting = OKProvider.get(activity).provideSingleton(Greeter.class).greet("omniknight");
        }
    }

    public static class MainComponentBuilder implements OKComponentBuilder<Activity> {
        @Override
        public OKComponent build(WeakReference<Activity> scope) {
            // One MainComponent is made per build call, and the returned OKComponent hands back
            // that same instance on every component() call.
            final MainComponent component = new MainComponent();
            return new OKComponent() {
                @Override
                public Object component() {
                    return component;
                }
            };
        }
    }

    @ContentView(android.R.layout.simple_list_item_1)
    public static class ShopActivity extends GuardianActivity {
        @InjectActivityExtra("shop")
        String shop;
        @Inject
        Application application;
    }

    @Test
    public void run() {
        // This must come before buildActivity, because setup() runs onCreate, and the injection
        // there would find no registration for MainActivity.
        OKDatabase.register(MainActivity.class, MainComponent.class, MainComponentBuilder.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity greeting: " + main.greeting);

        Intent intent = new Intent().putExtra("shop", "noodle house");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // simple_list_item_1 contains a TextView with id text1, so a non-null result shows the
        // ContentView layout was applied before the test read it.
        TextView text = shop.findViewById(android.R.id.text1);
        System.out.println("ShopActivity content view holds text1: " + (text != null)
                + ", shop extra: " + shop.shop + ", application: " + shop.application.getClass().getSimpleName());
    }
}
