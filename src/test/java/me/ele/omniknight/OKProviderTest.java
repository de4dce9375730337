/*
 * Checks how OKProvider hands out objects for an Activity scope. Types are registered once with
 * OKDatabase against a component and a builder, and the builder wraps the Activity in a component
 * whose inject sets the scope field. The provider then serves per-scope singletons, id-keyed
 * singletons and fresh instances. The test expects each injected object to get exactly one
 * onPostInjection call, a failed injection to skip that call without throwing, and release to drop
 * the Activity's cached singletons.
 */
package me.ele.omniknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OKProviderTest {

  /**
   * Records the scope it was injected with and counts post-injection callbacks, so a test can tell
   * whether both inject and onPostInjection ran.
   */
  public static class Service implements PostInjection {
    Object scope;
    int posts;

    private Service() {
    }

    @Override
    public void onPostInjection() {
      posts++;
    }
  }

  /**
   * Shares Service's fields, but its inject overload throws, which lets the test check that a
   * failed injection leaves posts at 0.
   */
  public static class Broken extends Service {
  }

  public static class Component {
    final Object scope;

    Component(Object scope) {
      this.scope = scope;
    }

    public void inject(Service service) {
      service.scope = scope;
    }

    /**
     * Throws on every call, so any object routed here is never injected.
     */
    public void inject(Broken broken) {
      throw new IllegalStateException("injection failed");
    }
  }

  public static class Builder implements OKComponentBuilder<Activity> {
    @Override
    public OKComponent build(final WeakReference<Activity> scope) {
      // The weak reference is read when the lambda runs, so a collected Activity yields a
      // Component with a null scope.
      return () -> new Component(scope.get());
    }
  }

  @BeforeClass
  public static void register() {
    // Runs once before any test, mapping both types to the same component and builder classes.
    OKDatabase.register(Service.class, Component.class, Builder.class);
    OKDatabase.register(Broken.class, Component.class, Builder.class);
  }

  private static Factory<Service> factory() {
    return new Factory<Service>() {
      @Override
      public Service get() {
        return new Service();
      }
    };
  }

  @Test
  public void singletonsOnePerScopeAndIdInjectedInScope() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Activity other = Robolectric.buildActivity(Activity.class).setup().get();
    OKProvider provider = OKProvider.get(activity);

    Service service = provider.provideSingleton(Service.class);
    assertSame(service, OKProvider.get(activity).provideSingleton(Service.class));
    assertSame(activity, service.scope);
    assertEquals(1, service.posts);
    assertNotSame(service, OKProvider.get(other).provideSingleton(Service.class));

    // Id 7 with a factory gives a singleton separate from the class-keyed one, and the next call
    // with a new factory still returns this cached object.
    Service byId = provider.provideSingleton(7, factory());
    assertNotSame(service, byId);
    assertSame(byId, provider.provideSingleton(7, factory()));
    assertSame(activity, byId.scope);

    Service instance = provider.provideInstance(Service.class);
    assertNotSame(instance, provider.provideInstance(Service.class));
    assertSame(activity, instance.scope);
    assertEquals(1, instance.posts);
    // Broken's inject throws, yet provideInstance still returns the object, with posts left at 0.
    assertEquals(0, provider.provideInstance(Broken.class).posts);
    assertSame(activity.getApplication(), provider.getApplication());
    assertSame(provider, provider.getActivityScopedProvider());

    // After release, get(activity) gives a provider with no cached singletons, so a new Service is
    // created.
    OKProvider.release(activity);
    assertNotSame(service, OKProvider.get(activity).provideSingleton(Service.class));
  }
}
