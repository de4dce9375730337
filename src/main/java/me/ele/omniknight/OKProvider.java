/*
 * Keeps one provider per scope object (Application, Activity or Fragment) and supplies objects
 * within that scope. Providers sit in a static WeakHashMap keyed by the scope and hold the scope
 * only weakly, so an entry disappears on release or when the scope is collected. Each provider
 * caches singletons by class and id, and built components by target class. Every object it hands
 * out is injected in its own scope before being returned.
 */
package me.ele.omniknight;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class OKProvider {
  /**
   * When true, each getInternal call writes all live providers and their scopes to the Android
   * debug log.
   */
  public static boolean debug = false;
  /**
   * Cached result of the reflective application lookup; while that lookup fails this stays null
   * and the lookup is retried on the next call.
   */
  private static Application APPLICATION;
  private static WeakHashMap<Object, OKProvider> SCOPED_PROVIDERS =
      new WeakHashMap<Object, OKProvider>();
  /**
   * Singleton instances by class, then by caller-chosen id; the class-only provideSingleton uses
   * id -1.
   */
  private Map<Class, SparseArray<Object>> injectionPool;
  private Map<Class, OKComponent> okComponentPool;
  private WeakReference<Object> scope;

  private OKProvider(Object scope) {
    this.scope = new WeakReference<>(scope);
    this.injectionPool = new HashMap<>();
    this.okComponentPool = new HashMap<>();
  }


  /**
   * Returns the registered provider for this scope or creates and registers one; matching uses the
   * scope's equals and hashCode, as WeakHashMap does.
   */
  static synchronized OKProvider getInternal(Object scope) {
    OKProvider okProvider = SCOPED_PROVIDERS.get(scope);
    log();
    if (okProvider == null) {
      okProvider = new OKProvider(scope);
      SCOPED_PROVIDERS.put(scope, okProvider);
    }
    return okProvider;
  }

  private static void log() {
    if (!debug) {
      return;
    }
    final String newline = "\n";
    StringBuilder log = new StringBuilder();
    log.append("OKProvider size: ")
        .append(SCOPED_PROVIDERS.entrySet().size());
    for (Map.Entry<Object, OKProvider> entry : SCOPED_PROVIDERS.entrySet()) {
      Object key = entry.getKey();
      OKProvider value = entry.getValue();
      if (key == null || value == null) {
        continue;
      }
      log
          .append(newline)
          .append(key)
          .append(" with scope ").append((Object) value.getScope());
    }
    Log.d(OKProvider.class.getCanonicalName(), log.toString());
  }

  public static synchronized OKProvider get(Application application) {
    return getInternal(application);
  }

  public static synchronized OKProvider get(Activity activity) {
    return getInternal(activity);
  }

  public static synchronized OKProvider get(Fragment fragment) {
    return getInternal(fragment);
  }

  private static synchronized void releaseInternal(Object scope) {
    // A later get for the same scope creates a fresh provider with empty singleton and component
    // caches.
    SCOPED_PROVIDERS.remove(scope);
  }

  public static synchronized void release(Application application) {
    releaseInternal(application);
  }

  public static synchronized void release(Fragment fragment) {
    releaseInternal(fragment);
  }

  public static synchronized void release(Activity activity) {
    releaseInternal(activity);
  }

  /**
   * Returns the cached Application, otherwise calls android.app.ActivityThread.currentApplication
   * through reflection; any exception there yields null.
   */
  private static Application getApplicationContext() {
    if (APPLICATION != null) {
      return APPLICATION;
    }
    try {
      final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
      final Method method = activityThreadClass.getMethod("currentApplication");
      APPLICATION = (Application) method.invoke(null, (Object[]) null);
      return APPLICATION;
    } catch (Exception e) {
      // reflection failed; no application available
    }
    return null;
  }

  public static synchronized OKProvider getApplicationScopedProvider() {
    return getInternal(getApplicationContext());
  }

  public <T> T provideSingleton(final Class<T> clazz) {
    // Builds through the class's no-argument constructor, even a private one. If that fails, the
    // trace is printed and the factory returns null.
    return provideSingleton(-1, clazz, new Factory<T>() {
      @Override
      public T get() {
        try {
          Constructor<T> constructor = clazz.getDeclaredConstructor();
          constructor.setAccessible(true);
          return constructor.newInstance();
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
        return null;
      }
    });
  }

  @SuppressWarnings({"unchecked", "WeakerAccess"})
  public synchronized <T> T provideSingleton(int id, Factory<T> factory) {
    // The class key comes from the factory's own class; for example, an anonymous new
    // Factory<Foo>() gives Foo.
    Class<T> clazz = (Class<T>) TypeUtils.getGenericArgument(factory.getClass(), 0);
    return provideSingleton(id, clazz, factory);
  }

  @SuppressWarnings({"unchecked"})
  synchronized <T> T provideSingleton(int id, Class<T> clazz, Factory<T> factory) {
    SparseArray<Object> instances = injectionPool.get(clazz);
    if (instances == null) {
      instances = new SparseArray<>();
      injectionPool.put(clazz, instances);
    }
    // SparseArray.get returns null for an absent id, so a factory that returned null is called
    // again on the next request.
    Object instance = instances.get(id);
    if (instance != null) {
      return (T) instance;
    }
    instance = factory.get();
    // Stored before injection, so a reentrant call for the same class and id from this thread
    // during injection gets this instance instead of building another.
    instances.put(id, instance);
    inject(instance);
    return (T) instance;
  }

  @SuppressWarnings("WeakerAccess")
  public <T> T provideInstance(final Factory<T> factory) {
    // Each call makes a new object and injects it in this provider's scope; nothing is cached.
    return new Factory<T>() {
      @Override
      public T get() {
        T t = factory.get();
        inject(t);
        return t;
      }
    }.get();
  }

  @SuppressWarnings("WeakerAccess")
  public <T> T provideInstance(final Class<T> clazz) {
    return provideInstance(new Factory<T>() {
      @Override
      public T get() {
        try {
          Constructor<T> constructor = clazz.getDeclaredConstructor();
          constructor.setAccessible(true);
          return constructor.newInstance();
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        }
        return null;
      }
    });
  }

  @SuppressWarnings("WeakerAccess")
  public <T> WeakReference<T> getScopeReference() {
    // Returns the provider's own reference; its referent becomes null once the scope has been
    // collected.
    return (WeakReference<T>) this.scope;
  }

  /**
   * An Application scope is returned directly, and a Fragment goes through its Activity. A
   * detached Fragment, a collected scope or any other type falls back to the reflective lookup.
   */
  public Application getApplication() {
    Object scope = this.getScope();
    if (scope instanceof Application) {
      return (Application) scope;
    }
    if (scope instanceof Fragment) {
      scope = ((Fragment) scope).getActivity();
    }
    if (scope instanceof Activity) {
      return ((Activity) scope).getApplication();
    }
    return getApplicationContext();
  }

  @SuppressWarnings({"unchecked", "WeakerAccess"})
  public <T> T getScope() {
    return (T) getScopeReference().get();
  }

  /**
   * Returns, creating it if needed, the provider for an Activity scope or for a Fragment's
   * Activity. Returns null for an Application, a detached Fragment or a collected scope.
   */
  @SuppressWarnings("WeakerAccess")
  @Nullable
  public OKProvider getActivityScopedProvider() {
    Object scope = this.getScope();
    if (scope instanceof Fragment) {
      scope = ((Fragment) scope).getActivity();
    }
    if (scope instanceof Activity) {
      return OKProvider.get((Activity) scope);
    }
    return null;
  }

  /**
   * Returns a provider only when the scope is a Fragment, which here is this provider itself.
   */
  public OKProvider getFragmentScopedProvider() {
    Object scope = this.getScope();
    if (scope instanceof Fragment) {
      return OKProvider.get((Fragment) scope);
    }
    return null;
  }

  /**
   * Injects in this provider's scope. A target with a component method gets onPostInjection from
   * the injector, and only after a successful injection; any other target gets it here.
   */
  private <T> void inject(T t) {
    if (!OKInjector.injectInternal(t, getScope()) && t instanceof PostInjection) {
      ((PostInjection) t).onPostInjection();
    }
  }

  /**
   * Built once per concrete target class for this provider; a build that throws caches nothing, so
   * the next call tries again.
   */
  @NonNull
  OKComponent findOkComponent(Object target) throws OKException {
    OKComponent okComponent = okComponentPool.get(target.getClass());
    if (okComponent == null) {
      okComponent = OKFinder.buildOKComponent(target.getClass(), this);
      okComponentPool.put(target.getClass(), okComponent);
    }
    return okComponent;
  }
}
