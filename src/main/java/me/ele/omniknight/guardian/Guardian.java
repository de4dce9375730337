/*
 * Builds and caches Guice injectors per Application and per Context. getInjector maps any
 * non-activity context to its application, then creates a child of the application's root injector
 * with ContextModule and caches it. The root injector is built lazily on the first request for
 * that application, which is also when the activity-destroyed callback is registered. Each child
 * injector installs AnnotatedFieldsListener, which adds a members injector filling extra,
 * child-fragment and preference fields after Guice's own injection. Both caches use weak keys and
 * are guarded by the Guardian class lock.
 */
package me.ele.omniknight.guardian;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.MembersInjector;
import com.google.inject.Provider;
import com.google.inject.Scopes;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.ele.omniknight.guardian.inject.annotation.ContextSingleton;
import me.ele.omniknight.guardian.inject.annotation.InjectActivityExtra;
import me.ele.omniknight.guardian.inject.annotation.InjectChildFragment;
import me.ele.omniknight.guardian.inject.annotation.InjectFragmentExtra;
import me.ele.omniknight.guardian.inject.annotation.InjectPreference;
import me.ele.omniknight.guardian.inject.annotation.Nullable;
import me.ele.omniknight.guardian.inject.annotation.SharedPreferencesName;
import me.ele.omniknight.guardian.inject.provider.AssetManagerProvider;
import me.ele.omniknight.guardian.inject.provider.ContentResolverProvider;
import me.ele.omniknight.guardian.inject.provider.HandlerProvider;

/**
 * The injectors. Each Application has one, which binds the Application, the main-looper Handler
 * and the {@link ContextSingleton} scope, and holds the singletons. Each context gets a child of
 * it that binds that Context and what is read from it, so a context singleton is one per context.
 */
public class Guardian {

    /**
     * Weak keys let an Application entry be dropped once nothing else references it.
     */
    private static final Map<Application, Injector> APPLICATION_INJECTORS =
            new WeakHashMap<Application, Injector>();
    /**
     * The keys are only activities or application contexts, because getInjector rewrites every
     * other context before looking it up.
     */
    private static final Map<Context, Injector> CONTEXT_INJECTORS = new WeakHashMap<Context, Injector>();

    private Guardian() {
    }

    /**
     * The injector of the application itself, as its Context.
     */
    public static Injector getBaseApplicationInjector(Application application) {
        // This returns the application's child injector, not the root one, so Context,
        // AssetManager and the other ContextModule bindings are available.
        return getInjector(application);
    }

    /**
     * The injector for this context: an Activity gets its own, any other context that of its
     * application.
     */
    public static synchronized Injector getInjector(Context context) {
        if (!(context instanceof Activity)) {
            // A Service or any ContextWrapper collapses to its application context, so it shares
            // the application's injector and its ContextSingleton instances.
            context = context.getApplicationContext();
        }
        Injector injector = CONTEXT_INJECTORS.get(context);
        if (injector == null) {
            // getApplicationContext must return an Application or this cast throws. The call runs
            // under the Guardian.class lock of this synchronized method.
            injector = getApplicationInjector((Application) context.getApplicationContext())
                    .createChildInjector(new ContextModule(context));
            CONTEXT_INJECTORS.put(context, injector);
        }
        return injector;
    }

    public static <T> T getInstance(Context context, Class<T> type) {
        return getInjector(context).getInstance(type);
    }

    /**
     * This method has no lock of its own; it is only reached from getInjector, which already holds
     * the Guardian.class lock.
     */
    private static Injector getApplicationInjector(final Application application) {
        Injector injector = APPLICATION_INJECTORS.get(application);
        if (injector == null) {
            // The root injector is built once per Application and shared by all of that
            // application's child injectors.
            injector = Guice.createInjector(new AbstractModule() {
                @Override
                protected void configure() {
                    bind(Application.class).toInstance(application);
                    bind(Handler.class).toProvider(HandlerProvider.class);
                    // A scoped binding that needs the Context lives in a context's child
                    // injector, so its one instance is that context's.
                    bindScope(ContextSingleton.class, Scopes.SINGLETON);
                }
            });
            APPLICATION_INJECTORS.put(application, injector);
            // An activity's injector holds the activity, so it goes once the activity is destroyed.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // This takes the same lock as the static synchronized getInjector, so a
                    // removal never interleaves with a lookup or insert.
                    synchronized (Guardian.class) {
                        CONTEXT_INJECTORS.remove(activity);
                    }
                }
            });
        }
        return injector;
    }

    private static class ContextModule extends AbstractModule {
        private final Context context;

        ContextModule(Context context) {
            this.context = context;
        }

        @Override
        protected void configure() {
            // Each child injector binds the exact Context it was created for, so an activity's
            // injector hands out that activity.
            bind(Context.class).toInstance(context);
            bind(AssetManager.class).toProvider(AssetManagerProvider.class);
            bind(ContentResolver.class).toProvider(ContentResolverProvider.class);
            bind(SharedPreferences.class).toProvider(new Provider<SharedPreferences>() {
                @Override
                public SharedPreferences get() {
                    // These are the context's default preferences; an @Inject SharedPreferences
                    // field receives them unless the named-preferences step in
                    // AnnotatedFieldsListener replaces them.
                    return PreferenceManager.getDefaultSharedPreferences(context);
                }
            });
            // The listener sees every type this child injector encounters, and it carries the
            // context so extras and preferences come from the right Context.
            bindListener(Matchers.any(), new AnnotatedFieldsListener(context));
        }
    }

    /**
     * Fills the fields marked with the guardian annotations once Guice has injected the rest.
     */
    private static class AnnotatedFieldsListener implements TypeListener {
        private final Context context;

        AnnotatedFieldsListener(Context context) {
            this.context = context;
        }

        @Override
        public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
            final List<Field> fields = new ArrayList<Field>();
            final List<Field> plainPreferences = new ArrayList<Field>();
            Field preferencesName = null;
            // The walk goes from the concrete class up through its superclasses, stopping before
            // Object, so inherited annotated fields are filled too.
            for (Class<?> c = type.getRawType(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(InjectActivityExtra.class)
                            || field.isAnnotationPresent(InjectFragmentExtra.class)
                            || field.isAnnotationPresent(InjectChildFragment.class)
                            || field.isAnnotationPresent(InjectPreference.class)) {
                        fields.add(field);
                    } else if (field.isAnnotationPresent(SharedPreferencesName.class)) {
                        // If several fields carry SharedPreferencesName, a later one replaces an
                        // earlier one; since the walk is subclass-first, the field highest in the
                        // hierarchy wins.
                        preferencesName = field;
                    } else if (field.getType() == SharedPreferences.class
                            && (field.isAnnotationPresent(Inject.class)
                            || field.isAnnotationPresent(javax.inject.Inject.class))) {
                        plainPreferences.add(field);
                    } else {
                        // Unmatched fields skip setAccessible, so only fields the members injector
                        // writes or reads are opened.
                        continue;
                    }
                    field.setAccessible(true);
                }
            }
            if (preferencesName == null) {
                // Without a name field, @Inject SharedPreferences fields keep the default
                // preferences Guice already set.
                plainPreferences.clear();
            }
            if (fields.isEmpty() && plainPreferences.isEmpty()) {
                // Types with nothing to fill get no members injector, so ordinary types cost only
                // this scan.
                return;
            }
            final Field nameField = preferencesName;
            encounter.register(new MembersInjector<I>() {
                @Override
                public void injectMembers(I instance) {
                    try {
                        for (Field field : fields) {
                            inject(field, instance);
                        }
                        for (Field field : plainPreferences) {
                            // The name is read from each instance at injection time and must be a
                            // String. If the name is null, the field keeps its default
                            // preferences.
                            String name = (String) nameField.get(instance);
                            if (name != null) {
                                field.set(instance, context.getSharedPreferences(name, Context.MODE_PRIVATE));
                            }
                        }
                    } catch (IllegalAccessException e) {
                        // The checked exception becomes unchecked because
                        // MembersInjector.injectMembers cannot throw it.
                        throw new IllegalStateException(e);
                    }
                }
            });
        }

        /**
         * The annotations are tried in a fixed order, activity extra, then fragment extra, then
         * child fragment, then preference, so a field with several annotations gets only the first
         * one that matches.
         */
        private void inject(Field field, Object instance) throws IllegalAccessException {
            Object value;
            InjectActivityExtra activityExtra = field.getAnnotation(InjectActivityExtra.class);
            InjectFragmentExtra fragmentExtra = field.getAnnotation(InjectFragmentExtra.class);
            InjectChildFragment childFragment = field.getAnnotation(InjectChildFragment.class);
            if (activityExtra != null) {
                // The context must be an Activity; a field with this annotation on an object
                // injected through an application injector throws ClassCastException here.
                Bundle extras = ((Activity) context).getIntent().getExtras();
                if (extras == null || !extras.containsKey(activityExtra.value())) {
                    // A missing key returns before the Nullable check, so the field keeps its
                    // current value even when marked Nullable. For example, an intent without
                    // "shop" leaves ShopActivity.shop at null only because null is the field's
                    // initial value.
                    return;
                }
                value = extras.get(activityExtra.value());
            } else if (fragmentExtra != null) {
                // The instance itself must be an android.app.Fragment, since the arguments are its
                // own.
                Bundle arguments = ((Fragment) instance).getArguments();
                if (arguments == null || !arguments.containsKey(fragmentExtra.value())) {
                    return;
                }
                value = arguments.get(fragmentExtra.value());
            } else if (childFragment != null) {
                android.app.FragmentManager manager = ((Fragment) instance).getChildFragmentManager();
                // A non-empty tag decides on its own. Otherwise every child in the given container
                // whose class fits the field type is checked, and the last one in getFragments
                // order wins.
                if (childFragment.tag().length() > 0) {
                    value = manager.findFragmentByTag(childFragment.tag());
                } else {
                    value = null;
                    for (Fragment child : manager.getFragments()) {
                        if (child.getId() == childFragment.container() && field.getType().isInstance(child)) {
                            value = child;
                        }
                    }
                }
            } else {
                // The preferences file is named by the annotation value and opened in private mode
                // from this injector's context.
                value = context.getSharedPreferences(
                        field.getAnnotation(InjectPreference.class).value(), Context.MODE_PRIVATE);
            }
            // Only a field marked Nullable takes null.
            if (value != null || field.isAnnotationPresent(Nullable.class)) {
                field.set(instance, value);
            }
        }
    }
}
