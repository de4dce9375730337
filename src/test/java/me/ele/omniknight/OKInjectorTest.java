/*
 * Checks OKInjector against registrations made once in register(). The component built for the
 * registered class receives the target through its inject overload, with the scope chosen by the
 * builder's type parameter. Activity and fragment targets get themselves as scope, and a plain
 * object injected with an activity gets that activity. AppService, registered with an Application
 * builder, gets the application even though an activity was passed. The tests also check that the
 * nearest registered superclass decides, that PostInjection runs exactly once after an injection,
 * and that an unregistered class or a null scope leaves the target untouched.
 */
package me.ele.omniknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OKInjectorTest {

  /**
   * posts counts onPostInjection calls, so a test can tell whether the callback ran once or not at
   * all.
   */
  public static class Target implements PostInjection {
    Object scope;
    String by;
    int posts;

    @Override
    public void onPostInjection() {
      posts++;
    }
  }

  /**
   * by is declared here so both BaseComponent and ScopeComponent can write it; its final text
   * shows which component injected.
   */
  public static class BaseActivity extends Activity {
    String by;
  }

  /**
   * Unlike the example's activity, this one never injects itself in onCreate, so each test calls
   * OKInjector.inject explicitly.
   */
  public static class MainActivity extends BaseActivity {
    Object scope;
    int posts;
  }

  /**
   * SubActivity has no registration of its own, so injection falls back to an ancestor's
   * registration.
   */
  public static class SubActivity extends MainActivity {
  }

  public static class MainFragment extends Fragment {
    Object scope;
  }

  public static class Unregistered implements PostInjection {
    int posts;

    @Override
    public void onPostInjection() {
      posts++;
    }
  }

  /**
   * AppService has its own registration, with ApplicationBuilder, but is injected through
   * ScopeComponent.inject(Target), the overload for its superclass.
   */
  public static class AppService extends Target {
  }

  /** Records the scope it was built for, as a Dagger component would hold its module. */
  public static class ScopeComponent {
    final Object scope;

    ScopeComponent(Object scope) {
      this.scope = scope;
    }

    /**
     * Each overload copies the recorded scope into its target, so a test can compare the scope
     * with assertSame.
     */
    public void inject(Target target) {
      target.scope = scope;
      target.by = "scope";
    }

    public void inject(MainActivity activity) {
      activity.scope = scope;
      activity.by = "main";
    }

    public void inject(MainFragment fragment) {
      fragment.scope = scope;
    }
  }

  public static class BaseComponent {
    public void inject(BaseActivity activity) {
      activity.by = "base";
    }
  }

  public static class ActivityBuilder implements OKComponentBuilder<Activity> {
    @Override
    public OKComponent build(final WeakReference<Activity> scope) {
      // OKComponent has one abstract method, so a lambda implements it. Each component() call
      // builds a new ScopeComponent and dereferences the weak scope at that moment, so the
      // recorded scope would be null if the activity were already collected.
      return () -> new ScopeComponent(scope.get());
    }
  }

  public static class BaseBuilder implements OKComponentBuilder<Activity> {
    @Override
    public OKComponent build(WeakReference<Activity> scope) {
      // BaseBuilder ignores the scope, since BaseComponent only writes the text "base".
      return () -> new BaseComponent();
    }
  }

  public static class FragmentBuilder implements OKComponentBuilder<Fragment> {
    @Override
    public OKComponent build(final WeakReference<Fragment> scope) {
      return () -> new ScopeComponent(scope.get());
    }
  }

  public static class ApplicationBuilder implements OKComponentBuilder<Application> {
    @Override
    public OKComponent build(final WeakReference<Application> scope) {
      return () -> new ScopeComponent(scope.get());
    }
  }

  @BeforeClass
  public static void register() {
    // BaseActivity is registered so that nearestRegisteredSuperclassWins can show this
    // registration loses to MainActivity's, which is nearer to SubActivity.
    OKDatabase.register(BaseActivity.class, BaseComponent.class, BaseBuilder.class);
    OKDatabase.register(MainActivity.class, ScopeComponent.class, ActivityBuilder.class);
    // With ActivityBuilder, a plain Target takes the activity passed to inject as its scope.
    OKDatabase.register(Target.class, ScopeComponent.class, ActivityBuilder.class);
    OKDatabase.register(MainFragment.class, ScopeComponent.class, FragmentBuilder.class);
    OKDatabase.register(AppService.class, ScopeComponent.class, ApplicationBuilder.class);
  }

  @Test
  public void injectsActivityFragmentAndObjectInActivityScope() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    OKInjector.inject(activity);
    assertSame(activity, activity.scope);
    assertEquals("main", activity.by);

    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    MainFragment fragment = new MainFragment();
    // The transaction is committed and executed at once, so the fragment is attached to its host
    // before it is injected.
    host.getSupportFragmentManager().beginTransaction().add(fragment, "main").commit();
    host.getSupportFragmentManager().executePendingTransactions();
    OKInjector.inject(fragment);
    assertSame(fragment, fragment.scope);

    Target target = new Target();
    OKInjector.inject(target, activity);
    assertSame(activity, target.scope);
    // Exactly one call shows PostInjection ran once, after the component's inject overload set the
    // scope.
    assertEquals(1, target.posts);
  }

  @Test
  public void nearestRegisteredSuperclassWins() {
    SubActivity activity = Robolectric.buildActivity(SubActivity.class).setup().get();
    OKInjector.inject(activity);
    // "main" rather than "base" shows MainActivity's registration was chosen for SubActivity over
    // BaseActivity's.
    assertEquals("main", activity.by);
    assertSame(activity, activity.scope);
  }

  @Test
  public void unregisteredClassOrNullScopeDoesNothing() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Unregistered unregistered = new Unregistered();
    // Activity.class is plain and Unregistered has no registration, so no component runs and posts
    // stays 0.
    OKInjector.inject(unregistered, activity);
    assertEquals(0, unregistered.posts);

    Target target = new Target();
    // The cast picks the activity-scoped overload of inject for a null argument; nothing is
    // injected and no callback runs.
    OKInjector.inject(target, (Activity) null);
    assertNull(target.scope);
    assertEquals(0, target.posts);
  }

  @Test
  public void applicationBuilderBuildsWithApplicationProvider() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AppService service = new AppService();
    OKInjector.inject(service, activity);
    assertTrue(service.scope instanceof Application);
    // The scope must be the same instance the application-scoped provider holds, not just any
    // Application.
    assertSame(OKProvider.getApplicationScopedProvider().getScope(), service.scope);
  }
}
