/*
 * Checks Guardian's per-Context injectors. An activity, an async task or a broadcast receiver is
 * injected from the Context it is given, with Context, Application, AssetManager, ContentResolver
 * and a main-looper Handler bound to that context. Context-singleton objects such as
 * ContentResolverProvider are cached once per Context, and the application has its own base
 * injector. The first test also checks that the injector does not keep a destroyed activity
 * reachable, so the activity can be collected.
 */
package me.ele.omniknight.guardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.ele.omniknight.guardian.inject.GuardianActivity;
import me.ele.omniknight.guardian.inject.provider.ContentResolverProvider;
import me.ele.omniknight.guardian.receiver.GuardianBroadcastReceiver;
import me.ele.omniknight.guardian.util.GuardianAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuardianTest {

    /**
     * Its fields are already set once the constructor returns, before execute is called; call
     * reports which thread it ran on, and onSuccess records the result.
     */
    static class Task extends GuardianAsyncTask<String> {
        @Inject
        Context injectedContext;
        @Inject
        Application application;
        @Inject
        AssetManager assets;
        @Inject
        ContentResolver resolver;
        @Inject
        Handler handler;
        /**
         * Written by onSuccess and read by the test thread after it idles the main looper.
         */
        final List<String> results = new ArrayList<>();

        Task(Context context) {
            super(context);
        }

        @Override
        public String call() {
            // Compares loopers to tell whether call ran on the main thread.
            return Looper.myLooper() == Looper.getMainLooper() ? "main" : "background";
        }

        @Override
        protected void onSuccess(String result) {
            results.add(result);
        }
    }

    static class Receiver extends GuardianBroadcastReceiver {
        @Inject
        Application application;
        /**
         * Copied from the injected field inside handleReceive, so a matching value shows that
         * injection happened within onReceive before handleReceive ran.
         */
        Application seen;

        @Override
        protected void handleReceive(Context context, Intent intent) {
            seen = application;
        }
    }

    public static class InjectedActivity extends GuardianActivity {
        @Inject
        Context injectedContext;
        @Inject
        ContentResolverProvider resolverProvider;
    }

    @Test
    public void destroyedActivityIsFreedWhileALivingOneKeepsItsInjector() throws Exception {
        ActivityController<InjectedActivity> controller = Robolectric.buildActivity(InjectedActivity.class).setup();
        assertSame(controller.get(), controller.get().injectedContext);
        // The field injected into the activity and the instance Guardian looks up for it are the
        // same object, because the binding is cached per context.
        assertSame(controller.get().resolverProvider, Guardian.getInstance(controller.get(), ContentResolverProvider.class));
        WeakReference<InjectedActivity> destroyed = new WeakReference<>(controller.get());
        // Drives the activity through full teardown, then drops the controller, the test's last
        // strong reference to it.
        controller.pause().stop().destroy();
        controller = null;
        // Garbage collection is only a request, so it is retried up to 50 times with 20 ms pauses,
        // about one second at most, until the weak reference clears.
        for (int i = 0; i < 50 && destroyed.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(destroyed.get());

        // A living activity keeps one injector across lookups, and therefore one cached
        // ContentResolverProvider.
        Activity living = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(Guardian.getInjector(living), Guardian.getInjector(living));
        assertSame(Guardian.getInstance(living, ContentResolverProvider.class),
                Guardian.getInstance(living, ContentResolverProvider.class));
    }

    @Test
    public void asyncTaskAndReceiverAreInjectedFromTheirContext() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Task task = new Task(activity);
        assertSame(activity, task.injectedContext);
        assertSame(activity.getApplication(), task.application);
        assertSame(activity.getAssets(), task.assets);
        assertSame(activity.getContentResolver(), task.resolver);
        assertSame(Looper.getMainLooper(), task.handler.getLooper());

        // The loop keeps idling the main looper and sleeping, up to 500 rounds of 10 ms, until
        // onSuccess has recorded a result.
        task.execute();
        for (int i = 0; i < 500 && task.results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // "background" shows that call did not run on the main looper.
        assertEquals("background", task.results.get(0));

        Receiver receiver = new Receiver();
        // onReceive is called directly, with no broadcast sent, to check injection from the passed
        // context.
        receiver.onReceive(activity, new Intent("test"));
        assertSame(activity.getApplication(), receiver.seen);
    }

    @Test
    public void contextSingletonIsOnePerContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        Application application = RuntimeEnvironment.getApplication();
        ContentResolverProvider provider = Guardian.getInstance(activity, ContentResolverProvider.class);
        // getInstance and the context's own injector return the same cached object.
        assertSame(provider, Guardian.getInjector(activity).getInstance(ContentResolverProvider.class));
        assertNotSame(provider, Guardian.getInstance(other, ContentResolverProvider.class));
        // For the application context, getInstance matches the base application injector, and that
        // instance differs from the activity's.
        assertSame(Guardian.getBaseApplicationInjector(application).getInstance(ContentResolverProvider.class),
                Guardian.getInstance(application, ContentResolverProvider.class));
        assertNotSame(provider, Guardian.getInstance(application, ContentResolverProvider.class));
    }
}
